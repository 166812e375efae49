package com.fr.dp.activator;

import com.fr.dp.DPContext;
import com.fr.dp.activator.external.ExternalModuleActivator;
import com.fr.dp.activator.external.annotation.FDLActivator;
import com.fr.dp.beans.annotation.DPBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The external module plug-in point: once the module's beans are scanned, every bean
 * marked as an FDL module activator is started after the context is up and stopped with the
 * module, and a module that fails to start does not keep the others from starting.
 */
class ExternalModuleStarterTest {

    static final List<String> CALLS = new ArrayList<>();

    @Test
    void annotatedModulesAreStartedAndStopped() {
        DPContext.get().init();
        ExternalModuleStarter starter = new ExternalModuleStarter();
        starter.startAfterSpring();
        assertTrue(CALLS.contains("report:start"), CALLS.toString());
        assertTrue(CALLS.contains("broken:start"), CALLS.toString());

        starter.stop();
        assertTrue(CALLS.contains("report:stop"), CALLS.toString());
    }

    @DPBean
    @FDLActivator(moduleName = "report")
    public static class ReportModule implements ExternalModuleActivator {
        @Override
        public boolean start() {
            CALLS.add("report:start");
            return true;
        }

        @Override
        public boolean stop() {
            CALLS.add("report:stop");
            return true;
        }
    }

    @DPBean
    @FDLActivator(moduleName = "broken")
    public static class BrokenModule implements ExternalModuleActivator {
        @Override
        public boolean start() {
            CALLS.add("broken:start");
            throw new IllegalStateException("cannot start");
        }

        @Override
        public boolean stop() {
            return false;
        }
    }
}
