package com.fr.dp.datasource.datatype.hive;

import com.fr.dp.util.StringUtils;

/**
 * Maps a Hive column type name to a category and states whether that type may be used as a
 * partition field.
 */
public enum Datatype {
    TINYINT("numeric", "tinyint", true),
    SMALLINT("numeric", "smallint", true),
    INT("numeric", "int", true),
    BIGINT("numeric", "bigint", true),
    FLOAT("numeric", "float", true),
    DOUBLE("numeric", "double", true),
    DECIMAL("numeric", "decimal", true) {
        @Override
        public boolean match(String dialectType) {
            // Prefix match so parameterised forms such as decimal(10,2) also match; unlike the
            // default match, this is case-sensitive and throws on null.
            return dialectType.startsWith("decimal");
        }
    },
    NUMERIC("numeric", "numeric", true),
    STRING("string", "string", true),
    // Open access to variable length string type
    VARCHAR("string", "varchar", true) {
        @Override
        public boolean match(String dialectType) {
            return dialectType.startsWith("varchar");
        }
    },
    // Open access to fixed-length string type
    CHAR("string", "char", true) {
        @Override
        public boolean match(String dialectType) {
            return dialectType.startsWith("char");
        }
    },
    BOOLEAN("boolean", "boolean", true),
    BINARY("binary", "binary", true),
    DATE("date", "date", true),
    TIMESTAMP("date", "timestamp", true),
    // Open complex types of arrays, maps, and structures
    ARRAY("object", "array", false) {
        @Override
        public boolean match(String dialectType) {
            return dialectType.startsWith("array");
        }
    },
    MAP("object", "map", false) {
        @Override
        public boolean match(String dialectType) {
            return dialectType.startsWith("map");
        }
    },
    STRUCT("object", "struct", false) {
        @Override
        public boolean match(String dialectType) {
            return dialectType.startsWith("struct");
        }
    };

    private final String category;
    final String alias;
    // Whether to support partition fields
    private final boolean supportedPartitioned;

    Datatype(String category, String alias, boolean supportedPartitioned) {
        this.category = category;
        this.alias = alias;
        this.supportedPartitioned = supportedPartitioned;
    }

    /**
     * Does this data type match the current type.
     *
     * @param dialectType The data type queried from the library
     * @return true if matched
     */
    public boolean match(String dialectType) {
        // Exact, case-insensitive match on the alias; null or empty input never matches.
        return StringUtils.isNotEmpty(dialectType) && alias.equalsIgnoreCase(dialectType);
    }

    public boolean isSupportedPartitioned() {
        return supportedPartitioned;
    }
}
