/*
 * Maps BSON value kinds to SQL column metadata and converts arbitrary values into the Java or BSON
 * object each kind holds. Each constant carries a column type name, a dialect name, the one SQL
 * code it reports, and the Java classes and SQL codes it accepts. The static lookups scan the
 * constants in declaration order, take the first match, and otherwise log an error and fall back
 * to STRING. Most conversions return null for null, return a value that is already of the target
 * kind unchanged, and otherwise turn the value into text through the base convert and parse that
 * text.
 */
package com.fr.dp.datasource.dialect.field.type;

import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.bson.BsonRegularExpression;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;

/**
 * 数据源字段类型转换表
 */
public enum MongoFieldType {
    /**
     * 文档类型 BSON Document
     */
    DOCUMENT("STRING", "document", org.bson.Document.class, Types.VARCHAR, 
                new Class[]{org.bson.Document.class}, 
                    new int[]{Types.STRUCT,Types.JAVA_OBJECT}) {
        // Any Map, a Document included, goes through the Document constructor. Anything else
        // becomes text and is parsed as JSON, so {"a": 1} gives a one-key Document. Text that
        // fails to parse is rethrown as UnsupportedOperationException with its cause kept.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof Map<?, ?>) {
                return new org.bson.Document((Map<String, Object>) value);
            }
            String valueString = super.convert(value).toString();
            try {
                return org.bson.Document.parse(valueString);
            } catch (Exception e) {
                throw new UnsupportedOperationException(
                                String.format("%s type %s cannot convert to DOCUMENT", value.getClass().getSimpleName(), valueString), e);
            }
        }
    },

    /**
     * 整数类型
     */
    INT("INTEGER", "integer", Integer.class, Types.INTEGER,
                new Class[]{Integer.class, Short.class},
                    new int[]{Types.INTEGER, Types.SMALLINT, Types.TINYINT}) {
        // Integer and Short pass through, so a Short stays a Short. Other values are parsed from
        // their text: "42" gives 42, while "4.2" or a number beyond int range fails and is
        // reported without the cause.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof Integer || value instanceof Short) {
                return value;
            }
            String valueString = super.convert(value).toString();
            try {
                return Integer.parseInt(valueString);
            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException(
                    String.format("type %s %s cannot convert to INT",
                        value.getClass().getSimpleName(),
                        valueString
                        )
                );
            }
        }
    },

    /**
     * 长整型
     */
    LONG("BIGINT", "bigint", Long.class, Types.BIGINT,
        new Class[]{Long.class},
            new int[]{Types.BIGINT}) {
        // Only Long passes through. An Integer 7 is rebuilt from its text "7" as Long 7, and
        // non-integer text such as "7.0" is rejected.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof Long) {
                return value;
            }
            String valueString = super.convert(value).toString();
            try {
                return Long.parseLong(valueString);
            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException(
                        String.format("type %s %s cannot convert to LONG",
                                value.getClass().getSimpleName(),
                                valueString
                        )
                );
            }
        }
    },

    /**
     * 双精度浮点类型
     */
    DOUBLE("DOUBLE", "double", Double.class, Types.DOUBLE,
        new Class[]{Double.class, Float.class},
            new int[]{Types.DOUBLE, Types.FLOAT, Types.REAL}
    ) {
        // Float passes through without widening. Other text goes through Double.parseDouble, which
        // also accepts forms such as "1e3" (giving 1000.0) or "NaN".
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof Double || value instanceof Float) {
                return value;
            }
            String valueString = super.convert(value).toString();
            try {
                return Double.parseDouble(valueString);
            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException(
                        String.format("type %s %s cannot convert to DOUBLE", value.getClass().getSimpleName(), valueString));
            }
        }
    },

    /**
     * Mongo Decimal128类型
     */
    DECIMAL("DECIMAL", "decimal", java.math.BigDecimal.class, Types.DECIMAL,
        new Class[]{java.math.BigDecimal.class,org.bson.types.Decimal128.class},
            new int[]{Types.DECIMAL, Types.NUMERIC}) {
        // Only BigDecimal passes through. A Decimal128 is not a BigDecimal, so it is rebuilt from
        // its text like any other value; for example, "12.50" gives a BigDecimal with scale 2.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof BigDecimal) {
                return value;
            }
            String valueString = super.convert(value).toString();
            try {
                return new BigDecimal(valueString);
            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException(String.format("type %s %s cannot convert to DECIMAL",
                        value.getClass().getSimpleName(), valueString));
            }
        }
    },

    /**
     * Boolean 类型
     */
    BOOLEAN("BOOLEAN", "boolean", Boolean.class, Types.BOOLEAN, 
                new Class[]{Boolean.class},
                new int[]{Types.BOOLEAN,Types.BIT}) {
        // Text is read with Boolean.parseBoolean, so only "true" in any letter case gives true.
        // "yes", "1" or empty text give false and never throw.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof Boolean) {
                return value;
            }
            String valueString = super.convert(value).toString();
            return Boolean.parseBoolean(valueString);
        }
    },

    /**
     * Binary 类型，表示二进制数据
     */
    BINARY("BINARY", "binary", byte[].class, Types.BINARY,
            new Class[]{byte[].class},
            new int[]{Types.BINARY, Types.VARBINARY,Types.LONGVARBINARY,Types.BLOB}) {
        // The base convert only changes byte arrays, which are returned before it is reached, so
        // other values arrive unchanged and are encoded from their toString text; an Integer 5
        // becomes the one byte of "5".
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof byte[]) {
                return value;
            }
            // The text is encoded as UTF-8, matching the base convert, which decodes bytes as UTF-8.
            return super.convert(value).toString().getBytes(StandardCharsets.UTF_8);
        }
    },

    /**
     * 字符串类型, 编码格式为UTF-8
     */
    STRING("VARCHAR", "varchar", String.class, Types.VARCHAR,
            new Class[]{String.class},
            new int[]{Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR}) {
        // A byte array is decoded as UTF-8 by the base convert. Any other object is rendered with
        // its own toString, so a List becomes its bracketed list text.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            return super.convert(value).toString();
        }
    },

    /**
     * 数组类型
     */
    ARRAY("STRING", "array", java.util.List.class, Types.VARCHAR,
            new Class[]{java.util.List.class, java.util.ArrayList.class},
            new int[]{Types.ARRAY}) {
        // Any List is returned as it is. Other values become text for JsonUtil.parseToList, and
        // any exception from it is rethrown as UnsupportedOperationException with its cause.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof java.util.List) {
                return value;
            }
            String valueString = super.convert(value).toString();
            try {
                return JsonUtil.parseToList(valueString);
            } catch (Exception e) {
                throw new UnsupportedOperationException(String.format("type %s %s cannot convert to ARRAY",
                        value.getClass().getSimpleName(), valueString), e);
            }
        }
    },

    /**
     * 日期类型
     */
    DATE("DATE", "date", Date.class, Types.DATE,
        new Class[]{},
        new int[]{Types.DATE, Types.TIME}
    ) {
        // Long values and numeric text are both read as milliseconds since the epoch, so 86400000
        // or "86400000" gives one day after it, while non-numeric text is rejected. The object
        // lookup never yields DATE because its class list is empty, so Date values resolve to
        // TIMESTAMP instead.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof Date) {
                return value;
            }
            if (value instanceof Long) {
                return new Date((Long)value);
            }
            String valueString = super.convert(value).toString();
            try {
                return new Date(Long.parseLong(valueString));
            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException(String.format("type %s %s cannot convert to DATE",
                        value.getClass().getSimpleName(), valueString));
            }
        }
    },

    /**
     * 时间戳类型
     */
    TIMESTAMP("TIMESTAMP", "timestamp", org.bson.BsonTimestamp.class, Types.TIMESTAMP,
        new Class[]{Date.class, org.bson.BsonTimestamp.class},
        new int[]{Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE}
    ) {
        // Date and Long inputs are read as milliseconds and cut to whole seconds, narrowed to int,
        // with increment 0, so 1500 gives seconds 1. Text instead goes to BsonTimestamp's long
        // constructor, which reads the packed form (seconds in the high 32 bits, increment in the
        // low 32 bits), so "1500" is not treated like Long 1500.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof org.bson.BsonTimestamp) {
                return value;
            }
            if (value instanceof Date) {
                return new org.bson.BsonTimestamp((int) (((Date)value).getTime() / 1000L), 0);
            }
            if (value instanceof Long) {
                return new org.bson.BsonTimestamp((int) (((Long)value).longValue() / 1000L), 0);
            }
            String valueString = super.convert(value).toString();
            try {
                return new org.bson.BsonTimestamp(Long.parseLong(valueString));
            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException(String.format("type %s %s cannot convert to TIMESTAMP",
                        value.getClass().getSimpleName(), valueString));
            }
        }
    },

    /**
     * Regular Expression [正则表达式]
     */
    REGEX("VARCHAR", "regex", BsonRegularExpression.class, Types.VARCHAR,
        new Class[]{java.util.regex.Pattern.class, org.bson.BsonRegularExpression.class},
        new int[]{}
    ) {
        // A BsonRegularExpression passes through, and any other value's text becomes a pattern
        // with no options. REGEX lists no SQL codes, so the SQL-code lookup never returns it.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            // The pattern text is carried over, and its flags become regex options.
            if (value instanceof java.util.regex.Pattern) {
                java.util.regex.Pattern pattern = (java.util.regex.Pattern) value;
                return new org.bson.BsonRegularExpression(pattern.pattern(), regexOptions(pattern.flags()));
            }
            if (value instanceof org.bson.BsonRegularExpression) {
                return value;
            }
            return new org.bson.BsonRegularExpression(super.convert(value).toString());
        }
    },

    /**
     * JavaScript 代码类型
     */
    JAVASCRIPT("VARCHAR", "javascript", org.bson.types.Code.class, Types.VARCHAR,
        new Class[]{org.bson.codecs.BsonCodec.class, org.bson.types.Code.class},
        new int[]{}) {
        // Requires the value's class to equal a listed class exactly, so an instance of a subclass
        // does not match here and the search goes on to later constants.
        @Override
        public boolean objectMatchType(Object o){
            return Arrays.stream(fromJavaTypes)
                    .anyMatch(
                            type -> type.isInstance(o) && type.equals(o.getClass()));
        }
        // Code passes through. Other text is tried as a JSON object whose "code" entry gives the
        // source, so {"code":"x+1"} gives Code("x+1"). A missing key, a null map or any exception
        // during this makes the whole text the code.
        @Override
        public Object convert(Object value) {
            if (null == value) {
                return null;
            }
            if (value instanceof org.bson.types.Code) {
                return value;
            }
            String valueString = super.convert(value).toString();
            try {
                Map<String, Object> map = JsonUtil.toMap(valueString);
                if (map == null){
                    return new org.bson.types.Code(valueString);
                }
                String code = map.getOrDefault("code", valueString).toString();
                return new org.bson.types.Code(code);
            } catch (Exception e){
                return new org.bson.types.Code(valueString);
            }
        }
    },

    /**
     * JavaScript code with scope类型
     */
    JAVASCRIPT_CODE_WITH_SCOPE("VARCHAR", "javascript_with_scope", org.bson.types.CodeWithScope.class,
            Types.VARCHAR,
            new Class[]{org.bson.types.CodeWithScope.class, org.bson.types.CodeWScope.class},
            new int[]{}) {
        // Uses the same exact-class rule as JAVASCRIPT, so subclass instances of the listed
        // classes are not matched.
        @Override
        public boolean objectMatchType(Object o){
            return Arrays.stream(fromJavaTypes)
                    .anyMatch(
                            type -> type.isInstance(o) && type.equals(o.getClass()));
        }
        // The code and the scope come from the "code" and "scope" entries of a JSON object, and a
        // missing scope becomes an empty Document. If the scope is not a Map, the cast throws, and
        // the catch yields the whole text with an empty scope.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof org.bson.types.CodeWithScope || value instanceof org.bson.types.CodeWScope) {
                return value;
            }
            String valueString = super.convert(value).toString();
            try {
                Map<String, Object> map = JsonUtil.toMap(valueString);
                if (map == null){
                    return new org.bson.types.CodeWithScope(valueString, new org.bson.Document());
                }
                String code = map.getOrDefault("code", valueString).toString();
                org.bson.Document scope = new org.bson.Document((Map<String, Object>) map.getOrDefault("scope", new org.bson.Document()));
                return new org.bson.types.CodeWithScope(code, scope);
            } catch (Exception e){
                return new org.bson.types.CodeWithScope(valueString, new org.bson.Document());
            }
        }
    },

    /**
     * Null类型
     */
    NULL("NULL", "null", null, Types.VARCHAR,
        new Class[]{},
        new int[]{Types.NULL}) {
        // Discards every input. Its class list is empty, so it is reached only through SQL type
        // NULL or the dialect name "null".
        @Override
        public Object convert(Object value) {
            return null;
        }
    },

    /**
     * ObjectId 类型
     */
    OBJECT_ID("VARCHAR", "objectId", org.bson.types.ObjectId.class, Types.VARCHAR,
        new Class[]{org.bson.types.ObjectId.class},
        new int[]{}
    ) {
        // Text must pass ObjectId.isValid (a 24-digit hex string) before the constructor runs, so
        // malformed text is reported as UnsupportedOperationException.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof ObjectId) {
                return value;
            }
            String objectIdString = super.convert(value).toString();
            if (!ObjectId.isValid(objectIdString)) {
                throw new UnsupportedOperationException(String.format("%s cannot convert to objectId.", objectIdString));
            }
            return new ObjectId(objectIdString);
        }
    },

    /**
     * MinKey, BSON的特殊数据类型
     */
    MIN_KEY("MIN_KEY", "MinKey", MinKey.class, Types.VARCHAR,
        new Class[]{MinKey.class},
        new int[]{}
    ) {
        // Every non-null value becomes a new MinKey whatever its content, and nothing is parsed.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof MinKey ) {
                return value;
            }
            return new MinKey();
        }
    },

    /**
     * MaxKey
     */
    MAX_KEY("MAX_KEY", "MaxKey", MaxKey.class, Types.VARCHAR,
        new Class[]{MaxKey.class},
        new int[]{}
    ) {
        // Every non-null value becomes a new MaxKey whatever its content.
        @Override
        public Object convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof MaxKey ) {
                return value;
            }
            return new MaxKey();
        }
    };

    /**
     * Reported as the column type name in metadata; several constants share "VARCHAR" or "STRING".
     */
    private final String columnTypeName;
    /**
     * Unique per constant and matched case-sensitively, so "objectId" matches but "objectid" falls
     * back to STRING.
     */
    private final String dialectName;
    private final Class<?> toJavaType;
    /**
     * The SQL code reported for the column. It need not be in fromSqlTypes: DOCUMENT reports
     * VARCHAR, which the SQL lookup maps back to STRING.
     */
    private final int toSqlType;
    /**
     * Protected so the constant bodies can read it in their objectMatchType overrides; an empty
     * array means no object ever matches.
     */
    protected final Class<?>[] fromJavaTypes;
    /**
     * Each SQL code appears in at most one constant's array, so the SQL lookup has a single
     * answer; an empty array means the SQL lookup never chooses that constant.
     */
    private final int[] fromSqlTypes;

    MongoFieldType(String columnTypeName, String dialectName, Class<?> toJavaType,
                   int toSqlType,
                   Class<?>[] fromJavaTypes, int[] fromSqlTypes) {
        this.columnTypeName = columnTypeName;
        this.dialectName = dialectName;
        this.toJavaType = toJavaType;
        this.toSqlType = toSqlType;
        this.fromJavaTypes = fromJavaTypes;
        this.fromSqlTypes = fromSqlTypes;
    }

    /**
     * The shared first step of the conversions: a byte array is decoded as UTF-8 text, and
     * anything else, null included, is returned unchanged for the caller to call toString on.
     */
    public Object convert(Object value) {
        if (value instanceof byte[]) {
            return new String((byte[])value, StandardCharsets.UTF_8);
        }
            return value;
    }

    /**
     * Uses isInstance, so subclasses and implementations of a listed class also match. Since
     * constants are tried in declaration order, the first fitting one wins; a java.util.Date, for
     * example, goes to TIMESTAMP.
     */
    public boolean objectMatchType(Object o){
        return Arrays.stream(fromJavaTypes)
                .anyMatch(
                        type -> type.isInstance(o));
    }

    /**
     * Turns the four Pattern flags that have BSON option letters into i, m, s, x in that fixed
     * order and drops all other flags, so CASE_INSENSITIVE | MULTILINE | UNICODE_CASE gives "im".
     */
    private static String regexOptions(int flags) {
        StringBuilder options = new StringBuilder();
        if ((flags & java.util.regex.Pattern.CASE_INSENSITIVE) != 0) {
            options.append('i');
        }
        if ((flags & java.util.regex.Pattern.MULTILINE) != 0) {
            options.append('m');
        }
        if ((flags & java.util.regex.Pattern.DOTALL) != 0) {
            options.append('s');
        }
        if ((flags & java.util.regex.Pattern.COMMENTS) != 0) {
            options.append('x');
        }
        return options.toString();
    }

    public String getColumnTypeName() {
        return this.columnTypeName;
    }

    public String getDialectName() {
        return this.dialectName;
    }

    public int getToSqlType() {
        return this.toSqlType;
    }

    /**
     * Returns the constant whose fromSqlTypes holds the code, so SMALLINT gives INT and TIME gives
     * DATE. An unlisted code such as CLOB is logged as an error and mapped to STRING.
     */
    public static MongoFieldType getMongoFieldTypeBySqlType(Integer sqlType) {
        Optional<MongoFieldType> optionalType = Arrays.stream(MongoFieldType.values())
                .filter(type -> Arrays.stream(type.fromSqlTypes).anyMatch(sqlType::equals))
                .findFirst();
        if (optionalType.isPresent()) {
            return optionalType.get();
        }
        DPLogger.getLogger().error(String.format("Unsupported sql type: %s in mongo field types, use Varchar", sqlType));
        return STRING;
    }

    /**
     * Exact, case-sensitive match on the dialect name. Unknown or differently cased names are
     * logged and fall back to STRING.
     */
    public static MongoFieldType getMongoFieldTypeByDialectName(String dialectName) {
        Optional<MongoFieldType> optionalType = Arrays.stream(MongoFieldType.values())
                                                      .filter(type -> type.dialectName.equals(dialectName))
                                                      .findFirst();
        if (optionalType.isPresent()) {
            return optionalType.get();
        }
        DPLogger.getLogger().error(String.format("Unsupported dialect name: %s in mongo field types, use Varchar", dialectName));
        return STRING;
    }

    /**
     * A null sample returns STRING at once without logging. Otherwise the first constant whose
     * objectMatchType accepts the value wins, and a value no constant accepts, such as a plain
     * HashMap, is logged and falls back to STRING.
     */
    public static MongoFieldType getMongoFieldTypeByObject(Object o) {
        if (o == null) {
            return STRING;
        }
        Optional<MongoFieldType> optionalType = Arrays.stream(MongoFieldType.values())
                .filter(type -> type.objectMatchType(o))
                .findFirst();
        if (optionalType.isPresent()) {
            return optionalType.get();
        }
        DPLogger.getLogger().error(String.format("Unsupported dialect name: %s in mongo field types, use Varchar", o.getClass().getSimpleName()));
        return STRING;
    }

    /**
     * Reports whether any constant uses the given dialect name; null gives false because no
     * constant's name is null.
     */
    public static boolean dialectMatched(String dialectName) {
        return Arrays.stream(MongoFieldType.values())
                .anyMatch(type -> Objects.equals(type.getDialectName(), dialectName));
    }
}
