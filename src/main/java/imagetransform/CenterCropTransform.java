package imagetransform;

import app.bitmaps.CropTransformation;

/**
 * Crops the image to its centred square.
 */
public class CenterCropTransform extends CropTransformation {
}
