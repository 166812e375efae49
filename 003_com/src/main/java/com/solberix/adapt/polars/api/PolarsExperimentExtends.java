package com.solberix.adapt.polars.api;

import com.lorbenex.polars.api.CustomOperationSignature;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.solberix.adapt.polars.impl.experiment.PolarsExperimentExtendsImpl;

public interface PolarsExperimentExtends {
    /**
     * Each call returns a new PolarsExperimentExtendsImpl. All lookups return a raw Result that
     * the caller must interpret.
     */
    static PolarsExperimentExtends create() {
        return new PolarsExperimentExtendsImpl();
    }

    /**
     * 获取基字典的结果
     *
     * @param tableSpace       表空间
     * @param baseDictionaryId 基字典 ID
     * @return Result
     */
    Result getDictionary(String tableSpace, DictionaryId baseDictionaryId);

    /**
     * 获取某个字段的结果顺序,升序
     *
     * @param tableSpace       表空间
     * @param baseDictionaryId 字段的基字典 ID
     * @return Result
     */
    Result getDictionaryOrder(String tableSpace, DictionaryId baseDictionaryId);

    /**
     * 发送自定义操作
     *
     * @param signature a custom operation signature
     * @param selector  node selector
     * @return a Result
     */
    Result sendCustomOperation(CustomOperationSignature signature, NodeSelector selector);

    /**
     * 获取任务信息
     *
     * @param tableSpace 表空间
     * @param taskId     任务 ID
     * @return Result
     */
    Result getTask(String tableSpace, String taskId);

    /**
     * 取消任务
     *
     * @param tableSpace 表空间
     * @param taskId     任务 ID
     * @param taskType   任务类型
     * @return 是否取消成功
     */
    boolean cancelTask(String tableSpace, String taskId, String taskType);
}
