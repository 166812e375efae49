package com.fr.dp.datasource.loader.impl.gpfdist;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.gpload.util.GpLoadConfig;
import com.fr.dp.datasource.connection.gpload.util.GpLoadUtil;
import com.fr.dp.datasource.connection.gpload.util.GpfdistManager;
import com.fr.dp.datasource.connection.gpload.util.IpBean;
import com.fr.dp.datasource.dialect.gp.AbstractGPLoadDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.impl.postgres.AbstractPGLoader;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.datasource.util.PGCopyUtils;
import com.fr.dp.datasource.util.SchemaHandler;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.FileUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.SystemUtil;
import com.fr.file.ConnectionConfig;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * GPLOAD方式导数基类
 */
public abstract class GPLoadDataLoader extends AbstractPGLoader {

    /**
     * 单个 csv 文件最大行数
     */
    protected int maxLineLimit;

    /**
     * 单个 csv 文件最大字节数
     */
    protected long byteSize;

    /**
     * GP 外表表名
     */
    protected String externalFullName;

    protected boolean reuseTable;

    protected AbstractGPLoadDialect gpLoadDialect;

    /**
     * 待写入字段的元数据
     */
    protected List<List<Object>> colMetaData = new ArrayList<>();

    private String delimiter;
    private String quote;

    private String externalName;

    protected String location;

    protected static final String STAGING_SCHEMA = "gpfdist_temp";

    protected static final int TABLE_NAME_MAX_LENGTH = 63;

    @Override
    public void prepare(Configuration config,
                        TaskPluginCollector taskPluginCollector,
                        DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);

        gpLoadDialect = (AbstractGPLoadDialect) pgDialect;

        fullTableName = gpLoadDialect.fullNameWithQuote(dbTable);

        externalName = StringUtils.substring(config.getString("externalName"), 0, TABLE_NAME_MAX_LENGTH);
        String stagingName = StringUtils.substring(config.getString("stagingName"), 0, TABLE_NAME_MAX_LENGTH);

        externalFullName = gpLoadDialect.fullNameWithQuote(DBTable.ofSchemaTable(STAGING_SCHEMA, externalName));
        stagingFullName = gpLoadDialect.fullNameWithQuote(DBTable.ofSchemaTable(STAGING_SCHEMA, stagingName));
        String fileName = this.config.getString("fileName");

        JDBCDatabaseConnection loadConnection = (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnection(connName);
        Objects.requireNonNull(loadConnection, String.format("connection[%s] is not exist", connName));
        Map<String, String> properties = loadConnection.getProperties();

        String ip = GpLoadUtil.getIp(JsonUtil.parseToObject(properties.get(GPLoadConstants.IPS), new TypeReference<List<IpBean>>() {
        }));

        reuseTable = Boolean.parseBoolean(properties.get(GPLoadConstants.REUSE_TABLE));

        // 配置 gpfdist protocol location
        location = String.format("gpfdist://%s:%d/%s", ip, GpLoadConfig.getInstance().getExternalPort(), fileName);

        byteSize = (long) SystemUtil.MBToByte(Double.parseDouble(properties.get(GPLoadConstants.MAX_FILE_LIMIT)));
        maxLineLimit = Integer.parseInt(properties.get(GPLoadConstants.MAX_LINE_LIMIT));

        prepare();

        initParams();

        initSqls();
    }

    protected void initParams() {
        String fileName = config.getString("fileName");

        config.set("output_file_name", fileName);
        config.set("output_dir", GpfdistManager.getInstance().getCsvFolder());
        delimiter = gpLoadDialect.getDelimiter();
        quote = gpLoadDialect.getQuote();

        config.set("column_separator", delimiter);
        config.set("column_quote", quote);
        config.set("escape_char", quote);
        config.set("unsupported_chars", "\u0000");
        config.set("line_break", "\n");
        config.set("format", "csv");
        config.set("record_type", "default");
        config.set("column_index", Arrays.stream(this.columnIndex).boxed().collect(Collectors.toList()));
        config.set("bit_to_string", true);
    }

    public void prepare() {
        SchemaHandler.check(connName, STAGING_SCHEMA);

        GpfdistManager.getInstance().start();

        try {
            Pair<String, String> schemaTable = PGCopyUtils.getSchemaTable(fullTableName, gpLoadDialect, datasource, connName);
            List<List<Object>> metaData = datasource.getSqlQueryResult(connName,
                    gpLoadDialect.tableMetaDataSql(schemaTable.getRight(), schemaTable.getLeft()), 1000);
            for (String columnName : columns) {
                colMetaData.add(metaData.stream().filter(e -> columnName.equals(e.get(0))).findFirst().get());
            }
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GPLOAD_GET_META_ERROR, e);
        }

