/*
 * Holds the result of one lake commit: the table, the lake kind, a timestamp, the snapshot id as a
 * string and any further key-value details. Every field is final and set once in the constructor.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.Map;

/**
 * @description 数据写入数据湖后，数据湖返回的提交信息集合
 */
public class LakeWriterCommitInfo {

    private final TableIdentifier tableIdentifier;

    private final LakeType lakeType;

    /**
     * A raw long whose unit and clock are set by whoever builds this object, not here.
     */
    private final long timestamp;


    /**
     * Kept as a String, so any numeric snapshot id must be converted by the caller.
     */
    private final String snapshotId;


    /**
     * Free-form string entries not covered by the other fields. The map is stored without copying,
     * so the caller's later changes show through getOtherInfo.
     */
    private final Map<String, String> otherInfo;

    public LakeWriterCommitInfo(TableIdentifier tableIdentifier, LakeType lakeType,
                                long timestamp, String snapshotId, Map<String, String> otherInfo) {
        this.tableIdentifier = tableIdentifier;
        this.lakeType = lakeType;
        this.timestamp = timestamp;
        this.snapshotId = snapshotId;
        this.otherInfo = otherInfo;
    }

    public TableIdentifier getTableIdentifier() {
        return tableIdentifier;
    }

    public LakeType getLakeType() {
        return lakeType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public Map<String, String> getOtherInfo() {
        return otherInfo;
    }

    @Override
    public String toString() {
        return "LakeWriterCommitInfo{" +
                "tableIdentifier=" + tableIdentifier +
                ", lakeType=" + lakeType +
                ", timestamp=" + timestamp +
                ", snapshotId='" + snapshotId + '\'' +
                ", otherInfo=" + otherInfo +
                '}';
    }
}
