package com.fr.module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Platform bring-up, module tree: modules start parent first in document order, run their
 * after-all-start step only when every module has started, and stop in reverse order; a module
 * finds the singleton an earlier module published (as the database context is found by the
 * modules after it).
 */
class ModuleTreeTest {

    static final List<String> EVENTS = new ArrayList<>();

    public static class StoreActivator extends Activator {
        @Override
        public void start() {
            EVENTS.add("start " + getModule().getName());
            setSingleton(StringBuilder.class, new StringBuilder("store"));
        }

        @Override
        public void afterAllStart() {
            EVENTS.add("after " + getModule().getName());
        }

        @Override
        public void stop() {
            EVENTS.add("stop " + getModule().getName());
        }
    }

    public static class UserActivator extends Activator {
        @Override
        public void start() {
            EVENTS.add("start " + getModule().getName() + " sees " + findSingleton(StringBuilder.class));
        }

        @Override
        public void stop() {
            EVENTS.add("stop " + getModule().getName());
        }
    }

    @Test
    void startsInOrderAndStopsInReverse() {
        Module root = ModuleContext.parseRoot("ordered-tree.xml");

        root.start();
        root.stop();

        assertEquals(Arrays.asList("start Store", "start Web sees store", "start Page sees store",
                "after Store", "stop Page", "stop Web", "stop Store"), EVENTS);
    }
}
