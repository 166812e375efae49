package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;

/**
 * Plugin that replaces formula functions, e.g. to forbid them.
 */
public interface FunctionDefendProvider extends Mutable {

    String MARK_STRING = "FunctionDefendProvider";

    /**
     * True when this provider replaces the function class in the calculator's context.
     */
    boolean match(CalculatorProvider calculator, Class<?> functionClass);

    /**
     * The function to use in place of the function class.
     */
    Function replacer(CalculatorProvider calculator, Class<?> functionClass);
}
