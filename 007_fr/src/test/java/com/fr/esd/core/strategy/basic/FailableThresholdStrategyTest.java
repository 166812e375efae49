/*
 * Runs a strategy that permits two failures and whose work alternates fail, succeed, fail,
 * succeed. The test checks that each failure reaches the caller as an ExecuteException and each
 * success returns "rows". Because a success restarts the failure count, the second failure is
 * treated like the first.
 */
package com.fr.esd.core.strategy.basic;

import com.fr.esd.core.exception.ExecuteException;
import com.fr.esd.core.strategy.config.StrategyConfig;
import org.junit.jupiter.api.Test;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FailableThresholdStrategyTest {

    @Test
    void aSuccessfulUpdateStartsTheFailureCountAfresh() throws Exception {
        // internalExec polls one outcome per run, in order: false throws and true returns "rows".
        // A fifth run would poll null, and unboxing it would throw NullPointerException.
        Deque<Boolean> outcomes = new ArrayDeque<>(Arrays.asList(false, true, false, true));
        FailableThresholdStrategy<String, String> strategy = new FailableThresholdStrategy<String, String>("report", new StrategyConfig()) {
            @Override
            public int getPermittedFailureTimes() {
                return 2;
            }

            @Override
            protected String internalExec() throws ExecuteException {
                if (!outcomes.poll()) {
                    throw new ExecuteException("database busy");
                }
                return "rows";
            }

            // This answers false on every call, so the threshold check is the same for all four
            // runs.
            @Override
            public boolean belowUpdateThreshold() {
                return false;
            }
        };

        // The trace is: failure 1 is thrown, the success resets the count, failure 1 again is
        // thrown, and the last run succeeds.
        assertThrows(ExecuteException.class, strategy::execute);
        assertEquals("rows", strategy.execute());
        assertThrows(ExecuteException.class, strategy::execute);
        assertEquals("rows", strategy.execute());
    }
}
