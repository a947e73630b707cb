package ui.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;

import androidx.core.graphics.ColorUtils;

public final class ColorStates {

    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    /**
     * Matches only when a state set holds both selected and pressed.
     */
    public static final int[] STATE_SELECTED_PRESSED = {
        android.R.attr.state_selected,
        android.R.attr.state_pressed
    };

    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};

    public static final int[] STATE_ENABLED_PRESSED = {
        android.R.attr.state_enabled,
        android.R.attr.state_pressed
    };

    /**
     * Returns the color of {@code color} for {@code currentState} with its alpha doubled, at most
     * 255. A null {@code color} is treated as the color 0.
     */
    public static int getStateColor(ColorStateList color, int[] currentState) {
        // Stays 0 when color is null, so the alpha passed on is 0 * 2 = 0.
        int gridIconColor = 0;

        if (color != null) {
            // Falls back to the default color when currentState matches no entry. For example,
            // alpha 64 becomes 128, and alpha 200 is capped at 255.
            gridIconColor = color.getColorForState(currentState, color.getDefaultColor());
        }

        // doubles the alpha of the color, capped at 255
        return ColorUtils.setAlphaComponent(gridIconColor, Math.min(Color.alpha(gridIconColor) * 2, 255));
    }

    /**
     * If the {@code color} argument is nonnull, this method returns that color. Otherwise, returns
     * {@code Color.TRANSPARENT}.
     */
    public static ColorStateList withFallbackColor(ColorStateList color) {
        if (color != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                    && Color.alpha(color.getDefaultColor()) == 0) {
                // the alpha of the enabled-pressed color is read but not used
                Color.alpha(color.getColorForState(STATE_ENABLED_PRESSED, 0));
            }

            return color;
        } else {
            // A new list with TRANSPARENT for every state, so callers never get null.
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
    }

    /**
     * Determines if a set of states reflects an interactive control from a user. For example,
     * if it's enabled and one of focused, pressed, or hovered.
     */
    public static boolean isInteractive(int[] states) {
        boolean hasFocusedPressedOrHovered = false;
        boolean hasEnabled = false;

        // Order does not matter and other states are ignored. An empty array gives false, and a
        // null array throws.
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                hasEnabled = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                hasFocusedPressedOrHovered = true;
            }
        }

        return hasEnabled && hasFocusedPressedOrHovered;
    }
}
