package com.lorbenex.polars.cengine.model.calculator;

/**
 * Mergeable accumulator. create yields a new calculator so partial results can be combined through
 * merge.
 */
public interface OriginalCalculator {

    /**
     * 把另外一个calculator中的结果合并到自己中
     * @param calculator 其他calculator
     */
    void merge(OriginalCalculator calculator);

    /**
     * 创建一个新的calculator
     * @return 新的calculator
     */
    OriginalCalculator create();

    /**
     * 返回结果
     * @return 结果
     */
    double result();

}
