/*
 * Passes the gist's value through unchanged and forwards flush to the gist, so it keeps no cache
 * of its own.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

/**
 * The gist's own value, unchanged.
 */
public class OriginSummary extends AbstractTableCalSummary {

    private final TreeArrayInfo info;

    public OriginSummary(TreeArrayInfo info) {
        this.info = info;
    }

    @Override
    public double getSummary(int col, int pos) {
        return gistSummary.getSummary(col, pos);
    }

    @Override
    public void flush() {
        gistSummary.flush();
    }
}
