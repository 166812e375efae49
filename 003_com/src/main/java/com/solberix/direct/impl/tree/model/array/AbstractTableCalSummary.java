package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.Summary;

/**
 * A summary calculated over the tree from another summary, its gist (for example a rank or a share
 * of the gist's values).
 */
public abstract class AbstractTableCalSummary implements Summary {

    protected Summary gistSummary;

    public void setGistSummary(Summary gistSummary) {
        this.gistSummary = gistSummary;
    }

    public Summary getGistSummary() {
        return gistSummary;
    }
}
