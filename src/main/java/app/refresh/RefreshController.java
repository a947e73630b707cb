package app.refresh;

/**
 * Passes refresh requests on to its listener. A RefreshTask is the posted work that belongs to one
 * controller; it refreshes only while the controller still has a listener.
 */
public class RefreshController {
    public Listener listener;

    public interface Listener {
        void onRefresh();
    }

    public void refresh() {
        Listener current = listener;
        if (current != null) {
            current.onRefresh();
        }
    }

    public class RefreshTask {
        public final RefreshController outer = RefreshController.this;
    }
}
