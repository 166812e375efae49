/*
 * Builds a qualified field reference from a field name and an optional table alias, with one
 * constant per quoting style. The two constants that quote only the field share prefix, which adds
 * the alias and a dot when the alias is non-empty. The two constants that quote both parts test
 * the alias themselves, because prefix would leave the alias unquoted.
 */
package com.fr.cbb.dialect.impl.fieldalias;

import com.fr.stable.StringUtils;

/**
 * 带表别名的字段写法
 */
public enum FieldAliasEnum {

    /**
     * t."field"
     */
    FIELD_ALIAS_2_SQL_ADD_QUOTA_ON_FIELD_EXECUTOR {
        @Override
        public String getFieldAlias(String field, String tableAlias) {
            // Alias t and field id give t."id".
            return prefix(tableAlias) + "\"" + field + "\"";
        }
    },
    /**
     * "t"."field"
     */
    FIELD_ALIAS_2_SQL_ADD_QUOTA_ON_TABLE_AND_FIELD_EXECUTOR {
        @Override
        public String getFieldAlias(String field, String tableAlias) {
            String quotedField = "\"" + field + "\"";
            return StringUtils.isEmpty(tableAlias) ? quotedField : "\"" + tableAlias + "\"." + quotedField;
        }
    },
    /**
     * t.`field`
     */
    FIELD_ALIAS_2_SQL_ADD_BACKQUOTE_ON_FIELD_EXECUTOR {
        @Override
        public String getFieldAlias(String field, String tableAlias) {
            return prefix(tableAlias) + "`" + field + "`";
        }
    },
    /**
     * [t].[field]
     */
    FIELD_ALIAS_2_SQL_ADD_BRACKET_ON_TABLE_AND_FIELD_EXECUTOR {
        @Override
        public String getFieldAlias(String field, String tableAlias) {
            String quotedField = "[" + field + "]";
            return StringUtils.isEmpty(tableAlias) ? quotedField : "[" + tableAlias + "]." + quotedField;
        }
    };

    public abstract String getFieldAlias(String field, String tableAlias);

    private static String prefix(String tableAlias) {
        // The dot is added only together with the alias, so an empty alias never leaves a leading
        // dot.
        return StringUtils.isEmpty(tableAlias) ? StringUtils.EMPTY : tableAlias + ".";
    }
}
