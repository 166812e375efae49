/*
 * Treats one local variable, plus an optional boolean null flag, as both a readable value and a
 * write target. Generated code can store a result in it and later read the same result back.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.Objects;

import javax.annotation.Nullable;

public class CSimpleVariableWriter implements CValueWriter, CValue {
    public final Variable value;

    /**
     * When this flag is null the value can never be null: isNull yields constant false and
     * writeNull throws.
     */
    @Nullable
    public final Variable isNull;

    final DataType type;

    public CSimpleVariableWriter(DataType type, Variable value, @Nullable Variable isNull) {
        this.type = Objects.requireNonNull(type);
        this.value = Objects.requireNonNull(value);
        this.isNull = isNull;
    }

    @Override
    public DataType getType() {
        return type;
    }

    @Override
    public BytecodeExpression getValue() {
        return value;
    }

    @Override
    public BytecodeExpression isNull() {
        if (isNull == null) {
            return BytecodeExpressions.constantBoolean(false);
        }
        return isNull;
    }

    @Override
    public BytecodeBlock writeValue(BytecodeExpression value) {
        // Only the value variable is assigned. The null flag, if present, keeps its previous
        // state, so writing a value does not clear an earlier null mark.
        return new BytecodeBlock().append(this.value.set(value));
    }

    @Override
    public BytecodeBlock writeNull() {
        if (isNull == null) {
            throw new IllegalStateException();
        }
        // Marks null by setting the flag to true. The value variable keeps whatever it last held.
        return new BytecodeBlock().append(isNull.set(BytecodeExpressions.constantBoolean(true)));
    }

}
