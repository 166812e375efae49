/*
 * Immutable wrapper holding one DatasourceSupportBean under the name syncTimestamp, set once in
 * the constructor.
 */
package com.fr.dp.bean;

import com.fr.dp.realtime.check.dataobject.DatasourceSupportBean;

public class PipelineTargetSupportBean {

    private final DatasourceSupportBean syncTimestamp;

    public PipelineTargetSupportBean(DatasourceSupportBean syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public DatasourceSupportBean getSyncTimestamp() {
        return syncTimestamp;
    }
}
