package imagetransform;

import app.bitmaps.CropTransformation;

/**
 * The first step for an episode row's image: crop to the centred square.
 */
public class ImageTransformTwo extends CropTransformation {
}
