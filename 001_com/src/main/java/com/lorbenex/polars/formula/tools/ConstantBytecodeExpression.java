/*
 * Embeds an arbitrary Java object in generated code as a constant. The value is registered with a
 * CallSiteBinder, which returns a Binding holding an id and a method type. getBytecode emits an
 * invokedynamic that passes that id to the shared bootstrap method, so the object is resolved when
 * the call site is linked rather than written into the class file.
 */
package com.lorbenex.polars.formula.tools;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.instruction.InvokeInstruction;

import java.util.List;

public class ConstantBytecodeExpression extends BytecodeExpression
{
    final Binding binding;
    /**
     * Kept only so formatOneLine can name the value's class.
     */
    final Object value;

    private ConstantBytecodeExpression(Binding binding, Object value)
    {
        // The expression's type is the binding's return type, that is, the class passed to
        // constant.
        super(ParameterizedType.type(binding.getType().returnType()));
        this.binding = binding;
        this.value = value;
    }

    public static ConstantBytecodeExpression constant(CallSiteBinder callSiteBinder, Object value, Class<?> type)
    {
        return new ConstantBytecodeExpression(callSiteBinder.bind(value, type), value);
    }

    public static ConstantBytecodeExpression constantDataType(CallSiteBinder callSiteBinder, DataType dataType)
    {
        return constant(callSiteBinder, dataType, DataType.class);
    }

    @Override
    public BytecodeNode getBytecode(MethodGenerationContext generationContext)
    {
        // The id appears both in the site name and as the bootstrap argument, so every constant
        // gets its own call site.
        return InvokeInstruction.invokeDynamic(
                "constant_" + binding.getBindingId(),
                binding.getType(),
                Bootstrap.BOOTSTRAP_METHOD,
                binding.getBindingId());
    }

    @Override
    protected String formatOneLine()
    {
        // For example, a DataType value of class IntDataType prints as
        // "invokeDynamicConstant@IntDataType".
        return "invokeDynamicConstant@" + (value == null ? "null" : value.getClass().getSimpleName());
    }

    @Override
    public List<BytecodeNode> getChildNodes()
    {
        // A leaf node with no child nodes.
        return ImmutableList.of();
    }
}
