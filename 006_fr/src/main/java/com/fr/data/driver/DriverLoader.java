/*
 * Describes one custom driver setup as a serializable, cloneable value: a name, a driver class, a
 * loading strategy kept as text, a list of driver class names and per-jar file entries. The
 * setters turn a null array into an empty one, so both arrays stay non-null. clone copies both
 * arrays, so the clone's arrays can change without affecting the original.
 */
package com.fr.data.driver;

import com.fr.general.ComparatorUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 一组自定义驱动：名称、驱动类、加载策略、驱动类列表和驱动包
 */
public class DriverLoader implements Serializable, Cloneable {

    private static final long serialVersionUID = 8105834541726329542L;

    private String name;
    private String driverClass;
    /**
     * DriverLoaderStrategies.parse maps a value such as "child-first" to CHILD_FIRST and gives
     * null for text it does not match.
     */
    private String loadingStrategy;
    private String[] driverList = new String[0];
    /**
     * One JSON description per jar.
     */
    private String[] driverJarFiles = new String[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getLoadingStrategy() {
        return loadingStrategy;
    }

    public void setLoadingStrategy(String loadingStrategy) {
        this.loadingStrategy = loadingStrategy;
    }

    /**
     * Returns the internal array itself, so writing into the returned array changes this object.
     */
    public String[] getDriverList() {
        return driverList;
    }

    public void setDriverList(String[] driverList) {
        this.driverList = driverList == null ? new String[0] : driverList;
    }

    public String[] getDriverJarFiles() {
        return driverJarFiles;
    }

    public void setDriverJarFiles(String[] driverJarFiles) {
        this.driverJarFiles = driverJarFiles == null ? new String[0] : driverJarFiles;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DriverLoader)) {
            return false;
        }
        DriverLoader other = (DriverLoader) o;
        return ComparatorUtils.equals(name, other.name)
                && ComparatorUtils.equals(driverClass, other.driverClass)
                && ComparatorUtils.equals(loadingStrategy, other.loadingStrategy)
                && Arrays.equals(driverList, other.driverList)
                && Arrays.equals(driverJarFiles, other.driverJarFiles);
    }

    @Override
    public int hashCode() {
        // Hashes only name and driverClass, both of which equals also compares, so equal objects
        // still share a hash; for example, name "a" with a null driverClass gives 97 * 31 = 3007.
        return (name == null ? 0 : name.hashCode()) * 31 + (driverClass == null ? 0 : driverClass.hashCode());
    }

    @Override
    public DriverLoader clone() throws CloneNotSupportedException {
        DriverLoader cloned = (DriverLoader) super.clone();
        cloned.driverList = driverList.clone();
        cloned.driverJarFiles = driverJarFiles.clone();
        return cloned;
    }
}
