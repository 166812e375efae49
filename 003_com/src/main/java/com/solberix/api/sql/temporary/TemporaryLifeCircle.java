/*
 * Callbacks around extraction and table creation for a temporary table. Only beforeExtract must be
 * implemented; beforeCreateTable defaults to true and both after-hooks do nothing.
 */
package com.solberix.api.sql.temporary;

import com.fr.common.annotations.Open;

import java.util.HashMap;

/**
 * 临时表的生命周期回调
 */
@Open
public interface TemporaryLifeCircle {

    boolean beforeExtract(Context context, CrossConnect conn, String schema) throws Exception;

    default void afterExtract(Context context, CrossConnect conn, String schema, boolean success, Throwable t) throws Exception {
    }

    default boolean beforeCreateTable(Context context, CrossConnect conn, String schema) throws Exception {
        return true;
    }

    default void afterCreateTable(Context context, CrossConnect conn, String schema) throws Exception {
    }

    /**
     * A mutable string-keyed map passed to each hook so the hooks can share values.
     */
    class Context extends HashMap<String, Object> {
    }
}
