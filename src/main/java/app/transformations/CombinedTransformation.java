package app.transformations;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Runs several bitmap transformations in the given order, as one transformation for the image
 * loader. The type parameter names the image kind the callers load (bitmaps here).
 */
public class CombinedTransformation<T> implements Transformation {

    private final Transformation[] transformations;

    public CombinedTransformation(Transformation... transformations) {
        this.transformations = transformations;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = source;
        for (Transformation transformation : transformations) {
            result = transformation.transform(result);
        }
        return result;
    }

    @Override
    public String key() {
        StringBuilder key = new StringBuilder("combined(");
        for (Transformation transformation : transformations) {
            key.append(transformation.key()).append(';');
        }
        return key.append(')').toString();
    }
}
