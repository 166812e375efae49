/*
 * Supplies the bytecode block for a given integer index on demand.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import io.airlift.bytecode.BytecodeBlock;

public interface BytecodeBlockSupplier {
    BytecodeBlock get(int index);
}
