/*
 * Fills an array, one slot per constant, with case numbers 1 to 4 at the ordinals of
 * START_TAG_EVENT, NEXT_TAG_EVENT, TEXT_TAG_EVENT and END_TAG_EVENT; the others stay 0.
 */
package vast.parser;

import com.obleno.obfuscated.xml.b_2;

public final class EventSwitchMapThree {
    public static final int[] $SwitchMap$com$obleno$obfuscated$e$b_2 = new int[b_2.values().length];

    static {
        $SwitchMap$com$obleno$obfuscated$e$b_2[b_2.START_TAG_EVENT.ordinal()] = 1;
        $SwitchMap$com$obleno$obfuscated$e$b_2[b_2.NEXT_TAG_EVENT.ordinal()] = 2;
        $SwitchMap$com$obleno$obfuscated$e$b_2[b_2.TEXT_TAG_EVENT.ordinal()] = 3;
        $SwitchMap$com$obleno$obfuscated$e$b_2[b_2.END_TAG_EVENT.ordinal()] = 4;
    }
}
