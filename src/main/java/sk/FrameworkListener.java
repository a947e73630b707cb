package sk;

/** Told when the SDK's start-up (registration, authentication, TCF defaults) has succeeded. */
public interface FrameworkListener {
    void onSuccess();
}
