package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.script.FunctionDef;

/**
 * A group of custom function definitions a plugin adds.
 */
public interface FunctionDefContainer extends Mutable {

    FunctionDef[] getFunctionDefs();
}
