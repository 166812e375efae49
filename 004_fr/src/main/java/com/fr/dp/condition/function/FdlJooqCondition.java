/*
 * Turns a tree of condition entities into a jOOQ where-clause Condition. The singleton maps entity
 * type keys ("andor", "judge", "range", "self") to converter functions. Callers fetch a function
 * by the entity's getType(), attach it with setFunction and then call applyFunction. AndOrFunction
 * repeats that for each child, so nested groups convert recursively. RangeJudgeFunction rewrites a
 * range as a two-child and/or entity that goes back through the same map.
 */
package com.fr.dp.condition.function;

import com.fr.dp.condition.entity.AndOrConditionEntity;
import com.fr.dp.condition.entity.CompareConditionEntity;
import com.fr.dp.condition.entity.ConditionType;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.entity.RangeJudgeConditionEntity;
import com.fr.dp.condition.entity.value.SelfConditionEntity;
import com.fr.dp.condition.type.ConditionCompareType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.impl.DSL;

public enum FdlJooqCondition {
    //jooq where子句构造器
    INSTANCE;

    /**
     * Filled once in the constructor and only read afterwards. getFunction returns null for a type
     * key that is not registered.
     */
    Map<String, Function<DPConditionEntity, Condition>> functionMap = new HashMap<>();

    FdlJooqCondition() {
        functionMap.put("andor", new AndOrFunction());
        functionMap.put("judge", new CompareFunction());
        functionMap.put("range", new RangeJudgeFunction());
        functionMap.put("self", new SelfFunction());
    }

    public Function<DPConditionEntity, Condition> getFunction(String type) {
        return functionMap.get(type);
    }


    class AndOrFunction implements Function<DPConditionEntity, Condition> {


        @Override
        public Condition apply(DPConditionEntity dpConditionEntity) {
            AndOrConditionEntity andOrCondition = (AndOrConditionEntity) dpConditionEntity;
            List<Condition> resultList = new ArrayList<>();
            // Each child's function is looked up from its own type on every pass. So a child of
            // any registered kind, including another and/or group, is converted by its matching
            // function.
            for (DPConditionEntity child : andOrCondition.getConditions()) {
                // Null children, and children that convert to null, are dropped. A group whose
                // children all vanish passes an empty list to DSL.and or DSL.or.
                if (child == null) {
                    continue;
                }
                child.setFunction(FdlJooqCondition.INSTANCE.getFunction(child.getType()));
                Condition childParsedCondition = child.applyFunction();
                if (childParsedCondition != null) {
                    resultList.add(childParsedCondition);
                }
            }
            // Any condition type other than AND, including null, is joined with OR.
            if (ConditionType.AND == andOrCondition.getConditionType()) {
                return DSL.and(resultList);
            } else {
                return DSL.or(resultList);
            }
        }
    }

    /**
     * Rewrites a range as two comparisons. BETWEEN and the date types join them with AND; any other
     * type joins them with OR as the complement. For bounds 1 and 5, closed on both ends, BETWEEN
     * gives x >= 1 AND x <= 5, and the other form gives x < 1 OR x > 5.
     */
    class RangeJudgeFunction implements Function<DPConditionEntity, Condition> {

        @Override
        public Condition apply(DPConditionEntity dpConditionEntity) {
            RangeJudgeConditionEntity condition = (RangeJudgeConditionEntity) dpConditionEntity;
            // The synthetic group is converted through the map like any user-built group.
            // AndOrFunction then converts its two compare children with CompareFunction.
            AndOrConditionEntity andOrConditionEntity = new AndOrConditionEntity();
            if(isInterval(condition)) {
                andOrConditionEntity.setConditionType(ConditionType.AND);
            }else {
                andOrConditionEntity.setConditionType(ConditionType.OR);
            }
            List<DPConditionEntity> conditions = new ArrayList<>();
            conditions.add(getLeftCondition(condition));
            conditions.add(getRightCondition(condition));
            andOrConditionEntity.setConditions(conditions);
            andOrConditionEntity.setFunction(FdlJooqCondition.INSTANCE.getFunction(andOrConditionEntity.getType()));
            return andOrConditionEntity.applyFunction();
        }

        /**
         * Only BETWEEN and the two date types keep values inside the bounds. Every other type
         * selects the complement.
         */
        private boolean isInterval(RangeJudgeConditionEntity condition) {
            ConditionCompareType type = condition.getConditionCompareType();
            return type == ConditionCompareType.BETWEEN || type == ConditionCompareType.DATE_AFTER || type == ConditionCompareType.DATE_BEFORE;
        }

