package transforms;

import app.bitmaps.CropTransformation;

/**
 * An episode image in the search results: cropped to its centred square.
 */
public class ImageTransform extends CropTransformation {
}
