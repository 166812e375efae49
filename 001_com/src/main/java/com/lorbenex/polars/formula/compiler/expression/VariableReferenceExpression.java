/*
 * Names a variable together with its data type, and two references are equal only when both name
 * and DataType match. It is a leaf node: accept sends it to visitVariableReference. The replace
 * methods return new instances rather than changing this one.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;

/**
 * 变量引用
 */
public final class VariableReferenceExpression implements RowExpression, Variable {
    private String name;
    private DataType dataType;

    /**
     * Only the FieldType's DataType is kept, and any other information in the FieldType is lost.
     * getFieldType later rebuilds a simple FieldType from that DataType.
     */
    public VariableReferenceExpression(String name, FieldType dataType) {
        this.name = Objects.requireNonNull(name, "name is null");
        this.dataType = Objects.requireNonNull(dataType, "dataType is null").getDataType();
    }

    public VariableReferenceExpression(String name, DataType dataType) {
        this.name = Objects.requireNonNull(name, "name is null");
        this.dataType = Objects.requireNonNull(dataType, "dataType is null");
    }

    private VariableReferenceExpression(){}

    /**
     * 变量名称。
     */
    @Override
    public String getName() {
        return name;
    }

    public VariableReferenceExpression replaceName(String newName) {
        // A null newName fails in the constructor's requireNonNull with a NullPointerException.
        return new VariableReferenceExpression(newName, dataType);
    }

    public VariableReferenceExpression replaceFieldType(FieldType newType) {
        return new VariableReferenceExpression(name, newType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, dataType);
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj != null && this.getClass() == obj.getClass()) {
            VariableReferenceExpression other = (VariableReferenceExpression)obj;
            return Objects.equals(this.name, other.name) && Objects.equals(this.dataType, other.dataType);
        } else {
            return false;
        }
    }

    @Override
    public DataType getType() {
        return dataType;
    }

    /**
     * 暂时。
     */
    @Override
    @Deprecated
    public FieldType getFieldType() {
        // Builds a new FieldType from the stored DataType on each call rather than returning one
        // held by this object.
        return FieldTypes.createSimplicity(dataType);
    }

    /**
     * 打印。
     */
    @Override
    public String toString() {
        if(name == null || dataType == null) {
            int i = 0;
        }
        // Produces the name, a colon, and then the type's own string form.
        return name + ":" + dataType.toString();
    }

    @Override
    public <R, C> R accept(RowExpressionVisitor<R, C> visitor, C context) {
        return visitor.visitVariableReference(this, context);
    }
}
