/*
 * Delegating StateHubService that forwards each call to an inner service, which setService can
 * replace at any time. StateHubManager hands these wrappers out and, on reset, swaps the inner
 * service, so existing holders use the new store and lock without needing a new reference. Each
 * method reads the field once, so a call already in progress finishes on the service it started
 * with.
 */
package com.fr.store;

import com.fr.serialization.Serializer;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class StateHubServiceWrapper implements StateHubService {
    /**
     * volatile so a replacement made through setService on one thread is seen by calls on other
     * threads without locking.
     */
    private volatile StateHubService service;

    public StateHubServiceWrapper(StateHubService service) {
        this.service = service;
    }

    /**
     * No state is copied from the old service; the new one must already have its name, storage and
     * lock set, as StateHubManager.reset does.
     */
    public void setService(StateHubService service) {
        this.service = service;
    }

    /**
     * This method and the ones below pass their arguments through unchanged and return the inner
     * result; exceptions from the inner service propagate as they are.
     */
    @Override
    public <T> void put(String k, T value, Serializer<T> serializer) throws Exception {
        service.put(k, value, serializer);
    }

    @Override
    public <T> T get(String k, Serializer<T> serializer) throws Exception {
        return service.get(k, serializer);
    }

    @Override
    public void put(String k, Object v) throws Exception {
        service.put(k, v);
    }

    @Override
    public <T> void put(String k, T v, Serializer<T> serializer, int expired) throws Exception {
        service.put(k ,v, serializer, expired);
    }

    @Override
    public void put(String k, Object v, int expired) throws Exception {
        service.put(k, v, expired);
    }

    @Override
    public void delete(String k) throws Exception {
        service.delete(k);
    }

    @Override
    public void deleteAlias(String alias) throws Exception {
        service.deleteAlias(alias);
    }

    @Override
    public <T> T get(String k) throws Exception {
        return service.get(k);
    }

    @Override
    public <T, U> void put(String key, T value, Converter<U> convert) throws Exception {
        service.put(key, value, convert);
    }

    @Override
    public <T> void put(String key, T value, String[] alias) throws Exception {
        service.put(key, value, alias);
    }

    @Override
    public <T, U> void put(String key, T value, Converter<U> convert, long expired) throws Exception {
        service.put(key, value, convert, expired);
    }

    @Override
    public <T> void putPermanently(String key, T value, Serializer<T> serializer) throws Exception {
        service.putPermanently(key, value, serializer);
    }

    @Override
    public void putPermanently(String k, Object v) throws Exception {
        service.putPermanently(k, v);
    }

    @Override
    public <T, U> void putPermanently(String k, T v, Converter<U> convert) throws Exception {
        service.putPermanently(k, v, convert);
    }

    @Override
    public <T> void putPermanently(String key, T value, String[] alias) throws Exception {
        service.putPermanently(key, value, alias);
    }

    @Override
    public List<Object> getAlias(String alias) throws Exception {
        return service.getAlias(alias);
    }

    /**
     * Whether this set-if-absent is atomic depends entirely on the inner service and its store.
     */
    @Override
    public boolean setIfNotExist(String key, Object v) {
        return service.setIfNotExist(key, v);
    }

    @Override
    public boolean deleteLock(String key) {
        return service.deleteLock(key);
    }

    @Override
    public Set<String> keysOfSameAlias(String alias) throws Exception {
        return service.keysOfSameAlias(alias);
    }

    @Override
    public Set<String> aliasesOfKey(String key) throws Exception {
        return service.aliasesOfKey(key);
    }

    @Override
    public void clearAll() {
        service.clearAll();
    }

    @Override
    public Map<String, Object> getAllEntries() {
        return service.getAllEntries();
    }

    @Override
    public Set<String> getAllKeys() {
        return service.getAllKeys();
    }

    /**
     * setLock, setServiceName and setStorage only change the current inner service, so anything
     * set this way is lost when setService installs a replacement.
     */
    @Override
    public void setLock(Lock lock) {
        service.setLock(lock);
    }

    @Override
    public ServiceMonitor getMonitor() {
        // The monitor belongs to the inner service, so after a swap this returns a different
        // monitor.
        return service.getMonitor();
    }

    @Override
    public void setServiceName(String serviceName) {
        service.setServiceName(serviceName);
    }

    @Override
    public String getServiceName() {
        return service.getServiceName();
    }

    @Override
    public void setStorage(Store storage) {
        service.setStorage(storage);
    }
}
