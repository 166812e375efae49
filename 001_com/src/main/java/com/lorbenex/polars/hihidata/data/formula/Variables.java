/*
 * Static shortcuts that return the compiler context's shared wasErr, wasNull and errorCode
 * variables, so generated code reads and sets the same error and null state.
 */
package com.lorbenex.polars.hihidata.data.formula;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;

public class Variables {
    public static GlobalVariable getWasErr(CompilerContext scope){
        return scope.getWasErr();
    }

    public static GlobalVariable getWasNull(CompilerContext scope){
        return scope.getWasNull();
    }

    public static GlobalVariable getErrorCode(CompilerContext scope){
        return scope.getErrorCode();
    }
}
