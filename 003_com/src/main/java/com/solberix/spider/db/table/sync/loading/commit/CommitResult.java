package com.solberix.spider.db.table.sync.loading.commit;

import java.io.Serializable;

/**
 * Outcome of a commit; it travels between processes serialized.
 */
public class CommitResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean success;

    private CommitResult(boolean success) {
        this.success = success;
    }

    public static CommitResult success() {
        return new CommitResult(true);
    }
}
