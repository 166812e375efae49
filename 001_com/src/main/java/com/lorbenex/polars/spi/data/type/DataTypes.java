/*
 * Central registry for data type instances and type queries. It holds shared singletons for the
 * scalar types and their nullable forms, null-tolerant predicates, helpers that wrap and unwrap
 * types, and a parser from type text. Widening and parsing of unknown names go to one pluggable
 * DataTypeCastProvider held by the nested factory. That provider starts as
 * DefaultDataTypeCastProvider.INSTANCE and can be swapped through register.
 */
package com.lorbenex.polars.spi.data.type;

import java.util.Objects;

public class DataTypes {
    public static final BitDataType BIT = new BitDataType();
    public static final ByteDataType BYTE = new ByteDataType();
    public static final BoolDataType BOOL = new BoolDataType();
    public static final IntDataType INT = new IntDataType();
    public static final LongDataType LONG = new LongDataType();
    public static final FloatDataType FLOAT = new FloatDataType();
    public static final DoubleDataType DOUBLE = new DoubleDataType();
    public static final TimeDataType TIME = new TimeDataType();
    public static final TimestampDataType TIMESTAMP = new TimestampDataType();
    public static final DateDataType DATE = new DateDataType();
    public static final StringDataType STRING = new StringDataType();
    public static final NullDataType NULL = new NullDataType();

    public static final DataType NULLABLE_BIT = createNullable(new BitDataType());
    public static final DataType NULLABLE_BYTE = createNullable(new ByteDataType());
    public static final DataType NULLABLE_BOOL = createNullable(new BoolDataType());
    public static final DataType NULLABLE_INT = createNullable(new IntDataType());
    public static final DataType NULLABLE_LONG = createNullable(new LongDataType());
    public static final DataType NULLABLE_FLOAT = createNullable(new FloatDataType());
    public static final DataType NULLABLE_DOUBLE = createNullable(new DoubleDataType());
    public static final DataType NULLABLE_TIME = createNullable(new TimeDataType());
    public static final DataType NULLABLE_TIMESTAMP = createNullable(new TimestampDataType());
    public static final DataType NULLABLE_DATE = createNullable(new DateDataType());
    public static final DataType NULLABLE_STRING = createNullable(new StringDataType());

    /**
     * Idempotent: an already nullable type is returned unchanged, so a second nullable layer is
     * never built here; otherwise a new NullableDataType wraps the argument.
     */
    public static DataType createNullable(DataType dataType) {
        if(dataType.isNullable()) {
            return dataType;
        }
        return new NullableDataType(dataType);
    }

    public static ArrayDataType createArray(DataType dataType) {
        return new ArrayDataType(dataType);
    }

    public static LineArrayDataType createLineArray(DataType dataType) {
        return new LineArrayDataType(dataType);
    }

    /**
     * These predicates return false for a null argument instead of throwing, so callers may test
     * types that are not yet resolved.
     */
    public static boolean isNumber(DataType type) {
        return type != null && type.isNumber();
    }

    public static boolean isDateTime(DataType type) {
        return type != null && (type.isDate() || type.isTime() || type.isTimeStamp());
    }

    public static boolean isArray(DataType type) {
        return type != null && type.isArray();
    }

    public static boolean isUdf(DataType type) {
        return type != null && type.isUserDefine();
    }

    public static boolean isDate(DataType type){
        return type != null && type.isDate();
    }

    public static boolean isTime(DataType type){
        return type != null && type.isTime();
    }

    public static boolean isTimestamp(DataType type){
        return type != null && type.isTimeStamp();
    }

    public static boolean isString(DataType type){
        return type != null && type.isString();
    }

    public static boolean isInt(DataType type){
        return type != null && type.isInt();
    }

    public static boolean isLong(DataType type){
        return type != null && type.isLong();
    }

    public static boolean isFloat(DataType type){
        return type != null && type.isFloat();
    }

    public static boolean isDouble(DataType type){
        return type != null && type.isDouble();
    }

    public static boolean isBool(DataType type){
        return type != null && type.isBool();
    }

    public static boolean isByte(DataType type){
        return type != null && type.isByte();
    }

    public static boolean isNullable(DataType type) {
        return type != null && type.isNullable();
    }

    public static boolean isNull(DataType type) {
        return type != null && type.isNull();
    }
    public static boolean isNullOrNullable(DataType type) {
        return isNullable(type) || isNull(type);
    }

    /**
     * Unlike unwrapNullable, this always calls unwrap and throws NullPointerException on null;
     * getBaseType below behaves the same.
     */
    public static DataType unwrapInner(DataType type) {
        return type.unwrap();
    }

