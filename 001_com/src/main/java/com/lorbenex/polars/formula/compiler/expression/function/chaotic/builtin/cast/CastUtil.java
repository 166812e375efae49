/*
 * Gives small bytecode blocks that turn the number on top of the operand stack into a long;
 * long2Long and empty add no instructions at all.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;

public class CastUtil {
    public static BytecodeBlock int2Long() {
        return new BytecodeBlock().intToLong();
    }

    public static BytecodeBlock long2Long() {
        return new BytecodeBlock();
    }

    public static BytecodeBlock empty() {
        return new BytecodeBlock();
    }

    /**
     * Under JVM rules F2L and D2L truncate toward zero, turn NaN into 0 and clamp out-of-range
     * values to the long limits.
     */
    public static BytecodeBlock float2Long() {
        return new BytecodeBlock().append(OpCode.F2L);
    }

    public static BytecodeBlock double2Long() {
        return new BytecodeBlock().append(OpCode.D2L);
    }
}
