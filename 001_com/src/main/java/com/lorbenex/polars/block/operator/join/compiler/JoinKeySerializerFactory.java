/*
 * Holds one process-wide JoinKeySerializerCompilerInterface that compile() delegates to. The
 * default builds a new JoinKeySerializerCompiler per call, and register() replaces it for all
 * later calls.
 */
package com.lorbenex.polars.block.operator.join.compiler;

import com.lorbenex.polars.spi.field.Field;

public class JoinKeySerializerFactory {

    public static Class<? extends JoinKeySerializer> compile(Field[] sourceField1, Field[] sourceField2, boolean[] encodeNull) {
        return compiler.compile(sourceField1, sourceField2, encodeNull);
    }

    public static void register(JoinKeySerializerCompilerInterface newCompiler) {
        compiler = newCompiler;
    }

    private static JoinKeySerializerCompilerInterface compiler = (sourceTypes1, sourceTypes2, encodeNull) -> new JoinKeySerializerCompiler(sourceTypes1, sourceTypes2, encodeNull).compile();
}
