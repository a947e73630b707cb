package app.listen.support;

import android.content.Context;

import androidx.mediarouter.app.b_2;
import androidx.mediarouter.app.c_2;

import com.bauermedia.key103.R;

public class CastChooserDialog extends c_2 {
    @Override
    public final b_2 r0(Context context) {
        // Each call builds a new dialog styled with CastChooserDialogTheme.
        b_2 res = new b_2(context, R.style.CastChooserDialogTheme);

        return res;
    }
}
