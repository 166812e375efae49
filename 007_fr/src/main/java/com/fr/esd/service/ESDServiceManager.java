/*
 * Holds the single process-wide ESD service provider in a static field and hands out a do-nothing
 * fallback whenever none has been set, so getService never yields null. setService installs or
 * replaces the provider. The nested EmptyService answers each call with false, an empty Optional,
 * an empty list or no action, and answers getEngine with null. Its one instance is created lazily
 * through a holder class the first time getService finds no provider.
 */
package com.fr.esd.service;

import com.fr.esd.core.engine.CacheEngine;
import com.fr.esd.core.strategy.basic.ExecutableStrategy;
import com.fr.esd.data.DataModelValue;
import com.fr.esd.query.DSQueryEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.function.Function;

public class ESDServiceManager {

    /**
     * 由于esd插件可能停用所以此service可能为空，所以在第一次 getService 的时候返回一个空的 ，以免空指针
     */
    private static ESDServiceProvider<DSQueryEntity<?, ?>, DataModelValue> service;

    public static ESDServiceProvider<DSQueryEntity<?, ?>, DataModelValue> getService() {
        // The null check runs on every call rather than once, so a provider set later through
        // setService takes effect on the next call, and setting null falls back to the empty
        // service again.
        return service == null ? EmptyService.getInstance() : service;
    }

    public static void setService(ESDServiceProvider<DSQueryEntity<?, ?>, DataModelValue> service) {
        // Replaces whatever provider was set before; null is accepted and makes getService return
        // the empty instance from then on.
        ESDServiceManager.service = service;
    }

    /**
     * Fallback for when no ESD service is installed: available() reports false, lookups report
     * misses, mutating calls do nothing, and no cache entry, mapper or strategy is ever stored or
     * returned.
     */
    private static class EmptyService implements ESDServiceProvider<DSQueryEntity<?, ?>, DataModelValue> {
        public EmptyService() {
            // Do nothing.
        }

        public static EmptyService getInstance() {
            return InstanceHolder.instance;
        }

        @Override
        public CacheEngine<DSQueryEntity<?, ?>, DataModelValue> getEngine() {
            // The only member here that yields null instead of an empty value, so a caller that
            // asks for the engine without first checking available() must handle null itself.
            return null;
        }

        @Override
        public boolean available() {
            return false;
        }

        @Override
        public boolean invalidateCache(String s) {
            return false;
        }

        @Override
        public <E> void invalidateCaches(E e, ExtraKeyMapper<E, DSQueryEntity<?, ?>> eExtraKeyMapper, boolean b) {

        }

        @Override
        public void invalidateCaches(String... strings) {

        }

        @Override
        public boolean invalidateCache(DSQueryEntity<?, ?> dsQueryEntityDSQueryEntity) {
            return false;
        }

        @Override
        public void invalidateCaches(Collection<DSQueryEntity<?, ?>> collection) {

        }

        @Override
        public void invalidateAll() {

        }

        @Override
        public boolean refreshCache(String s) {
            return false;
        }

        @Override
        public boolean refreshCache(String s, String s1) {
            return false;
        }

        @Override
        public boolean refreshCache(DSQueryEntity<?, ?> dsQueryEntityDSQueryEntity) {
            return false;
        }

        @Override
        public void refreshCaches(String... strings) {

        }

        @Override
        public <E> void refreshCaches(E e, ExtraKeyMapper<E, DSQueryEntity<?, ?>> eExtraKeyMapper, boolean b) {

        }

        @Override
        public void refreshCaches(Collection<DSQueryEntity<?, ?>> collection) {

        }

        @Override
        public void refreshAll() {

        }

        @Override
        public boolean terminateCache(String s) {
            return false;
        }

        @Override
        public void terminateCaches(String... strings) {

        }

        @Override
        public boolean terminateCache(DSQueryEntity<?, ?> dsQueryEntityDSQueryEntity) {
            return false;
        }

        @Override
        public <E> void terminateCaches(E e, ExtraKeyMapper<E, DSQueryEntity<?, ?>> eExtraKeyMapper, boolean b) {

        }

        @Override
        public void terminateCaches(Collection<DSQueryEntity<?, ?>> collection) {

        }

        @Override
        public void terminateAll() {

        }

        @Override
        public Optional<DataModelValue> getCache(String s) {
            return Optional.empty();
        }

        @Override
        public Optional<DataModelValue> getCache(DSQueryEntity<?, ?> dsQueryEntityDSQueryEntity) {
            return Optional.empty();
        }

        @Override
        public <E> Optional<DataModelValue> getCache(E e, ExtraKeyMapper<E, DSQueryEntity<?, ?>> eExtraKeyMapper) {
            return Optional.empty();
        }

        @Override
        public Optional<DataModelValue> computeCache(DSQueryEntity<?, ?> dsQueryEntityDSQueryEntity) {
            return Optional.empty();
        }

        @Override
        public Optional<DataModelValue> computeCache(DSQueryEntity<?, ?> dsQueryEntityDSQueryEntity, Function<DSQueryEntity<?, ?>, DataModelValue> dataModelValueFunction) {
            return Optional.empty();
        }

        @Override
        public <E> void registerMapper(Class<E> eClass, ExtraKeyMapper<E, DSQueryEntity<?, ?>> eExtraKeyMapper) {

        }

        @Override
        public <E> void unregisterMapper(Class<E> eClass) {

        }

        @Override
        public boolean putCache(DSQueryEntity<?, ?> dsQueryEntityDSQueryEntity, DataModelValue dataModelValue) {
            return false;
        }

        @Override
        public <E> void putCache(E e, ExtraKeyMapper<E, DSQueryEntity<?, ?>> eExtraKeyMapper, DataModelValue dataModelValue) {

        }

        @Override
        public boolean putCacheIfAbsent(DSQueryEntity<?, ?> dsQueryEntityDSQueryEntity, DataModelValue dataModelValue) {
            return false;
        }

        @Override
        public Optional<ExecutableStrategy<DSQueryEntity<?, ?>, DataModelValue>> getStrategy(DSQueryEntity<?, ?> dsQueryEntityDSQueryEntity) {
            return Optional.empty();
        }

        @Override
        public Optional<ExecutableStrategy<DSQueryEntity<?, ?>, DataModelValue>> getStrategy(String s) {
            return Optional.empty();
        }

        @Override
        public Collection<ExecutableStrategy<DSQueryEntity<?, ?>, DataModelValue>> getAllStrategies() {
            return Collections.emptyList();
        }

        @Override
        public Collection<ExecutableStrategy<DSQueryEntity<?, ?>, DataModelValue>> getStrategies(Collection<String> collection) {
            return Collections.emptyList();
        }

        /**
         * Initialization-on-demand holder: the JVM creates instance only when getInstance first
         * touches InstanceHolder, and class initialization runs once even under concurrent first
         * calls.
         */
        private static final class InstanceHolder {
            static final EmptyService instance = new EmptyService();
        }
    }

}
