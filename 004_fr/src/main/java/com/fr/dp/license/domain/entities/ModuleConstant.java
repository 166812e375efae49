/*
 * Groups string constants for module types and task types as nested interfaces.
 */
package com.fr.dp.license.domain.entities;

/**
 * Desc: 模块常量
 */
public interface ModuleConstant {

    interface ModuleType {
        String DEV = "dev";
        String PIPELINE = "pipeline";
        String SERVICE = "service";
        String STREAM = "stream";
        String DATACENTER = "datacenter";
        String COMMON = "common";
    }

    /**
     * Task types reuse some module-type strings such as dev and pipeline, but split service into
     * serviceApi and serviceApp.
     */
    interface TaskType {
        String DEV = "dev";
        String STREAM = "stream";
        String PIPELINE = "pipeline";
        String SERVICE_API = "serviceApi";
        String SERVICE_APP = "serviceApp";

    }
}
