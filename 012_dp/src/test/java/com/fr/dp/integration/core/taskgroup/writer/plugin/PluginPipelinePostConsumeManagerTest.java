/*
 * Runs the singleton PluginPipelinePostConsumeManager against a plug-in built from two proxies,
 * one for the plug-in context and one for its runtime. The manager is initialised first; the
 * plug-in's AfterRun and BeforeStop events are then fired through EventDispatcher, and
 * handlePostConsume is called after each. Its provider offers two handlers, one that throws and
 * one that records the batch size. After AfterRun the recording handler must have seen the batch;
 * after BeforeStop it must not see another.
 */
package com.fr.dp.integration.core.taskgroup.writer.plugin;

import com.fr.event.EventDispatcher;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginRuntime;
import com.fr.plugin.observer.PluginEventType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The pipeline post-consume plug-in point: once the manager is started, the handlers of
 * a plug-in that starts running are called with every consumed batch, a failing handler does not
 * keep the others from it, and the handlers are dropped when the plug-in stops.
 */
class PluginPipelinePostConsumeManagerTest {

    @Test
    void handlersOfRunningPluginSeeEachBatchUntilItStops() {
        List<Integer> seen = new ArrayList<>();
        // Handlers are given in order: the throwing one first, so the second only runs if the
        // failure is contained.
        PipelinePostConsumeHandlerProvider provider = new PipelinePostConsumeHandlerProvider() {
            @Override
            public List<PipelinePostConsumeHandler> getHandlers() {
                return List.of((events, properties) -> {
                    throw new IllegalStateException("broken handler");
                }, (events, properties) -> seen.add(events.size()));
            }

            @Override
            public int currentAPILevel() {
                // The provider reports the interface's own current API level.
                return CURRENT_LEVEL;
            }

            @Override
            public String mark4Provider() {
                return getClass().getName();
            }
        };
        PluginContext plugin = plugin("post-consume-plugin", provider);
        // The instance is shared, and init comes before the events are fired.
        PluginPipelinePostConsumeManager manager = PluginPipelinePostConsumeManager.getInstance();
        manager.init();

        EventDispatcher.fire(PluginEventType.AfterRun, plugin);
        manager.handlePostConsume(Collections.emptyList(), null);
        // The empty batch has size 0; the throwing handler did not keep the second from recording
        // it.
        assertEquals(List.of(0), seen);

        EventDispatcher.fire(PluginEventType.BeforeStop, plugin);
        manager.handlePostConsume(Collections.emptyList(), null);
        // After BeforeStop the handlers are gone, so the list is unchanged.
        assertEquals(List.of(0), seen);
    }

    private static PluginContext plugin(String id, PipelinePostConsumeHandlerProvider provider) {
        // The runtime answers only get calls whose last argument is the provider XML tag,
        // returning the one provider; any other call throws, so an unexpected lookup makes the
        // test fail.
        PluginRuntime runtime = (PluginRuntime) Proxy.newProxyInstance(PluginRuntime.class.getClassLoader(), new Class<?>[]{PluginRuntime.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("get") && PipelinePostConsumeHandlerProvider.XML_TAG.equals(args[args.length - 1])) {
                        return Collections.singleton(provider);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        // Proxy sends hashCode and equals to the handler as well, so they are answered here: the
        // hash comes from the id and equality is identity. Without these cases they would fall
        // through to the default branch and throw.
        return (PluginContext) Proxy.newProxyInstance(PluginContext.class.getClassLoader(), new Class<?>[]{PluginContext.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getID":
                            return id;
                        case "getRuntime":
                            return runtime;
                        case "hashCode":
                            return id.hashCode();
                        case "equals":
                            return proxy == args[0];
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