        /**
         * Right bound. Inside the interval, a closed end keeps the bound (LESS_EQUAL) and an open
         * end excludes it (LESS). For the complement the roles flip: a closed right end 5 gives x
         * > 5, and an open one gives x >= 5.
         */
        private CompareConditionEntity getRightCondition(RangeJudgeConditionEntity condition) {
            CompareConditionEntity rightCondition = new CompareConditionEntity();
            // Both halves share the range's source and value type and differ only in target and
            // compare type.
            rightCondition.setValueType(condition.getValueType());
            rightCondition.setSource(condition.getSource());
            rightCondition.setTarget(condition.getTargetRight());
            if(isInterval(condition)){
                if(condition.isCloseRight()) {
                    rightCondition.setConditionCompareType(ConditionCompareType.LESS_EQUAL);
                }else{
                    rightCondition.setConditionCompareType(ConditionCompareType.LESS);
                }
            }else{
                if(condition.isCloseRight()) {
                    rightCondition.setConditionCompareType(ConditionCompareType.GREATER);
                }else{
                    rightCondition.setConditionCompareType(ConditionCompareType.GREATER_EQUAL);
                }
            }
            return rightCondition;
        }

        private CompareConditionEntity getLeftCondition(RangeJudgeConditionEntity condition) {
            CompareConditionEntity leftCondition = new CompareConditionEntity();
            leftCondition.setValueType(condition.getValueType());
            leftCondition.setSource(condition.getSource());
            leftCondition.setTarget(condition.getTargetLeft());
            if(condition.isCloseLeft()) {
                leftCondition.setConditionCompareType(ConditionCompareType.GREATER_EQUAL);
            }else{
                leftCondition.setConditionCompareType(ConditionCompareType.GREATER);
            }
            // Left bound. Inside the interval, closed gives GREATER_EQUAL and open gives GREATER.
            // For the complement, a closed left end 1 gives x < 1, and an open one gives x <= 1,
            // because 1 lay outside the open range.
            if(isInterval(condition)){
                if(condition.isCloseLeft()) {
                    leftCondition.setConditionCompareType(ConditionCompareType.GREATER_EQUAL);
                }else{
                    leftCondition.setConditionCompareType(ConditionCompareType.GREATER);
                }
            }else{
                if(condition.isCloseLeft()) {
                    leftCondition.setConditionCompareType(ConditionCompareType.LESS);
                }else{
                    leftCondition.setConditionCompareType(ConditionCompareType.LESS_EQUAL);
                }
            }
            return leftCondition;
        }
    }


    class CompareFunction implements Function<DPConditionEntity, Condition> {
        @Override
        public Condition apply(DPConditionEntity dpConditionEntity) {
            // The source value becomes a column name typed by the value type, and the target
            // becomes a bind value. The factory then picks the jOOQ operator from the compare
            // type.
            CompareConditionEntity condition = (CompareConditionEntity) dpConditionEntity;
            Object sourceValue = condition.getSource().getValue();
            Field field = ConditionFunctionUtils.getConditionField(condition.getValueType(), sourceValue);
            Object targetValue = condition.getTarget().getValue();
            Field targetField = ConditionFunctionUtils.getConditionValueField(condition.getValueType(), targetValue);
            return CompareConditionFunctionFactory.dealCompareCondition(condition.getConditionCompareType(), field, targetField);
        }
    }


    class SelfFunction implements Function<DPConditionEntity, Condition> {
        @Override
        public Condition apply(DPConditionEntity dpConditionEntity) {
            SelfConditionEntity condition = (SelfConditionEntity) dpConditionEntity;
            Object sourceValue = condition.getSource().getValue();
            Field field = ConditionFunctionUtils.getConditionField(condition.getValueType(), sourceValue);
            //此处比较类型仅允许is empty 和is not empty
            if (condition.getConditionCompareType() == ConditionCompareType.IS_EMPTY) {
                // Emptiness is only a SQL NULL test here, so a column holding "" counts as not
                // empty. The in-memory judges also treat "" and the text "null" as empty. Any
                // compare type other than IS_EMPTY yields isNotNull.
                return field.isNull();
            } else {
                return field.isNotNull();
            }
        }
    }
}
