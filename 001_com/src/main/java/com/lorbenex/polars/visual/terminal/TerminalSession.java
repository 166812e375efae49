/*
 * Contract for a terminal session that runs statements against a catalog and exposes its
 * configuration, logs and liveness, plus a row-by-row result set.
 */
package com.lorbenex.polars.visual.terminal;

import java.util.List;
import java.util.Map;

public interface TerminalSession {

    Map<String, String> configs();

    ResultSet executeStatement(String catalog, String statement);

    List<String> logs();

    boolean active();

    void release();

    interface ResultSet {
        List<String> columns();

        boolean next();

        Object[] rowData();

        /**
         * A result set counts as empty when it has no columns, whatever its rows; a null column
         * list counts the same way.
         */
        default boolean empty() {
            List<String> columns = columns();
            return columns == null || columns.isEmpty();
        }

        void close();
    }
}
