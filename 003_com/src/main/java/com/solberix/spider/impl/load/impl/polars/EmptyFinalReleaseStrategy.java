/*
 * A final-release step that does nothing: load ignores its arguments and returns null, and get()
 * hands out a shared instance created in the static initializer.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.spider.impl.load.extension.EmptyTableLoadExtension;
import com.solberix.spider.impl.load.impl.FinalReleaseStrategy;
import com.solberix.spider.impl.load.impl.args.CommitArgs;

public final class EmptyFinalReleaseStrategy extends FinalReleaseStrategy {
    private static final EmptyFinalReleaseStrategy INSTANCE;

    static {
        INSTANCE = new EmptyFinalReleaseStrategy();
    }

    public static EmptyFinalReleaseStrategy get() {
        return INSTANCE;
    }

    /**
     * This constructor is public, so instances besides the shared one can also be created.
     */
    public EmptyFinalReleaseStrategy() {
        super(new EmptyTableLoadExtension());
    }

    @Override
    public Void load(CommitArgs args) {
        return null;
    }
}
