package view;

import app.bitmaps.CropTransformation;

/**
 * The show image on the on-demand "more" page: cropped to its centred square.
 */
public class ImageTransformation extends CropTransformation {
}
