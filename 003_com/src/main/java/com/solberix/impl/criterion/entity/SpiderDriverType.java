package com.solberix.impl.criterion.entity;

import com.solberix.base.driver.DriverType;

/**
 * The driver type of entities stored in the extraction engine.
 */
public enum SpiderDriverType implements DriverType {
    TYPE;

    @Override
    public String getName() {
        return "spider";
    }
}
