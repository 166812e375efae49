package com.lorbenex.polars.execution;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Task states are stored by code and decoded with valueOf.
 */
class TaskStateTest {

    @Test
    void everyStateDecodesFromItsCode() {
        for (TaskState state : TaskState.values()) {
            assertEquals(state, TaskState.valueOf(state.value()));
        }
    }
}
