package sk;

/** Told how one call to the partner's server ended. */
public interface ApiListener {
    void onSuccess();

    void onError();
}