        dealWithReuseTable();
    }

    /**
     * 准备外表和临时表，并执行建表语句
     */
    protected abstract void dealWithReuseTable();

    @Override
    protected abstract void initSqls();

    @Override
    protected int getBatchSize() {
        return maxLineLimit;
    }

    @Override
    protected long getByteSize() {
        return byteSize;
    }

    @Override
    protected void destroy() {
        fileWriter.remove();
        super.destroy();
    }

    @Override
    protected void beforeExecute(Statement statement) {
        try {
            // 关闭优化器，优化 sql 后执行
            statement.execute(gpLoadDialect.closeOptimizerSql());

            statement.execute(gpLoadDialect.loadInsertSql(columns, stagingFullName, externalFullName));
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    @Override
    protected void afterExecute(Statement statement) {
        try {
            statement.execute(gpLoadDialect.openOptimizerSql());
            statement.execute(gpLoadDialect.truncateSql(stagingFullName));
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        } finally {
            FileUtil.initFile(new File(fileWriter.getLoadingPath()));
        }

        try {
            if (!hasExtraSqls()) {
                List<List<Object>> dataTerminable = datasource.getSqlQueryResult(connName, gpLoadDialect.getErrorSql(externalFullName), maxLineLimit);
                DPLogger.getLogger().debug("error data : {}", dataTerminable);
                collectErrorRecord(dataTerminable);
            }
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_ERROR_DATA_ERROR, e);
        } finally {
            datasource.executeSql(connName, gpLoadDialect.truncateErrorDataSql(externalFullName));
        }
    }

    protected void collectErrorRecord(List<List<Object>> dataTerminable) {
        if (CollectionUtil.isEmpty(dataTerminable)) {
            return;
        }
        for (List<Object> rowData : dataTerminable) {
            Record record = new DefaultRecord();
            String dataStr = String.valueOf(rowData.get(0));
            String errorMessage = String.valueOf(rowData.get(1));
            List<String> data = splitErrorRow(dataStr);
            for (int i = 0; i < metaColumns.size(); i++) {
                int type = metaColumns.get(i).getColumnType();
                String o = i >= data.size() ? null : data.get(i);
                Column c;
                try {
                    if (type == Types.BOOLEAN) {
                        c = new BoolColumn(o == null ? null : Boolean.parseBoolean(o));
                    } else if (Types.DECIMAL == type || Types.DOUBLE == type) {
                        c = new DoubleColumn(o == null ? null : Double.valueOf(o));
                    } else {
                        c = new StringColumn(o);
                    }
                } catch (Exception e) {
                    c = new StringColumn(o);
                }
                record.addColumn(c);
            }
            collector.collectDirtyRecord(
                    DirtyRecord.asDirtyRecord(record, new DirtyDataErrorBean(DirtyDataErrorType.OTHER, errorMessage), String.valueOf(rowData.get(1)))
            );
        }
    }

    private List<String> splitErrorRow(String line) {
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean inQuote = false;
        boolean quoted = false;
        int i = 0;
        while (i < line.length()) {
            if (inQuote) {
                if (line.startsWith(quote, i)) {
                    if (line.startsWith(quote, i + quote.length())) {
                        sb.append(quote);
                        i += 2 * quote.length();
                    } else {
                        inQuote = false;
                        i += quote.length();
                    }
                } else {
                    sb.append(line.charAt(i));
                    i++;
                }
            } else if (!quote.isEmpty() && line.startsWith(quote, i)) {
                inQuote = true;
                quoted = true;
                i += quote.length();
            } else if (line.startsWith(delimiter, i)) {
                result.add(!quoted && sb.length() == 0 ? null : sb.toString());
                sb.setLength(0);
                quoted = false;
                i += delimiter.length();
            } else {
                sb.append(line.charAt(i));
                i++;
            }
        }
        result.add(!quoted && sb.length() == 0 ? null : sb.toString());
        return result;
    }

    @Override
    protected List<Pair<String, String>> getExtraSqlReplacer() {
        return Arrays.asList(
                Pair.of("@target_tbl_nm_full", fullTableName),
                Pair.of("@target_tbl_nm", dbTable.getTableName()),
                Pair.of("@target_schema_nm", dbTable.getSchemaName()),
                Pair.of("@temp_tbl_nm_full", externalFullName),
                Pair.of("@temp_tbl_nm", externalName),
                Pair.of("@temp_schema_nm", STAGING_SCHEMA)
        );
    }

    @Override
    protected void doAfterLoadCheck(Statement statement) throws SQLException {
        if (hasExtraSqls()) {
            // 执行 sql 后检查外表是否有错误数据
            try (ResultSet rs = statement.executeQuery(gpLoadDialect.getErrorSql(externalFullName))) {
                if (rs.next()) {
                    String msg = rs.getString(2);
                    throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, msg);
                }
            }
        }
    }
}
