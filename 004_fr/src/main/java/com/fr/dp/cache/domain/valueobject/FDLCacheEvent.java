/*
 * Defines a serializable cache event with a type, topic, key and value that a visitor can take in.
 * The nested enum maps each event type to a factory for its concrete event class, so code that
 * only knows the type can build the matching event.
 */
package com.fr.dp.cache.domain.valueobject;

import com.fr.dp.cache.infrastructure.notification.visit.FDLCacheEventVisitor;

import java.io.Serializable;

/**
 * @Package: com.fr.dp.cache.domain.valueobject
 * @Description: 缓存事件（被观察者）
 */
public interface FDLCacheEvent<K, V> extends Serializable {

    NEventType getType();

    String getTopic();

    K getKey();

    V getValue();

    /**
     * 接受访问
     * @param visitor 访问器
     */
    void accept(FDLCacheEventVisitor<K,V> visitor);

    /**
     * Each constant overrides createEvent; the abstract method makes every new constant supply its
     * own factory.
     */
    enum NEventType {
        /**
         * 不同类型的事件
         */
        SET {
            @Override
            public <K, V> FDLCacheEvent<K, V> createEvent(String topic, K key, V value) {
                return new FDLCacheSetEvent<>(topic, key, value);
            }
        },
        DEL {
            @Override
            public <K, V> FDLCacheEvent<K, V> createEvent(String topic, K key, V value) {
                return new FDLCacheDelEvent<>(topic, key, value);
            }
        },
        LPUSH {
            @Override
            public <K, V> FDLCacheEvent<K, V> createEvent(String topic, K key, V value) {
                return new FDLCacheLPushEvent<>(topic, key, value);
            }
        },
        RPUSH {
            @Override
            public <K, V> FDLCacheEvent<K, V> createEvent(String topic, K key, V value) {
                return new FDLCacheRPushEvent<>(topic, key, value);
            }
        },
        SADD {
            @Override
            public <K, V> FDLCacheEvent<K, V> createEvent(String topic, K key, V value) {
                return new FDLCacheSAddEvent<>(topic, key, value);
            }
        },
        APPEND {
            @Override
            public <K, V> FDLCacheEvent<K, V> createEvent(String topic, K key, V value) {
                return new FDLCacheAppendEvent<>(topic, key, value);
            }
        },
        NOTIFY {
            @Override
            public <K, V> FDLCacheEvent<K, V> createEvent(String topic, K key, V value) {
                // 不会创建事件
                return null;
            }
        };

        /**
         * Returns an event whose getType is this constant, for every constant except NOTIFY.
         */
        public abstract <K, V> FDLCacheEvent<K, V> createEvent(String topic, K key, V value);
    }

}
