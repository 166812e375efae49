/*
 * Strategy chosen by type: accept matches a type string, and the other methods give one resource's
 * info and a user's access to it.
 */
package com.fr.dp.lineage.application.services;

import com.fr.dp.lineage.domain.valueobject.LineageResource;

import java.util.Map;

public interface LineageResourceInfoService<T extends LineageResource> {
    Map<String, Object> getResourceInfo(T resourceVO);

    boolean getResourceAuth(String userId, T resourceVO);

    boolean accept(String type);
}
