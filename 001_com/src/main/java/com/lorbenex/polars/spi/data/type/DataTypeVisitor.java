/*
 * Visitor over data types with a result type T and a caller-supplied context C. process calls the
 * type's accept, which, as the types here do, calls back the visit method for its concrete kind,
 * so handling a kind means overriding that method. The scalar kinds and nullable must be
 * implemented; struct, errable, null, array, line-array and user-defined types have defaults that
 * throw UnsupportedOperationException naming the visitor class.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.spi.data.SupportErrorDataType;

public interface DataTypeVisitor<T,C> {

    default T process(DataType dataType) {
        // Shorthand that visits with a null context.
        return process(dataType, null);
    }

    default T process(DataType dataType, C context) {
        // The context is handed through unchanged, so nested visits must pass it on themselves or
        // it is lost.
        return dataType.accept(this, context);
    }

    T visitBit(BitDataType dataType, C context);

    T visitByte(ByteDataType dataType, C context);

    T visitBool(BoolDataType dataType, C context);

    T visitInt(IntDataType dataType, C context);
    
    T visitLong(LongDataType dataType, C context);

    T visitFloat(FloatDataType dataType, C context);

    T visitDouble(DoubleDataType dataType, C context);

    T visitString(StringDataType dataType, C context);

    T visitTime(TimeDataType dataType, C context);

    T visitTimestamp(TimestampDataType dataType, C context);

    T visitDate(DateDataType dataType, C context);

    T visitNullable(NullableDataType dataType, C context);

    /**
     * Struct types fail here unless a visitor overrides this method, and AbstractDataTypeVisitor
     * does not override it.
     */
    default T visitStruct(StructDataType structDataType, C context){
        throw new UnsupportedOperationException("This visitor can't support struct type : " + getClass().getSimpleName());
    }

    default T visitErrable(SupportErrorDataType errorDataType, C context){
        throw new UnsupportedOperationException("此 Visitor 不支持 Errable Type: " + getClass().getSimpleName());
    }

    default T visitNull(NullDataType nullDataType, C context) {
        throw new UnsupportedOperationException("此 Visitor 不支持 Null Type: " + getClass().getSimpleName());
    }

    /**
     * 经典的 SQL 的 Array 类型。
     */
    default T visitArray(ArrayDataType arrayType, C context) {
        throw new UnsupportedOperationException("此 Visitor 不支持 Array Type: " + getClass().getName());
    }

    /**
     * 类似于 Array 的数组列。 不能与 Array 搞混。
     */
    default T visitLineArray(LineArrayDataType lineArrayType, C context) {
        throw new UnsupportedOperationException("此 Visitor 不支持 LineArrayDataType Type: " + getClass().getName());
    }


    /**
     * user defined type
     */
    default T visitUserDefine(UserDefineType udfType, C context) {
        throw new UnsupportedOperationException("此 Visitor 不支持 UserDefine Type: " + getClass().getName());
    }

}
