/*
 * Carries the source side of a pipeline task between the configuration page and the stored
 * SourceConfigBean. toSourceConfigBean copies the five fields into a new bean, and createByBean
 * copies them back into a new DTO. The two conversions mirror each other field for field, so a
 * field added here must be added to both to survive a save and reload.
 */
package com.fr.dp.conf.service.dto.config;

import com.fr.dp.conf.bean.IncrementalSyncPointStrategy;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.SyncType;

import java.util.Map;

/**
 * The source side of a pipeline task as the configuration page edits it.
 */
public class PipelineSourceDTO {

    private String connectionType;

    private String connectionName;

    /**
     * Read options kept as an untyped map; neither conversion looks inside it, and both pass it on
     * as it stands.
     */
    private Map<String, Object> readMode;

    private SyncType syncType;

    private IncrementalSyncPointStrategy incrementalSyncPoint;

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public Map<String, Object> getReadMode() {
        return readMode;
    }

    public void setReadMode(Map<String, Object> readMode) {
        this.readMode = readMode;
    }

    public SyncType getSyncType() {
        return syncType;
    }

    public void setSyncType(SyncType syncType) {
        this.syncType = syncType;
    }

    public IncrementalSyncPointStrategy getIncrementalSyncPoint() {
        return incrementalSyncPoint;
    }

    public void setIncrementalSyncPoint(IncrementalSyncPointStrategy incrementalSyncPoint) {
        this.incrementalSyncPoint = incrementalSyncPoint;
    }

    /**
     * A new bean on each call; null fields stay null, since nothing here supplies defaults.
     */
    public SourceConfigBean toSourceConfigBean() {
        SourceConfigBean bean = new SourceConfigBean();
        bean.setConnectionType(connectionType);
        bean.setConnectionName(connectionName);
        bean.setReadMode(readMode);
        bean.setSyncType(syncType);
        bean.setIncrementalSyncPoint(incrementalSyncPoint);
        return bean;
    }

    /**
     * Never returns null; a null bean yields a DTO whose five fields are all null.
     */
    public static PipelineSourceDTO createByBean(SourceConfigBean bean) {
        PipelineSourceDTO dto = new PipelineSourceDTO();
        // An empty DTO, rather than null, lets the page open a task that has no source configured
        // yet.
        if (bean == null) {
            return dto;
        }
        dto.setConnectionType(bean.getConnectionType());
        dto.setConnectionName(bean.getConnectionName());
        dto.setReadMode(bean.getReadMode());
        dto.setSyncType(bean.getSyncType());
        dto.setIncrementalSyncPoint(bean.getIncrementalSyncPoint());
        return dto;
    }
}
