package app.cast;

import results.ResultWrapper;

/** Receives a result once it is ready. */
public interface ResultSink {
    void deliver(ResultWrapper result);
}
