package com.bratebex.listen.model;

/**
 * One button of a block: its label and the link it opens.
 */
public class BlockButtonItem {

    public String text;

    public String url;

    @Override
    public String toString() {
        return "BlockButtonItem{" + "text='" + text + '\'' + ", url='" + url + '\'' + '}';
    }
}
