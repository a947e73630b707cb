package app.bitmaps;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to its centred square, so it fills a square image view without distortion.
 */
public class CropTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        if (size == source.getWidth() && size == source.getHeight()) {
            return source;
        }
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "crop-square";
    }
}
