/*
 * A success result whose payload is a ResourceSpaceInfo.
 */
package com.lorbenex.polars.api;

/**
 * 资源空间信息
 */
public class ResourceSpaceInfoResult extends SuccessResult<ResourceSpaceInfo>{


    public ResourceSpaceInfoResult(String desc, ResourceSpaceInfo obj) {
        super(desc, obj);
    }
}
