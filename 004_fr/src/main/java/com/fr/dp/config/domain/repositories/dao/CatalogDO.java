/*
 * Read-only view of a catalog entry's id, pid, name and validity flag.
 */
package com.fr.dp.config.domain.repositories.dao;

public interface CatalogDO {
    String getId();

    String getPid();

    String getName();

    boolean isValid();
}
