package com.fr.dp.integration.datasource.rdbms.postgresql;

import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * PostgreSQL helpers of the pipeline's wal2json real-time reading.
 */
public final class PostgreSqlUtils {

    /**
     * Output plugin of the logical replication slots the pipeline reads.
     */
    public static final String WAL2JSON_PLUGIN = "wal2json";

    private static final String SLOT_NAME_PREFIX = "fdl_";

    /**
     * PostgreSQL limits identifiers, slot names included, to 63 bytes.
     */
    private static final int MAX_SLOT_NAME_LENGTH = 63;

    private static final String EXISTS_SLOT_SQL = "SELECT slot_name FROM pg_replication_slots WHERE slot_name = ?";

    private static final String DROP_SLOT_SQL = "SELECT pg_drop_replication_slot(?)";

    private static final String CREATE_SLOT_SQL = "SELECT slot_name, lsn FROM pg_create_logical_replication_slot(?, ?)";

    private PostgreSqlUtils() {
    }

    /**
     * Slot name of a pipeline task: "fdl_" plus the task id, lower case, with every character
     * other than a-z, 0-9 and _ replaced by _ (slot names allow nothing else), cut to 63 chars.
     */
    public static String getReplicationSlotName(String pipelineTaskId) {
        String name = (SLOT_NAME_PREFIX + pipelineTaskId).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        return name.length() > MAX_SLOT_NAME_LENGTH ? name.substring(0, MAX_SLOT_NAME_LENGTH) : name;
    }

    /**
     * Creates a fresh wal2json logical replication slot for the task and returns its name (left)
     * and the LSN it starts at (right). A slot left over from an earlier run of the task is
     * dropped first, so reading restarts from now; dropping fails while another session still
     * reads that slot.
     *
     * @param pipelineTaskId task id
     * @param connectionName source connection
     * @return slot name and start LSN as text, e.g. 0/16B3748
     */
    public static Pair<String, String> getInitialSavePoint(String pipelineTaskId, String connectionName) {
        String slotName = getReplicationSlotName(pipelineTaskId);
        JDBCExecutor executor = new JDBCExecutor(connectionName);
        try {
            String lsn = executor.onPreparedStatement(EXISTS_SLOT_SQL, (statement, connection) -> {
                statement.setString(1, slotName);
                boolean exists;
                try (ResultSet resultSet = statement.executeQuery()) {
                    exists = resultSet.next();
                }
                if (exists) {
                    DPLogger.getLogger().info(String.format("drop old replication slot [%s] of pipeline task [%s]", slotName, pipelineTaskId));
                    try (PreparedStatement drop = connection.prepareStatement(DROP_SLOT_SQL)) {
                        drop.setString(1, slotName);
                        drop.executeQuery().close();
                    }
                }
                try (PreparedStatement create = connection.prepareStatement(CREATE_SLOT_SQL)) {
                    create.setString(1, slotName);
                    create.setString(2, WAL2JSON_PLUGIN);
                    try (ResultSet resultSet = create.executeQuery()) {
                        return resultSet.next() ? resultSet.getString("lsn") : null;
                    }
                }
            });
            if (lsn == null) {
                throw new SQLException(String.format("replication slot [%s] was not created", slotName));
            }
            return Pair.of(slotName, lsn);
        } catch (SQLException e) {
            throw new IllegalStateException(String.format("create replication slot [%s] on connection [%s] failed: %s",
                    slotName, connectionName, e.getMessage()), e);
        }
    }
}
