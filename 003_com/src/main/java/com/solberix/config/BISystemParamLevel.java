package com.solberix.config;

/**
 * How important a system parameter is.
 */
public enum BISystemParamLevel {
    LOW,
    HIGH,
    HIGHEST
}
