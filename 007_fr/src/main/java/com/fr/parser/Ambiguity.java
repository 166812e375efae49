package com.fr.parser;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.script.TinyHunter;

/**
 * 一个名字: 参数($开头), 变量或常量(true, false, null), 由计算器的名字空间解析
 */
public class Ambiguity implements Expression {

    private final String name;

    public Ambiguity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Object eval(CalculatorProvider calculator) {
        return calculator.resolveVariable(name);
    }

    @Override
    public void traversal4Tiny(TinyHunter hunter) {
        hunter.hunter4Tiny(this);
    }

    @Override
    public String exString(CalculatorProvider calculator) {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
