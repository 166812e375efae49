/*
 * Events passed between coordinator and subtasks; each one reports one of the Type constants below
 * through getType.
 */
package com.fr.dp.etl.common.coordinator;

/**
 * coordinator 与 subTask 之间的事件
 */
public interface StreamOperatorEvent {

    enum Type {
        ALLOCATE_SPLIT,
        TRIGGER_CHECKPOINT_MARK,
        FINISH_CHECKPOINT_MARK,
        FINISH_HISTORY_LOAD,
        UPDATE_SOURCE_CHECKPOINT,
        TRIGGER_STATUS_PERSIST,
        REQUEST_SPLIT
    }

 Type getType();
}
