package com.lorbenex.polars.api.relation.expresion;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Window BI calls as the client builds them: each cumulative call shows its operator as
 * "cumulative_" and the name of the running aggregate.
 */
class WindowBIFunctionsTest {

    @Test
    void cumulativeCallsNameTheirAggregate() {
        Column amount = new Column("amount");

        assertEquals("cumulative_max(amount)(ignoreNulls)", WindowBIFunctions.cumulativeMax(amount).toString());
        assertEquals("cumulative_avg(amount)(ignoreNulls)", WindowBIFunctions.cumulativeAvg(amount).toString());
    }
}
