/*
 * Enum of logical formula functions that turn translated parameters into jOOQ conditions or CASE
 * expressions. Boolean results are wrapped back into fields with JooqParams.field, and boolean
 * inputs are unwrapped with JooqParams.condition, so one logic function's output can feed another.
 * handle enforces each constant's minimum parameter count before the lambda or helper indexes the
 * list.
 */
package com.fr.engine.translate.formula.function.handler.logic;

import com.fr.engine.translate.formula.function.FunctionKey;
import com.fr.engine.translate.formula.function.handler.JooqFunctionHandler;

import java.util.List;
import java.util.function.Function;

import org.jooq.CaseConditionStep;
import org.jooq.CaseValueStep;
import org.jooq.CaseWhenStep;
import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.impl.DSL;

import static com.fr.engine.translate.formula.function.handler.JooqParams.any;
import static com.fr.engine.translate.formula.function.handler.JooqParams.checkSize;
import static com.fr.engine.translate.formula.function.handler.JooqParams.condition;
import static com.fr.engine.translate.formula.function.handler.JooqParams.field;

/**
 * 逻辑函数
 */
public enum LogicFunctionHandler implements JooqFunctionHandler {
    /**
     * Every parameter is joined, not only the first, each turned into a condition first.
     */
    AND("AND", 1, p -> field(DSL.and(p.stream().map(f -> condition(f)).toArray(Condition[]::new)))),
    OR("OR", 1, p -> field(DSL.or(p.stream().map(f -> condition(f)).toArray(Condition[]::new)))),
    NOT("NOT", 1, p -> field(DSL.not(condition(p.get(0))))),
    /**
     * IF(条件, 真值, 假值), 可接多组: IF(条件1, 值1, 条件2, 值2, ..., 否则)
     */
    IF("IF", 2, LogicFunctionHandler::ifThen),
    /**
     * SWITCH(表达式, 值1, 结果1, 值2, 结果2, ..., [默认结果])
     */
    SWITCH("SWITCH", 3, LogicFunctionHandler::switchCase),
    /**
     * NVL(值1, 值2, ...): 第一个非空值
     */
    NVL("NVL", 1, LogicFunctionHandler::nvl),
    /**
     * Produces a boolean field, not a CASE, so it can go straight into AND or IF.
     */
    ISNULL("ISNULL", 1, p -> field(p.get(0).isNull())),
    ISNOTNULL("ISNOTNULL", 1, p -> field(p.get(0).isNotNull())),
    /**
     * IN(值, 候选1, 候选2, ...)
     */
    IN("IN", 2, p -> field(any(p.get(0)).in(p.subList(1, p.size()).toArray(new Field[0]))));

    private final FunctionKey functionKey;
    private final int minParams;
    private final Function<List<Field<?>>, Field<?>> translator;

    LogicFunctionHandler(String name, int minParams, Function<List<Field<?>>, Field<?>> translator) {
        this.functionKey = FunctionKey.create(name);
        this.minParams = minParams;
        this.translator = translator;
    }

    @Override
    public FunctionKey getFunctionKey() {
        return functionKey;
    }

    @Override
    public Field<?> handle(List<Field<?>> params) {
        checkSize(functionKey.getName(), params, minParams);
        return translator.apply(params);
    }

    private static Field<?> nvl(List<Field<?>> p) {
        // A single argument is returned as it is, with no coalesce call around it.
        if (p.size() == 1) {
            return p.get(0);
        }
        // The result type comes from the first argument, e.g. NVL(column, 0) keeps the column's
        // type.
        return DSL.function("coalesce", p.get(0).getDataType(), p.toArray(new Field<?>[0]));
    }

    private static Field<?> ifThen(List<Field<?>> p) {
        // The first condition and value pair always exists because minParams is 2.
        CaseConditionStep<Object> step = DSL.when(condition(p.get(0)), any(p.get(1)));
        int i = 2;
        // Takes further condition and value pairs while two parameters remain; with 5 parameters
        // the loop adds the pair at 2 and 3, stops at i = 4, and p.get(4) becomes the else value.
        for (; i + 1 < p.size(); i += 2) {
            step = step.when(condition(p.get(i)), any(p.get(i + 1)));
        }
        // With an even count nothing is left over and no else branch is added, so rows matching no
        // condition get SQL NULL.
        return i < p.size() ? step.otherwise(any(p.get(i))) : step;
    }

    private static Field<?> switchCase(List<Field<?>> p) {
        CaseValueStep<Object> choose = DSL.choose(any(p.get(0)));
        // The first value and result pair is guaranteed by minParams 3.
        CaseWhenStep<Object, Object> step = choose.when(any(p.get(1)), any(p.get(2)));
        int i = 3;
        // Same pairing as IF, starting at index 3: with 6 parameters the pairs at 1 and 2 and at 3
        // and 4 are added, and p.get(5) is the default.
        for (; i + 1 < p.size(); i += 2) {
            step = step.when(any(p.get(i)), any(p.get(i + 1)));
        }
        return i < p.size() ? step.otherwise(any(p.get(i))) : step;
    }
}
