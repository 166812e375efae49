/*
 * Entity type whose default dialect lookup works only for a DBEntity with a connection creator and
 * returns null otherwise; isExcel defaults to false.
 */
package com.solberix.api.criterion.entity;

import com.solberix.base.datasource.ConnectionCreator;
import com.fr.data.core.db.dialect.Dialect;

import org.jetbrains.annotations.Nullable;

public interface DirectEntity extends Entity {

    @Nullable
    default Dialect getDialect() {
        if (this instanceof DBEntity) {
            ConnectionCreator connectionCreator = ((DBEntity) this).getCreator();
            if (connectionCreator != null) {
                return connectionCreator.getDialect();
            }
        }
        return null;
    }

    default boolean isExcel() {
        return false;
    }
}
