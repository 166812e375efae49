/*
 * Lazily opens a JDBC connection for a SQL text or stored procedure, runs it under the timeout and
 * fault-tolerance wrappers, and reads column metadata. It then streams rows either cell by cell to
 * an IterateResultSetListener or into per-column Grouper maps. The connection, statement, result
 * set, column information and dialect are shared instance state.
 * initConnectionAndResultAndCheckInColumns fills them under the object lock, and the public
 * readers call it themselves before touching them. Reading to the end sets the check-row-over flag
 * and closes the connection. release, tryDestroy and finalize also close it, and tryDestroy does
 * so only when no SharedDBDataModel is registered. Query metrics and a per-thread
 * FetchDataTimeLogger are updated along the way.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.FetchColumnInformationParameter;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.data.impl.restriction.DBQueryTimeoutExecution;
import com.fr.data.impl.restriction.ProcedureExecution;
import com.fr.data.impl.restriction.RowCountQueryExecution;
import com.fr.data.impl.restriction.SqlTimeoutChecker;
import com.fr.data.impl.restriction.TimeoutExecutor;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.config.GeneralDataConfig;
import com.fr.general.log.MessageFormatter;
import com.fr.general.sql.sqlnote.SqlNote;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FetchDataTimeLogger;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.DBMetrics;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.restriction.MemoryAlarmException;
import com.fr.script.Calculator;
import com.fr.stable.NameReference;
import com.fr.stable.StringUtils;
import com.fr.tolerance.FaultTolerance;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 采用ResultSet作为数据源的数据表模型抽象类。
 */
@EnableMetrics
public abstract class AbstractDBDataModel extends AbstractDataModel {

    /**
     * Compared with the ClassNotFoundException message in validateDriver to pick the localized
     * ODBC-driver-missing error.
     */
    private static final String ODBC_DRIVER_STRING = "sun.jdbc.odbc.JdbcOdbcDriver";
    /**
     * Static, so every instance running on the same thread shares one logger; getLogger creates it
     * on first use.
     */
    public static final ThreadLocal<FetchDataTimeLogger> logger = new ThreadLocal();
    /**
     * SharedDBDataModel holders still using this model; tryDestroy releases only while the set is
     * empty. It is read and changed only inside synchronized(this) blocks, and a repeated register
     * is absorbed by the Set.
     */
    protected Set<Object> registedDBTableData = new HashSet<Object>();
    protected Connection database;
    protected String sql;
    /**
     * The connection, statement and result set are assigned together by
     * initConnectionAndResultAndCheckInColumns and set back to null together by releaseConnection.
     */
    protected transient java.sql.Connection connection;
    protected transient Statement statement;
    protected transient ResultSet resultSet;

    /*
     * 是否遍历到了最后一行，如果遍历到了，就不用再重新读数据库了。
     */
    private transient volatile boolean isCheckRowOver = false;

    /**
     * Null means the metadata has not been read yet. releaseConnection does not clear it, so after
     * a release the query is re-run but the old column information is reused.
     */
    protected transient ColumnInformation[] columnInformations = null;

    /**
     * Built once from the first connection by checkAndInitDialect and kept across releases;
     * iterateResultSet4Group builds a separate local dialect as well.
     */
    protected transient Dialect dialect = null;
    /**
     * Zero means no statement query timeout is set.
     */
    private int timeoutSeconds = 0;

    /*
     * 记录快捷获取的数据数
     */
    protected transient int shortcutRowCount = -1;

    /**
     * Leaves database and sql null; initConnectionAndResultAndCheckInColumns then throws a
     * TableDataException until database is set.
     */
    protected AbstractDBDataModel() {
        super();
    }

    /**
     * The charset conversion runs here, so the sql field holds the converted text from
     * construction on.
     */
    protected AbstractDBDataModel(Connection database, String sql) {
        if (database == null || sql == null) {
            throw new IllegalArgumentException("database or sql cannot be null!");
        }

        this.database = database;
        this.sql = sql;
        this.dealSQLCharset();
    }

