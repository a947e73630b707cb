/*
 * Supplies the cast playback controller by building the media router's controller dialog with the
 * app's CastControllerDialogTheme style rather than the library default, for whatever context the
 * fragment is given.
 */
package app.listen.support;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

import com.bauermedia.key103.R;

public class CastControllerDialog extends MediaRouteControllerDialogFragment {
    @Override
    public final MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        MediaRouteControllerDialog res = new MediaRouteControllerDialog(context, R.style.CastControllerDialogTheme);

        return res;
    }
}
