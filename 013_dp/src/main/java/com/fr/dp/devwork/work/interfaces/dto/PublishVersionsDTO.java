/*
 * Pairs a list of published versions with the version limit from FDLVersionLimitConfig.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.catalog.config.FDLVersionLimitConfig;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;

import java.util.List;

public class PublishVersionsDTO {

    private final List<PublishInfo> versions;

    private final Integer maxSize;

    public PublishVersionsDTO(List<PublishInfo> versions) {
        this.versions = versions;
        // The limit is read once, when the object is built, from the config singleton; both fields
        // are final, so a later change to the config does not reach an existing instance.
        this.maxSize = FDLVersionLimitConfig.getInstance().getVersionLimit();
    }

    public List<PublishInfo> getVersions() {
        return versions;
    }

    public Integer getMaxSize() {
        return maxSize;
    }
}
