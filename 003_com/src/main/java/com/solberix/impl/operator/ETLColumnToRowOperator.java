/*
 * A mutable settings holder for the column-to-row step: unlike most operators here, every field
 * except name has a setter, and all four fields feed equals and hashCode. The list is stored as
 * passed, so later changes the caller makes to it alter this operator too.
 */
package com.solberix.impl.operator;

import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 列转行，可以将多列合并成两列，一列是原先的字段名，一列原先的值。
 * projections对应合并的列名
 */
public class ETLColumnToRowOperator implements ETLOperator{

    private String name;
    private List<String> projections;
    private FieldProjection columnProjection;
    private FieldProjection valueProjection;

    public ETLColumnToRowOperator(String name, List<String> projections, FieldProjection columnProjection, FieldProjection valueProjection) {
        this.name = name;
        this.projections = projections;
        this.columnProjection = columnProjection;
        this.valueProjection = valueProjection;
    }

    public FieldProjection getColumnProjection() {
        return columnProjection;
    }

    /**
     * Each setter changes a field that equals and hashCode read, so an operator must not be
     * altered while it sits in a hash-based collection or it can no longer be found there.
     */
    public void setColumnProjection(FieldProjection columnProjection) {
        this.columnProjection = columnProjection;
    }

    public FieldProjection getValueProjection() {
        return valueProjection;
    }

    public void setValueProjection(FieldProjection valueProjection) {
        this.valueProjection = valueProjection;
    }

    public List<String> getProjections() {
        return projections;
    }

    public void setProjections(List<String> projections) {
        this.projections = projections;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.COLUMN_TO_ROW;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks the type first, then name, the column list and both projections in turn; the
        // first mismatch ends the chain.
        return obj instanceof ETLColumnToRowOperator && AssistUtils.equals(this.name, ((ETLColumnToRowOperator) obj).name)  && AssistUtils.equals(this.projections, ((ETLColumnToRowOperator) obj).projections) && AssistUtils.equals(this.columnProjection, ((ETLColumnToRowOperator) obj).columnProjection) &&AssistUtils.equals(this.valueProjection, ((ETLColumnToRowOperator) obj).valueProjection);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.projections, this.columnProjection, this.valueProjection});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
