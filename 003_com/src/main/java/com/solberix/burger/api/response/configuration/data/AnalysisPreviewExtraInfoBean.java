/*
 * Holds extra state reported alongside an analysis table preview: four booleans about the
 * configuration and the parent table, and three string-to-string maps about field positions and
 * renamed fields and tables. It has no behaviour beyond getters and setters, so the producer sets
 * each flag and map and the consumer reads them back. All seven fields take part in equals and
 * hashCode, and clone copies the flags directly and passes each map to BeanCloneUtils.clone.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

/**
 * 分析表额外信息
 */
public class AnalysisPreviewExtraInfoBean implements Bean {

    /**
     * 分析表配置是否发生了改变
     */
    private boolean configChanged;

    /**
     * 父表结果是否已被缓存
     */
    private boolean parentCached;

    /**
     * 依赖的父表是否未抽取
     */
    private boolean parentNotExtract;

    /**
     * 依赖的父表是否已失效
     */
    private boolean parentInvalid;

    /**
     * 字段在原始分析表中的位置
     */
    private LinkedHashMap<String, String> tablePositionMap;

    /**
     * 字段id与转换后名称的对应关系
     */
    private LinkedHashMap<String, String> fieldIdTransferNameMap;

    /**
     * 表与转换后名称的对应关系
     */
    private LinkedHashMap<String, String> tableTransferNameMap;

    public boolean isConfigChanged() {
        return configChanged;
    }

    public void setConfigChanged(boolean configChanged) {
        this.configChanged = configChanged;
    }

    public boolean isParentCached() {
        return parentCached;
    }

    public void setParentCached(boolean parentCached) {
        this.parentCached = parentCached;
    }

    public boolean isParentNotExtract() {
        return parentNotExtract;
    }

    public void setParentNotExtract(boolean parentNotExtract) {
        this.parentNotExtract = parentNotExtract;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes a caller makes to it show up in
     * this bean.
     */
    public LinkedHashMap<String, String> getTablePositionMap() {
        return tablePositionMap;
    }

    /**
     * Keeps the given map reference as is; each map field stays null until set, whereas the
     * boolean flags default to false.
     */
    public void setTablePositionMap(LinkedHashMap<String, String> tablePositionMap) {
        this.tablePositionMap = tablePositionMap;
    }

    public LinkedHashMap<String, String> getFieldIdTransferNameMap() {
        return fieldIdTransferNameMap;
    }

    public void setFieldIdTransferNameMap(LinkedHashMap<String, String> fieldIdTransferNameMap) {
        this.fieldIdTransferNameMap = fieldIdTransferNameMap;
    }

    public LinkedHashMap<String, String> getTableTransferNameMap() {
        return tableTransferNameMap;
    }

    public void setTableTransferNameMap(LinkedHashMap<String, String> tableTransferNameMap) {
        this.tableTransferNameMap = tableTransferNameMap;
    }

    /**
     * The accessors for parentInvalid sit after the map accessors, but the field still takes part
     * in equals, hashCode and clone like the other three flags.
     */
    public boolean isParentInvalid() {
        return parentInvalid;
    }

    public void setParentInvalid(boolean parentInvalid) {
        this.parentInvalid = parentInvalid;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the four flags first and then the three maps, stopping at the first mismatch.
        return (o instanceof AnalysisPreviewExtraInfoBean
                && AssistUtils.equals(this.configChanged, ((AnalysisPreviewExtraInfoBean) o).configChanged)
                && AssistUtils.equals(this.parentCached, ((AnalysisPreviewExtraInfoBean) o).parentCached)
                && AssistUtils.equals(this.parentNotExtract, ((AnalysisPreviewExtraInfoBean) o).parentNotExtract)
                && AssistUtils.equals(this.parentInvalid, ((AnalysisPreviewExtraInfoBean) o).parentInvalid)
                && AssistUtils.equals(this.tablePositionMap, ((AnalysisPreviewExtraInfoBean) o).tablePositionMap)
                && AssistUtils.equals(this.fieldIdTransferNameMap, ((AnalysisPreviewExtraInfoBean) o).fieldIdTransferNameMap)
                && AssistUtils.equals(this.tableTransferNameMap, ((AnalysisPreviewExtraInfoBean) o).tableTransferNameMap));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.configChanged, this.parentCached, this.parentNotExtract, this.parentInvalid, this.tablePositionMap, this.fieldIdTransferNameMap, this.tableTransferNameMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AnalysisPreviewExtraInfoBean clone() {
        // Booleans are copied by value; each map goes through BeanCloneUtils.clone instead of
        // being assigned directly, and because the setters take LinkedHashMap the helper's result
        // must be one for this to compile.
        AnalysisPreviewExtraInfoBean clone = new AnalysisPreviewExtraInfoBean();
        clone.setConfigChanged(this.configChanged);
        clone.setParentCached(this.parentCached);
        clone.setParentNotExtract(this.parentNotExtract);
        clone.setParentInvalid(this.parentInvalid);
        clone.setTablePositionMap(BeanCloneUtils.clone(this.tablePositionMap));
        clone.setFieldIdTransferNameMap(BeanCloneUtils.clone(this.fieldIdTransferNameMap));
        clone.setTableTransferNameMap(BeanCloneUtils.clone(this.tableTransferNameMap));
        return clone;
    }
}
