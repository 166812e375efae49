/*
 * Groups a batch of table items to add, with an engine type and a target folder id read from the
 * JSON key "folderId". The item list is the only nested data. equals and hashCode cover the list,
 * the engine type and the folder id. clone passes the list through BeanCloneUtils.cloneBeans and
 * assigns the two strings directly.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DataBaseAddTableRequestBean implements Bean {
    private List<DataBaseAddTableItemRequestBean> tables;
    private String engineType;
    /**
     * The Java name packId and the JSON key "folderId" refer to the same value.
     */
    @JsonProperty("folderId")
    private String packId;

    public List<DataBaseAddTableItemRequestBean> getTables() {
        return tables;
    }

    public void setTables(List<DataBaseAddTableItemRequestBean> tables) {
        this.tables = tables;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    @Override
    public boolean equals(Object o) {
        return  o instanceof DataBaseAddTableRequestBean &&
                AssistUtils.equals(this.tables, ((DataBaseAddTableRequestBean) o).tables)
                && AssistUtils.equals(this.engineType, ((DataBaseAddTableRequestBean) o).engineType)
                && AssistUtils.equals(this.packId, ((DataBaseAddTableRequestBean) o).packId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tables, engineType, packId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataBaseAddTableRequestBean clone() {
        DataBaseAddTableRequestBean bean = new DataBaseAddTableRequestBean();
        bean.setTables(BeanCloneUtils.cloneBeans(this.tables));
        bean.setEngineType(this.engineType);
        bean.setPackId(this.packId);
        return bean;
    }
}
