/*
 * Stand-in for org.jooq.impl.DefaultBinding of jOOQ 3.13.6 with escapeConstant of a vendor jOOQ build,
 * which the code calls. It needs the jOOQ jar with DefaultBinding (and its nested classes) relocated to
 * org.jooq.impl.JooqDefaultBinding (the jar's own references follow it); this class extends that one, so
 * the jar's static members are reached through this name as well.
 */
package org.jooq.impl;

import org.jooq.Converter;
import org.jooq.SQLDialect;

public class DefaultBinding<T, U> extends JooqDefaultBinding<T, U> {

    private static final long serialVersionUID = 1L;

    public DefaultBinding(Converter<T, U> converter) {
        super(converter);
    }

    /**
     * The text as the inside of a string literal of the dialect: quotes doubled, and backslashes doubled
     * where the dialect reads them as escapes.
     */
    public static String escapeConstant(SQLDialect dialect, String text) {
        if (text == null) {
            return null;
        }
        switch (dialect.family()) {
            case MARIADB:
            case MYSQL:
                return text.replace("\\", "\\\\").replace("'", "''");
            default:
                return text.replace("'", "''");
        }
    }
}
