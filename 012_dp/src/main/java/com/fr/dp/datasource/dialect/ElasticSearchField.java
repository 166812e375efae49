/*
 * Maps Elasticsearch field types to JDBC type codes and renders Java values as JSON literal text
 * for each type. fromJDBCType picks a field for a JDBC code after remapping special codes. Each
 * constant's convertToJsonValue returns "null" for null input, a literal for the Java types it
 * accepts, and throws UnsupportedOperationException otherwise. toString gives the lowercase type
 * name that dialectMatches compares against.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.util.JsonUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.Arrays;
import java.util.Base64;

public enum ElasticSearchField {

    INTEGER {

        @Override
        public int toJDBCType() {
            return Types.INTEGER;
        }

        @Override
        public String convertToJsonValue(Object value) {

            // Null becomes the unquoted JSON null literal.
            if (value == null) {
                return "null";

            } else if (value instanceof Integer) {
                // Only Integer and BigInteger are accepted directly; Long, Short and other numbers
                // fall through to the exception.
                return Integer.toString(((Integer) value).intValue());

            } else if (value instanceof BigInteger) {
                return ((BigInteger) value).toString(10);

            } else if (value instanceof String) {
                // The string is parsed only to validate it. The original text is returned
                // unquoted, so "42" becomes 42, while "4.2" or " 42" fail parsing and reach the
                // exception.
                try {
                    Integer.parseInt((String) value);
                    return value.toString();
                } catch (Exception e) {
                }

            }

            // Reached for any unsupported type or unparseable string.
            throw new UnsupportedOperationException(String.format("%s cannot convert to INTEGER.", value));
        }

        @Override
        public String toString() {
            return "integer";
        }
    },

    LONG {
        @Override
        public int toJDBCType() {
            return Types.BIGINT;
        }

        @Override
        public String convertToJsonValue(Object value) {

            if (value == null) {
                return "null";

            } else if (value instanceof Long) {
                return Long.toString(((Long) value).longValue());

            } else if (value instanceof BigInteger) {
                // BigInteger text is returned without a range check against long.
                return value.toString();

            } else if (value instanceof String) {
                try {
                    // Validation works the same way as INTEGER but with the long range, e.g.
                    // "9000000000" passes here but fails for INTEGER.
                    Long.parseLong((String) value);
                    return value.toString();

                } catch (Exception e) {
                }
            }

            throw new UnsupportedOperationException(String.format("%s cannot convert to LONG.", value));
        }

        @Override
        public String toString() {
            return "long";
        }
    },

    DOUBLE {

        @Override
        public int toJDBCType() {
            return Types.DOUBLE;
        }


        @Override
        public String convertToJsonValue(Object value) {

            if (value == null) {
                return "null";

            } else if (value instanceof Double) {
                // Only Double, BigDecimal and BigInteger are accepted directly; Float and Integer
                // values throw. Double.toString may use exponent form, e.g. 1.0E10.
                return Double.toString(((Double) value).doubleValue());

            } else if (value instanceof BigDecimal || value instanceof BigInteger) {
                return value.toString();

            } else if (value instanceof String) {
                try {
                    // Accepts any text parseDouble accepts, e.g. "1.5" or "1e3", and returns it as
                    // given.
                    Double.parseDouble((String) value);
                    return value.toString();
                } catch (Exception e) {
                }
            }

            throw new UnsupportedOperationException(String.format("%s cannot convert to DOUBLE.", value));
        }

        @Override
        public String toString() {
            return "double";
        }
    },

    BINARY {

        @Override
        public int toJDBCType() {
            return Types.BINARY;
        }


        @Override
        public String convertToJsonValue(Object value) {

            if (value == null) {
                return "null";

            } else if (value instanceof byte[]) {
                // Bytes are Base64-encoded and wrapped in double quotes to form a JSON string.
                return "\"" + Base64.getEncoder().encodeToString((byte[]) value) + "\"";

            } else if (value instanceof Boolean) {
                // A Boolean becomes a one-byte array holding 1 or 0, then goes through the byte[]
                // branch, giving "AQ==" for true and "AA==" for false.
                return ((Boolean) value).booleanValue() ? convertToJsonValue(new byte[]{Byte.parseByte("1")})
                        : convertToJsonValue(new byte[]{Byte.parseByte("0")});
            }

            throw new UnsupportedOperationException(String.format("%s cannot convert to BINARY.", value));
        }

        @Override
        public String toString() {
            return "binary";
        }
    },

    BOOLEAN {

        @Override
        public int toJDBCType() {
            return Types.BOOLEAN;
        }


        @Override
        public String convertToJsonValue(Object value) {

            if (value == null) {
                return "null";

            } else if (value instanceof Boolean) {
                // Only Boolean is accepted; a string such as "true" throws.
                return Boolean.toString(((Boolean) value).booleanValue());
            }

            throw new UnsupportedOperationException(String.format("%s cannot convert to BOOLEAN.", value));
        }

        @Override
        public String toString() {
            return "boolean";
        }
    },

    KEYWORD {

        @Override
        public int toJDBCType() {
            return Types.VARCHAR;
        }


        @Override
        public String convertToJsonValue(Object value) {

            if (value == null) {
                return "null";

            } else if (value instanceof String) {
                // Only String is accepted; the value is serialized with JsonUtil.toJsonString.
                return JsonUtil.toJsonString(value);
            }

            throw new UnsupportedOperationException(String.format("%s cannot convert to KEYWORD.", value));
        }

        @Override
        public String toString() {
            return "keyword";
        }
    },

    TEXT {

        @Override
        public int toJDBCType() {
            return Types.VARCHAR;
        }


        @Override
        public String convertToJsonValue(Object value) {

            if (value == null) {
                return "null";

            } else {
                // Any non-null value is accepted and converted with toString first, so the number
                // 5 is emitted as the string form of "5".
                return JsonUtil.toJsonString(value.toString());
            }
        }

        @Override
        public String toString() {
            return "text";
        }
    },

    DATE {

        @Override
        public int toJDBCType() {
            return Types.DATE;
        }

        @Override
        public String convertToJsonValue(Object value) {

            if (value == null) {
                return "null";

            } else if (value instanceof java.util.Date) {
                java.util.Date dateValue = (java.util.Date) value;
                // Dates, including java.util.Date subclasses, become epoch milliseconds. A Number
                // is taken as already being a timestamp and is emitted as is.
                return Long.toString(dateValue.getTime());

            } else if (value instanceof Number) {
                return value.toString();
            }

            throw new UnsupportedOperationException(String.format("%s cannot convert to DATE.", value));
        }

        @Override
        public String toString() {
            return "date";
        }
    };


    /**
     * The java.sql.Types code this field type reports to JDBC callers.
     */
    public abstract int toJDBCType();


    /**
     * Returns JSON literal text for the value, or throws when the value's type is not accepted.
     */
    public abstract String convertToJsonValue(Object value);


    public static ElasticSearchField fromJDBCType(int type) {
        // Codes present in SPECIAL_TYPE_TO_JDBC_TYPE are replaced by their mapped code; any other
        // code is kept unchanged.
        type = SpecialTypes.SPECIAL_TYPE_TO_JDBC_TYPE.getOrDefault(type, type);

        switch (type) {
            // BIT maps to BINARY, not BOOLEAN. BINARY's converter accepts Boolean values for that
            // reason.
            case Types.BIT:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:
                return BINARY;

            case Types.TINYINT:
            case Types.INTEGER:
            case Types.SMALLINT:
                return INTEGER;

            case Types.BIGINT:
                return LONG;

            // Character types map to TEXT. No JDBC code maps to KEYWORD.
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.CLOB:
                return TEXT;

            // Exact numerics also map to DOUBLE, whose converter accepts BigDecimal.
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return DOUBLE;

            case Types.BOOLEAN:
                return BOOLEAN;

            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return DATE;

            // Unknown codes fall back to TEXT, whose converter accepts any value.
            default:
                return TEXT;
        }
    }

    public static boolean dialectMatches(String dialectTypeName) {
        // Compares case-insensitively against each constant's toString name, e.g. "Keyword"
        // returns true and "float" returns false; null returns false.
        return Arrays.stream(ElasticSearchField.values())
                .anyMatch(field -> field.toString().equalsIgnoreCase(dialectTypeName));
    }


}
