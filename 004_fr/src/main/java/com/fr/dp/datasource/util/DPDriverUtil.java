/*
 * Instantiates a JDBC driver by class name through Druid's JdbcUtils, using the class loader
 * registered for the given driver source.
 */
package com.fr.dp.datasource.util;

import com.fr.data.driver.DriverLoaderManager;
import com.fr.third.alibaba.druid.util.JdbcUtils;

import java.sql.Driver;
import java.sql.SQLException;

public class DPDriverUtil {
    public static Driver createDriver(String driverSource, String driverName) throws SQLException {
        return JdbcUtils.createDriver(DriverLoaderManager.getClassLoader(driverSource), driverName);
    }
}
