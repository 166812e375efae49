/*
 * Keeps one registry of ExternalConfHandler instances keyed by external service type, held in a
 * static ConcurrentHashMap that every caller shares. Handlers are added with registerHandler,
 * looked up by type with getExternalHandler and removed with unregisterHandler, while the two list
 * methods return new lists copied from the current keys or handlers.
 */
package com.fr.dp.spi;

import com.fr.dp.exception.ExternalModuleErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 外部handler集中管理
 */
public class ExternalHandlerManager {
    private static final DPLogger LOGGER = DPLogger.getLogger();
    private static final Map<String, ExternalConfHandler> handlerMap = new ConcurrentHashMap<>();


    /**
     * Returns null when no handler is registered for the type; a null type throws
     * NullPointerException, since ConcurrentHashMap rejects null keys.
     */
    public static ExternalConfHandler getExternalHandler(String externalType) {
        return handlerMap.get(externalType);
    }

    public static List<String> getAllExternalKeys() {
        return new ArrayList<String>(handlerMap.keySet());
    }

    public static List<ExternalConfHandler> getExternalHandlers() {
        return new ArrayList<ExternalConfHandler>(handlerMap.values());
    }

    public static void registerHandler(String externalType, ExternalConfHandler handler) {
        // The taken-type check runs before the null check, so registering a null handler under a
        // type that is already taken reports the "exists" error.
        if (handlerMap.containsKey(externalType)) {
            throw FineDPException.asException(ExternalModuleErrorCode.EXTERNAL_HANDLER_REGISTER_ERROR, "external handler exists, external Type:" + externalType);
        }
        if (handler == null) {
            throw FineDPException.asException(ExternalModuleErrorCode.EXTERNAL_HANDLER_REGISTER_ERROR, "external handler is null, external Type:" + externalType);
        }
        handlerMap.put(externalType, handler);
        LOGGER.info(String.format("%s handler registered successfully", externalType));
    }

    /**
     * Removing a type that was never registered changes nothing but still logs success.
     */
    public static void unregisterHandler(String externalType) {
        handlerMap.remove(externalType);
        LOGGER.info(String.format("%s handler unregistered successfully", externalType));
    }
}
