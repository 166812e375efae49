/*
 * Renders Asin over field x for MySQL with values inlined, expecting backtick quoting and a case
 * that gives null when x lies outside -1 to 1.
 */
package org.jooq.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jooq.SQLDialect;
import org.junit.jupiter.api.Test;

/**
 * Asin renders its argument in the configuration's dialect.
 */
public class AsinTest {

    @Test
    public void rendersArgumentInConfiguredDialect() {
        assertEquals("asin(case when (-1 > `x` or 1 < `x`) then null else `x` end)",
                DSL.using(SQLDialect.MYSQL).renderInlined(new Asin(DSL.field(DSL.name("x"), Integer.class))));
    }
}
