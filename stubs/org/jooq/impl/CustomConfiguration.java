/*
 * Stand-in for org.jooq.impl.CustomConfiguration, a class of a vendor jOOQ build that the served jOOQ
 * 3.13.6 lacks. A DefaultConfiguration for a dialect that answers a given SQL creator from sqlCreator().
 * Configurations derived from it (derive(..) is final in DefaultConfiguration) have the default creator.
 */
package org.jooq.impl;

import org.jooq.DefaultSqlCreator;
import org.jooq.SQLDialect;

public class CustomConfiguration extends DefaultConfiguration {

    private static final long serialVersionUID = 1L;

    private final DefaultSqlCreator sqlCreator;

    public CustomConfiguration(SQLDialect dialect, DefaultSqlCreator sqlCreator) {
        super(dialect);
        this.sqlCreator = sqlCreator;
    }

    @Override
    public DefaultSqlCreator sqlCreator() {
        return sqlCreator;
    }
}
