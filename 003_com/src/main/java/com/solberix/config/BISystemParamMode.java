package com.solberix.config;

/**
 * Where a system parameter applies; BOTH means the platform and the engine.
 */
public enum BISystemParamMode {
    BOTH
}
