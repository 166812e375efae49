/*
 * Messages an enumerator sends to readers, each identified by a Type constant.
 */
package com.fr.dp.etl.datasource.source;

public interface SourceEvent {

    Type getType();

    enum Type {
        ADD_SPLIT, ADD_CHECKPOINT_MARK, COMPLETE_CHECKPOINT_MARK, FINISH_HISTORY_LOAD, UPDATE_CHECK_POINT
    }
}
