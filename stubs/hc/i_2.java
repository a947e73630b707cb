package hc;

/**
 * Stand-in for the ad library's load error (the ad service is not part of this build), under the
 * decompiler name the app uses.
 */
public class i_2 {

    private final String message;

    public i_2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
