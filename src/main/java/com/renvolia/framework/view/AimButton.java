/*
 * An AppCompatButton with no behaviour of its own; each constructor passes context, layout
 * attributes and default style attribute straight to the superclass, so layouts can inflate it by
 * class name.
 */
package com.renvolia.framework.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The framework's button, declared in layouts by its class name.
 */
public class AimButton extends AppCompatButton {

    public AimButton(Context context) {
        super(context);
    }

    public AimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
