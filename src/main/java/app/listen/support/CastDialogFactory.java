/*
 * Connects the themed cast dialogs to the media router. When the library asks its dialog factory
 * for a chooser or controller fragment, it gets CastChooserDialog or CastControllerDialog, so both
 * dialogs pick up the app styles.
 */
package app.listen.support;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

/**
 * onCreateChooserDialogFragment returns the chooser and onCreateControllerDialogFragment the controller dialog, each a new instance per call.
 */
public final class CastDialogFactory extends MediaRouteDialogFactory {
    @Override
    public final MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        // The declared type stays the library base class, so callers of the factory need no
        // knowledge of the themed subclass.
        MediaRouteChooserDialogFragment res = new CastChooserDialog();

        return res;
    }

    @Override
    public final MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        MediaRouteControllerDialogFragment res = new CastControllerDialog();

        return res;
    }
}
