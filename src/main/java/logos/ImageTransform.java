package logos;

import image.CropCircleTransformation;

/**
 * A station logo in the search results: cropped to a circle, as on the station rows.
 */
public class ImageTransform extends CropCircleTransformation {
}
