package com.lorbenex.polars.api;

import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.spi.data.dic.DictionaryId;

/**
 *
 * 实验性质的扩展,不建议在生产环境中使用.
 *
 *
 */
public interface APIExperimentExtends {
    /**
     * 获取一个字典
     */
    Result getDictionary(String schema, DictionaryId digest);

    /**
     * 获取该字典对应的顺序值 比如第几个进入的
     */
    Result getDictionaryOrder(String schema, DictionaryId digest);

    /**
     * 发送自定义的任务
     *
     * @param signature 自定义任务签名
     * @param selector  节点筛选器 选择任务的发送节点
     * @return Result 接受函数返回值进行处理
     */
    Result sendCustomOperation(CustomOperationSignature signature, NodeSelector selector);

    /**
     * Looks up a task by its resource and task name; the outcome is carried in the returned
     * Result.
     */
    Result getTask(String resource, String taskName);

    /**
     * 取消任务 中断
     */
    Result cancelTask(String resource, String taskName, String reason);
}
