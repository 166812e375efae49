/*
 * Singleton pool that runs shared reusable previews apart from PreviewPool. Its init passes
 * BasePool twice the processor count, with a minimum of 16, under its own pool prefix.
 */
package com.fr.dp.executor.preview;

import com.fr.dp.execute.BasePool;

public class ReusablePreviewPool extends BasePool {

    private ReusablePreviewPool() {
    }

    private static final BasePool INSTANCE = new ReusablePreviewPool();

    @Override
    public BasePool init() {
        return super.init(Math.max(16, Runtime.getRuntime().availableProcessors() * 2));
    }

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected String getPoolPrefix() {
        return "reusable-preview-executor";
    }
}
