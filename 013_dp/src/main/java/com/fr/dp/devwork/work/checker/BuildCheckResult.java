/*
 * Pairs a check's payload with a pass flag; instances are immutable and built only through of, and
 * the flag is stored apart from the payload, so the two need not agree.
 */
package com.fr.dp.devwork.work.checker;

/**
 * 校验结果，isSuccess 表示校验是否通过
 */
public class BuildCheckResult<T> {
    private final T result;
    private final boolean isSuccess;

    private BuildCheckResult(T result, boolean isSuccess) {
        this.result = result;
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public T getResult() {
        return result;
    }

    public static <T> BuildCheckResult<T> of(T result, boolean isSuccess) {
        return new BuildCheckResult<>(result, isSuccess);
    }
}
