/*
 * Enum of math formula functions mapped to jOOQ numeric expressions, each with a case-insensitive
 * key, a minimum parameter count and a translating lambda. Parameters are retyped with JooqParams
 * helpers, which mostly only change the generic type, and handle checks the count before the
 * lambda reads the list.
 */
package com.fr.engine.translate.formula.function.handler.math;

import com.fr.engine.translate.formula.function.FunctionKey;
import com.fr.engine.translate.formula.function.handler.JooqFunctionHandler;

import java.util.List;
import java.util.function.Function;

import org.jooq.Field;
import org.jooq.impl.DSL;

import static com.fr.engine.translate.formula.function.handler.JooqParams.any;
import static com.fr.engine.translate.formula.function.handler.JooqParams.checkSize;
import static com.fr.engine.translate.formula.function.handler.JooqParams.integer;
import static com.fr.engine.translate.formula.function.handler.JooqParams.num;
import static com.fr.engine.translate.formula.function.handler.JooqParams.truncate;

/**
 * 数学函数
 */
public enum MathFunctionHandler implements JooqFunctionHandler {
    /**
     * A lambda reads past minParams only after checking p.size(), as ROUND, LOG and TRUNC do for
     * their optional second argument.
     */
    ABS("ABS", 1, p -> DSL.abs(num(p.get(0)))),
    /**
     * ROUND(数, [小数位数])
     */
    ROUND("ROUND", 1, p -> p.size() > 1 ? DSL.round(num(p.get(0)), integer(p.get(1))) : DSL.round(num(p.get(0)))),
    ACOS("ACOS", 1, p -> DSL.acos(num(p.get(0)))),
    ASIN("ASIN", 1, p -> DSL.asin(num(p.get(0)))),
    ATAN("ATAN", 1, p -> DSL.atan(num(p.get(0)))),
    CEILING("CEILING", 1, p -> DSL.ceil(num(p.get(0)))),
    COS("COS", 1, p -> DSL.cos(num(p.get(0)))),
    DEGREES("DEGREES", 1, p -> DSL.deg(num(p.get(0)))),
    EXP("EXP", 1, p -> DSL.exp(num(p.get(0)))),
    /**
     * Rounds down with floor, so -2.5 becomes -3, where TRUNC gives -2.
     */
    INT("INT", 1, p -> DSL.floor(num(p.get(0)))),
    LN("LN", 1, p -> DSL.ln(num(p.get(0)))),
    /**
     * LOG(数, [底数]), 底数缺省为 10
     */
    LOG("LOG", 1, p -> p.size() > 1 ? DSL.ln(num(p.get(0))).div(DSL.ln(num(p.get(1)))) : DSL.log(num(p.get(0)), 10)),
    /**
     * Same expression LOG uses with one argument; with a base, LOG divides natural logs instead,
     * e.g. LOG(8, 2) = 2.079 / 0.693 = 3.
     */
    LOG10("LOG10", 1, p -> DSL.log(num(p.get(0)), 10)),
    /**
     * One argument is returned unchanged; two or more become greatest, which compares parameters
     * within a row, not values across rows as MAX_AGG does.
     */
    MAX("MAX", 1, p -> p.size() == 1 ? p.get(0) : DSL.greatest(any(p.get(0)), p.subList(1, p.size()).toArray(new Field[0]))),
    MIN("MIN", 1, p -> p.size() == 1 ? p.get(0) : DSL.least(any(p.get(0)), p.subList(1, p.size()).toArray(new Field[0]))),
    /**
     * The constant name differs from the formula name; lookups use the key built from the string,
     * so MOD reaches it.
     */
    MOD_FUNC("MOD", 2, p -> num(p.get(0)).mod(num(p.get(1)))),
    /**
     * No parameter is required, and any extra arguments are ignored.
     */
    PI("PI", 0, p -> DSL.pi()),
    POWER("POWER", 2, p -> DSL.power(num(p.get(0)), num(p.get(1)))),
    RADIANS("RADIANS", 1, p -> DSL.rad(num(p.get(0)))),
    SIGN("SIGN", 1, p -> DSL.sign(num(p.get(0)))),
    SIN("SIN", 1, p -> DSL.sin(num(p.get(0)))),
    SQRT("SQRT", 1, p -> DSL.sqrt(num(p.get(0)))),
    TAN("TAN", 1, p -> DSL.tan(num(p.get(0)))),
    /**
     * TRUNC(数, [小数位数])
     */
    TRUNC("TRUNC", 1, p -> p.size() > 1 ? truncate(p.get(0), p.get(1)) : truncate(p.get(0))),
    /**
     * The mixed-case name is upper-cased by FunctionKey.create, so the key matches UMINUS in any
     * letter case.
     */
    UMINUS("UMinus", 1, p -> num(p.get(0)).neg());

    private final FunctionKey functionKey;
    private final int minParams;
    private final Function<List<Field<?>>, Field<?>> translator;

    MathFunctionHandler(String name, int minParams, Function<List<Field<?>>, Field<?>> translator) {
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
        // Throws IllegalArgumentException from checkSize when too few parameters arrive, before
        // any lambda indexes the list.
        checkSize(functionKey.getName(), params, minParams);
        return translator.apply(params);
    }
}
