/*
 * Pairs a source group with the target table it maps to; both fields start null and are filled
 * only through the setters, as there is no other constructor.
 */
package com.fr.dp.bean;

public class GroupInfoPair {

    private GroupInfo sourceGroupInfo;
    private TableInfo targetTableInfo;

    public GroupInfo getSourceGroupInfo() {
        return sourceGroupInfo;
    }

    public void setSourceGroupInfo(GroupInfo sourceGroupInfo) {
        this.sourceGroupInfo = sourceGroupInfo;
    }

    public TableInfo getTargetTableInfo() {
        return targetTableInfo;
    }

    public void setTargetTableInfo(TableInfo targetTableInfo) {
        this.targetTableInfo = targetTableInfo;
    }
}
