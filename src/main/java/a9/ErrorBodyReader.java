package a9;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** Reads the body of an error reply, for the log. */
public final class ErrorBodyReader {
    private ErrorBodyReader() {
    }

    /** The error body's text; empty when there is none or it can't be read. */
    public static String read(Response<?> response) {
        ResponseBody body = response.errorBody();
        if (body == null) {
            return "";
        }
        try {
            return body.string();
        } catch (IOException e) {
            return "";
        }
    }
}