    /**
     * Non-positive values are ignored, so once a timeout is set it cannot be turned back to zero
     * through this method.
     */
    public void setTimeoutSeconds(int s) {
        if (s > 0) {
            timeoutSeconds = s;
        }
    }

    /**
     * The conversion runs only when both charset names are non-blank. It encodes sql with the new
     * charset and decodes the bytes as the original charset; on an unsupported name it logs the
     * error and leaves sql unchanged.
     */
    private void dealSQLCharset() {
        //sql语句字符集转换
        if (StringUtils.isNotBlank(this.database.getOriginalCharsetName()) && StringUtils.isNotBlank(this.database.getNewCharsetName())) {
            try {
                sql = new String(sql.getBytes(this.database.getNewCharsetName()), this.database.getOriginalCharsetName());
            } catch (UnsupportedEncodingException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Registration keeps tryDestroy from closing the connection while a shared holder still reads
     * this model.
     */
    public final void register(SharedDBDataModel tableData) {
        synchronized (this) {
            registedDBTableData.add(tableData);
        }
    }

    public final void unRegister(SharedDBDataModel tableData) {
        synchronized (this) {
            registedDBTableData.remove(tableData);
        }
    }

    /**
     * 返回列数。
     *
     * @return 返回表格的列数。
     * @throws TableDataException 当列数还没被确定前，所执行的查询不存在或SQL语法错误，或者网路断开等，将抛出此异常。
     */
    public int getColumnCount() throws TableDataException {
        // The first call on an unopened model opens the connection and runs the query just to
        // learn the metadata.
        if (this.columnInformations == null) {
            this.initConnectionAndResultAndCheckInColumns();
        }

        return this.columnInformations.length;
    }

    /**
     * 返回列名。
     *
     * @param columnIndex 表格的列序号，从0开始。
     * @return 返回列名。
     * @throws TableDataException 当列名还没被确定前，所执行的查询不存在或SQL语法错误，或者网路断开等，将抛出此异常。
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        if (this.columnInformations == null) {
            this.initConnectionAndResultAndCheckInColumns();
        }

        // columnIndex is 0-based; an index outside the metadata array throws
        // ArrayIndexOutOfBoundsException.
        return this.columnInformations[columnIndex].getColumnName();
    }

    /**
     * 遍历ResultSet的模板方法，由监听器对结果进行处理
     *
     * @param listener 迭代器
     * @throws Exception Exception
     */
    protected void iterateResultSet(IterateResultSetListener listener) throws Exception {
        // Passes this model as the data model whose row count and cursor time are recorded at the
        // end.
        iterateResultSet(listener, this);
    }

    /**
     * Order matters: the listener is initialised, then the connection and result set are opened,
     * then per-column types and handlers are resolved before the cursor moves.
     */
    private void iterateResultSet(IterateResultSetListener listener, DataModel dataModel) throws Exception {
        listener.init();
        //流程可视化埋点
        FetchDataTimeLogger fetchDataTimeLogger = getLogger();
        fetchDataTimeLogger.beforeFetchData();
        // Returns at once if a connection is already open. If an earlier full read released it,
        // the query is run again from the first row.
        initConnectionAndResultAndCheckInColumns();
        final long start = System.currentTimeMillis();
        // The dialect is normally already set during init; this guard covers a model whose dialect
        // is still null.
        checkAndInitDialect(connection);
        int columnCount = this.getColumnCount();
        final String originalCharsetName = this.database.getOriginalCharsetName();
        final String newCharsetName = this.database.getNewCharsetName();
        int[] columnTypes = new int[columnCount];
        SQLTypeHandler[] typeHandlers = new SQLTypeHandler[columnCount];
        // Type handlers are looked up once per column rather than once per cell.
        initColumnType(columnCount, typeHandlers, columnTypes);
        //是否需要转换Blob Clob的字符集
        final boolean needCharsetChange = originalCharsetName != null && originalCharsetName.length() > 0;
        //当前行数
        int row = 0;
        //遍历数据
        while (resultSet.next()) {
            // row is 1-based and counts every row the cursor passes, including rows the listener
            // skips; its final value is stored as the metric row count.
            row++;
            //当前行是否需要读取元素
            if (!listener.beforeGetValuesByRowIndex(columnCount)) {
                // Skipped rows read no cells, but the row counter has already moved.
                continue;
            }
            //迭代行中元素
            iteratorColumn(
                    columnCount,
                    row, columnTypes,
                    typeHandlers,
                    originalCharsetName,
                    newCharsetName,
                    needCharsetChange,
                    listener
            );
            // Breaking still runs afterIterator, marks the rows as read and releases the
            // connection.
            if (listener.checkLastAndBreak()) {
                break;
            }
            // The early return leaves the connection and cursor open and the flag unset. A later
            // call therefore finds init already done and continues from the next row.
            if (listener.afterGetValuesByRowIndex()) {
                //流程可视化埋点
                fetchDataTimeLogger.postFetchData(sql);
                return;
            }
        }
        //最后的处理
        listener.afterIterator();
        // The connection id is taken before releaseConnection, because the connection field is
        // null afterwards.
        this.setCheckRowOverState(true);
        //流程可视化埋点
        super.getMetric().setConnectionId(this.connection.toString());
        fetchDataTimeLogger.postFetchData(sql);
        this.releaseConnection();
        setDBMetricInfo(start, dataModel, row);
    }

    /**
     * Needs the dialect to be set; the array entry i matches result set column i+1.
     */
    private void initColumnType(int columnCount, SQLTypeHandler[] columnTypeHandlers, int[] columnTypes) {
        for (int i = 0; i < columnCount; i++) {
            int columnType = columnInformations[i].getColumnType();
            columnTypes[i] = columnType;
            columnTypeHandlers[i] = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(columnType));
        }
    }

    /**
     * 数据查询相关指标
     *
     * @param start     开始时间
     * @param dataModel dataModel
     */
    @DBMetrics
    private void setDBMetricInfo(long start, DataModel dataModel, int row) {
        // Cursor time is measured from after the connection and query were opened, so query time
        // is recorded separately during init.
        super.getMetric().setCursorTime(System.currentTimeMillis() - start);
        super.getMetric().setRowCount(row);
        if (database instanceof NameDatabaseConnection) {
            super.getMetric().setConnectionName(((NameDatabaseConnection) database).getName());
        }
    }

    private void iteratorColumn(int columnCount,
                                int row,
                                int[] columnTypes,
                                SQLTypeHandler[] columnTypeHandler,
                                String originalCharsetName,
                                String newCharsetName,
                                boolean needCharsetChange,
                                IterateResultSetListener listener) throws TableDataException, Exception {
        //遍历列
        for (int col = 0; col < columnCount; col++) {
            //回调
            try {
                // JDBC columns are 1-based, so col + 1 is passed while the listener gets the
                // 0-based col.
                listener.afterGetValueByColumnRowIndex(getResultObject(
                                col + 1,
                                row,
                                columnTypes[col],
                                columnTypeHandler[col],
                                dialect,
                                originalCharsetName,
                                newCharsetName,
                                needCharsetChange
                        ),
                        col);
            } catch (SQLException e) {
                // An SQLException on one cell is logged once per listener, and the listener is
                // told which column failed; the loop then goes on with the next column. Other
                // exceptions leave the whole iteration.
                int columnType = columnTypes[col];
                SQLTypeHandler typeHandler = columnTypeHandler[col];
                // The message is built in a supplier, so formatting only happens if the listener
                // chooses to log.
                listener.logExceptionOnce(() -> MessageFormatter.arrayFormat(
                        "iteratorColumn failed, " +
                                "columnCount {}, " +
                                "row {}, " +
                                "columnType {}, " +
                                "typeHandler {}, " +
                                "dialect {}, " +
                                "oriCharsetName {}, " +
                                "new CharsetName {}, " +
                                "needCharsetChange {}",
                        new Object[]{
                                columnCount,
                                row,
                                columnType,
                                typeHandler,
                                Optional.ofNullable(dialect).map(o -> o.getClass().getCanonicalName()).orElse(
                                        StringUtils.EMPTY),
                                originalCharsetName,
                                newCharsetName,
                                needCharsetChange
                        }
                ).getMessage(), e);
                listener.exceptionOnGetValueByColumnRowIndex(col);
            }
        }
    }

    private Object getResultObject(int i,
                                   int row,
                                   int columnType,
                                   SQLTypeHandler typeHandler,
                                   Dialect dialect,
                                   String originalCharsetName,
                                   String newCharsetName,
                                   boolean needCharsetChange) throws Exception {
        // i is the 1-based JDBC column index.
        return DataCoreUtils.getResultSetObject(
                resultSet,
                columnType, i,
                originalCharsetName,
                newCharsetName,
                dialect,
                typeHandler,
                needCharsetChange
        );
    }

    /**
     * 在迭代DB返回的查询结果的过程中对数据进行分组，并算出相应的结果数据。
     *
     * @param groupedColumnIndexes 被分（有序）的列的需引列
     * @param groupLevel           组级
     * @param groupers             分组计算器数组
     * @return 迭代返回表格的每列按groupedColumnIndexes[]所中的列作分组上累加的结果
     * @throws Exception Exception
     */
    public Object[] iterateResultSet4Group(int[] groupedColumnIndexes, int groupLevel, Grouper[] groupers) throws Exception {
        // Also resolves the group columns' types through the dialect field, which init sets.
        this.initConnectionAndResultAndCheckInColumns();

        // This local dialect is used for reading values, while type handlers come from the field
        // dialect.
        Dialect dialect = DialectFactory.generateDialect(connection, this.database.getDriver(), this.database.getFetchSize());

        // groupers must have at least groupColCount entries, one per grouped column at the same
        // position.
        int groupColCount = groupedColumnIndexes.length; // 需要分组的列数

        final String originalCharsetName = this.database.getOriginalCharsetName();
        final String newCharsetName = this.database.getNewCharsetName();

        // Each result[j] becomes a GroupColumnMap from a group key to the GroupList of column j.
        Object[] result = new Object[groupColCount]; // 用于记录每列的分组情况
        Object[] lastGroupedValues = new Object[groupColCount];
        SQLTypeHandler[] columnTypeHandlers = new SQLTypeHandler[groupColCount];
        int[] columnTypes = new int[groupColCount];

        // 初始化 分组对象Map、SQL类型句柄、SQL类型列表
        this.getColumnTypeAndHandler(columnTypeHandlers, columnTypes, groupedColumnIndexes, result, groupColCount);

        /*
         * 开始遍历数据，在循环里面对数据做累加。
         */
        int row = 0;

        //是否需要转换Blob Clob的字符集
        final boolean needCharsetChange = originalCharsetName != null && originalCharsetName.length() > 0;

        while (resultSet.next()) {
            row++;
            // The key is the concatenation of the previous grouped columns' values for this row.
            // With groupLevel -1 and values "A", "B" in columns 0 and 1, column 0 is grouped under
            // "" and column 1 under "A". A null value is appended as "null".
            String key = "";
            // 计算每个在分组记录表中的列的分组累加结果, 对其分组
            for (int j = 0; j < groupColCount; j++) {
                Object oo = null;
                try {
                    // groupedColumnIndexes holds 0-based column positions, hence the + 1.
                    oo = DataCoreUtils.getResultSetObject(resultSet, columnTypes[j], groupedColumnIndexes[j] + 1,
                            originalCharsetName, newCharsetName, dialect, columnTypeHandlers[j], needCharsetChange);
                } catch (SQLException sqle) {
                    // On a read error the value is taken from the first entry with the same column
                    // index. If that entry comes earlier, it is this row's value; if it is j
                    // itself, it is the previous row's value, which is null on the first row.
                    for (int k = 0; k < groupedColumnIndexes.length; k++) {
                        if (groupedColumnIndexes[j] == groupedColumnIndexes[k]) {
                            oo = lastGroupedValues[k];
                            break;
                        }
                    }
                }

                lastGroupedValues[j] = oo;
                // 处理每列数据的分组操作
                dealGroupMode(row, j, result, oo, key, groupers[j]);

                // With groupLevel g, only columns 0..g feed the key. For g = 0 and values A, B, C,
                // columns 1 and 2 are both grouped under key "A".
                if (groupLevel == -1 || j <= groupLevel) {
                    key += oo;
                }
            }
        }

        // Rows are marked as fully read and the connection is closed before the post-traversal
        // calculation, which only uses the in-memory maps.
        this.setCheckRowOverState(true);
        releaseConnection();

        // Runs each grouper's after-traverse step on every group.
        calculateAfterGet(groupLevel, groupColCount, result, groupers);

        return result;
    }

    /**
     * Besides types and handlers, this puts a fresh GroupColumnMap into every result slot, so
     * dealGroupMode finds them non-null.
     */
    private void getColumnTypeAndHandler(SQLTypeHandler[] columnTypeHandlers, int[] columnTypes, int[] groupedColumnIndexes, Object[] result, int groupColCount) {
        for (int i = 0; i < groupColCount; i++) {
            result[i] = new GroupColumnMap();
            int columnType = this.columnInformations[groupedColumnIndexes[i]].getColumnType();
            columnTypes[i] = columnType;
            columnTypeHandlers[i] = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(columnType));
        }
    }

    private void calculateAfterGet(int groupLevel, int groupColCount, Object[] result, Grouper[] groupers) {
        // -1 is treated as level 0. Columns before groupLevel skip the after-traverse step, so for
        // groupLevel 2 only columns 2 and up are finished.
        int firstGroupLevel = groupLevel == -1 ? 0 : groupLevel;
        for (int j = firstGroupLevel; j < groupColCount; j++) {
            GroupColumnMap groupMap = (GroupColumnMap) result[j];
            Iterator it = groupMap.getIterator();
            Grouper group = groupers[j];

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                GroupList groupList = (GroupList) entry.getValue();
                group.cal_after_traverse_result(groupList);
            }
        }
    }

