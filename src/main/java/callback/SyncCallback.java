package callback;

/** Told whether an upload of stored rows reached the partner's server. */
public interface SyncCallback {
    void onSuccess();

    void onFailure();
}
