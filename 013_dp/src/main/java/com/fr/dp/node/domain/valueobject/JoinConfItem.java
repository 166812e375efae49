/*
 * Holds one row of a join setup: its position, the left and right tables by name and id, the
 * result table, the join type, and the conditions both as a list and as a string. The class only
 * stores these values. Nothing here derives conditionString from conditionList or keeps the two in
 * step.
 */
package com.fr.dp.node.domain.valueobject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 关联配置一行
 */
public class JoinConfItem {
    private int index;
    private String leftTable;
    private String leftTableId;
    private String rightTable;
    private String rightTableId;
    private String resultTable;
    private String joinType;
    private List<JoinCondition> conditionList;
    private String conditionString;

    /**
     * Seven of the nine parameters are Strings, so the compiler cannot catch swapped arguments.
     * Callers must keep this order: index, leftTable, leftTableId, rightTable, rightTableId,
     * resultTable, joinType, conditionList, conditionString.
     */
    public JoinConfItem(int index, String leftTable, String leftTableId, String rightTable, String rightTableId, String resultTable, String joinType, List<JoinCondition> conditionList, String conditionString) {
        this.index = index;
        this.leftTable = leftTable;
        this.leftTableId = leftTableId;
        this.rightTable = rightTable;
        this.resultTable = resultTable;
        this.rightTableId = rightTableId;
        this.joinType = joinType;
        this.conditionList = conditionList;
        this.conditionString = conditionString;
    }

    public JoinConfItem() {
    }

    public void setLeftTable(String leftTable) {
        this.leftTable = leftTable;
    }

    public void setRightTable(String rightTable) {
        this.rightTable = rightTable;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public void setConditionList(List<JoinCondition> conditionList) {
        this.conditionList = conditionList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLeftTableId(String leftTableId) {
        this.leftTableId = leftTableId;
    }

    public void setRightTableId(String rightTableId) {
        this.rightTableId = rightTableId;
    }

    public void setResultTable(String resultTable) {
        this.resultTable = resultTable;
    }

    public void setConditionString(String conditionString) {
        this.conditionString = conditionString;
    }

    public String getLeftTable() {
        return this.leftTable;
    }

    public String getRightTable() {
        return this.rightTable;
    }

    public String getJoinType() {
        return this.joinType;
    }

    public List<JoinCondition> getConditionList() {
        return this.conditionList;
    }

    public int getIndex() {
        return this.index;
    }

    public String getLeftTableId() {
        return this.leftTableId;
    }

    public String getRightTableId() {
        return this.rightTableId;
    }

    public String getResultTable() {
        return this.resultTable;
    }

    public String getConditionString() {
        return this.conditionString;
    }

    @Override
    public String toString() {
        // Joins each condition's toString with commas and leaves out every other field.
        // conditionList must be non-null, and an empty list gives an empty string.
        return conditionList.stream().map(Object::toString).collect(Collectors.joining(","));
    }
}
