/*
 * Holds the commit metadata that the commit, rollback and data-update strategies read. The holder
 * is mutable, so the setter can swap the metadata after construction.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.spider.impl.load.TableLoadArgs;

public class CommitArgs implements TableLoadArgs {
    private CommitMeta commitMeta;

    public CommitArgs(CommitMeta commitMeta) {
        this.commitMeta = commitMeta;
    }

    public CommitMeta getCommitMeta() {
        return commitMeta;
    }

    public void setCommitMeta(CommitMeta commitMeta) {
        this.commitMeta = commitMeta;
    }
}
