package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

/**
 * A product version from which a dialect applies.
 *
 * @param <T> the version type itself
 */
public interface DPDialectVersion<T extends DPDialectVersion<T>> {

    /**
     * Whether the connected product is at or above this version.
     */
    boolean isSupported(DatabaseProductInfo databaseProductInfo);

    /**
     * Negative, zero or positive as this version is lower than, equal to or higher than the other.
     */
    int compare(T dpDialectVersion);
}
