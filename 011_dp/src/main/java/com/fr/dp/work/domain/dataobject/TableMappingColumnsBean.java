/*
 * Immutable pair of source and target column lists for one mapping, plus whether the target side
 * may be edited.
 */
package com.fr.dp.work.domain.dataobject;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.util.CollectionUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TableMappingColumnsBean {

    /**
     * Shared sentinel with null lists and targetEditable true; empty() always hands back this same
     * instance.
     */
    private static final TableMappingColumnsBean EMPTY = new TableMappingColumnsBean(null, null, true);

    private final List<PipelineColumnBean> sourceColumns;
    private final List<PipelineColumnBean> targetColumns;
    @NotNull
    private final Boolean targetEditable;

    public TableMappingColumnsBean(List<PipelineColumnBean> sourceColumns, List<PipelineColumnBean> targetColumns, @NotNull Boolean targetEditable) {
        this.sourceColumns = sourceColumns;
        this.targetColumns = targetColumns;
        this.targetEditable = targetEditable;
    }

    public List<PipelineColumnBean> getSourceColumns() {
        return sourceColumns;
    }

    public List<PipelineColumnBean> getTargetColumns() {
        return targetColumns;
    }

    @NotNull
    public Boolean getTargetEditable() {
        return targetEditable;
    }

    public static TableMappingColumnsBean empty() {
        return EMPTY;
    }

    /**
     * True for the sentinel, or when either column list is empty by CollectionUtil.isEmpty, so a
     * mapping with sources but no targets also counts as empty.
     */
    public boolean isEmpty() {
        return this == EMPTY || CollectionUtil.isEmpty(sourceColumns) || CollectionUtil.isEmpty(targetColumns);
    }
}
