/*
 * Gathers what a migration export should cover: four string id lists for entries, connection
 * names, data sets and etl, plus an ItemIdsBean and an ExportOptionMap of options. equals,
 * hashCode and toString cover all six fields. clone rebuilds the bean field by field. The lists go
 * through BeanCloneUtils.clone, the ItemIdsBean through BeanCloneUtils.cloneBean, and the option
 * map through its own clone.
 */
package com.solberix.burger.api.request.configuration.migration;

import com.solberix.burger.api.bean.configuration.item.ItemIdsBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportOptionMap;
import com.fr.stable.AssistUtils;

import java.util.List;

public class MigrationExportRequestBean implements Bean {

    /**
     * No list has a default, so each stays null until it is set or deserialized, and readers must
     * allow for null.
     */
    private List<String> entryIds;
    private List<String> connNames;
    private List<String> dataSetIds;
    private List<String> etl;

    private ItemIdsBean itemIdsBean;

    private ExportOptionMap exportOptionMap;

    public List<String> getEntryIds() {
        return entryIds;
    }

    public void setEntryIds(List<String> entryIds) {
        this.entryIds = entryIds;
    }

    public List<String> getConnNames() {
        return connNames;
    }

    public void setConnNames(List<String> connNames) {
        this.connNames = connNames;
    }

    public List<String> getEtl() {
        return etl;
    }

    public void setEtl(List<String> etl) {
        this.etl = etl;
    }

    public ItemIdsBean getItemIdsBean() {
        return itemIdsBean;
    }

    public void setItemIdsBean(ItemIdsBean itemIdsBean) {
        this.itemIdsBean = itemIdsBean;
    }

    public ExportOptionMap getExportOptionMap() {
        return exportOptionMap;
    }

    public void setExportOptionMap(ExportOptionMap exportOptionMap) {
        this.exportOptionMap = exportOptionMap;
    }

    public List<String> getDataSetIds() {
        return dataSetIds;
    }

    public void setDataSetIds(List<String> dataSetIds) {
        this.dataSetIds = dataSetIds;
    }


    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and gives false. The six fields compared here are the
        // same set that hashCode hashes, so a change to one method must be made in the other.
        return o instanceof MigrationExportRequestBean
                && AssistUtils.equals(this.entryIds, ((MigrationExportRequestBean) o).entryIds)
                && AssistUtils.equals(this.connNames, ((MigrationExportRequestBean) o).connNames)
                && AssistUtils.equals(this.dataSetIds, ((MigrationExportRequestBean) o).dataSetIds)
                && AssistUtils.equals(this.etl, ((MigrationExportRequestBean) o).etl)
                && AssistUtils.equals(this.itemIdsBean, ((MigrationExportRequestBean) o).itemIdsBean)
                && AssistUtils.equals(this.exportOptionMap, ((MigrationExportRequestBean) o).exportOptionMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{entryIds, connNames, dataSetIds, etl, itemIdsBean, exportOptionMap});
    }

    @Override
    public MigrationExportRequestBean clone(){
        MigrationExportRequestBean bean = new MigrationExportRequestBean();
        bean.setEntryIds(BeanCloneUtils.clone(entryIds));
        bean.setConnNames(BeanCloneUtils.clone(connNames));
        bean.setDataSetIds(BeanCloneUtils.clone(dataSetIds));
        bean.setItemIdsBean(BeanCloneUtils.cloneBean(itemIdsBean));
        bean.setEtl(BeanCloneUtils.clone(etl));
        // The result of ExportOptionMap's own clone is cast back because it is not typed as
        // ExportOptionMap. The null check keeps a missing option map null in the copy instead of
        // calling clone on null.
        bean.setExportOptionMap(null == exportOptionMap ? null : (ExportOptionMap) exportOptionMap.clone());
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
