package imageload;

import com.squareup.picasso.Transformation;

import app.transformations.CombinedTransformation;

/**
 * The transformations of one image load, run in the given order.
 */
public class TransformOptions<T> extends CombinedTransformation<T> {

    public TransformOptions(Transformation... transformations) {
        super(transformations);
    }
}
