package com.solberix.context.working;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A log key given a value of the wrong type keeps its earlier value, as the plain context does.
 */
class WorkingContextWrapperForMDCTest {

    @Test
    void logKeyKeepsEarlierValueWhenGivenAnotherType() {
        WorkingContext context = new WorkingContextWrapperForMDC(new WorkingContextImpl());
        context.set(DefaultWorkingContextKeys.REQUEST_ID, "r1");
        context.set(DefaultWorkingContextKeys.REQUEST_ID, 42);

        assertEquals("r1", context.get(DefaultWorkingContextKeys.REQUEST_ID));
    }
}
