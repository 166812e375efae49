/*
 * Maps each encryption mode to one implementation.
 */
package com.fr.security.encryption.holder;

import com.fr.security.encryption.mode.EncryptionMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按加密方式登记的加密实现
 */
public class EncryptionHolder<T> {

    /**
     * ConcurrentHashMap rejects null keys and values, so register with a null mode or
     * implementation throws NullPointerException. Registering a mode again replaces the earlier
     * implementation.
     */
    private final Map<EncryptionMode, T> encryptions = new ConcurrentHashMap<>();

    public void register(EncryptionMode mode, T encryption) {
        encryptions.put(mode, encryption);
    }

    public void remove(EncryptionMode mode) {
        encryptions.remove(mode);
    }

    /**
     * @return 该方式的实现，未登记时为null
     */
    public T get(EncryptionMode mode) {
        // A null mode is checked here because the map would throw on it.
        return mode == null ? null : encryptions.get(mode);
    }
}