    /**
     * key is the prefix string built by the caller. The GroupList is put back after
     * cal_when_traverse_result, so a newly created list is stored under that key.
     */
    private static void dealGroupMode(int row, int j, Object[] result, Object oo, Object key, Grouper groupPool) {
        GroupColumnMap groupMap = (GroupColumnMap) result[j];
        if (groupMap == null) {
            groupMap = new GroupColumnMap();
        }

        GroupList gl = groupMap.get(key);
        if (gl == null) {
            gl = new GroupList();
        }
        groupPool.cal_when_traverse_result(gl, oo, row);
        groupMap.put(key, gl);// 第j列中不同key的分组表
    }

    /**
     * Called at the end of a successful init, once the result set and metadata are ready.
     */
    protected abstract void initRowValueStatus();

    /**
     * 初始化Connection，ResultSet及检查列数
     *
     * @throws TableDataException 当列名还没被确定前，所执行的查询不存在或SQL语法错误，或者网路断开等，将抛出此异常。
     */
    protected void initConnectionAndResultAndCheckInColumns() throws TableDataException {
        // The lock makes concurrent first calls open only one connection; later calls return early
        // while both the connection and metadata exist.
        synchronized (this) {
            if (connection != null && columnInformations != null) {
                return;
            }
            if (database == null) {
                throw new TableDataException(InterProviderFactory.getProvider()
                        .getLocText("Fine-Engine_Utils_Connection_Can_Not_Be_Null"),
                        InterProviderFactory.getProvider()
                                .getLocText("Fine-Engine_Utils_Can_Not_Create_Connection_With_Error_Code")
                                + ":\n");
            }
            //流程可视化埋点
            FetchDataTimeLogger fetchDataTimeLogger = getLogger();
            fetchDataTimeLogger.beforeFetchData();
            final long start = System.currentTimeMillis();
            // Only a missing ODBC bridge driver is reported here; any other missing class is left
            // for createConnection to fail on.
            validateDriver();

            try {
                // Creation errors become a TableDataException prefixed with the connection's text;
                // an empty message is replaced by a localized no-detail text.
                connection = this.database.createConnection();
            } catch (Exception e) {
                printTableDataCauseException("[AbstractDataModel] createConnection failed", e);
                String msg = e.getMessage();
                if (msg == null || msg.length() == 0) {
                    msg = InterProviderFactory.getProvider().getLocText("Fine-Engine_Utils_No_Detail_Message");
                }
                throw new TableDataException(database.toString() + msg, e,
                        InterProviderFactory.getProvider()
                                .getLocText("Fine-Engine_Utils_Can_Not_Create_Connection_With_Error_Code")
                                + ":\n");
            }
            try {
                super.getMetric().setConnectionId(this.connection.toString());
                if (this.database instanceof NameReference) {
                    super.getMetric().setConnectionName(((NameDatabaseConnection) this.database).getName());
                }
                final String originalCharsetName = database.getOriginalCharsetName();
                final String newCharsetName = database.getNewCharsetName();
                checkAndInitDialect(connection);
                // The SQL note is added only to the executed text; metadata lookup, the procedure
                // test and metrics use the plain sql.
                String usedSql = sql;
                if (GeneralDataConfig.getInstance().isEnableSqlNote()) {
                    usedSql = dialect.getSqlWithNote(usedSql, (SqlNote) Calculator.getSavedVariables().get("sqlInfo"));
                }
                // Procedures run with auto-commit off; releaseConnection commits such connections
                // before closing them.
                if (DBUtils.isProcedure(sql)) {
                    connection.setAutoCommit(false);
                    Object[] result = timeoutExecuteQuery(new ProcedureExecution(
                                    Calculator.<Calculator>getSavedSessionNameSpace(),
                                    dialect,
                                    connection,
                                    usedSql
                            )
                    );
                    // The procedure execution returns the statement and result set as a
                    // two-element array in that order.
                    this.statement = (Statement) result[0];
                    this.resultSet = (ResultSet) result[1];
                } else {
                    statement = dialect.createStatement(connection, usedSql);
                    // The JDBC timeout is set on the statement in addition to the TimeoutExecutor
                    // wrapper; it applies to plain queries only.
                    if (timeoutSeconds > 0) {
                        FineLoggerFactory.getLogger().info("setQueryTimeout:" + timeoutSeconds + "seconds");
                        statement.setQueryTimeout(timeoutSeconds);
                    }
                    resultSet = timeoutExecuteQuery(new DBQueryTimeoutExecution(
                                    Calculator.<Calculator>getSavedSessionNameSpace(),
                                    dialect,
                                    connection,
                                    statement,
                                    usedSql
                            )
                    );
                }

                // Metadata is read only the first time, so a re-run after release keeps the
                // columns found on the first run.
                if (this.columnInformations == null) {
                    this.columnInformations = dialect.getColumnInformation(
                            new FetchColumnInformationParameter
                                    .Builder()
                                    .connection(connection)
                                    .resultSet(resultSet)
                                    .sql(sql)
                                    .oriCharsetName(originalCharsetName)
                                    .newCharsetName(newCharsetName)
                                    .withColumnTypeName(false).build()
                    );

                    // This cannot recurse, because columnInformations was just assigned.
                    getMetric().setColumnCount(this.getColumnCount());
                }

                //流程可视化埋点
                getMetric().setSql(sql);
                getMetric().setQueryStartTime(start);
                getMetric().setStoreProcedure(false);
                getMetric().setQueryTime(System.currentTimeMillis() - start);
            } catch (Exception e) {
                // Any failure after the connection opens closes it again, and close errors are
                // swallowed. TableDataException is rethrown as is, MemoryAlarmException is rebuilt
                // with its locale key, and everything else is wrapped.
                printTableDataCauseException("[AbstractDataModel] getColumnInformation failed", e);
                try {
                    this.releaseConnection();
                } catch (Exception ex) {
                    // nothing here.
                }
                if (e instanceof TableDataException) {
                    throw (TableDataException) e;
                } else if (e instanceof MemoryAlarmException) {
                    throw new MemoryAlarmException(e.getMessage(), ((MemoryAlarmException) e).getLocaleKey());
                } else {
                    throw new TableDataException(e.getMessage(), e);
                }
            }

            // Reached only when the query and metadata succeeded.
            this.initRowValueStatus();
            fetchDataTimeLogger.postFetchData("initConnectionAndResultAndCheckInColumns");
        }
    }

