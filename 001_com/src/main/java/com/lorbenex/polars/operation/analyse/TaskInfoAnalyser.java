package com.lorbenex.polars.operation.analyse;

import com.lorbenex.polars.spi.data.tools.Pair;

import java.util.List;
import java.util.Map;

/**
 * 查询任务信息接口
 *
 */
public interface TaskInfoAnalyser {

    /**
     * 按节点分组分析任务异常率
     */
    Map<String, Double> getEachWorkerNodeTaskAbnormalRate(long start, long end);

    /**
     * 分析异常任务信息
     */
    Map<String, List<Pair<String,String>>> getEachWorkerNodeAbnormalTask(long start, long end);

    /**
     * 每个节点的吞吐率，使用节点计数的时间粒度
     */
    Map<String, Double> getEachWorkerNodeThroughputRate(long start, long end);

    /**
     * 查询每个节点的任务执行时间的平均值
     */
    Map<String, Double> getQueryTaskAvgExecutionTime(long start, long end);

    /**
     * 返回所有节点上所有计数的任务执行信息
     * 计数任务的粒度都是分钟
     */
    Map<String, List<String>> getAllTask(long start, long end);

    /**
     * 返回所有节点上的所有任务
     */
    Map<String,List<String>> getAllTask();

    /**
     * 判断节点是否繁忙
     */
    Map<String, Boolean> analyseIsBusy(long start, long end, long busyOfThreshold);

    /**
     * 查询任务在队列中的平均时间
     * @return 在队列中的平均时间 单位 ms
     */
    Map<String, Double> getQueryTaskAvgQueueTime(long start, long end);

    /**
     * 获取在每个节点中，任务的数量
     */
    Map<String, Integer> getTasksNumberInEachWorkerNode(long start, long end);

    /**
     * 返回查询任务超时的查询列表
     * @param overTimeThreshold 时间阈值 单位 ms
     */
    List<String> overTimeQueryTask(long start, long end, long overTimeThreshold);


}
