/*
 * Holds the two sides of a union-style combination: a list of left tables aligned with the left
 * fields, one right table with its fields, and a combine type. The list-taking constructor stores
 * its arguments as given. The single-table constructor first expands the left table into one entry
 * per left field, so both forms end up with parallel lists. equals and hashCode cover all five
 * values, so two combinations built from equal inputs compare equal.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class UnionCombination implements Combination {
    private List<Table> leftTable;
    private List<Field> leftTableFields;
    private Table rightTable;
    private List<Field> rightTableFields;
    private CombineType combineType;


    public UnionCombination(Table leftTable, List<Field> leftTableFields, Table rightTable, List<Field> rightTableFields, CombineType combineType) {
        // Repeats leftTable once per left field so that index i of leftTable matches index i of
        // leftTableFields. For fields [a, b, c] the list becomes [t, t, t], an empty field list
        // gives an empty table list, and a null field list throws NullPointerException in the
        // loop.
        List<Table> tables = new ArrayList<Table>();
        for (Field ignore : leftTableFields) {
            tables.add(leftTable);
        }
        this.leftTable = tables;
        this.leftTableFields = leftTableFields;
        this.rightTable = rightTable;
        this.rightTableFields = rightTableFields;
        this.combineType = combineType;
    }

    /**
     * The lists are kept exactly as passed in, so the caller must already have matched leftTable
     * entries to leftTableFields by position.
     */
    public UnionCombination(List<Table> leftTable, List<Field> leftTableFields, Table rightTable, List<Field> rightTableFields, CombineType combineType) {
        this.leftTable = leftTable;
        this.leftTableFields = leftTableFields;
        this.rightTable = rightTable;
        this.rightTableFields = rightTableFields;
        this.combineType = combineType;
    }

    @Override
    public CombineType getCombineType() {
        return combineType;
    }

    public JoinOnCondition getRelationCondition() {
        return null;
    }

    public List<Table> getLeftTable() {
        return leftTable;
    }

    @Override
    public List<Field> getLeftTableFields() {
        return leftTableFields;
    }

    public Table getRightTable() {
        return rightTable;
    }

    @Override
    public List<Field> getRightTableFields() {
        return rightTableFields;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                leftTable,
                leftTableFields,
                rightTable,
                rightTableFields,
                combineType
        );
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnionCombination
                && AssistUtils.equals(leftTable, ((UnionCombination) o).leftTable)
                && AssistUtils.equals(leftTableFields, ((UnionCombination) o).leftTableFields)
                && AssistUtils.equals(rightTable, ((UnionCombination) o).rightTable)
                && AssistUtils.equals(rightTableFields, ((UnionCombination) o).rightTableFields)
                && AssistUtils.equals(combineType, ((UnionCombination) o).combineType);
    }

}
