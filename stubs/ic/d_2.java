package ic;

import hc.i_2;

/**
 * Stand-in for the ad library's interstitial load callback (the ad service is not part of this
 * build): L is told the loaded ad, K the load error.
 */
public abstract class d_2 {

    public abstract void L(Object ad);

    public abstract void K(i_2 error);
}
