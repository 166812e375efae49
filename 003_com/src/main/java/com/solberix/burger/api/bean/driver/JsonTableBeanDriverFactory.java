/*
 * Lazily builds one process-wide registry that maps integer type codes to JsonTableBeanDriver
 * entries, each naming a BusinessTableBean subclass. getInstance creates the factory with
 * double-checked locking, fills it through initFactory and only then publishes it. clear drops the
 * published instance, so the next getInstance builds and fills a fresh one. register adds a driver
 * or replaces one with the same code, and getDriver looks a code up, throwing
 * UnsupportedEngineException when it is missing.
 */
package com.solberix.burger.api.bean.driver;

import com.solberix.burger.api.bean.configuration.table.AnalysisTableBean;
import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.burger.api.bean.configuration.table.DBTableBean;
import com.solberix.burger.api.bean.configuration.table.DataMiningTableBean;
import com.solberix.burger.api.bean.configuration.table.ExcelTableBean;
import com.solberix.burger.api.bean.configuration.table.ExternalTableBean;
import com.solberix.burger.api.bean.configuration.table.JDYTableBean;
import com.solberix.burger.api.bean.configuration.table.ServerTableBean;
import com.solberix.burger.api.bean.configuration.table.SqlTableBean;
import com.solberix.exception.UnsupportedEngineException;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.ConcurrentHashMap;

public class JsonTableBeanDriverFactory {
    private static volatile JsonTableBeanDriverFactory instance = null;
    private final ConcurrentHashMap<Integer, JsonTableBeanDriver> driverValueMap = new ConcurrentHashMap<>();

    private JsonTableBeanDriverFactory() {
    }

    public static JsonTableBeanDriverFactory getInstance() {
        if (null == instance) {
            synchronized (JsonTableBeanDriverFactory.class) {
                if (null == instance) {
                    // publish only after the drivers are registered
                    JsonTableBeanDriverFactory factory = new JsonTableBeanDriverFactory();
                    initFactory(factory);
                    // Because instance is volatile, a thread that sees it as non-null at the
                    // unlocked check also sees every put made by initFactory.
                    instance = factory;
                }
            }
        }
        return instance;
    }

    private static void initFactory(JsonTableBeanDriverFactory instance) {
        // The codes registered are 1 DBTableBean, 2 SqlTableBean, 3 ExcelTableBean, 4
        // AnalysisTableBean, 5 ServerTableBean, 7 DataMiningTableBean, 8 JDYTableBean and 9
        // ExternalTableBean. No driver is registered for code 6, so getDriver(6) throws while
        // getDriver(9) returns the ExternalTableBean driver.
        instance.register(buildDriver(4, AnalysisTableBean.class));
        instance.register(buildDriver(1, DBTableBean.class));
        instance.register(buildDriver(2, SqlTableBean.class));
        instance.register(buildDriver(3, ExcelTableBean.class));
        instance.register(buildDriver(5, ServerTableBean.class));
        instance.register(buildDriver(8, JDYTableBean.class));
        instance.register(buildDriver(7, DataMiningTableBean.class));
        instance.register(buildDriver(9, ExternalTableBean.class));
    }

    private static JsonTableBeanDriver buildDriver(int type, Class<? extends BusinessTableBean> clazz) {
        return new DefaultJsonTableBeanDriver(type, clazz);
    }


    /**
     * Drivers added through register on the old instance are not carried over; after the next
     * getInstance, only the eight from initFactory are present. A caller still holding the old
     * instance keeps using its own map.
     */
    public static void clear() {
        instance = null;
    }

    public JsonTableBeanDriverFactory register(JsonTableBeanDriver driver) {
        // A duplicate code only logs a warning; the put below still replaces the earlier driver,
        // so the last registration for a code wins.
        if (this.driverValueMap.containsKey(driver.getType())) {
            FineLoggerFactory.getLogger().warn("register JsonTableBeanDriver {} with same type!", driver.getType());
        }
        this.driverValueMap.put(driver.getType(), driver);
        // Returning this lets calls be chained, for example register(a).register(b).
        return this;
    }

    /**
     * This returns the live map rather than a copy, so a put or remove made through it changes
     * what getDriver finds.
     */
    public ConcurrentHashMap<Integer, JsonTableBeanDriver> getDriverValueMap() {
        return driverValueMap;
    }

    public JsonTableBeanDriver getDriver(int type) {
        if (!driverValueMap.containsKey(type)) {
            throw new UnsupportedEngineException("driver not exist!");
        }
        return driverValueMap.get(type);
    }

    static class DefaultJsonTableBeanDriver implements JsonTableBeanDriver {
        private final int type;
        private final Class<? extends BusinessTableBean> clazz;

        public DefaultJsonTableBeanDriver(int type, Class<? extends BusinessTableBean> clazz) {
            this.type = type;
            this.clazz = clazz;
        }

        @Override
        public int getType() {
            return this.type;
        }

        @Override
        public Class<? extends BusinessTableBean> getBusinessBeanClass() {
            return this.clazz;
        }
    }
}
