/*
 * Contract for one preview step: preview turns the input parameters into raw data, response turns
 * that data into the bean to serialize, and the last two methods describe caching.
 */
package com.fr.dp.executor.preview;

/**
 * BEAN 最终序列化的JSONBean
 * RESULT 预览原始数据
 * PARAM 输入参数
 */
public interface PreviewCacheExecutor<PARAM, RESULT, BEAN> {
    PreviewType getType();

    PreviewType getPreviousType();

    RESULT preview(PARAM para) throws Exception;

    BEAN response(RESULT preview);

    long calCacheSize(RESULT preview);

    boolean needCache();
}
