/*
 * Holds a single JDYDataProvider in a volatile static field. setProvider replaces it, even with
 * null, and getProvider returns it or throws IllegalStateException while none is set, so
 * setProvider has to run before any getProvider call.
 */
package com.fr.decision.jdy;

import com.fr.data.impl.JDYConnection;
import com.fr.decision.jdy.bean.JDYDataApp;

import java.util.List;

/**
 * JDY 数据访问的入口, 由JDY 对接模块登记实现
 */
public class JDYDataManager {

    /**
     * JDY 数据访问
     */
    public interface JDYDataProvider {

        /**
         * @return 连接可访问的全部应用
         */
        List<JDYDataApp> getAllAppList(JDYConnection connection) throws Exception;

        /**
         * 保存连接使用的 SSL 证书
         */
        void uploadSSLCertificate(String connectionName, String filename, byte[] content) throws Exception;
    }

    private static volatile JDYDataProvider provider;

    private JDYDataManager() {
    }

    /**
     * @throws IllegalStateException 尚未登记实现
     */
    public static JDYDataProvider getProvider() {
        // Reading the field once into a local makes the null check and the return see the same
        // value, even if setProvider runs in between.
        JDYDataProvider current = provider;
        if (current == null) {
            throw new IllegalStateException("No JDY data provider registered");
        }
        return current;
    }

    public static void setProvider(JDYDataProvider dataProvider) {
        provider = dataProvider;
    }
}
