/*
 * Contract for a queue of work sessions that are offered with a priority and polled one at a time
 * or by work id. Polling can leave a session pending a later confirm call.
 */
package com.fr.dp.scheduler.distributed.master.queue;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;

import java.util.List;

public interface WorkQueue {
    default void offer(WorkSession element) {
        // Priority defaults to 0 when none is given.
        offer(element, 0);
    }

    void offer(WorkSession element, int priority);

    WorkSession poll(boolean needConfirm);

    boolean remove(String workId, String executeId);

    List<WorkSession> pollAll(String workId, boolean needConfirm);

    List<WorkSession> getAll();

    void confirm(WorkSession element);

    boolean contains(WorkSession element);

}
