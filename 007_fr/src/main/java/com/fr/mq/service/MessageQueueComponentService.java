/*
 * Keeps a registry of message queue components keyed by type and switches the active client among
 * them. The single instance builds its map on construction and registers the default component
 * first, so the "default" type is already taken if another component claims it. Components are
 * added and removed by type, and they are initialized or destroyed together with errors logged per
 * component. switchTo picks the first component that accepts a type and hands its fresh client to
 * MessageQueueHubBridger.
 */
package com.fr.mq.service;

import com.fr.log.FineLoggerFactory;
import com.fr.mq.MessageQueueHubBridger;
import com.fr.mq.api.ConfigDetector;
import com.fr.mq.api.MessageQueueComponent;
import com.fr.mq.compenent.DefaultMessageQueueComponent;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class MessageQueueComponentService {
    private static final MessageQueueComponentService INSTANCE = new MessageQueueComponentService();

    /**
     * Serializes client switches, while registration and lookup rely on the concurrent map.
     */
    private final ReentrantLock LOCK = new ReentrantLock();
    
    private Map<String, MessageQueueComponent> components;

    private MessageQueueComponentService() {
        init();
    }

    public static MessageQueueComponentService getInstance() {
        return INSTANCE;
    }
    
    private void init() {
        components = new ConcurrentHashMap<>();
        //注册默认的Component
        registerStateServiceComponent(new DefaultMessageQueueComponent());        
    }


    void registerStateServiceComponent(MessageQueueComponent messageQueueComponent) {
        // putIfAbsent keeps the first component for each type, so a second one with the same type
        // is only logged and never replaces it.
        MessageQueueComponent presentComponent = components.putIfAbsent(messageQueueComponent.getType(), messageQueueComponent);
        if (presentComponent != null) {
            FineLoggerFactory.getLogger().warn("[MQ] Failed to register message queue component type:{}, because duplicates.", messageQueueComponent.getType());
        } else {
            FineLoggerFactory.getLogger().info("[MQ] Register message queue component type:{}.", messageQueueComponent.getType());
        }
    }

    public ConfigDetector getConfigDetector(String type) {
        // An unregistered type fails fast with IllegalArgumentException instead of returning null.
        if (!this.components.containsKey(type)){
            throw new IllegalArgumentException("unknown mq type:" + type);
        }
        return this.components.get(type).detector();
    }

    public void unRegisterStateServiceComponent(MessageQueueComponent messageQueueComponent) {
        // Removal is by type, so whatever component holds that type is dropped, not only this
        // instance.
        if (components.remove(messageQueueComponent.getType()) != null) {
            FineLoggerFactory.getLogger().info("[MQ] UnRegister message queue component type:{}.", messageQueueComponent.getType());
        }
    }

    public void initComponent() {
        this.components.values().forEach(component -> {
            try {
                component.init();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e, "[MQ] Message queue component {} init error.", component.getType());
            }
        });
    }
    
    public void switchTo(String newType){
        // If no component accepts the type, a new default component supplies the client, so an
        // unknown type falls back to the default queue.
        Optional<MessageQueueComponent> optional = components.values().stream().filter(x -> x.accept(newType)).findFirst();
        LOCK.lock();
        try {
            switchTo(optional.orElseGet(DefaultMessageQueueComponent::new));
        }finally {
            LOCK.unlock();
        }
    }
    
    private void switchTo(MessageQueueComponent component) {
        MessageQueueHubBridger.resetMessageQueueClient(component.getMessageQueueClient());
    }

    public void stopComponent() {
        this.components.values().forEach(component -> {
            try {
                component.destroy();
            }catch (Throwable e){
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
        });
        // After clearing, even the default component is gone until components are registered
        // again.
        this.components.clear();
    }
    
}
