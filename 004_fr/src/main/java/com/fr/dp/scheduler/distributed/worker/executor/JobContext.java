/*
 * Gives a running executor access to its job: it can publish extra values and instant messages,
 * read the session and current worker node id, and store variables. publishParams and the
 * two-argument publishInstantMessage are default methods built on the abstract ones, so an
 * implementation supplies only the base forms.
 */
package com.fr.dp.scheduler.distributed.worker.executor;

import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.util.Configuration;

import java.util.function.BiFunction;

public interface JobContext {
    void publishExtraValue(String key, Object val);

    default void publishParams(ParamGroup params) {
        // Null params publish nothing; otherwise the JSON text goes under PUBLISH_PARAMS.
        if (params != null) {
            publishExtraValue("PUBLISH_PARAMS", params.toJSONString());
        }

    }

    default <T> void publishInstantMessage(String key, T msg) {
        publishInstantMessage(key, msg, null);
    }

    /**
     * 发布即时消息，可自行编写聚合函数
     *
     * @param key    消息key
     * @param msg    消息内容
     * @param merger 聚合函数
     * @param <T>    消息类型
     */
    <T> void publishInstantMessage(String key, T msg, BiFunction<T, T, T> merger);

    JobSession getJobSession();

    String getCurrentWorkerNodeId();

    void setVariable(String key, Object value);

    <T> T getVariable(String key);

    Configuration getStepVariable();
}
