/*
 * A commit step that does nothing. One shared instance is built in the static initializer and
 * returned by get(), and its load answers every call with a success result without reading its
 * arguments.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.spider.db.table.sync.loading.commit.CommitResult;
import com.solberix.spider.impl.load.extension.EmptyTableLoadExtension;
import com.solberix.spider.impl.load.impl.CommitStrategy;
import com.solberix.spider.impl.load.impl.args.CommitArgs;

public final class EmptyCommitStrategy extends CommitStrategy {
    private static final EmptyCommitStrategy INSTANCE;

    static {
        INSTANCE = new EmptyCommitStrategy();
    }

    public static EmptyCommitStrategy get() {
        return INSTANCE;
    }

    /**
     * Private, so get() hands out the only instance.
     */
    private EmptyCommitStrategy() {
        super(new EmptyTableLoadExtension());
    }

    @Override
    public CommitResult load(CommitArgs args) {
        return CommitResult.success();
    }

}
