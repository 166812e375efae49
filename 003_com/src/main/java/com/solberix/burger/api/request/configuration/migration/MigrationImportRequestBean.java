/*
 * Holds the input to a migration import: an attachment id, a String-to-String userIdRedirectMap,
 * an ItemIdsBean of selected items, and four id lists for entries, connection names, data sets and
 * etl. equals, hashCode and toString treat all seven fields as the bean's value. clone rebuilds a
 * copy, routing the map and lists through BeanCloneUtils.clone and the ItemIdsBean through
 * BeanCloneUtils.cloneBean, while the attachment id string is shared.
 */
package com.solberix.burger.api.request.configuration.migration;

import com.solberix.burger.api.bean.configuration.item.ItemIdsBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Map;

public class MigrationImportRequestBean implements Bean {

    private String attachmentId;

    /**
     * Keys and values are both strings. This field, like the other reference fields, has no
     * default and stays null until set.
     */
    private Map<String, String> userIdRedirectMap;

    private ItemIdsBean selectedItems;

    private List<String> entryIds;
    private List<String> connNames;
    private List<String> dataSetIds;
    private List<String> etl;

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public Map<String, String> getUserIdRedirectMap() {
        return userIdRedirectMap;
    }

    public void setUserIdRedirectMap(Map<String, String> userIdRedirectMap) {
        this.userIdRedirectMap = userIdRedirectMap;
    }

    public ItemIdsBean getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(ItemIdsBean selectedItems) {
        this.selectedItems = selectedItems;
    }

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

    public List<String> getDataSetIds() {
        return dataSetIds;
    }

    public void setDataSetIds(List<String> dataSetIds) {
        this.dataSetIds = dataSetIds;
    }

    public List<String> getEtl() {
        return etl;
    }

    public void setEtl(List<String> etl) {
        this.etl = etl;
    }


    @Override
    public boolean equals(Object o) {
        // The same-type check comes first, so null or another class yields false before any cast.
        // Then all seven fields must match, and these are the same set that hashCode uses.
        return o instanceof MigrationImportRequestBean
                && AssistUtils.equals(this.attachmentId, ((MigrationImportRequestBean) o).attachmentId)
                && AssistUtils.equals(this.userIdRedirectMap, ((MigrationImportRequestBean) o).userIdRedirectMap)
                && AssistUtils.equals(this.selectedItems, ((MigrationImportRequestBean) o).selectedItems)
                && AssistUtils.equals(this.entryIds, ((MigrationImportRequestBean) o).entryIds)
                && AssistUtils.equals(this.connNames, ((MigrationImportRequestBean) o).connNames)
                && AssistUtils.equals(this.dataSetIds, ((MigrationImportRequestBean) o).dataSetIds)
                && AssistUtils.equals(this.etl, ((MigrationImportRequestBean) o).etl);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{attachmentId, userIdRedirectMap, selectedItems, entryIds, connNames, dataSetIds, etl});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MigrationImportRequestBean clone(){
        MigrationImportRequestBean bean = new MigrationImportRequestBean();
        // The attachment id is an immutable string, so sharing the reference is enough. The map,
        // the lists and the ItemIdsBean are passed through the clone helpers instead of being
        // assigned directly.
        bean.setAttachmentId(attachmentId);
        bean.setUserIdRedirectMap(BeanCloneUtils.clone(userIdRedirectMap));
        bean.setSelectedItems(BeanCloneUtils.cloneBean(selectedItems));
        bean.setEntryIds(BeanCloneUtils.clone(entryIds));
        bean.setConnNames(BeanCloneUtils.clone(connNames));
        bean.setDataSetIds(BeanCloneUtils.clone(dataSetIds));
        bean.setEtl(BeanCloneUtils.clone(etl));
        return bean;
    }
}
