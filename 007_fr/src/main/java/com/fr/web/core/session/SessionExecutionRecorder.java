package com.fr.web.core.session;

import com.fr.stable.NameReference;

/**
 *
 * SessionExecutionRecorder 用来记录sessionID的运行状态，比如短、长耗时的运行
 *
 */
public interface SessionExecutionRecorder extends NameReference {

    /**
     * 记录某个sessionId经历了一段短时间运行
     *
     * @param sessionId sessionId
     * @param costTime 耗时
     */
    void collectBoxCE(String sessionId, int costTime);

    /**
     * 移除某个sessionId的记录
     *
     * @param sessionId sessionId
     */
    void remove(String sessionId);

    /**
     * 取某个sessionId的收集数据数量
     *
     * @param sessionId sessionId
     *
     * @return 收集数据数量
     */
    long getBoxCECount(String sessionId);

    /**
     * 记录某个sessionId经历了一段长耗时的运行
     *
     * @param sessionId sessionId
     * @param costTime 耗时
     */
    void collectBE(String sessionId, int costTime);

    /**
     * 取某个sessionId的长耗时的收集数据数量
     *
     * @param sessionId sessionId
     *
     * @return 收集数据数量
     */
    long getBECount(String sessionId);

    /**
     * 对某个sessionId的短耗时运行进行采样
     *
     * @param sessionid session id
     * @param id 采样对象
     */
    void sampleBoxCE(String sessionid, Object id);

    /**
     * 对某个sessionId的长耗时运行进行采样
     *
     * @param sessionid session id
     * @param sessionworker 采样对象
     */
    void sampleBE(String sessionid, Object sessionworker);

}
