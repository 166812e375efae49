package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;

/**
 * Names the parameters or cells a value depends on.
 */
public interface DependenceProvider {

    String[] dependence(CalculatorProvider calculator);
}
