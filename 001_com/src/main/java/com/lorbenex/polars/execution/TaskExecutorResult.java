package com.lorbenex.polars.execution;

import com.lorbenex.polars.data.service.DataLocation;

import java.util.List;
import java.util.Optional;

/**
 * 任务结果对象
 */
public interface TaskExecutorResult {
    /**
     * task是否执行结束正确
     * @return 是否正确完成任务
     */
    boolean isOk();

    /**
     * 任务执行结果是否为返回数据
     * @return 返回数据的情况
     */
    boolean dataResult();

    /**
     * 任务执行返回的信息
     * @return 返回的信息
     */
    String resultInfo();

    /**
     * 任务返回的异常
     * @return 失败返回原因
     */
    Optional<Throwable> exception();

    /**
     * 任务运行返回的数据
     * @return 返回数据情况
     */
    Optional<BlockPipeline> blockData();

    /**
     * Only implementations that override this expose locations. The default always throws
     * UnsupportedOperationException.
     */
    default Optional<List<DataLocation>> getLocation(){
        throw new UnsupportedOperationException();
    }
}
