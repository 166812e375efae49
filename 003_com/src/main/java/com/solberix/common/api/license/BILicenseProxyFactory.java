/*
 * Holds one process-wide proxy that starts as DefaultBILicenseProxy. register replaces it, and
 * clear installs a fresh default instance.
 */
package com.solberix.common.api.license;

/*
 * 持有当前使用的license代理，默认为DefaultBILicenseProxy，可通过register替换。
 */
public enum BILicenseProxyFactory {
    INSTANCE;
    private BILicenseProxy proxy;

    BILicenseProxyFactory() {
        proxy = new DefaultBILicenseProxy();
    }


    public BILicenseProxy getProxy() {
        return proxy;
    }

    /**
     * The argument is stored as given, so passing null makes later getProxy calls return null.
     */
    public void register(BILicenseProxy biLicenseProxy) {
        this.proxy = biLicenseProxy;
    }

    /**
     * 恢复为默认的license代理
     */
    public void clear() {
        register(new DefaultBILicenseProxy());
    }
}
