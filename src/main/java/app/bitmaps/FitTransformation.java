package app.bitmaps;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales the image down, keeping its aspect ratio, so that neither side exceeds 1024 pixels;
 * smaller images are left as they are.
 */
public class FitTransformation implements Transformation {

    private static final int MAX_SIZE = 1024;

    @Override
    public Bitmap transform(Bitmap source) {
        int longest = Math.max(source.getWidth(), source.getHeight());
        if (longest <= MAX_SIZE) {
            return source;
        }
        float scale = MAX_SIZE / (float) longest;
        Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "fit-" + MAX_SIZE;
    }
}
