/*
 * Commits by passing the args' commit meta to CommitHandler.commit and returning its result; the
 * inherited load surrounds the call with the commit hooks.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.spider.db.table.sync.loading.commit.CommitHandler;
import com.solberix.spider.db.table.sync.loading.commit.CommitResult;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.CommitArgs;

public class CommitStrategy extends AbstractCommitStrategy<CommitResult> {


    public CommitStrategy(TableLoadExtension extension) {
        super(extension);
    }


    @Override
    protected CommitResult load0(CommitArgs args) {
        return CommitHandler.commit(args.getCommitMeta());
    }
}
