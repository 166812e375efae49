/*
 * Connects plugin lifecycle events to the component registry. registerComponentFromPlugin
 * registers the components already loaded under the "MessageQueueComponent" extra point and
 * subscribes listeners limited to plugins that provide it. After a plugin runs, its components are
 * registered and initialized, and they become active when the configured type matches. Before the
 * plugin stops, its components are unregistered and destroyed, and the client first switches to
 * default if the configured type is in use. A thread-local carries that stopped type, so that
 * after uninstall or forbid the configured type can be reset to default.
 */
package com.fr.mq.service;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.mq.api.MessageQueueComponent;
import com.fr.mq.config.MessageQueueConfig;
import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.Filter;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.Set;

public class MessageQueuePluginService {
    private static final MessageQueuePluginService INSTANCE = new MessageQueuePluginService();

    private final Listener<PluginContext> AFTER_RUN_LISTENER = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext context) {
            // Each component is initialized even when its registration was refused as a duplicate.
            Set<MessageQueueComponent> set = context.getRuntime().get(PluginModule.ExtraCore, "MessageQueueComponent");
            if (!set.isEmpty()) {
                for (MessageQueueComponent component : set) {
                    // A plugin that restarts with the type just stopped on this thread clears the
                    // marker, so a later uninstall does not reset the configuration.
                    if (component.getType().equals(stoppedType.get())) {
                        stoppedType.remove();
                    }
                    MessageQueueComponentService.getInstance().registerStateServiceComponent(component);
                    component.init();
                    // The configured type is persisted on its own, so a returning plugin for that
                    // type takes over the active client again.
                    if (MessageQueueConfig.getInstance().getType().equals(component.getType())){
                        FineLoggerFactory.getLogger().warn("reset mq to "+component.getType());
                        //感觉只有可能是插件启用了之后，原先的配置把MQ的类型设置为这个type了
                        MessageQueueComponentService.getInstance().switchTo(component.getType());
                    }
                }
            }
        }
    };
    
    /**
     * Holds the type stopped in BEFORE_STOP_LISTENER for each thread, and AFTER_UNINSTALL sees it
     * only when it is dispatched on the same thread.
     */
    private final ThreadLocal<String> stoppedType = new ThreadLocal<>();
    
    private final Listener<PluginContext> BEFORE_STOP_LISTENER = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext context) {
            Set<MessageQueueComponent> set = context.getRuntime().get(PluginModule.ExtraCore, "MessageQueueComponent");
            if (!set.isEmpty()) {
                for (MessageQueueComponent component : set) {
                    if (MessageQueueConfig.getInstance().getType().equals(component.getType())){
                        FineLoggerFactory.getLogger().warn("reset mq to default because mq plugin had been uninstalled");
                        //如果这个类型是配置对应的类型，就是说配置用到了，那转为默认的
                        MessageQueueComponentService.getInstance().switchTo(MessageQueueConfig.DEFAULT_TYPE);
                        // The marker is set only when the stopped type was the configured one.
                        stoppedType.set(component.getType());
                    }
                    //销毁
                    MessageQueueComponentService.getInstance().unRegisterStateServiceComponent(component);
                    // Unregistering comes before destroy, so a switch by type no longer finds the
                    // component being torn down.
                    component.destroy();
                }
            }
        }
    };
    
    private final Listener<PluginContext> AFTER_UNINSTALL = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext context) {
            FineLoggerFactory.getLogger().info("uninstall or forbid "+context.getID());
            // The config still names the stopped type here, because BEFORE_STOP_LISTENER only
            // changed the active client. The persisted type is rewritten to default inside a
            // configuration transaction.
            if (MessageQueueConfig.getInstance().getType().equals(stoppedType.get())) {
                //卸载后移除这个type
                stoppedType.remove();
                //那修改通用配置吧
                Configurations.update(new WorkerAdaptor(MessageQueueConfig.class){
                    @Override
                    public void run() {
                        MessageQueueConfig.getInstance().setType(MessageQueueConfig.DEFAULT_TYPE);
                    }
                });
            }
        }
    };

   
    private MessageQueuePluginService() {
      
    }

    public static MessageQueuePluginService getInstance() {
        return INSTANCE;
    }

    public void registerComponentFromPlugin() {
        Set<MessageQueueComponent> array = ExtraClassManager.getInstance().getArray("MessageQueueComponent");
        if (!array.isEmpty()) {
            for (MessageQueueComponent component : array) {
                MessageQueueComponentService.getInstance().registerStateServiceComponent(component);
            }
        }
        // The filter limits every listener to plugins that declare a MessageQueueComponent extra.
        Filter<PluginContext> filter = context -> context.contain(PluginModule.ExtraCore, "MessageQueueComponent");
        EventDispatcher.listen(PluginEventType.AfterRun, AFTER_RUN_LISTENER, filter);
        EventDispatcher.listen(PluginEventType.BeforeStop, BEFORE_STOP_LISTENER, filter);
        EventDispatcher.listen(PluginEventType.AfterUninstall, AFTER_UNINSTALL, filter);
        // Forbidding a plugin is handled the same as uninstalling it.
        EventDispatcher.listen(PluginEventType.AfterForbid, AFTER_UNINSTALL, filter);
    }

    public void stopPluginListeners() {
        EventDispatcher.stopListen(AFTER_RUN_LISTENER);
        EventDispatcher.stopListen(BEFORE_STOP_LISTENER);
        EventDispatcher.stopListen(AFTER_UNINSTALL);
    }
}
