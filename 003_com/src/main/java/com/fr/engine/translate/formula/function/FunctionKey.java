/*
 * Case-insensitive lookup key for formula function names. create upper-cases the name in the root
 * locale, and equals and hashCode use only that upper-cased string.
 */
package com.fr.engine.translate.formula.function;

import java.util.Locale;
import java.util.Objects;

/**
 * 公式函数的名字键, 不区分大小写
 */
public final class FunctionKey {

    private final String name;

    private FunctionKey(String name) {
        this.name = name;
    }

    /**
     * @param name 函数名或运算符, 如 SUM_AGG, IF, +
     */
    public static FunctionKey create(String name) {
        // The root locale keeps the mapping the same under any default locale; a null name gives a
        // key equal only to other null-name keys.
        return new FunctionKey(name == null ? null : name.toUpperCase(Locale.ROOT));
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FunctionKey && Objects.equals(name, ((FunctionKey) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        // Returns null for a key created from null.
        return name;
    }
}
