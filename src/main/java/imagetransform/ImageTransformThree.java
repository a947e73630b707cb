package imagetransform;

import app.bitmaps.CornerTransformation;

/**
 * The second step for an episode row's image: rounded corners.
 */
public class ImageTransformThree extends CornerTransformation {
}
