/*
 * Defines the single hook through which an altered-table message reaches its consumer.
 */
package com.lorbenex.polars.bi.event.callback;

import com.lorbenex.polars.bi.event.message.LakeTableAlterMessage;

public interface LakeTableAlterCallback {
    void call(LakeTableAlterMessage bean);
}
