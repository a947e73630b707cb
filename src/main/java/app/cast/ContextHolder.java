package app.cast;

import android.content.Context;

/** The application context and the sink that the cast analytics task built for it goes to. */
public final class ContextHolder {
    public final Context context;
    public final ResultSink resultSink;

    public ContextHolder(Context context, ResultSink resultSink) {
        this.context = context;
        this.resultSink = resultSink;
    }
}
