/*
 * Maps each supported database family to a fixed validation query string, with every constant
 * overriding getDefaultValidationQuery from DefaultValidationQueryTemplate. A dialect picks a
 * constant and returns its string, as ClickHouseDialect does with SELECT_1. Despite the _EXECUTOR
 * suffix, no constant runs anything; each only returns text. None of these strings contains
 * insert, merge, attach or xp_dirtree, the words that InsecurityElementFactory forbids in
 * validation queries by default.
 */
package com.fr.cbb.dialect.impl.defaultvalidation;

public enum DefaultValidationQueryEnum implements DefaultValidationQueryTemplate {
    /**
     * This is the only SHOW statement here. It and the POSTGRE_SQL string are the only ones that
     * end in a semicolon, and callers receive that semicolon as part of the text.
     */
    ADS_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "show status like '%Service_Status%';";
        }
    },

    DB_2_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "SELECT 1 FROM SYSIBM.SYSDUMMY1";
        }
    },

    ORACLE_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "select 1 from dual";
        }
    },

    PHOENIX_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "SELECT 1 FROM SYSTEM.CATALOG LIMIT 1";
        }
    },

    POSTGRE_SQL_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "select version();";
        }
    },

    /**
     * Selects 0 rather than 1. It reads from a table named DUMMY instead of running a bare SELECT.
     */
    SAPHANA_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "SELECT 0 FROM DUMMY";
        }
    },

    SELECT_1_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "select 1";
        }
    },

    /**
     * This is a SET statement, not a SELECT, unlike the other row-returning forms in this enum.
     */
    SET_1_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "set 1";
        }
    },

    /**
     * Uses a VALUES row constructor instead of SELECT to produce its single row.
     */
    VALUE_1_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "values(1)";
        }
    },

    FIRE_BIRD_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "select 1 from rdb$database";
        }
    },

    INFORMIX_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "select 1 from systables";
        }
    },

    HSQL_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR {
        @Override
        public String getDefaultValidationQuery() {
            return "select 1 from INFORMATION_SCHEMA.SYSTEM_USERS";
        }
    },
}
