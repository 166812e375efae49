package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * Plugin that adds a formula function; registered under this mark with the function's name,
 * description and class.
 */
public interface FunctionDefineProvider extends Mutable {

    String MARK_STRING = "FunctionDefineProvider";
}
