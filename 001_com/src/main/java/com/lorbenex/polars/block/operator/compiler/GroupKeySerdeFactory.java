/*
 * Compiles GroupKeySerializer classes through a static compiler that can be replaced; it defaults
 * to GroupKeySerializerCompiler.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.spi.field.FieldType;

import java.util.Arrays;

public abstract class GroupKeySerdeFactory {

    /**
     * The compiler is shared by the whole process; register replaces it for every later compile
     * call.
     */
    private static GroupKeySerializerCompilerInterface compiler = (fieldTypes, needDes) ->
            new GroupKeySerializerCompiler(fieldTypes, needDes).compile();

    public static Class<? extends GroupKeySerializer> compile(FieldType[] fieldTypes, boolean[] needDeserialize) {
        return compiler.compile(fieldTypes, needDeserialize);
    }

    /**
     * Every field is marked to be deserialized.
     */
    public static Class<? extends GroupKeySerializer> compile(FieldType[] fieldTypes) {
        boolean[] needDeserialize = new boolean[fieldTypes.length];
        Arrays.fill(needDeserialize, true);
        return compiler.compile(fieldTypes, needDeserialize);
    }

    public static void register(GroupKeySerializerCompilerInterface newCompiler) {
        compiler = newCompiler;
    }
}
