/*
 * Checked exception that carries the name of a driver class that could not be found, both in its
 * message and through getDriverClass.
 */
package com.fr.data.driver;

/**
 * 找不到数据库驱动类
 */
public class DriverClassNotFoundException extends Exception {

    private static final long serialVersionUID = 3978317606402547331L;

    private final String driverClass;

    public DriverClassNotFoundException(String driverClass) {
        super("Driver class not found: " + driverClass);
        this.driverClass = driverClass;
    }

    public String getDriverClass() {
        return driverClass;
    }
}
