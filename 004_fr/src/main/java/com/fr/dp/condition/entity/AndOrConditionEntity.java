/*
 * Groups child conditions under one AND or OR connective. toString renders the group as text with
 * compound children parenthesized, renderParam rebuilds the tree with parameters applied to every
 * child, and applyFunction hands the group to a context-supplied function that yields the jOOQ
 * Condition.
 */
package com.fr.dp.condition.entity;

import com.fr.dp.log.DPLogger;
import com.fr.dp.param.DPParam;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jooq.Condition;

public class AndOrConditionEntity implements DPConditionEntity {
    private ConditionType conditionType;

    private List<DPConditionEntity> conditions;

    public void setConditionType(ConditionType conditionType) {
        this.conditionType = conditionType;
    }

    public void setConditions(List<DPConditionEntity> conditions) {
        this.conditions = conditions;
    }

    public ConditionType getConditionType() {
        return conditionType;
    }

    public List<DPConditionEntity> getConditions() {
        return conditions;
    }

    public static final String TYPE = "andor";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (DPConditionEntity condition : conditions) {
            // Children of type "judge" or "self" are printed bare; any other type, such as a
            // nested group or a range, is wrapped in parentheses so its own connectives keep their
            // grouping. For a judge child A and a range child B the text is A, the symbol, then
            // "(B)".
            switch (condition.getType()) {
                case CompareConditionEntity.TYPE:
                case "self":
                    stringBuilder.append(condition.toString())
                            .append(this.conditionType.getSymbol());
                    break;
                default:
                    stringBuilder.append("(")
                            .append(condition.toString())
                            .append(")")
                            .append(this.conditionType.getSymbol());
                    break;
            }
        }
        String s = stringBuilder.toString();
        // When the text ends with the connective symbol, the last two characters are cut so no
        // connective trails the final child; an empty child list gives an empty string.
        return s.endsWith(this.conditionType.getSymbol()) ? s.substring(0, s.length() - 2) : s;
    }

    @Override
    public AndOrConditionEntity renderParam(List<DPParam> params) {
        // Returns a new group with the same type and re-rendered children; the function field
        // stays unset on the copy.
        AndOrConditionEntity andOrConditionEntity = new AndOrConditionEntity();
        andOrConditionEntity.setConditionType(getConditionType());
        andOrConditionEntity.setConditions(getConditions()
                .stream()
                .map(condition -> condition.renderParam(params))
                .collect(Collectors.toList()));
        return andOrConditionEntity;
    }

    /**
     * 上下文中condition构造方法
     */
    private Function<DPConditionEntity, Condition> function;

    @Override
    public void setFunction(Function<DPConditionEntity, Condition> function) {
        this.function = function;
    }

    @Override
    public Condition applyFunction() {
        if (function == null) {
            DPLogger.getLogger().error("function not initialized");
            throw new UnsupportedOperationException("function not initialized");
        }
        return function.apply(this);
    }
}
