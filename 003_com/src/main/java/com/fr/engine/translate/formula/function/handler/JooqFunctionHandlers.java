/*
 * Builds a map from case-insensitive function key to handler once, at class load, by registering
 * every constant of six handler enums; it then answers lookups by name.
 */
package com.fr.engine.translate.formula.function.handler;

import com.fr.engine.translate.formula.function.FunctionKey;
import com.fr.engine.translate.formula.function.handler.agg.AggFunctionHandler;
import com.fr.engine.translate.formula.function.handler.date.DateFunctionHandler;
import com.fr.engine.translate.formula.function.handler.logic.LogicFunctionHandler;
import com.fr.engine.translate.formula.function.handler.math.MathFunctionHandler;
import com.fr.engine.translate.formula.function.handler.operator.OperatorFunctionHandler;
import com.fr.engine.translate.formula.function.handler.text.TextFunctionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 按函数名查找翻译器
 */
public final class JooqFunctionHandlers {

    /**
     * Written only in the static block; afterwards it is only read.
     */
    private static final Map<FunctionKey, JooqFunctionHandler> HANDLERS = new HashMap<>();

    static {
        // Registration order decides clashes: putIfAbsent keeps the first handler for a key, so an
        // operator key would win over the same key in a later enum.
        register(OperatorFunctionHandler.values());
        register(LogicFunctionHandler.values());
        register(MathFunctionHandler.values());
        register(DateFunctionHandler.values());
        register(TextFunctionHandler.values());
        register(AggFunctionHandler.values());
    }

    private JooqFunctionHandlers() {
    }

    private static void register(JooqFunctionHandler[] handlers) {
        for (JooqFunctionHandler handler : handlers) {
            HANDLERS.putIfAbsent(handler.getFunctionKey(), handler);
        }
    }

    /**
     * @return 函数名对应的翻译器, 没有则为 null
     */
    public static JooqFunctionHandler get(String name) {
        // The name goes through FunctionKey.create, so 'sum_agg' and 'SUM_AGG' find the same
        // handler.
        return HANDLERS.get(FunctionKey.create(name));
    }
}
