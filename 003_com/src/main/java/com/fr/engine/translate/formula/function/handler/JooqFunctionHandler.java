package com.fr.engine.translate.formula.function.handler;

import com.fr.engine.translate.formula.function.FunctionKey;

import java.util.List;

import org.jooq.Field;

/**
 * 把一个公式函数翻译成 jOOQ 的字段
 */
public interface JooqFunctionHandler {

    FunctionKey getFunctionKey();

    /**
     * @param params 已翻译的参数, 按公式中的顺序
     * @return 函数的 jOOQ 表达式
     */
    Field<?> handle(List<Field<?>> params);
}