    /**
     * The checker may reject the execution before it runs. MemoryAlarmException passes through
     * unchanged, and other errors are logged and turned into a TableDataException that carries the
     * data set name when the metric knows it.
     */
    private <T> T timeoutExecuteQuery(TimeoutExecution<T> execution) throws Exception {
        try {
            SqlTimeoutChecker.checkExecution(execution);
            return executeQuery(execution);
        } catch (MemoryAlarmException e) {
            throw e;
        } catch (Exception e) {
            printTableDataCauseException("[AbstractDataModel] executeQuery failed", e);
            if (getMetric().getDsName() != null) {
                throw new TableDataException(e.getMessage(),
                        InterProviderFactory.getProvider().getLocText(
                                "Fine-Engine_Report_NS_Exception_Td_With_Name",
                                new String[]{getMetric().getDsName()}
                        ));
            } else {
                throw new TableDataException(e.getMessage());
            }
        }
    }

    /**
     * The annotation attaches the DB_EXECUTE_QUERY_SCENE fault-tolerance scene to this call.
     */
    @FaultTolerance(scene = "DB_EXECUTE_QUERY_SCENE")
    private <T> T executeQuery(TimeoutExecution<T> execution) throws Exception{
        return TimeoutExecutor.execute(execution);
    }
    /**
     * Loads the configured driver class by name; nothing happens when no driver name is set.
     */
    private void validateDriver() throws TableDataException {
        if (database != null && StringUtils.isNotEmpty(database.getDriver())) {
            try {
                Class.forName(database.getDriver());
            } catch (ClassNotFoundException e) {
                String msg = e.getMessage();
                if (StringUtils.isNotEmpty(msg) && msg.contains(ODBC_DRIVER_STRING)) {
                    String text = InterProviderFactory.getProvider().getLocText("Fine-Core_Report_NS_ODBCDriverNotFound_Exception");
                    throw new TableDataException(e.getMessage(), e, text);
                }
            }
        }
    }

