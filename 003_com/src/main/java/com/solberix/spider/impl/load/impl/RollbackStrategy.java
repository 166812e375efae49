/*
 * A commit strategy that rolls back the commit described by the metadata in CommitArgs through
 * CommitHandler and produces no result.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.spider.db.table.sync.loading.commit.CommitHandler;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.CommitArgs;

public class RollbackStrategy extends AbstractCommitStrategy<Void> {
    public RollbackStrategy(TableLoadExtension extension) {
        super(extension);
    }

    /**
     * Returns null because the result type is Void, the only value that type allows.
     */
    @Override
    protected Void load0(CommitArgs args) {
        CommitHandler.rollback(args.getCommitMeta());
        return null;
    }
}
