package ic;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the ad library's ad request (the ad service is not part of this build): the
 * targeting the request carries.
 */
public class a_2 {

    public final Map<String, String> targeting;

    public a_2(Map<String, String> targeting) {
        this.targeting = Collections.unmodifiableMap(targeting);
    }
}
