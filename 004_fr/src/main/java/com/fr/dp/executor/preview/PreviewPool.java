/*
 * Singleton pool for non-reusable previews; init passes BasePool twice the processor count but
 * never less than 16, e.g. 4 cores give 16 and 12 cores give 24.
 */
package com.fr.dp.executor.preview;

import com.fr.dp.execute.BasePool;

public class PreviewPool extends BasePool {

    private PreviewPool() {
    }

    private static final BasePool INSTANCE = new PreviewPool();

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    public BasePool init() {
        return super.init(Math.max(16, Runtime.getRuntime().availableProcessors() * 2));
    }

    @Override
    protected String getPoolPrefix() {
        return "preview-executor";
    }
}
