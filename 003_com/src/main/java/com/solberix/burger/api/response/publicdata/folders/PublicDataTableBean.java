/*
 * Describes one table entry in a folder listing: its id, display name, a numeric type, an engine
 * type string, a realtime-switch flag, a numeric db mode and an editable flag. All seven fields go
 * into equals and hashCode. clone copies each one directly into a new bean, since they are
 * Strings, ints or booleans.
 */
package com.solberix.burger.api.response.publicdata.folders;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PublicDataTableBean implements Bean {
    private static final long serialVersionUID = -9180780237198351320L;
    private String tableId;
    private String showName;
    /**
     * Starts at -1 rather than the int default of 0, so a bean whose setType was never called
     * keeps -1 and compares unequal to one whose type was set to 0.
     */
    private int type = -1;
    private String engineType;
    private boolean canSwitchRealtime;
    /**
     * Unlike type, dbMode keeps Java's default of 0 until it is set.
     */
    private int dbMode;
    private boolean editable;


    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public boolean isCanSwitchRealtime() {
        return canSwitchRealtime;
    }

    public void setCanSwitchRealtime(boolean canSwitchRealtime) {
        this.canSwitchRealtime = canSwitchRealtime;
    }

    public int getDbMode() {
        return dbMode;
    }

    public void setDbMode(int dbMode) {
        this.dbMode = dbMode;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the four primitive fields before the three strings; the order only decides
        // which mismatch ends the check first, not the result.
        return obj instanceof PublicDataTableBean
                && AssistUtils.equals(this.type, ((PublicDataTableBean) obj).type)
                && AssistUtils.equals(this.canSwitchRealtime, ((PublicDataTableBean) obj).canSwitchRealtime)
                && AssistUtils.equals(this.dbMode, ((PublicDataTableBean) obj).dbMode)
                && AssistUtils.equals(this.editable, ((PublicDataTableBean) obj).editable)
                && AssistUtils.equals(this.tableId, ((PublicDataTableBean) obj).tableId)
                && AssistUtils.equals(this.showName, ((PublicDataTableBean) obj).showName)
                && AssistUtils.equals(this.engineType, ((PublicDataTableBean) obj).engineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableId, showName, type, engineType, canSwitchRealtime, dbMode, editable);
    }

    @Override
    public PublicDataTableBean clone() {
        PublicDataTableBean publicDataTableBean = new PublicDataTableBean();
        // The order of these setter calls does not matter, because each one sets an independent
        // field with no side effects.
        publicDataTableBean.setType(type);
        publicDataTableBean.setTableId(tableId);
        publicDataTableBean.setShowName(showName);
        publicDataTableBean.setEngineType(engineType);
        publicDataTableBean.setCanSwitchRealtime(canSwitchRealtime);
        publicDataTableBean.setDbMode(dbMode);
        publicDataTableBean.setEditable(editable);
        return publicDataTableBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
