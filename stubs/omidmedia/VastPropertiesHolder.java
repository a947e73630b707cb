package omidmedia;

import com.obleno.obfuscated.mediatypes.Position;

/** An ad's skip and play properties as the loaded event sends them, in the OM SDK stand-in (see omidsession.OmidSession). */
public class VastPropertiesHolder {
    public final boolean skippable;
    public final Float skipOffset;
    public final boolean autoPlay;
    public final Position position;

    public VastPropertiesHolder(boolean skippable, Float skipOffset, boolean autoPlay, Position position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    @Override
    public String toString() {
        return "VastProperties(skippable=" + skippable + ", skipOffset=" + skipOffset + ", autoPlay=" + autoPlay + ", position=" + position + ")";
    }
}
