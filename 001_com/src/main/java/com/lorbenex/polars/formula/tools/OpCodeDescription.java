/*
 * Maps four bytecode opcodes to short English descriptions. get returns null for any other opcode.
 */
package com.lorbenex.polars.formula.tools;

import io.airlift.bytecode.OpCode;

import java.util.HashMap;
import java.util.Map;

public class OpCodeDescription
{
    /**
     * Filled once by the static block; the map is shared and mutable.
     */
    static Map<OpCode, String> map = new HashMap<>();

    static
    {
        map.put(OpCode.POP, "Pop the top operand stack value");
        map.put(OpCode.ACONST_NULL, "Push null");
        map.put(OpCode.ARETURN, "Return reference from method");
        map.put(OpCode.RETURN, "Return void from method");
    }

    public OpCodeDescription()
    {
    }

    public static String get(OpCode opCode)
    {
        return map.get(opCode);
    }
}
