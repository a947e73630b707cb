/*
 * Describes one pending upload: the target URL, the content to send, and the ids of the events
 * that content carries. It also tracks a retry counter and the time of the last retry, plus an
 * optional coroutine Job. Equality and hashing cover all six fields, including the mutable ones.
 */
package app.event;

import kotlinx.coroutines.Job;
import xl.Checks;

import java.util.List;

public final class UploadSession {
    public final String url;
    /**
     * Starts at 0 in the constructor and is left public and mutable, so callers update it as
     * retries happen.
     */
    public int retryCount;
    public long lastRetryTimestamp;
    public final String content;
    public final List<Integer> listEventsId;

    /**
     * Stays null until a Job is assigned. Because it is part of equals and hashCode, assigning a
     * Job changes the session's hash.
     */
    public Job job;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("UploadSession(url=");
        sb.append(this.url);
        sb.append(", retryCount=");
        sb.append(this.retryCount);
        sb.append(", lastRetryTimestamp=");
        sb.append(this.lastRetryTimestamp);
        sb.append(", content=");
        sb.append(this.content);
        sb.append(", listEventsId=");
        sb.append(this.listEventsId);
        sb.append(", job=");
        sb.append(this.job);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof UploadSession)) {
            return false;
        }

        UploadSession uploadsession = (UploadSession) obj;
        // All six fields must match; url, content, listEventsId and job are compared null-safely
        // through Checks.areEqual.
        if (!(Checks.areEqual(this.url, uploadsession.url) && this.retryCount == uploadsession.retryCount && this.lastRetryTimestamp == uploadsession.lastRetryTimestamp && Checks.areEqual(this.content, uploadsession.content) && Checks.areEqual(this.listEventsId, uploadsession.listEventsId) && Checks.areEqual(this.job, uploadsession.job))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier chain, where a null reference adds 0. The long timestamp is
        // folded by XOR-ing its upper 32 bits into its lower 32 bits.
        return (((((this.url != null ? this.url.hashCode() : 0) * 0x1F + this.retryCount) * 0x1F + (int)(this.lastRetryTimestamp ^ this.lastRetryTimestamp >>> 32)) * 0x1F + (this.content != null ? this.content.hashCode() : 0)) * 0x1F + (this.listEventsId != null ? this.listEventsId.hashCode() : 0)) * 0x1F + (this.job != null ? this.job.hashCode() : 0);
    }


    /**
     * listEventsId is a raw List and is stored as passed. None of the arguments is checked for
     * null.
     */
    public UploadSession(String url, long lastRetryTimestamp, String content, List listEventsId) {
        super();
        this.url = url;
        this.retryCount = 0;
        this.lastRetryTimestamp = lastRetryTimestamp;
        this.content = content;
        this.listEventsId = listEventsId;
        this.job = null;
    }
}
