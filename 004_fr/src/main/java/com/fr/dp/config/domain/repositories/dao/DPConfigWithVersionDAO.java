/*
 * Extends FineDAO storage with operations scoped to a DPVersion, for listing, removing and copying
 * entries, plus the upgrade copy from DPUpgradeConfig.
 */
package com.fr.dp.config.domain.repositories.dao;

import com.fr.dp.version.DPVersion;

import java.util.List;

public interface DPConfigWithVersionDAO<T> extends FineDAO<T>, DPUpgradeConfig {

    String PREFIX = "#";

    List<T> getAllOfVersion();

    void remove(String id, DPVersion version);
    void removeAllOfPreVersion(DPVersion version);
    List<T> getAllOfPreVersion(DPVersion version);

    T copyEntity(final T source);
}
