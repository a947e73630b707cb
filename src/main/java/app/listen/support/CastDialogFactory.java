package app.listen.support;

import androidx.mediarouter.app.c_2;
import androidx.mediarouter.app.k_2;
import androidx.mediarouter.app.l_2;

/**
 * a returns the chooser and b the controller dialog, each a new instance per call.
 */
public final class CastDialogFactory extends l_2 {
    @Override
    public final c_2 a() {
        c_2 res = new CastChooserDialog();

        return res;
    }

    @Override
    public final k_2 b() {
        k_2 res = new CastControllerDialog();

        return res;
    }
}
