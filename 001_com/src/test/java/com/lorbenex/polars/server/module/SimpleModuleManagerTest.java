/*
 * Registers a running module directly in a SimpleModuleManager, then checks the lifecycle order
 * the manager enforces. A destroy request while the module is running is refused, stopping it
 * allows the destroy, and the destroy then reaches the module and unregisters it.
 */
package com.lorbenex.polars.server.module;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.conf.ConfigurationManager;

import org.junit.jupiter.api.Test;

import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A running module is destroyed only after it has been stopped.
 */
class SimpleModuleManagerTest {

    @Test
    void destroyingARunningModuleKeepsItForStopAndDestroy() {
        // This stub answers empty for every configuration lookup and ignores writes and removals,
        // so the manager works without stored configuration.
        ConfigurationManager configurations = new ConfigurationManager() {
            @Override
            public Optional<String> getConfiguration(String service, String nodeName) {
                return Optional.empty();
            }

            @Override
            public void setConfiguration(String service, String nodeName, String config) {
            }

            @Override
            public void removeConfiguration(String service, String nodeName) {
            }
        };
        ModuleSession session = new SimpleModuleSession();
        SimpleModuleManager manager = new SimpleModuleManager(configurations, RoleIdentity.create("node-1", "worker"), session);
        AtomicBoolean destroyed = new AtomicBoolean();
        // The lifecycle hooks do nothing, so the only observable effect is the flag that destroy
        // sets.
        BaseModule module = new BaseModule("report", "report-1") {
            @Override
            void init0(Properties config, ModuleSession moduleSession) {
            }

            @Override
            void start0(ModuleSession moduleSession) {
            }

            @Override
            void stop0(ModuleSession moduleSession) {
            }

            @Override
            public void prepare(ModuleSession moduleSession) {
            }

            @Override
            public void destroy(ModuleSession moduleSession) {
                destroyed.set(true);
            }
        };
        // The module is put straight into the manager's modules map, so the manager finds it by
        // the id report-1.
        manager.modules.put("report-1", module);
        // init and then start take the module to RUNNING, which the assertion below confirms.
        module.init(new Properties(), session);
        module.start(session);
        assertEquals(ModuleState.RUNNING, module.getStatus().getCurrentState());

        // The refused destroy must leave the module registered, or the stopModule and
        // destroyModule calls below could not find it.
        assertThrows(IllegalStateException.class, () -> manager.destroyModule("report-1"));
        manager.stopModule("report-1");
        manager.destroyModule("report-1");
        assertTrue(destroyed.get());
        // Once destroyed, the module is no longer returned by getModule.
        assertTrue(!manager.getModule("report-1").isPresent());
    }
}
