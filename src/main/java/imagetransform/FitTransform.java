package imagetransform;

import app.bitmaps.FitTransformation;

/**
 * Scales a large image down to fit, keeping its aspect ratio.
 */
public class FitTransform extends FitTransformation {
}
