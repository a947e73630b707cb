/*
 * Gives each event constant's ordinal a small case number (START_TAG_EVENT 1, NEXT_TAG_EVENT 2,
 * TEXT_TAG_EVENT 3, END_TAG_EVENT 4); every other slot keeps 0.
 */
package vast.parser;

import com.obleno.obfuscated.xml.b_2;

public final class VastEventSwitchMapTwo {
    public static final int[] $SwitchMap$com$obleno$obfuscated$e$b_2 = new int[b_2.values().length];

    static {
        $SwitchMap$com$obleno$obfuscated$e$b_2[b_2.START_TAG_EVENT.ordinal()] = 1;

        $SwitchMap$com$obleno$obfuscated$e$b_2[b_2.NEXT_TAG_EVENT.ordinal()] = 2;

        $SwitchMap$com$obleno$obfuscated$e$b_2[b_2.TEXT_TAG_EVENT.ordinal()] = 3;

        $SwitchMap$com$obleno$obfuscated$e$b_2[b_2.END_TAG_EVENT.ordinal()] = 4;
    }
}
