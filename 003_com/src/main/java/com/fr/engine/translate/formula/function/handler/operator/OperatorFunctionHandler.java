/*
 * Maps each formula operator symbol to a translator that combines two already translated operand
 * fields into one jOOQ field. Arithmetic operators coerce both operands with num, comparisons use
 * any, and && and || use condition; comparison and logical results are wrapped back into a field
 * by field(...), so they can nest as operands of other operators. handle checks the parameter
 * count against 2 before running the translator.
 */
package com.fr.engine.translate.formula.function.handler.operator;

import com.fr.engine.translate.formula.function.FunctionKey;
import com.fr.engine.translate.formula.function.handler.JooqFunctionHandler;

import java.util.List;
import java.util.function.Function;

import org.jooq.Field;
import org.jooq.impl.DSL;

import static com.fr.engine.translate.formula.function.handler.JooqParams.any;
import static com.fr.engine.translate.formula.function.handler.JooqParams.checkSize;
import static com.fr.engine.translate.formula.function.handler.JooqParams.condition;
import static com.fr.engine.translate.formula.function.handler.JooqParams.field;
import static com.fr.engine.translate.formula.function.handler.JooqParams.num;

/**
 * 运算符
 */
public enum OperatorFunctionHandler implements JooqFunctionHandler {
    ADD("+", p -> num(p.get(0)).add(num(p.get(1)))),
    SUBTRACT("-", p -> num(p.get(0)).sub(num(p.get(1)))),
    MULTIPLY("*", p -> num(p.get(0)).mul(num(p.get(1)))),
    /**
     * Division goes through divide, so a zero divisor gives SQL NULL instead of a database error.
     */
    DIVIDE("/", OperatorFunctionHandler::divide),
    MOD("%", p -> num(p.get(0)).mod(num(p.get(1)))),
    POWER("^", p -> DSL.power(num(p.get(0)), num(p.get(1)))),
    GREATER(">", p -> field(any(p.get(0)).gt(any(p.get(1))))),
    GREATER_EQUAL(">=", p -> field(any(p.get(0)).ge(any(p.get(1))))),
    LESS("<", p -> field(any(p.get(0)).lt(any(p.get(1))))),
    LESS_EQUAL("<=", p -> field(any(p.get(0)).le(any(p.get(1))))),
    EQUAL("=", p -> field(any(p.get(0)).eq(any(p.get(1))))),
    /**
     * "==" builds the same equality as "=", so both spellings give identical SQL.
     */
    EQUAL2("==", p -> field(any(p.get(0)).eq(any(p.get(1))))),
    NOT_EQUAL("!=", p -> field(any(p.get(0)).ne(any(p.get(1))))),
    AND("&&", p -> field(condition(p.get(0)).and(condition(p.get(1))))),
    OR("||", p -> field(condition(p.get(0)).or(condition(p.get(1)))));

    private final FunctionKey functionKey;
    /**
     * Each translator reads only p.get(0) and p.get(1), so it relies on the size check in handle.
     */
    private final Function<List<Field<?>>, Field<?>> translator;

    OperatorFunctionHandler(String name, Function<List<Field<?>>, Field<?>> translator) {
        this.functionKey = FunctionKey.create(name);
        this.translator = translator;
    }

    @Override
    public FunctionKey getFunctionKey() {
        return functionKey;
    }

    /**
     * 除数为 0 时结果为空
     */
    private static Field<?> divide(List<Field<?>> p) {
        Field<Number> divisor = num(p.get(1));
        // The zero literal takes the divisor's own data type so NULLIF compares like with like.
        // For example, a / 0 becomes a / NULLIF(0, 0), which is a / NULL, which is NULL.
        Field<Number> zero = DSL.inline(0, divisor.getDataType());
        return num(p.get(0)).div(DSL.<Number>nullif(divisor, zero));
    }

    @Override
    public Field<?> handle(List<Field<?>> params) {
        // The size check must come before apply, because the lambdas index the list directly and
        // would otherwise fail with an index exception instead of the named check.
        checkSize(functionKey.getName(), params, 2);
        return translator.apply(params);
    }
}
