/*
 * Builds a ComponentTypes with an empty built-in list through its non-public constructor. It then
 * mounts plug-in injections that wrap EchoNodeType through the shared ExtraFdlClassManager and
 * looks the type up by id. EchoNode is the config class and EchoNodeType the type provider that a
 * plug-in would ship; the second test mounts two providers with one id. Each test demounts in
 * finally, so a mount cannot outlive its test on the shared manager.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.dp.util.Configuration;
import com.fr.plugin.dp.component.api.AbstractComponentTypeProvider;
import com.fr.plugin.dp.component.domain.entities.AbstractComponentProvider;
import com.fr.plugin.dp.component.infrastructure.executor.AbstractCommandJobExecutorProvider;
import com.fr.plugin.injectable.PluginSingleInjection;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The custom node plug-in point: a node type a plug-in mounts is listed among the
 * program's node types under its id, named after its config class, and a saved node of that type
 * is read back into the plug-in's own config; after unmounting, the id is unknown again.
 */
class ComponentTypesTest {

    @Test
    void mountedNodeTypeIsFoundAndReadsItsNodes() throws Exception {
        // The constructor takes the list of built-in types and is not public, hence reflection.
        Constructor<ComponentTypes> constructor = ComponentTypes.class.getDeclaredConstructor(List.class);
        constructor.setAccessible(true);
        ComponentTypes types = constructor.newInstance(Collections.emptyList());
        PluginSingleInjection plugin = new PluginSingleInjection("ComponentTypeProvider", new EchoNodeType());
        // Before the mount, the id is unknown.
        assertNull(types.getType("ECHO_NODE"));

        ExtraFdlClassManager.getInstance().mount(plugin);
        try {
            ComponentType type = types.getType("ECHO_NODE");
            // The name comes from the provider, while typeName below is the simple name of the
            // config class.
            assertEquals("Echo", type.name());
            assertEquals("EchoNode", type.typeName());
            // Every plug-in node type uses the PluginComponent class, which holds the plug-in's
            // config as its provider.
            assertSame(PluginComponent.class, type.getComponentClass());
            assertTrue(types.getAll().containsKey("ECHO_NODE"));

            // The id and name land on the node, while text and pluginVersion land on the EchoNode
            // provider.
            PluginComponent node = (PluginComponent) type.deserialize("{\"id\":\"n1\",\"name\":\"say\",\"pluginVersion\":2,\"text\":\"hello\"}");
            assertEquals("n1", node.getId());
            assertEquals("say", node.getName());
            assertEquals("hello", ((EchoNode) node.getProvider()).getText());
            assertEquals(2, ((EchoNode) node.getProvider()).getPluginVersion());
        } finally {
            ExtraFdlClassManager.getInstance().demount(plugin);
        }
        // Once demounted, the id is unknown again, so lookups follow the current mounts rather
        // than a list taken when the object was built.
        assertNull(types.getType("ECHO_NODE"));
    }

    @Test
    void twoPluginsWithOneIdStillResolve() throws Exception {
        Constructor<ComponentTypes> constructor = ComponentTypes.class.getDeclaredConstructor(List.class);
        constructor.setAccessible(true);
        ComponentTypes types = constructor.newInstance(Collections.emptyList());
        PluginSingleInjection first = new PluginSingleInjection("ComponentTypeProvider", new EchoNodeType());
        PluginSingleInjection second = new PluginSingleInjection("ComponentTypeProvider", new EchoNodeType());
        ExtraFdlClassManager.getInstance().mount(first);
        ExtraFdlClassManager.getInstance().mount(second);
        try {
            // With two providers sharing ECHO_NODE, the lookup still returns a type instead of
            // failing.
            assertEquals("Echo", types.getType("ECHO_NODE").name());
        } finally {
            ExtraFdlClassManager.getInstance().demount(first);
            ExtraFdlClassManager.getInstance().demount(second);
        }
    }

    /**
     * A plug-in author's node config.
     */
    public static class EchoNode extends AbstractComponentProvider {
        /**
         * The plug-in's own config field, filled from the saved node JSON.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public Map<String, Object> addConfig(Configuration configuration) {
            // Both addConfig and renderConf expose only text; render reads it back from the map
            // and returns this same object.
            return Collections.singletonMap("text", text);
        }

        @Override
        public Map<String, String> renderConf() {
            return Collections.singletonMap("text", text);
        }

        @Override
        public AbstractComponentProvider render(Map<String, String> msg) {
            setText(msg.get("text"));
            return this;
        }

        @Override
        public List<String> check() {
            // Reports no check errors.
            return Collections.emptyList();
        }
    }

    /**
     * A plug-in author's node type.
     */
    private static class EchoNodeType extends AbstractComponentTypeProvider<EchoNode> {
        @Override
        public boolean isSupport() {
            // Always supported, and checkSupport does nothing, so the support checks pass.
            return true;
        }

        @Override
        public void checkSupport() {
        }

        @Override
        public String id() {
            return "ECHO_NODE";
        }

        @Override
        public String name() {
            return "Echo";
        }

        @Override
        public AbstractCommandJobExecutorProvider<EchoNode> getExecutor() {
            // There is no executor, since the tests only list and deserialize nodes.
            return null;
        }

        @Override
        public Class<EchoNode> getComponentProviderClass() {
            // The config class that saved nodes of this type are read into.
            return EchoNode.class;
        }
    }
}