    /*
     * 如果行数未知，则想办法快捷地获得一个行数.
     * 比如构造类似 select count(*) from (sql)的形式.
     * 如果无法实现，返回Integer.MIN_VALUE.
     */
    protected int shortcutGetRowCount() {
        // -1 means not yet computed. A failure stores Integer.MIN_VALUE, so the count query is not
        // retried. It uses its own connection and statement, which try-with-resources closes, and
        // may also set the dialect field.
        if (shortcutRowCount == -1) {
            try (java.sql.Connection connection = database.createConnection()) {
                checkAndInitDialect(connection);
                String countSql = dialect.getCountSql(sql);
                try (Statement statement = connection.createStatement()) {
                    RowCountQueryExecution execution = new RowCountQueryExecution(
                            Calculator.<Calculator>getSavedSessionNameSpace(),
                            statement,
                            countSql
                    );
                    SqlTimeoutChecker.checkExecution(execution);
                    ResultSet rs = TimeoutExecutor.execute(execution);
                    // If the count query returns no row, getInt throws and the result becomes
                    // Integer.MIN_VALUE.
                    rs.next();
                    shortcutRowCount = rs.getInt(1);
                }
            } catch (Exception e) {
                shortcutRowCount = Integer.MIN_VALUE;
            }
        }
        return shortcutRowCount;
    }

