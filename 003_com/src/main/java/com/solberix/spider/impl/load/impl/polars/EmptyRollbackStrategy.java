/*
 * A rollback step that does nothing: load ignores its arguments and returns null. The private
 * constructor makes the instance that get() returns, built in the static initializer, the only
 * one.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.spider.impl.load.extension.EmptyTableLoadExtension;
import com.solberix.spider.impl.load.impl.RollbackStrategy;
import com.solberix.spider.impl.load.impl.args.CommitArgs;

public final class EmptyRollbackStrategy extends RollbackStrategy {
    private static final EmptyRollbackStrategy INSTANCE;

    static {
        INSTANCE = new EmptyRollbackStrategy();
    }

    public static EmptyRollbackStrategy get() {
        return INSTANCE;
    }

    private EmptyRollbackStrategy() {
        super(new EmptyTableLoadExtension());
    }

    @Override
    public Void load(CommitArgs args) {
        return null;
    }
}
