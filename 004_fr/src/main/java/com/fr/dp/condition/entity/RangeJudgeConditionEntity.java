/*
 * Tests a source operand against a left and a right bound, each of which can be open or closed.
 * toString picks the printed form from the compare type, and renderParam copies both bounds and
 * both closure flags into a new instance after the parent fills the shared fields.
 */
package com.fr.dp.condition.entity;

import com.fr.dp.condition.entity.value.ConditionValue;
import com.fr.dp.param.DPParam;

import java.util.List;

public class RangeJudgeConditionEntity extends AbstractJudeConditionEntity {

    private ConditionValue targetLeft;

    private ConditionValue targetRight;

    /**
     * 开闭区间
     */
    private boolean closeLeft;

    private boolean closeRight;


    public ConditionValue getTargetLeft() {
        return targetLeft;
    }

    public ConditionValue getTargetRight() {
        return targetRight;
    }

    public boolean isCloseLeft() {
        return closeLeft;
    }

    public boolean isCloseRight() {
        return closeRight;
    }

    public static final String TYPE = "range";

    @Override
    public String getType() {
        return TYPE;
    }

    public void setTargetLeft(ConditionValue targetLeft) {
        this.targetLeft = targetLeft;
    }

    public void setTargetRight(ConditionValue targetRight) {
        this.targetRight = targetRight;
    }

    public void setCloseLeft(boolean closeLeft) {
        this.closeLeft = closeLeft;
    }

    public void setCloseRight(boolean closeRight) {
        this.closeRight = closeRight;
    }

    @Override
    public String toString() {
        // For BETWEEN with bounds 1 and 5, left closed and right open, the text for source x is
        // "1<=x<5".
        switch (getConditionCompareType()) {
            case BETWEEN:
            case BELONGS:
                return String.format("%s%s%s%s%s"
                        , targetLeft
                        , closeLeft ? "<=" : "<"
                        , getSource()
                        , closeRight ? "<=" : "<"
                        , targetRight
                );
            case NOT_BETWEEN:
            case NOT_BELONGS:
                // The negated forms print the complement as two alternatives: with both ends
                // closed the result is "(1>x)||(x>5)", and an open end switches to ">=" so that
                // endpoint counts as outside.
                return String.format("(%s%s%s)||(%s%s%s)"
                        , targetLeft
                        , closeLeft ? ">" : ">="
                        , getSource()
                        , getSource()
                        , closeRight ? ">" : ">="
                        , targetRight
                );
            case DATE_BEFORE:
                // DATE_BEFORE prints only the source and the right bound, and DATE_AFTER only the
                // left bound and the source; in both the operator follows closeLeft.
                return String.format("%s%s%s"
                , getSource()
                , closeLeft ? "<=" : "<"
                , targetRight
                );
            case DATE_AFTER:
                return String.format("%s%s%s"
                , targetLeft
                , closeLeft ? "<=" : "<"
                , getSource()
                );
            default:
                // Other compare types fall back to the inherited toString, which
                // AbstractJudeConditionEntity does not override.
                return super.toString();
        }
    }

    @Override
    public RangeJudgeConditionEntity renderParam(List<DPParam> params) {
        RangeJudgeConditionEntity rangeJudgeConditionEntity = new RangeJudgeConditionEntity();
        super.renderParam(params, rangeJudgeConditionEntity);
        rangeJudgeConditionEntity.setTargetLeft(targetLeft.renderParam(params));
        rangeJudgeConditionEntity.setTargetRight(targetRight.renderParam(params));
        rangeJudgeConditionEntity.setCloseLeft(isCloseLeft());
        rangeJudgeConditionEntity.setCloseRight(isCloseRight());
        return rangeJudgeConditionEntity;
    }
}