    /**
     * The first connection passed in decides the dialect for the life of the model.
     */
    private void checkAndInitDialect(java.sql.Connection connection) {
        if (dialect == null) {
            dialect = DialectFactory.generateDialect(connection, database.getDriver(), this.database.getFetchSize());
        }
    }

    /**
     * A TableDataException is not logged here again.
     */
    private void printTableDataCauseException(String msg, Exception exception) {
        if (!(exception instanceof TableDataException)) {
            FineLoggerFactory.getLogger().error(msg, exception);
            printSQLNextException(msg, exception);
        }
    }

    /**
     * Only the first chained next exception is logged.
     */
    private void printSQLNextException(String msg, Exception exception) {
        if (!(exception instanceof SQLException)) {
            return;
        }
        SQLException se = ((SQLException) exception).getNextException();
        if (se != null) {
            FineLoggerFactory.getLogger().error(msg, se);
        }
    }

    /**
     * 决定是否回收资源，如果工厂中还有引用，则连接不会释放。
     * 只有等到所有的引用都检测完之后，结果集才会被释放。
     *
     * @throws SQLException 当执行关闭连接片时出错就抛此异常。
     */
    public final void tryDestroy() throws SQLException {
        // Holding the lock keeps register and unRegister from changing the set between the check
        // and the release.
        synchronized (this) {
            if (this.registedDBTableData.isEmpty()) {
                this.release();
            }
        }
    }

