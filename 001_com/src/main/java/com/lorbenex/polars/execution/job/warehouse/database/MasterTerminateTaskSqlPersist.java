/*
 * Stores each terminated master task as one row in a SQL table. The constructor opens a single
 * connection through the PostgreSQL client and prepares one 22-parameter insert, registering both
 * with a Closer so that close() releases them. Every writer returned by createMasterTaskWriter is
 * an inner instance that reuses this one prepared statement. open, commit and rollback do nothing,
 * so each addTerminatedTask runs its insert at once. SQL failures while inserting are logged, not
 * thrown.
 */
package com.lorbenex.polars.execution.job.warehouse.database;

import com.lorbenex.polars.execution.job.MasterTaskInfo;
import com.lorbenex.polars.execution.task.MasterTaskInfoWriter;
import com.lorbenex.polars.execution.task.MasterTaskWareHouse;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MasterTerminateTaskSqlPersist implements MasterTaskWareHouse {
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterTerminateTaskSqlPersist.class);
    // DataBase
    private final Closer closer = Closer.create();
    private final PgDataBaseClient pgDataBaseClient;
    private final Connection connection;

    /**
     * Spliced directly into the insert text rather than bound as a parameter.
     */
    private final String tableName;
    private final PreparedStatement preparedStatement;


    public MasterTerminateTaskSqlPersist(PgDataBaseClient pgDataBaseClient, String url
            , String usrName, String password, String tableName) throws SQLException {
        this.pgDataBaseClient = pgDataBaseClient;
        this.connection = pgDataBaseClient.getConnection(url, usrName, password);
        // The connection is registered before the statement is prepared, so a failure during
        // preparation can still close it.
        closer.register(() -> {
            try {
                connection.close();
            } catch (SQLException e) {
                LOGGER.error(e.getMessage(), e);
                // The SQLException is logged and rethrown unchecked, so it surfaces from
                // closer.close().
                throw new IllegalArgumentException(e);
            }
        });
        // Must be assigned before genPrepareStatement runs, because the SQL text is built from
        // this field and would otherwise read null.
        this.tableName = tableName;
        try {
            this.preparedStatement = genPrepareStatement();
        } catch (SQLException e) {
            // On a preparation failure, the already-open connection is closed, any failure while
            // closing is attached as suppressed, and the original exception is rethrown.
            try {
                closer.close();
            } catch (Exception suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        // Registered only after the statement exists; during construction a failure before this
        // point leaves nothing to close here.
        closer.register(() -> {
            try {
                preparedStatement.close();
            } catch (SQLException e) {
                LOGGER.error(e.getMessage(), e);
                throw new IllegalArgumentException(e);
            }
        });
    }

    private PreparedStatement genPrepareStatement() throws SQLException {
        // The column order here fixes parameter indexes 1 to 22 used in addTerminatedTask; adding
        // or reordering a column means changing both the placeholder count and those indexes.
        String sql = "insert into " + tableName +
                "(" +
                "name," +
                "status," +
                "type," +
                "create_time," +
                "end_time," +
                "queue_time," +
                "wait_resource_time," +
                "plan_time," +
                "start_time," +
                "run_time," +
                "finish_time," +
                "execution_all_time," +
                "mem_peak," +
                "mem_current," +
                "mem_capacity," +
                "pool_name," +
                "work_node," +
                "task_desc," +
                "cancel_message," +
                "failed_message," +
                "failed_exception," +
                "error_messages" +
                ") values(" +
                "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" +
                ")";
        return connection.prepareStatement(sql);
    }

    @Override
    public MasterTaskInfoWriter createMasterTaskWriter() {
        return new SqlMasterTaskInfoWriter();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    private class SqlMasterTaskInfoWriter implements MasterTaskInfoWriter {

        @Override
        public void open() {

        }

        @Override
        public void addTerminatedTask(MasterTaskInfo task) {
            try {
                preparedStatement.setString(1, task.getTask().getName());
                preparedStatement.setString(2, task.getTask().getTaskState().toString());
                preparedStatement.setString(3, task.getTask().getCategory().toString());
                // Create and end times are treated as epoch milliseconds when converted to SQL
                // timestamps.
                preparedStatement.setTimestamp(4, new Timestamp(task.getTask().getCreateTime()));
                preparedStatement.setTimestamp(5, new Timestamp(task.getTask().getEndTime()));
                // Each phase duration from the state timer is stored as whole milliseconds.
                preparedStatement.setLong(6, task.getTask().getTaskStateTimer().getQueuedTime().toMillis());
                preparedStatement.setLong(7, task.getTask().getTaskStateTimer().getResourceWaitingTime().toMillis());
                preparedStatement.setLong(8, task.getTask().getTaskStateTimer().getPlanningTime().toMillis());
                preparedStatement.setLong(9, task.getTask().getTaskStateTimer().getStartingTime().toMillis());
                preparedStatement.setLong(10, task.getTask().getTaskStateTimer().getRunningTime().toMillis());
                preparedStatement.setLong(11, task.getTask().getTaskStateTimer().getFinishingTime().toMillis());
                preparedStatement.setLong(12, task.getTask().getTaskStateTimer().getExecutionTime().toMillis());
                preparedStatement.setLong(13, task.getTask().getPeakMem());
                preparedStatement.setLong(14, task.getTask().getCurrentMem());
                preparedStatement.setLong(15, task.getTask().getMemCapacity());
                // pool_name is always written as an empty string.
                preparedStatement.setString(16, "");
                preparedStatement.setString(17, task.getSnapRoleIdentity().toString());
                preparedStatement.setString(18, task.getTask().getDescription());
                // Absent cancel, failure or exception values are stored as empty strings rather
                // than SQL NULL.
                preparedStatement.setString(19, task.getTask().getCancelMessage().orElse(""));
                preparedStatement.setString(20, task.getTask().getFailedMessage().orElse(""));
                preparedStatement.setString(21, task.getTask().getFailedException().map(Utils::printThrowable).orElse(""));
                // Stores the text form of the error list; a null list becomes the text "null".
                preparedStatement.setString(22, String.valueOf(task.getTask().getErrorMessages()));
                // executeUpdate returns the affected row count; any count other than one is only
                // logged, and the caller is not told.
                int i = preparedStatement.executeUpdate();
                if (i != 1) {
                    LOGGER.error("{} submit data failed, data task name : {}"
                            , this.getClass().getSimpleName(), task.getTask().getName());
                }
            } catch (SQLException e) {
                LOGGER.error(e.getMessage(), e);
                LOGGER.error("{} submit data failed, data task name : {}"
                        , this.getClass().getSimpleName(), task.getTask().getName());
            }
        }

        @Override
        public void commit() {
            // do nothing
        }

        @Override
        public void rollback() {
            // do nothing
        }
    }
}
