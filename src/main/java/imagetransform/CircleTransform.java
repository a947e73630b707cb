package imagetransform;

import image.CropCircleTransformation;

/**
 * Crops the image to a circle (the show filter's round show images).
 */
public class CircleTransform extends CropCircleTransformation {
}
