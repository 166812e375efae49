/*
 * Keeps a process-wide registry of post-consume handlers, grouped by the ID of the plugin that
 * contributed them, and runs them after events are consumed. init first loads the providers
 * already registered, then subscribes to plugin AfterRun and BeforeStop events. From then on, a
 * starting plugin adds its handlers and a stopping plugin has its whole group dropped.
 * handlePostConsume walks every group and calls each handler in turn with the same event list and
 * properties. The concurrent map and copy-on-write lists let that walk go on while plugins are
 * added or removed from event callbacks.
 */
package com.fr.dp.integration.core.taskgroup.writer.plugin;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.log.DPLogger;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.observer.PluginEventType;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description 插件形式的消费后执行逻辑，处理{@link PipelinePostConsumeHandlerProvider}扩展的逻辑
 */
public class PluginPipelinePostConsumeManager {

    private PluginPipelinePostConsumeManager() {
    }

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private final static PluginPipelinePostConsumeManager instance = new PluginPipelinePostConsumeManager();

    public static PluginPipelinePostConsumeManager getInstance() {
        return instance;
    }

    /**
     * The key is the plugin ID. The value holds handlers from all providers of that plugin,
     * appended in the order they were added.
     */
    private final Map<String, List<PipelinePostConsumeHandler>> handlerMap = new ConcurrentHashMap<>();

    private Listener<PluginContext> validListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginInstall(param);
        }
    };

    private Listener<PluginContext> invalidListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginUninstall(param);
        }
    };

    public void init() {
        Set<PipelinePostConsumeHandlerProvider> postConsumeHandlers = ExtraDecisionClassManager.getInstance().getArray(PipelinePostConsumeHandlerProvider.XML_TAG);
        if (!postConsumeHandlers.isEmpty()) {
            for (PipelinePostConsumeHandlerProvider provider : postConsumeHandlers) {
                PluginContext context = PluginManager.getContext(provider.getClass().getClassLoader());
                // Handlers are filed by plugin ID, so a provider whose class loader maps to no
                // plugin context is logged and skipped.
                if (null == context) {
                    DPLogger.getLogger().error("cannot found plugin for provider {}", provider.getClass().getName());
                    continue;
                }
                String pluginId = context.getID();
                addHandlerProvider(pluginId, provider);
            }
        }
        EventDispatcher.listen(PluginEventType.AfterRun, validListener);
        EventDispatcher.listen(PluginEventType.BeforeStop, invalidListener);
    }

    private void dealDynamicPluginInstall(PluginContext pluginContext) {
        Set<PipelinePostConsumeHandlerProvider> providers = pluginContext.getRuntime().get(PipelinePostConsumeHandlerProvider.XML_TAG);
        // A plugin without this extension yields null or an empty set; nothing is added and no map
        // entry is created.
        if (null == providers || providers.isEmpty()) {
            return;
        }
        for (PipelinePostConsumeHandlerProvider provider : providers) {
            addHandlerProvider(pluginContext.getID(), provider);
        }
    }

    private void dealDynamicPluginUninstall(PluginContext pluginContext) {
        String pluginId = pluginContext.getID();
        // Removing by ID drops every handler the plugin supplied in one step, whichever of its
        // providers they came from.
        handlerMap.remove(pluginId);
    }

    private void addHandlerProvider(String pluginId, PipelinePostConsumeHandlerProvider provider) {
        // The list entry is created before getHandlers is called, so a provider that throws still
        // leaves a list, possibly empty, under its plugin ID. The Throwable is logged rather than
        // rethrown, so one faulty provider does not stop init or the event listener.
        List<PipelinePostConsumeHandler> list = handlerMap.computeIfAbsent(pluginId, k -> new CopyOnWriteArrayList<>());
        try {
            List<PipelinePostConsumeHandler> handlers = provider.getHandlers();
            list.addAll(handlers);
        } catch (Throwable e) {
            DPLogger.getLogger().error("add HandlerProvider failed", e);
        }
    }

    public void handlePostConsume(List<DataEventRecord> events, PostConsumeProperties postConsumeProperties) {
        for (Map.Entry<String, List<PipelinePostConsumeHandler>> entry : handlerMap.entrySet()) {
            List<PipelinePostConsumeHandler> postConsumeHandlers = entry.getValue();
            for (PipelinePostConsumeHandler postConsumeHandler : postConsumeHandlers) {
                try {
                    // The start time is read only while debug logging is enabled, and the elapsed
                    // time is logged only in that same case.
                    long startTimestampMillis = -1;
                    if (DPLogger.getLogger().isDebugEnabled()) {
                        DPLogger.getLogger().debug("PluginPipelinePostConsumeManager handlePostConsume begin");
                        startTimestampMillis = System.currentTimeMillis();
                    }
                    postConsumeHandler.postConsume(events, postConsumeProperties);
                    if (DPLogger.getLogger().isDebugEnabled()) {
                        DPLogger.getLogger().debug("PluginPipelinePostConsumeManager took {} ms", System.currentTimeMillis() - startTimestampMillis);
                    }
                } catch (Throwable e) {
                    DPLogger.getLogger().error("PluginPipelinePostConsumeManager handlePostConsume failed", e);
                }
            }
        }
    }

}
