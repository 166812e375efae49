/*
 * Supplies one shared DriverType instance whose name is the fixed string fdl_etl.
 */
package com.solberix.datasource;

import com.solberix.base.driver.DriverType;

public class FDLDriverType implements DriverType {

    public static FDLDriverType INSTANCE = new FDLDriverType();

    @Override
    public String getName() {
        return "fdl_etl";
    }
}