    /**
     * Combines all arguments into one type using whichever provider is registered at call time;
     * with the default provider an empty argument list raises IllegalArgumentException.
     */
    public static DataType autoCastType(DataType... types) {
        return DataTypeCastProviderFactory.getProvider().cast(types);
    }

    /**
     * True only when one side is the null type and the other is nullable; when neither side is the
     * null type the result is false.
     */
    public static boolean containNullTypeCheck(DataType type1, DataType type2) {
        if(isNull(type1)) {
            return isNullable(type2);
        }else if(isNull(type2)) {
            return isNullable(type1);
        }
        return false;
    }

    /**
     * Matches exact, case-sensitive names and returns the shared singletons; Bit and Byte are not
     * listed, so they fall through to the wrapper checks and then to the provider.
     */
    public static DataType resolveDataTypeFromString(String typeStr) {
        Objects.requireNonNull(typeStr , "the text of type is null");
        switch (typeStr){
            case "Bool": return BOOL;
            case "Int": return INT;
            case "Long": return LONG;
            case "Float": return FLOAT;
            case "Double": return DOUBLE;
            case "String": return STRING;
            case "Date": return DATE;
            case "Time": return TIME;
            case "Timestamp": return TIMESTAMP;
            default:
                if (isNullable(typeStr)) {
                    try {
                        // Takes the text between the first '(' and the last ')', so nested
                        // wrappers survive: Nullable(Array(Int)) yields Array(Int), which recurses
                        // to an array of INT that is then wrapped, while Nullable(Nullable(Int))
                        // collapses to one nullable layer. Any failure inside is rethrown as a
                        // RuntimeException with a fixed message.
                        return createNullable(resolveDataTypeFromString(typeStr.substring(typeStr.indexOf("(") + 1, typeStr.lastIndexOf(")"))));
                    } catch (Exception e) {
                        throw new RuntimeException("解析CAST公式Type出错");
                    }
                } else if (isArray(typeStr)) {
                    try {
                        return createArray(resolveDataTypeFromString(typeStr.substring(typeStr.indexOf("(") + 1, typeStr.lastIndexOf(")"))));
                    } catch (Exception e) {
                        throw new RuntimeException("解析CAST公式Type出错");
                    }
                }
                // Names not matched above go to the registered provider; the interface default
                // throws UnsupportedOperationException carrying the text, and
                // DefaultDataTypeCastProvider does not override it.
                return DataTypeCastProviderFactory.getProvider().expandFromString(typeStr);
        }
    }

    /**
     * Both wrapper checks need the exact prefix and a closing parenthesis at the very end, so
     * "Array(Int" matches neither and reaches the provider.
     */
    private static boolean isArray(String typeStr) {
        return typeStr.startsWith("Array(") && typeStr.endsWith(")");
    }

    private static boolean isNullable(String typeStr) {
        return typeStr.startsWith("Nullable(") && typeStr.endsWith(")");
    }

    /**
     * Strips only a nullable wrapper; any other type is returned as is.
     */
    public static DataType unwrapNullable(DataType dataType) {
        if(isNullable(dataType)) {
            return dataType.unwrap();
        }
        return dataType;
    }

    public static DataType getBaseType(DataType dataType) {
        return dataType.unwrap();
    }

    /**
     * These compare by equals against the singletons, so a null argument throws
     * NullPointerException.
     */
    public static boolean isFix1(DataType dataType) {
        return dataType.equals(BYTE) || dataType.equals(BOOL);
    }

    public static boolean isFix4(DataType dataType) {
        return dataType.equals(INT) || dataType.equals(FLOAT);
    }

    public static boolean isFix8(DataType dataType) {
        return dataType.equals(LONG)|| dataType.equals(DOUBLE)
                || dataType.equals(DATE) || dataType.equals(TIME) || dataType.equals(TIMESTAMP);
    }

    public static boolean isErrorable(DataType dataType) {
        return dataType.isErrable();
    }

    /**
     * Strategy behind autoCastType and the fallback of resolveDataTypeFromString; cast receives
     * every type at once, so each implementation picks its own combining order.
     */
    public interface DataTypeCastProvider {
        DataType cast(DataType... dataTypes);

        default DataType expandFromString(String typeStr) {
            throw new UnsupportedOperationException(typeStr);
        }
    }

    public static class DataTypeCastProviderFactory {
        protected DataTypeCastProviderFactory() {
        }

        /**
         * One provider serves the whole JVM: register replaces it for all later calls to
         * autoCastType and resolveDataTypeFromString.
         */
        private static DataTypeCastProvider provider = DefaultDataTypeCastProvider.INSTANCE;

        public static DataTypeCastProvider getProvider() {
            return provider;
        }

        public static void register(DataTypeCastProvider provider) {
            DataTypeCastProviderFactory.provider = provider;
        }
    }

}
