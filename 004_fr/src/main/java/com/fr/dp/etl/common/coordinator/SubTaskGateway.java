package com.fr.dp.etl.common.coordinator;

import com.fr.dp.etl.runtime.dp.tasks.StreamTaskType;

/**
 * coordinator 将事件发送给不同的 subTask
 */
public interface SubTaskGateway {

    /**
     * 将事件发给某类 subTask, subTask 可以是多并发的好几个
     */
    void sendEventToTaskByType(StreamOperatorEvent event, StreamTaskType type);

    /**
     * 将一个事件发给全部的 subTask
     */
    void sendEventToAllTask(StreamOperatorEvent event);


    /**
     * 将一个事件发给指定 id 的 task
     */
    void sendEventToTask(StreamOperatorEvent event, int taskId);


}
