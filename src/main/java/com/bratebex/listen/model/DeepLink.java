/*
 * Splits a deep link path into up to two segments and a play flag, and keeps the URL-decoded query
 * for getUrl to read.
 */
package com.bratebex.listen.model;

import java.net.URLDecoder;

public class DeepLink {

    public DeepLinkActionType action;

    public String segment1;
	public String segment2;
    public String query;

    public boolean play;

    public String host;

    public boolean fromBlocksFeed;

    public boolean isFromBlocksFeed() {
        return fromBlocksFeed;
    }

    public void setFromBlocksFeed(boolean fromBlocksFeed) {
        this.fromBlocksFeed = fromBlocksFeed;
    }

    public String getHost() {
        return host;
    }

    public DeepLink(DeepLinkActionType action, String host, String path, String query) {
        play = false;
        fromBlocksFeed = false;

        this.action = action;
        // A leading slash makes segments[0] empty. /station/abc/play gives segment1 station,
        // segment2 abc and play true; /station/play gives play true and no segment2.
        String[] segments = path.split("/");

        this.host = host;

        if (segments != null && segments.length > 1) {
            segment1 = segments[1];
        }

        // With no path segment, as for an empty path or "/", the host becomes segment1 and play is
        // set.
        if (segments == null || segments.length <= 1) {
            segment1 = host;
            play = true;
        }

        if (segments != null && segments.length > 2 && segments[2].equals("play")) {
            play = true;
        } else if (segments != null && segments.length > 2) {
            segment2 = segments[2];
        }

        if (segments != null && segments.length > 3 && segments[3].equals("play")) {
            play = true;
        }

        if (query != null) {
            try {
                // If decoding fails, query stays null.
                this.query = URLDecoder.decode(query, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the first '='. With no '=' the index is -1, so the whole query comes
     * back.
     */
    public String getUrl() {
        String ret = null;
        try {
            if (query != null) {
                int idx = query.indexOf('=');
                ret = query.substring(idx + 1);
            }
        } catch (Exception e) {e.printStackTrace();}
        return ret;
    }

    /**
     * action must be non-null here.
     */
    @Override
    public String toString() {
        return "DeepLink{" +
                "action='" + action.name() + '\'' +
                ", segment1='" + (segment1 != null ? segment1 : "null") + '\'' +
                ", segment2='" + (segment2 != null ? segment2 : "null") + '\'' +
                ", query='" + (query != null ? query : "null") + '\'' +
                ", play='" + play + '\'' +
                ", fromBlocksFeed='" + fromBlocksFeed + '\'' +
                '}';
    }
}
