package com.solberix.context.working;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * A log key given a value of the wrong type keeps its earlier value, as the plain context does. A
 * temporary value for a key that had none is gone after the call.
 */
class WorkingContextWrapperForMDCTest {

    @Test
    void logKeyKeepsEarlierValueWhenGivenAnotherType() {
        WorkingContext context = new WorkingContextWrapperForMDC(new WorkingContextImpl());
        context.set(DefaultWorkingContextKeys.REQUEST_ID, "r1");
        context.set(DefaultWorkingContextKeys.REQUEST_ID, 42);

        assertEquals("r1", context.get(DefaultWorkingContextKeys.REQUEST_ID));
    }

    @Test
    void temporaryValueOfUnsetKeyIsGoneAfterTheCall() throws Exception {
        WorkingContextManager.register();
        try {
            WorkingContextManager.tempUpdateWrap(DefaultWorkingContextKeys.NODE_ID, "n1", () -> null).call();

            assertNull(WorkingContextManager.getContext().get().get(DefaultWorkingContextKeys.NODE_ID));
        } finally {
            WorkingContextManager.clear();
        }
    }
}
