/*
 * Connected watches sit in one static list that every client from these factories reads, and it
 * stays filled until disconnectAll clears it.
 */
package watch;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageOptions;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of a watch paired with the device and of Play services' wearable API, neither of which is
 * on this machine. A watch is a node that, once {@link #connect connected}, is listed by
 * {@link #nodeClient}'s connected nodes and records every message that {@link #messageClient} sends
 * it. A test routes {@code Wearable.getNodeClient}/{@code getMessageClient} here with
 * testsupport.PlayServicesShadows.ShadowWearable.
 */
public final class StandInWatch implements Node {

    private static final List<StandInWatch> CONNECTED = new CopyOnWriteArrayList<>();

    /** A message the watch received: its path and its bytes. */
    public static final class Message {
        public final String path;
        public final byte[] data;

        Message(String path, byte[] data) {
            this.path = path;
            this.data = data;
        }
    }

    private final String id;
    private final String displayName;
    private final List<Message> received = new CopyOnWriteArrayList<>();

    public StandInWatch(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public static void connect(StandInWatch watch) {
        CONNECTED.add(watch);
    }

    public static void disconnectAll() {
        CONNECTED.clear();
    }

    public List<Message> getReceived() {
        return new ArrayList<>(received);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isNearby() {
        return true;
    }

    public static NodeClient nodeClient(Context context) {
        return new NodeClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            @Override
            public Task<Node> getLocalNode() {
                return Tasks.forResult(new StandInWatch("phone", "This phone"));
            }

            @Override
            public Task<List<Node>> getConnectedNodes() {
                return Tasks.forResult(new ArrayList<>(CONNECTED));
            }

            @Override
            public Task<String> getCompanionPackageForNode(String nodeId) {
                // Any node id gives this app's own package, whereas Play services reports the
                // companion package on that node.
                return Tasks.forResult(context.getPackageName());
            }
        };
    }

    public static MessageClient messageClient(Context context) {
        return new MessageClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            private int requestId;

            @Override
            public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
                for (StandInWatch watch : CONNECTED) {
                    if (watch.id.equals(nodeId)) {
                        watch.received.add(new Message(path, data == null ? new byte[0] : data.clone()));
                        synchronized (this) {
                            return Tasks.forResult(++requestId);
                        }
                    }
                }
                // WearableStatusCodes.TARGET_NODE_NOT_CONNECTED
                return Tasks.forException(new ApiException(new Status(4000, "target node not connected")));
            }

            @Override
            public Task<Integer> sendMessage(String nodeId, String path, byte[] data, MessageOptions options) {
                // The options are ignored here, unlike Play services, which applies them to the
                // send.
                return sendMessage(nodeId, path, data);
            }

            @Override
            public Task<Void> addListener(OnMessageReceivedListener listener) {
                // The listener is dropped, so unlike Play services no message ever reaches it.
                return Tasks.forResult(null);
            }

            @Override
            public Task<Void> addListener(OnMessageReceivedListener listener, Uri uri, int filterType) {
                return Tasks.forResult(null);
            }

            @Override
            public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
                return Tasks.forResult(true);
            }
        };
    }
}
