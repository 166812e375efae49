/*
 * Renders NumberToDate over an inlined 86400000 under different configurations; the two tests call
 * render with different DSLContexts and nothing else.
 */
package org.jooq.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jooq.AbstractFunctionCreator;
import org.jooq.DSLContext;
import org.jooq.DatePart;
import org.jooq.DefaultSqlCreator;
import org.jooq.Field;
import org.jooq.FunctionCreator;
import org.jooq.SQLDialect;
import org.junit.jupiter.api.Test;

/**
 * NumberToDate renders by the configuration's SQL creator first, then by dialect family.
 */
public class NumberToDateTest {

    private static String render(DSLContext context) {
        // 86400000 milliseconds is one day; the dialect renderings divide by 1000, giving 86400
        // seconds.
        return context.renderInlined(new NumberToDate(DSL.inline(86400000L)));
    }

    @Test
    public void rendersByDialect() {
        assertEquals("toDateTime((86400000 / 1000))", render(DSL.using(SQLDialect.CLICK_HOUSE)));
        assertEquals("from_unixtime((86400000 / 1000))", render(DSL.using(SQLDialect.MYSQL)));
    }

    @Test
    public void sqlCreatorTakesPrecedence() {
        // A ClickHouse creator whose numberToDate builds fromUnixTimestamp64Milli. The expected
        // text shows that this function wins over the dialect default and takes the value without
        // the division by 1000.
        DefaultSqlCreator creator = new DefaultSqlCreator(SQLDialect.CLICK_HOUSE) {
            @Override
            public FunctionCreator function() {
                return new AbstractFunctionCreator() {
                    @Override
                    public Field<?> numberToDate(Field<Long> unixEpoch) {
                        return DSL.function("fromUnixTimestamp64Milli", SQLDataType.TIMESTAMP, unixEpoch);
                    }
                };
            }
        };
        assertEquals("fromUnixTimestamp64Milli(86400000)",
                render(DSL.using(new CustomConfiguration(SQLDialect.CLICK_HOUSE, creator))));
    }
}
