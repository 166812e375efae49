/*
 * Stand-in for org.jooq.DefaultSqlCreator, a class of a vendor jOOQ build that the served jOOQ 3.13.6
 * lacks. The SQL creator a Configuration answers from sqlCreator(): for a dialect, the dialect whose row
 * limit form it uses and its FunctionCreator. This one keeps the dialect's own limit form and has no
 * function SQL of its own; dialects subclass it.
 * Note: the served jOOQ renders LIMIT by the configuration's dialect and does not ask getLimitDialect().
 */
package org.jooq;

import java.io.Serializable;

public class DefaultSqlCreator implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final FunctionCreator BUILT_IN = new AbstractFunctionCreator() {
    };

    private final SQLDialect dialect;

    public DefaultSqlCreator(SQLDialect dialect) {
        this.dialect = dialect;
    }

    /**
     * The dialect whose form row limits take.
     */
    public SQLDialect getLimitDialect() {
        return dialect;
    }

    public FunctionCreator function() {
        return BUILT_IN;
    }
}
