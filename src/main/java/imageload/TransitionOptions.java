package imageload;

import com.squareup.picasso.Transformation;

import app.transformations.CombinedTransformation;

/**
 * The transformations of one image load, run in the given order.
 */
public class TransitionOptions<T> extends CombinedTransformation<T> {

    public TransitionOptions(Transformation... transformations) {
        super(transformations);
    }
}
