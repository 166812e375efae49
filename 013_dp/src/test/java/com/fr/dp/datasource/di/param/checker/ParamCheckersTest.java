/*
 * Runs the same mount, look-up and demount cycle for parameter size checkers. ParamCheckers is
 * built through its List constructor with no built-in checkers, and StrictSizeChecker is mounted
 * under "ParamCheckerProvider". The demount sits in finally, so the shared manager is restored
 * even when an assertion fails.
 */
package com.fr.dp.datasource.di.param.checker;

import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.plugin.dp.param.AbstractParamCheckerProvider;
import com.fr.plugin.injectable.PluginSingleInjection;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The parameter-size checker plug-in point: a mounted checker is found by its id and its
 * refusal of an oversized parameter reaches the caller; unmounted, it is not found.
 */
class ParamCheckersTest {

    @Test
    void mountedSizeCheckerRefusesOversizedParameter() throws Exception {
        Constructor<ParamCheckers> constructor = ParamCheckers.class.getDeclaredConstructor(List.class);
        constructor.setAccessible(true);
        ParamCheckers checkers = constructor.newInstance(Collections.emptyList());
        PluginSingleInjection plugin = new PluginSingleInjection("ParamCheckerProvider", new StrictSizeChecker());

        ExtraFdlClassManager.getInstance().mount(plugin);
        try {
            ParamChecker checker = checkers.getChecker("STRICT");
            // Equal values pass, because only a capacity strictly greater than maxSize throws.
            checker.checkSize(10, 10);
            // 11 > 10 throws IllegalArgumentException with message "11 > 10", and that same
            // exception type is expected from the looked-up checker.
            assertThrows(IllegalArgumentException.class, () -> checker.checkSize(11, 10));
        } finally {
            ExtraFdlClassManager.getInstance().demount(plugin);
        }
        // Once the plug-in is demounted, the id resolves to nothing.
        assertNull(checkers.getChecker("STRICT"));
    }

    /**
     * A plug-in author's checker.
     */
    private static class StrictSizeChecker extends AbstractParamCheckerProvider {
        @Override
        public String id() {
            return "STRICT";
        }

        @Override
        public void checkSize(long capacity, long maxSize) {
            if (capacity > maxSize) {
                throw new IllegalArgumentException(capacity + " > " + maxSize);
            }
        }
    }
}
