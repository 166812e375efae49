/*
 * Outcome of an allocation: the resource on success, or an optional failure reason.
 */
package com.fr.dp.execute.resource;

import java.util.Optional;

/**
 * 执行时资源分配结果定义
 */
public interface DPRunTimeResourceAllocateResult<T> {

    T getResult();

    boolean isSuccess();

    Optional<String> getFailedReason();
}
