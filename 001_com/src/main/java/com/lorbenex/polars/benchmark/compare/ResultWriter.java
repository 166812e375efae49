package com.lorbenex.polars.benchmark.compare;

/**
 * Receives report fragments in order. Callers call finish once, after the last fragment.
 */
public abstract class ResultWriter {
    /**
     * 这里可以自定义输出处理
     * console打印
     * csv打印
     */
    abstract void addResult(String msg);

    /**
     * 当输出处理完成后,自定义
     * console打印
     * csv打印
     */
    abstract void finish();
}
