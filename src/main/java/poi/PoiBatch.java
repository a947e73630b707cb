package poi;

import com.covatic.serendipity.internal.modules.poi.model.ContainerClientPoi;

import java.util.List;

/** The POIs the server listed for one label. */
public final class PoiBatch {
    public final String label;
    public final List<ContainerClientPoi> pois;

    public PoiBatch(String label, List<ContainerClientPoi> pois) {
        this.label = label;
        this.pois = pois;
    }
}
