/*
 * Enum singleton that holds the one FDLProvider the rest of the code looks up. Until register is
 * called, getProvider returns null, and each later register call replaces the earlier provider.
 */
package com.solberix.api.fdl.provider;

/**
 * 获取配置表表结构 provider
 */
public enum FDLProviderFactory {
    INSTANCE;

    /**
     * Marked volatile so a provider registered on one thread is seen by getProvider calls on other
     * threads.
     */
    private volatile FDLProvider provider = null;

    public void register(FDLProvider provider) {
        // The null check runs only when assertions are enabled with -ea.
        assert provider != null;
        this.provider = provider;
    }

    public FDLProvider getProvider() {
        return provider;
    }
}
