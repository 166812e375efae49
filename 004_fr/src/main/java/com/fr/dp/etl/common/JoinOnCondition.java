/*
 * One join-on comparison between a column of a named left frame and a right-side column, with an
 * optional operator.
 */
package com.fr.dp.etl.common;

public class JoinOnCondition {
    String leftFrameId;
    String leftColumn;
    String rightColumn;
    /**
     * The constructor does not set this, so it stays null until setOperator is called.
     */
    String operator;

    public JoinOnCondition(String leftFrameId, String leftColumn, String rightColumn) {
        this.leftColumn = leftColumn;
        this.leftFrameId = leftFrameId;
        this.rightColumn = rightColumn;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getLeftColumn() {
        return leftColumn;
    }

    public String getRightColumn() {
        return rightColumn;
    }

    public String getLeftFrameId() {
        return leftFrameId;
    }

    public String getOperator() {
        return operator;
    }
}
