package app.listen.ui;

import z9.s0_2;

public final class PlayerCallbacks implements com.google.android.material.tabs.e_2.b_2, dc.o_2.a_2 {
    @Override
    public void invoke(Object p) {
        ((s0_2) p).f0();
    }

    public PlayerCallbacks() {
    }

    /**
     * The arguments are ignored.
     */
    public PlayerCallbacks(s0_2.a_2 source, boolean flag, int value) {
    }

    @Override
    public void b() {
    }
}
