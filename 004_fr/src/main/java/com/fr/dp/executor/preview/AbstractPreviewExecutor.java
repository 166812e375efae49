/*
 * Supplies defaults for PreviewCacheExecutor: the raw preview result is passed through as the
 * response bean, and caching is off with a zero size.
 */
package com.fr.dp.executor.preview;

/**
 * PreviewCacheExecutor的抽象类
 */
public abstract class AbstractPreviewExecutor<PARAM, RESULT, BEAN> implements PreviewCacheExecutor<PARAM, RESULT, BEAN> {
    protected static final int SIZE_PER_COLUMN = 512;

    @Override
    public BEAN response(RESULT preview) {
        // The cast is unchecked, so it only holds when RESULT and BEAN are the same type;
        // otherwise the ClassCastException appears where the caller uses the bean.
        return (BEAN) preview;
    }

    @Override
    public long calCacheSize(RESULT preview) {
        return 0;
    }

    @Override
    public boolean needCache() {
        return false;
    }
}
