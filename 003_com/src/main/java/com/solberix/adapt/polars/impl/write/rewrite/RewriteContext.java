/*
 * Mutable holder for the two counts a rewrite trigger inspects: rows dropped and rows in total. It
 * can be created with the constructor or the nested Builder, and toString delegates to
 * AssistUtils.
 */
package com.solberix.adapt.polars.impl.write.rewrite;

import com.fr.stable.AssistUtils;

public class RewriteContext {
    private long dropRowCount;
    private long totalCount;

    public RewriteContext(long dropRowCount, long totalCount) {
        this.dropRowCount = dropRowCount;
        this.totalCount = totalCount;
    }

    public long getDropRowCount() {
        return dropRowCount;
    }

    public void setDropRowCount(long dropRowCount) {
        this.dropRowCount = dropRowCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Fluent alternative to the constructor. Any count left unset stays 0, so a Builder given only
     * dropRowCount yields a total of 0.
     */
    public static class Builder {
        private long dropRowCount;
        private long totalCount;

        public Builder dropRowCount(long dropRowCount) {
            this.dropRowCount = dropRowCount;
            return this;
        }

        public Builder totalCount(long totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public RewriteContext build() {
            return new RewriteContext(dropRowCount, totalCount);
        }
    }
}
