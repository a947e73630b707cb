package imagetransform;

import image.CropCircleTransformation;

/**
 * The round show image of the single-choice show filter: a circle crop.
 */
public class ImageTransformOne extends CropCircleTransformation {
}
