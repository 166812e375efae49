/*
 * Describes a step that adds one derived column: it carries the step name, the new column's name
 * and Type, and a ColumnInfo whose add-column kind selects how the value is computed. Consumers
 * call acceptAddType with a visitor to branch on that kind without writing a switch of their own,
 * and equals and hashCode cover all four fields.
 */
package com.solberix.impl.operator;

import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.addcolumn.ColumnInfo;
import com.solberix.api.operator.addcolumn.ETLAddColumnVisitor;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

public class ETLAddColumnOperator implements ETLOperator {


    private String name;
    private String addColName;
    private Type addColType;
    private ColumnInfo columnInfo;

    public ETLAddColumnOperator(String name, String addColName, Type addColType, ColumnInfo columnInfo) {
        this.name = name;
        this.addColName = addColName;
        this.addColType = addColType;
        this.columnInfo = columnInfo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.ADD_COLUMN;
    }

    /**
     * Reads the kind from columnInfo on every call and forwards to the matching visitor method
     * with no arguments, so the visitor must reach the operator's data by other means; for example
     * a RANK_IN_GROUP kind calls visitRankInGroup and returns its result. A kind with no case here
     * returns null, and a null columnInfo or a null kind throws NullPointerException.
     */
    public <T> T acceptAddType(ETLAddColumnVisitor<T> visitor) {
        switch (this.columnInfo.getAddColumnType()) {
            case EXPRESSION:
                return visitor.visitAddExpression();
            case TIME:
                return visitor.visitTime();
            case CURRENT_TIME_DIFF:
                return visitor.visitCurrentTimeDiff();
            case TIME_DIFF:
                return visitor.visitTimeDiff();
            case CUSTOM_GROUP:
                return visitor.visitCustomGroup();
            case RANK_IN_ALL:
                return visitor.visitRankInAll();
            case RANK_IN_GROUP:
                return visitor.visitRankInGroup();
            case SUM_IN_ALL:
                return visitor.visitSumInAll();
            case SUM_IN_GROUP:
                return visitor.visitSumInGroup();
            case CUMULATIVE_IN_ALL:
                return visitor.visitCumulativeInAll();
            case CUMULATIVE_IN_GROUP:
                return visitor.visitCumulativeInGroup();
            case CONDITION_TAG:
                return visitor.visitConditionTag();
            case SPLIT:
                return visitor.visitSplit();
            default:
                return null;
        }
    }

    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    public String getAddColName() {
        return addColName;
    }

    public Type getAddColType() {
        return addColType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLAddColumnOperator
                && AssistUtils.equals(this.name, ((ETLAddColumnOperator) obj).name)
                && AssistUtils.equals(this.addColName, ((ETLAddColumnOperator) obj).addColName)
                && AssistUtils.equals(this.addColType, ((ETLAddColumnOperator) obj).addColType)
                && AssistUtils.equals(this.columnInfo, ((ETLAddColumnOperator) obj).columnInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.addColName, this.addColType, this.columnInfo});
    }

    /**
     * Builds JSON-like text by hand, with name and addColName quoted and columnInfo inserted
     * through its own toString; addColType does not appear. For name n and column c the result is
     * {"name":"n","addColName":"c","columnInfo":...}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"name\":\"").append(name).append('\"');
        sb.append(",\"addColName\":\"").append(addColName).append("\"");
        sb.append(",\"columnInfo\":").append(columnInfo);
        sb.append('}');
        return sb.toString();
    }
}
