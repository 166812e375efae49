/*
 * Compares a source operand with one target operand. toString prints the four prefix and suffix
 * match types in method-call form and every other compare type as source, symbol, target;
 * renderParam builds a new instance with both operands rendered.
 */
package com.fr.dp.condition.entity;

import com.fr.dp.condition.entity.value.ConditionValue;
import com.fr.dp.param.DPParam;

import java.util.List;

public class CompareConditionEntity extends AbstractJudeConditionEntity {

    private ConditionValue target;

    public void setTarget(ConditionValue target) {
        this.target = target;
    }

    public ConditionValue getTarget() {
        return target;
    }

    public static final String TYPE = "judge";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String toString() {
        // For STARTS_WITH with source a and target b this yields "a.starts_with(b)"; the default
        // branch joins source, symbol and target with no spaces between them.
        switch (getConditionCompareType()) {
            case STARTS_WITH:
                return String.format("%s.starts_with(%s)"
                , getSource()
                , target
                );
            case NOT_STARTS_WITH:
                return String.format("%s.not_starts_with(%s)"
                , getSource()
                , target
                );
            case ENDS_WITH:
                return String.format("%s.ends_with(%s)"
                , getSource()
                , target
                );
            case NOT_ENDS_WITH:
                return String.format("%s.not_ends_with(%s)"
                , getSource()
                , target
                );
            default:
                return String.format("%s%s%s"
                        , getSource()
                        , getConditionCompareType().getSymbol()
                        , target
                );
        }
    }

    @Override
    public CompareConditionEntity renderParam(List<DPParam> params) {
        CompareConditionEntity compareConditionEntity = new CompareConditionEntity();
        // The parent fills the shared fields first, then the target, the only field this class
        // adds, is rendered.
        super.renderParam(params, compareConditionEntity);
        compareConditionEntity.setTarget(target.renderParam(params));
        return compareConditionEntity;
    }
}
