/*
 * Maps text and conversion function names to translators that build jOOQ string expressions from
 * already translated argument fields. Each constant carries the minimum argument count that handle
 * passes to checkSize before its translator runs. Arguments are coerced with str or num as each
 * function needs, and predicates such as EXACT are wrapped back into fields so they can be nested.
 */
package com.fr.engine.translate.formula.function.handler.text;

import com.fr.engine.translate.formula.function.FunctionKey;
import com.fr.engine.translate.formula.function.handler.JooqFunctionHandler;

import java.util.List;
import java.util.function.Function;

import org.jooq.Field;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;

import static com.fr.engine.translate.formula.function.handler.JooqParams.checkSize;
import static com.fr.engine.translate.formula.function.handler.JooqParams.field;
import static com.fr.engine.translate.formula.function.handler.JooqParams.num;
import static com.fr.engine.translate.formula.function.handler.JooqParams.str;
import static com.fr.engine.translate.formula.function.handler.JooqParams.truncate;

/**
 * 文本函数
 */
public enum TextFunctionHandler implements JooqFunctionHandler {
    /**
     * Every argument is coerced to a string and all of them are passed to CONCAT, so one argument
     * is enough and any extra arguments are appended in order.
     */
    CONCATENATE("CONCATENATE", 1, p -> DSL.concat(p.stream().map(f -> str(f)).toArray(Field[]::new))),
    EXACT("EXACT", 2, p -> field(str(p.get(0)).eq(str(p.get(1))))),
    /**
     * The boolean condition is wrapped by field so the result can be used inside other formula
     * functions.
     */
    STARTWITH("STARTWITH", 2, p -> field(str(p.get(0)).startsWith(str(p.get(1))))),
    ENDWITH("ENDWITH", 2, p -> field(str(p.get(0)).endsWith(str(p.get(1))))),
    /**
     * FIND(要找的文本, 文本): 从 1 起的位置, 找不到为 0
     */
    FIND("FIND", 2, p -> DSL.position(str(p.get(1)), str(p.get(0)))),
    /**
     * INDEXOF(文本, 位置): 从 0 起第几个字符
     */
    INDEXOF("INDEXOF", 2, p -> DSL.mid(str(p.get(0)), num(p.get(1)).add(1), DSL.inline(1))),
    /**
     * The count argument is coerced to a number, so a text count is converted rather than rejected
     * at this point.
     */
    LEFT("LEFT", 2, p -> DSL.left(str(p.get(0)), num(p.get(1)))),
    RIGHT("RIGHT", 2, p -> DSL.right(str(p.get(0)), num(p.get(1)))),
    MID("MID", 3, p -> DSL.mid(str(p.get(0)), num(p.get(1)), num(p.get(2)))),
    LEN("LEN", 1, p -> DSL.charLength(str(p.get(0)))),
    LOWER("LOWER", 1, p -> DSL.lower(str(p.get(0)))),
    UPPER("UPPER", 1, p -> DSL.upper(str(p.get(0)))),
    TRIM("TRIM", 1, p -> DSL.trim(str(p.get(0)))),
    REPEAT("REPEAT", 2, p -> DSL.repeat(str(p.get(0)), num(p.get(1)))),
    /**
     * REPLACE(文本, 起始位置, 长度, 新文本)
     */
    REPLACE("REPLACE", 4, p -> DSL.concat(
            DSL.left(str(p.get(0)), num(p.get(1)).sub(1)),
            str(p.get(3)),
            DSL.substring(str(p.get(0)), num(p.get(1)).add(num(p.get(2)))))),
    /**
     * SUBSTITUTE(文本, 旧文本, 新文本)
     */
    SUBSTITUTE("SUBSTITUTE", 3, p -> DSL.replace(str(p.get(0)), str(p.get(1)), str(p.get(2)))),
    TOSTRING("TOSTRING", 1, p -> str(p.get(0))),
    TODOUBLE("TODOUBLE", 1, p -> p.get(0).cast(SQLDataType.DOUBLE)),
    /**
     * A numeric input goes straight to truncate. Any other input, such as text "3.7", is first
     * cast to DECIMAL(38,10) so truncate gets a number, and the result is then cast to INTEGER.
     */
    TOINTEGER("TOINTEGER", 1, p -> truncate(p.get(0).getDataType().isNumeric() ? p.get(0) : p.get(0).cast(SQLDataType.DECIMAL(38, 10))).cast(SQLDataType.INTEGER)),
    /**
     * This calls the database function chr by name with a VARCHAR result type, so it works only on
     * dialects that provide chr.
     */
    CHAR("CHAR", 1, p -> DSL.function("chr", SQLDataType.VARCHAR, p.get(0)));

    private final FunctionKey functionKey;
    /**
     * The lowest argument count accepted by checkSize. Translators read fixed indices up to
     * minParams - 1; for example, MID reads indices 0 through 2.
     */
    private final int minParams;
    private final Function<List<Field<?>>, Field<?>> translator;

    TextFunctionHandler(String name, int minParams, Function<List<Field<?>>, Field<?>> translator) {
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
        // The check runs first so that a short argument list fails with the function's name rather
        // than inside the lambda.
        checkSize(functionKey.getName(), params, minParams);
        return translator.apply(params);
    }
}