    /**
     * 释放结果集，同时释放此结果集所占用的资源。 Note: 此方法和tryDestroy不同:tryDestroy在没有被工厂的引用的情况下才回去真正释放资源; 而release大部分在结果集被遍历到最后的情况下才调用.
     *
     * @throws SQLException 当执行关闭连接片时出错就抛此异常。
     * @see #tryDestroy()
     */
    public void release() throws SQLException {
        // Clearing the flag makes the next read query the database again.
        synchronized (this) {
            this.releaseConnection();
            this.setCheckRowOverState(false);
        }
    }

    /**
     * Order: result set, then statement, then a commit on a manual-commit connection, then the
     * connection. A commit failure is logged and does not stop the close.
     */
    protected void releaseConnection() throws SQLException {
        synchronized (this) {
            if (connection != null) {
                DBUtils.closeResultSet(resultSet);
                DBUtils.closeStatement(statement);
                try {
                    boolean autocommit = connection.getAutoCommit();
                    if (!autocommit) {
                        connection.commit();
                    }
                } catch (Throwable e1) {
                    FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
                }

                DBUtils.closeConnection(connection);

                // Nulling the connection makes the next init open a new one and run the query
                // again.
                connection = null;
                statement = null;
                resultSet = null;
            }
        }
    }

    /**
     * 析构方法，确保资源都被释放。
     *
     * @throws Throwable 执行过程中抛出的异常
     */
    public void finalize() throws Throwable {
        // Releases resources when the object is finalized, in case no caller released them.
        synchronized (this) {
            super.finalize();
            this.release();
        }
    }
    /**
     * Each thread gets its own logger, created on the first call.
     */
    public static FetchDataTimeLogger getLogger(){
        if (logger.get() == null) {
            logger.set(new FetchDataTimeLogger());
        }
        return logger.get();
    }
    /**
     * 是否遍历到了最后一行，如果遍历到了，就不用再重新读数据库了
     *
     * @return 如果遍历到了，就不用再重新读数据库了
     */
    public boolean isCheckRowOver() {
        return isCheckRowOver;
    }

    protected void setCheckRowOverState(boolean isCheckRowOver) {
        this.isCheckRowOver = isCheckRowOver;
    }
}
