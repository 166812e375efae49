/*
 * Gathers the settings of one data comparison: the original and comparison tables and their ids,
 * the key and comparison column pairs, a label for each row relation state, and the
 * comparison-side fields to return. The constructor turns raw configuration lists into
 * insertion-ordered maps and a fixed-order label list. The comparison-side Spark frame and the
 * view mode are not set by the constructor; they stay null until their setters are called.
 */
package com.fr.dp.etl.common;

import com.fr.dp.etl.common.comparison.ComparisonViewMode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class ComparisonEntity {
    private String originalTable;
    private String comparisonTable;
    private String originalTableId;
    private String comparisonTableId;
    /**
     * Maps each pair's first element to its second, in configuration order. It has no setter, and
     * the getter returns the live map.
     */
    private Map<String, String> logicalPrimaryKey;
    private Map<String, String> comparisonField;
    /**
     * As built by the constructor, this holds four labels in the order removed, added, identical,
     * changed, so readers can pick a state by position.
     */
    private List<String> relationMark;
    private List<String> comparisonTableReturnFields;

    private ETLFrame<Dataset<Row>> comparisonETLFrame;

    private ComparisonViewMode viewMode;

    /**
     * comparisonOrigin and relationMark must not be null, because they are dereferenced directly.
     * A missing key in comparisonOrigin leaves that table name or id null, while a null
     * configuration list just gives an empty map.
     */
    public ComparisonEntity(Map<String, String> comparisonOrigin, List<Configuration> logicalPrimaryKey,
                            List<Configuration> comparisonField, Map<String, String> relationMark,
                            List<String> originalTableField, List<String> comparisonTableReturnFields) {
        this.originalTable = comparisonOrigin.get(ComparisonConstant.ORIGINAL_TABLE);
        this.comparisonTable = comparisonOrigin.get(ComparisonConstant.COMPARISON_TABLE);
        this.originalTableId = comparisonOrigin.get(ComparisonConstant.ORIGINAL_TABLE_ID);
        this.comparisonTableId = comparisonOrigin.get(ComparisonConstant.COMPARISON_TABLE_ID);
        this.logicalPrimaryKey = listConfToLinkedMap(logicalPrimaryKey);
        this.comparisonField = listConfToLinkedMap(comparisonField);
        this.relationMark = orderRelationMark(relationMark);
        this.comparisonTableReturnFields = comparisonTableReturnFields;
    }

    private LinkedHashMap<String, String> listConfToLinkedMap(List<Configuration> confs) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        if (confs == null) {
            return result;
        }
        for (Configuration conf : confs) {
            // Each Configuration is read as a list of strings, and only a list of exactly two
            // elements counts as a pair; shorter or longer lists are dropped without notice. A
            // repeated first element overwrites the earlier value but keeps that entry's original
            // position.
            List<String> list = conf.getList("", String.class);
            if (list.size() == 2) {
                result.put(list.get(0), list.get(1));
            }
        }
        return result;
    }

    private List<String> orderRelationMark(Map<String, String> relationMark) {
        List<String> result = new ArrayList<>(4);
        result.add(relationMark.getOrDefault(ComparisonConstant.REMOVED, ComparisonConstant.REMOVED));
        result.add(relationMark.getOrDefault(ComparisonConstant.ADDED, ComparisonConstant.ADDED));
        result.add(relationMark.getOrDefault(ComparisonConstant.IDENTICAL, ComparisonConstant.IDENTICAL));
        // For example, {"added": "new"} yields [removed, new, identical, changed]: any state
        // without a custom label falls back to its own constant name.
        result.add(relationMark.getOrDefault(ComparisonConstant.CHANGED, ComparisonConstant.CHANGED));
        return result;
    }

    public String getOriginalTable() {
        return originalTable;
    }

    public void setOriginalTable(String originalTable) {
        this.originalTable = originalTable;
    }

    public String getComparisonTable() {
        return comparisonTable;
    }

    public void setComparisonTable(String comparisonTable) {
        this.comparisonTable = comparisonTable;
    }

    public Map<String, String> getLogicalPrimaryKey() {
        return logicalPrimaryKey;
    }

    public Map<String, String> getComparisonField() {
        return comparisonField;
    }

    public List<String> getRelationMark() {
        return relationMark;
    }

    public void setRelationMark(List<String> relationMark) {
        this.relationMark = relationMark;
    }

    public String getOriginalTableId() {
        return originalTableId;
    }

    public void setOriginalTableId(String originalTableId) {
        this.originalTableId = originalTableId;
    }

    public String getComparisonTableId() {
        return comparisonTableId;
    }

    public void setComparisonTableId(String comparisonTableId) {
        this.comparisonTableId = comparisonTableId;
    }

    public ETLFrame<Dataset<Row>> getComparisonETLFrame() {
        return comparisonETLFrame;
    }

    public void setComparisonETLFrame(ETLFrame<Dataset<Row>> comparisonETLFrame) {
        this.comparisonETLFrame = comparisonETLFrame;
    }

    public ComparisonViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ComparisonViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public List<String> getComparisonTableReturnFields() {
        return comparisonTableReturnFields;
    }
}
