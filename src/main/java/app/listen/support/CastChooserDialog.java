/*
 * Supplies the cast device chooser by building the media router's chooser dialog with the app's
 * CastChooserDialogTheme style rather than the library default, for whatever context the fragment
 * is given.
 */
package app.listen.support;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import com.bauermedia.key103.R;

public class CastChooserDialog extends MediaRouteChooserDialogFragment {
    @Override
    public final MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        MediaRouteChooserDialog res = new MediaRouteChooserDialog(context, R.style.CastChooserDialogTheme);

        return res;
    }
}
