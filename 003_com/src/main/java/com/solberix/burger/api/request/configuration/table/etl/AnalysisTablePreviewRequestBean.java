/*
 * A request for previewing an analysis table, carrying the table itself, a ConfLimitInfoBean
 * limit, three boolean switches and three string lists. Clone rebuilds all eight fields, passing
 * the beans through BeanCloneUtils.cloneBean and the lists through BeanCloneUtils.clone. Equals
 * and hashCode cover the same eight fields, so adding or removing a field means updating clone,
 * equals and hashCode together.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.burger.api.bean.configuration.table.AnalysisTableBean;
import com.solberix.burger.api.bean.configuration.table.page.ConfLimitInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AnalysisTablePreviewRequestBean implements Bean {

    /**
     * Jackson maps this field to the JSON property "table" rather than "tableBean".
     */
    @JsonProperty("table")
    private AnalysisTableBean tableBean;

    /**
     * Field order in the class does not matter to Java, so this method can sit above the fields it
     * copies. The two beans use cloneBean, the three string lists use the separate
     * BeanCloneUtils.clone method, and the booleans are copied by value.
     */
    @Override
    public AnalysisTablePreviewRequestBean clone() {
        AnalysisTablePreviewRequestBean bean = new AnalysisTablePreviewRequestBean();
        bean.setLimit(BeanCloneUtils.cloneBean(limit));
        bean.setTableBean(BeanCloneUtils.cloneBean(this.tableBean));
        bean.setReleaseCache(this.releaseCache);
        bean.setNeedRefresh(this.needRefresh);
        bean.setChangeSourceTable(this.changeSourceTable);
        bean.setPastedOperatorIds(BeanCloneUtils.clone(this.pastedOperatorIds));
        bean.setTableNamesForPosition(BeanCloneUtils.clone(this.tableNamesForPosition));
        bean.setTableNamesForTransferName(BeanCloneUtils.clone(this.tableNamesForTransferName));
        return bean;
    }

    private ConfLimitInfoBean limit;

    /**
     * The three booleans start false, so a request built without setting them behaves as if each
     * switch were off.
     */
    private boolean needRefresh = false;
    private boolean changeSourceTable = false;

    private boolean releaseCache = false;

    /**
     * This list and the two below are compared and hashed like the beans, so two requests with the
     * same names in a different order are not equal.
     */
    private List<String> pastedOperatorIds;

    private List<String> tableNamesForPosition;

    private List<String> tableNamesForTransferName;

    public AnalysisTableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(AnalysisTableBean tableBean) {
        this.tableBean = tableBean;
    }


    public ConfLimitInfoBean getLimit() {
        return limit;
    }

    public void setLimit(ConfLimitInfoBean limit) {
        this.limit = limit;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isChangeSourceTable() {
        return changeSourceTable;
    }

    public void setChangeSourceTable(boolean changeSourceTable) {
        this.changeSourceTable = changeSourceTable;
    }

    public boolean isReleaseCache() {
        return releaseCache;
    }

    public void setReleaseCache(boolean releaseCache) {
        this.releaseCache = releaseCache;
    }

    public List<String> getTableNamesForPosition() {
        return tableNamesForPosition;
    }

    public void setTableNamesForPosition(List<String> tableNamesForPosition) {
        this.tableNamesForPosition = tableNamesForPosition;
    }

    public List<String> getTableNamesForTransferName() {
        return tableNamesForTransferName;
    }

    public void setTableNamesForTransferName(List<String> tableNamesForTransferName) {
        this.tableNamesForTransferName = tableNamesForTransferName;
    }

    public List<String> getPastedOperatorIds() {
        return pastedOperatorIds;
    }

    public void setPastedOperatorIds(List<String> pastedOperatorIds) {
        this.pastedOperatorIds = pastedOperatorIds;
    }

    @Override
    public boolean equals(Object obj) {
        // All eight fields must match. The primitive booleans are compared first, then the beans
        // and lists through AssistUtils.equals.
        return obj instanceof AnalysisTablePreviewRequestBean
                && AssistUtils.equals(needRefresh, ((AnalysisTablePreviewRequestBean) obj).needRefresh)
                && AssistUtils.equals(changeSourceTable, ((AnalysisTablePreviewRequestBean) obj).changeSourceTable)
                && AssistUtils.equals(releaseCache, ((AnalysisTablePreviewRequestBean) obj).releaseCache)
                && AssistUtils.equals(tableBean, ((AnalysisTablePreviewRequestBean) obj).tableBean)
                && AssistUtils.equals(limit, ((AnalysisTablePreviewRequestBean) obj).limit)
                && AssistUtils.equals(pastedOperatorIds, ((AnalysisTablePreviewRequestBean) obj).pastedOperatorIds)
                && AssistUtils.equals(tableNamesForPosition, ((AnalysisTablePreviewRequestBean) obj).tableNamesForPosition)
                && AssistUtils.equals(tableNamesForTransferName, ((AnalysisTablePreviewRequestBean) obj).tableNamesForTransferName);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, which keeps equal requests hashing
        // alike.
        return AssistUtils.hashCode(tableBean, limit,needRefresh,changeSourceTable,releaseCache,pastedOperatorIds,
                tableNamesForPosition,tableNamesForTransferName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
