/*
 * Global registry that hands out named StateHubService instances backed by the current Store and
 * Lock. Each name maps to one StateHubServiceWrapper, created on the first request, and later
 * requests for that name return the same wrapper. setStorage and setLock swap the shared backends.
 * reset then rebuilds the service inside every existing wrapper, so holders pick up the new store
 * and lock without asking again. A store must be set before any applyFor call, which otherwise
 * throws. The tenant variants first pass the name through TenantUtils.tenantIdConcat.
 */
package com.fr.store;

import com.fr.cleaner.CleanerManager;
import com.fr.log.FineLoggerFactory;
import com.fr.store.impl.StandardStateHubService;
import com.fr.tenant.util.TenantUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class StateHubManager {
    /**
     * 全局管理所有stateService的注册中心. key是服务名.
     */
    private final static ConcurrentHashMap<String, StateHubServiceWrapper> registerServices = new ConcurrentHashMap<>();

    /**
     * Written by setStorage without synchronisation and read by every applyFor call and by reset.
     */
    private static Store store;

    private static Lock lock;

    /**
     * Starts true; isReady needs both a store and this flag.
     */
    private static AtomicBoolean processFinish = new AtomicBoolean(true);

    public static StateHubService applyForService(String projectName) {
        return applyForServiceInternal(projectName, false);
    }

    public static StateHubService applyForTenantService(String serviceName) {
        return applyForServiceInternal(getTenantService(serviceName), false);
    }

    public static StateHubService applyForCleanableService(String serviceName) {
        return applyForServiceInternal(serviceName, true);
    }

    public static StateHubService applyForCleanableTenantService(String serviceName) {
        return applyForServiceInternal(getTenantService(serviceName), true);
    }

    /**
     * The cleaner registration is redone on every call, so the last call for a name wins:
     * applyForCleanableService("x") then applyForService("x") leaves "x" unregistered.
     */
    private static StateHubService applyForServiceInternal(String projectName, boolean cleanOnStop) {
        if (store == null) {
            throw new IllegalArgumentException("[StateService] cannot find store device");
        }

        // 释放资源
        if (cleanOnStop) {
            CleanerManager.getInstance().registryToClear(projectName);
        } else {
            CleanerManager.getInstance().unregister(projectName);
        }

        // Double-checked lookup: the unlocked get serves the common case, and the second get under
        // the class lock stops two threads from creating separate wrappers for one name.
        StateHubService stateHubService = registerServices.get(projectName);
        if (stateHubService == null) {
            synchronized (StateHubManager.class) {
                stateHubService = registerServices.get(projectName);
                if (stateHubService != null) {
                    return stateHubService;
                }
                stateHubService = new StandardStateHubService();
                stateHubService.setServiceName(projectName);
                // The new service captures the store and lock as they are now; later changes reach
                // existing wrappers only through reset.
                stateHubService.setStorage(store);
                stateHubService.setLock(lock);

                StateHubServiceWrapper wrapper = new StateHubServiceWrapper(stateHubService);
                registerServices.put(projectName, wrapper);
                // The wrapper is stored and returned, not the inner service, so reset can later
                // replace what it delegates to.
                return wrapper;
            }
        }
        return stateHubService;
    }

    public static void setStorage(Store store) {
        // The old store is cleaned only if it is CleanCapable. Passing null leaves no store, so
        // applyFor calls throw and isReady returns false.
        if (StateHubManager.store != null && StateHubManager.store instanceof CleanCapable) {
            ((CleanCapable) StateHubManager.store).clean();
        }
        StateHubManager.store = store;
        if (StateHubManager.store != null) {
            StateHubManager.store.refresh();

            FineLoggerFactory.getLogger().info("[StateService] state service refresh success");
        }
    }

    public static void setLock(Lock lock) {
        // Same replacement rule as setStorage, but the new lock is not refreshed.
        if (StateHubManager.lock != null && StateHubManager.lock instanceof CleanCapable) {
            ((CleanCapable) StateHubManager.lock).clean();
        }
        StateHubManager.lock = lock;
    }

    public static boolean isReady() {
        return store != null && isProcessFinish();
    }

    /**
     * The set of names is unchanged; each wrapper keeps its identity and receives a fresh service
     * built from the current store and lock.
     */
    public static void reset() {
        FineLoggerFactory.getLogger().info("[StateService] StateHubManager reset");
        for (Map.Entry<String, StateHubServiceWrapper> entry : registerServices.entrySet()) {
            StateHubService newService = new StandardStateHubService();
            newService.setServiceName(entry.getKey());
            newService.setStorage(store);
            newService.setLock(lock);
            entry.getValue().setService(newService);
        }
    }

    @Deprecated
    public static void restart() {
        // Dropping the map means callers still holding old wrappers keep their old services, while
        // new requests get new wrappers. store must be non-null here.
        registerServices.clear();
        store.restart();
    }

    public static boolean isProcessFinish() {
        return processFinish.get();
    }

    public static void setProcessFinish(boolean processFinish) {
        StateHubManager.processFinish.set(processFinish);
    }

    private static String getTenantService(String commonName) {
        return TenantUtils.tenantIdConcat(commonName);
    }
}
