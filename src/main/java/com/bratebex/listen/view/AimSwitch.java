/*
 * A SwitchCompat adding no behaviour; each constructor hands its arguments unchanged to the
 * matching SwitchCompat constructor.
 */
package com.bratebex.listen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The app's switch, declared in layouts by its class name.
 */
public class AimSwitch extends SwitchCompat {

    public AimSwitch(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form.
     */
    public AimSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AimSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
