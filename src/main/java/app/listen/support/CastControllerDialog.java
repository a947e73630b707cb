package app.listen.support;

import android.content.Context;

import androidx.mediarouter.app.g_2;
import androidx.mediarouter.app.k_2;

import com.bauermedia.key103.R;

public class CastControllerDialog extends k_2 {
    @Override
    public final g_2 q0(Context context) {
        // Each call builds a new dialog styled with CastControllerDialogTheme.
        g_2 res = new g_2(context, R.style.CastControllerDialogTheme);

        return res;
    }
}
