package com.fr.dp.monitor;

import com.fr.dp.monitor.statistic.RecordStatisticServiceImpl;
import com.fr.dp.monitor.statistic.StatisticInfo;

import java.util.Map;

public interface RecordStatisticService {
    /**
     * One shared instance, created when the interface is initialized. It is typed as the
     * implementation, so callers can reach members outside this interface.
     */
    public static final RecordStatisticServiceImpl SERVICE = new RecordStatisticServiceImpl();

    /**
     * 暂存时间标识
     *
     * @param key
     * @param value
     */
    void startTimeMark(String key, Long value);

    /**
     * 获取已暂存的时间信息
     *
     * @return
     */
    long getStartTimeMark(String key);

    /**
     * 获取节点的统计信息
     *
     * @param key
     * @return
     */
    Map<String, StatisticInfo> get(String key);

    /**
     * 计算获取,不建议使用，应该用get获取.
     *
     * @param key
     * @return
     */
    Map<String, StatisticInfo> getWithCompute(String key, String executorId);

    /**
     * 清除缓存信息
     *
     * @param key
     */
    void remove(String key);

    /**
     * 关闭服务，需要关服同步数据时调用
     */
    void stop();



}
