package com.lorbenex.polars.api;

import com.lorbenex.polars.api.custom.result.CustomResult;

import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * 自定义扩展查询 <br/>
 *
 */
public interface CustomDataResult {
    /**
     * A result reports one of these four values through getResultType. Callers can check it before
     * choosing between getAllData and getDataPileLine.
     */
    enum ResultType {
        /**
         * 准备状态
         */
        READY,
        /**
         * 全量结果
         */
        ALLDATA,
        /**
         * 迭代输出结果
         */
        ITERABLE,
        /**
         * 取消状态
         */
        CANCEL
    }

    /**
     * 获取结果类型
     *
     * @return 类型
     */
    ResultType getResultType();

    /**
     * 是否成功
     *
     * @return 检验是否成功
     */
    boolean isSuccess();


    /**
     * 获取查询取消的结果
     *
     * @return 取消结果
     */
    BoolResult getCancelResult();

    /**
     * 获取异常原因
     *
     * @return 异常原因
     */
    Optional<Throwable> getFailedException();

    /**
     * 获取数据结果<br/>
     *
     * @return 迭代查询结果
     * @throws CancellationException 取消异常
     */
    Pipeline<CustomResult> getDataPileLine() throws CancellationException;

    /**
     * 直接获取查询结果<br/>
     * 不建议使用，这种方式将使得内存量突破天际<br/>
     * Q: 这个方法使用的意义是什么?<br/>
     * A: 出于使用的便利<br/>
     * Q: 那这不是与 {@link #getDataPileLine()}  等价了么?<br/>
     * A: 是的 等价了，但是这个方法可以多次调用 而{@link #getDataPileLine()} 返回是新的
     *
     * @return 自定义数据格式变量
     * @throws ExecutionException    执行异常
     * @throws CancellationException 取消异常
     */
    CustomResult getAllData() throws ExecutionException, CancellationException;

}
