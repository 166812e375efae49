/*
 * Enumerates resource kinds, pairing each name with the name of the service that authorizes it,
 * and resolves a kind back from its name.
 */
package com.fr.dp.domain;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;

/**
 * 资源类型
 *
 */
public enum ResourceType {
    DEV("dev", "dataDevCatalogAuthService"),//开发元数据
    STREAM("stream", "dataStreamCatalogAuthService"),//流数据
    PIPELINE("pipeline", "pipelineCatalogAuthService"),//数据管道
    DATA_SERVICE("service", "dataServiceCatalogAuthService"),//数据服务
    /**
     * The name contains a slash, so lookups must pass "service/app" in full.
     */
    DATA_SERVICE_APP("service/app", "dataServiceAppCatalogAuthService");//数据服务应用

    /**
     * 资源名称
     */
    private final String name;
    /**
     * 鉴权服务
     */
    private final String authServiceName;

    ResourceType(String name, String authServiceName) {
        this.name = name;
        this.authServiceName = authServiceName;
    }

    public String getName() {
        return name;
    }

    public String getAuthServiceName() {
        return authServiceName;
    }

    /**
     * 根据名称（忽略大小写）获取对应的资源类型，找不到时抛出异常
     *
     * @param name String
     * @return ResourceType
     */
    public static ResourceType getResourceTypeByName(String name) {
        // Linear, case-insensitive scan over values(): "PIPELINE" and "Pipeline" both return
        // PIPELINE. A null name matches nothing, because equalsIgnoreCase returns false for null,
        // and it reaches the throw.
        for (ResourceType type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw FineDPException.asException(CommonErrorCode.PARAM_PARSE_ERROR, String.format("Illegal resource name: %s", name));
    }
}
