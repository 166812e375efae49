package com.solberix.expression.impl.polars.expression;

import com.lorbenex.polars.formula.compiler.GenerateUtils;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.Scope;

import java.util.List;

import static io.airlift.bytecode.ParameterizedType.type;

/**
 * Fields of the generated formula class, read and written as global variables of the generated
 * code. Each read builds new bytecode, since a read is consumed from the stack once used.
 */
public class CacheFieldUtils {

    private CacheFieldUtils() {
    }

    /**
     * The field of the data type's Java type (as the formula compiler maps it).
     */
    public static GlobalVariable getFieldGlobalVariable(Scope scope, String fieldName, DataType dataType) {
        return getFieldGlobalVariable(scope, fieldName, (Class<?>) PrimitiveTypeVisitorFactory.getVisitor().process(dataType));
    }

    public static GlobalVariable getFieldGlobalVariable(Scope scope, String fieldName, Class<?> fieldType) {
        BytecodeBlock read = GenerateUtils.getField(scope, fieldName, fieldType);
        return new GlobalVariable(fieldName, type(fieldType)) {
            @Override
            public BytecodeNode set(BytecodeNode value) {
                return GenerateUtils.putValue2Field(scope, fieldName, fieldType, value);
            }

            @Override
            public BytecodeNode getBytecode(MethodGenerationContext generationContext) {
                return read;
            }

            @Override
            public List<BytecodeNode> getChildNodes() {
                return read.getChildNodes();
            }
        };
    }
}
