/*
 * Checks the loop-container checker registry against a checker that comes only from a plug-in. The
 * registry is built with an empty built-in list and a PluginSingleInjection is mounted on the
 * global ExtraFdlClassManager. The checker found by id then runs twice against one shared result
 * list. The plug-in is demounted before a last lookup.
 */
package com.fr.dp.component.infrastructure.executor.checker;

import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.dp.validaty.ValidityResult;
import com.fr.plugin.dp.component.loop.container.AbstractLoopContainerIterationCheckerProvider;
import com.fr.plugin.injectable.PluginSingleInjection;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The loop-container iteration checker plug-in point: a mounted checker is found by its
 * id, an iteration it refuses adds one failed result and one it accepts adds none; unmounted, it
 * is not found.
 */
class LoopContainerCheckersTest {

    @Test
    void mountedIterationCheckerRefusesOverlongLoops() throws Exception {
        // The List constructor is reached by reflection. With an empty list, "MAX_TIMES" can come
        // only from the plug-in.
        Constructor<LoopContainerCheckers> constructor = LoopContainerCheckers.class.getDeclaredConstructor(List.class);
        constructor.setAccessible(true);
        LoopContainerCheckers checkers = constructor.newInstance(Collections.emptyList());
        PluginSingleInjection plugin = new PluginSingleInjection("LoopContainerCheckerProvider", new MaxTimesChecker());

        ExtraFdlClassManager.getInstance().mount(plugin);
        try {
            LoopContainerChecker checker = checkers.getChecker("MAX_TIMES");
            List<ValidityResult> results = new ArrayList<>();
            // 3 is not above 10, so checkIteration returns null and nothing is added. The results
            // list is reused, so the size of 1 checked below counts only the call with 30.
            checker.check(results, Collections.singletonMap("times", 3));
            assertTrue(results.isEmpty());
            checker.check(results, Collections.singletonMap("times", 30));
            assertEquals(1, results.size());
            assertFalse(results.get(0).isValid());
        } finally {
            // Demounted in finally because the manager is a shared singleton, so a failed
            // assertion cannot leave the checker mounted for later tests.
            ExtraFdlClassManager.getInstance().demount(plugin);
        }
        assertNull(checkers.getChecker("MAX_TIMES"));
    }

    /**
     * A plug-in author's checker: at most ten iterations.
     */
    private static class MaxTimesChecker extends AbstractLoopContainerIterationCheckerProvider {
        @Override
        public String id() {
            return "MAX_TIMES";
        }

        @Override
        public String checkIteration(Map<String, Object> jobInfo) {
            // 30 > 10 gives "too many", while exactly 10 passes. A missing "times" entry fails
            // when null is unboxed.
            return ((Integer) jobInfo.get("times")) > 10 ? "too many" : null;
        }
    }
}
