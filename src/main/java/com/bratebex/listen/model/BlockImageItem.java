package com.bratebex.listen.model;

/**
 * One image of a block. type is "feed" or "highlighted".
 */
public class BlockImageItem {

    public String type;

    public String url;

    @Override
    public String toString() {
        return "BlockImageItem{" + "type='" + type + '\'' + ", url='" + url + '\'' + '}';
    }
}
