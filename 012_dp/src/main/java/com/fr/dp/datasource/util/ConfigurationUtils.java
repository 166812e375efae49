/*
 * Gives typed access to a Configuration for load tasks: connection and table names, credentials,
 * batch thresholds, output paths, load URLs, columns and the current DML type. Each getter reads
 * the wrapped configuration when it is called, so values written into it later are seen on the
 * next call. Some getters add defaults or normalization on top of the raw keys, described at each
 * method.
 */
package com.fr.dp.datasource.util;

import com.clearspring.analytics.util.Lists;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.util.Configuration;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ConfigurationUtils {

    /**
     * Shared with subclasses; it is never copied, so changes to the passed-in configuration show
     * through.
     */
    protected Configuration configuration;

    public String getUsername() {
        return configuration.getString("username");
    }

    public String getPassword() {
        return configuration.getString("password");
    }

    public ConfigurationUtils(Configuration configuration) {
        this.configuration = configuration;
    }

    public String getConnectionName() {
        return configuration.getString("connName");
    }

    public String getDbName() {
        return configuration.getString("database");
    }

    private String getSchemaName() {
        return configuration.getString("schema");
    }

    public String getTableName() {
        return configuration.getString("table");
    }

    public DBTable getDbTable() {
        return DBTable.ofDBTable(getDbName(), getSchemaName(), getTableName());
    }

    /**
     * For big data loads, a configured size below 100000 is replaced by 500000, e.g. 50000 becomes
     * 500000, 200000 stays 200000, and a missing key gives 500000. Ordinary loads use batchSize,
     * which defaults to 2048.
     */
    public int getBatchRowSizeThreshold(boolean isBigDataLoad) {
        if (isBigDataLoad) {
            if (configuration.getInt("bigDataBatchSize", 500000) < 100000) {
                return 500000;
            }
            return configuration.getInt("bigDataBatchSize", 500000);
        }
        return configuration.getInt("batchSize", 2048);
    }

    /**
     * Counts rows in the current batch under its own key, defaulting to 0; the byte size is kept
     * separately under current_batch_size.
     */
    public long getCurrentBatchSize() {
        return configuration.getLong("current_batch_count", 0L);
    }

    public int getBatchByteSizeThreshold(boolean isBigDataLoad) {
        if (isBigDataLoad) {
            // The default of 94371840 bytes is 90 MB.
            return configuration.getInt("bigDataBatchByteSize", 94371840);
        }
        // default 32MB
        return configuration.getInt("batchByteSize", 33554432);
    }

    public int getCurrentBatchByteSize() {
        return configuration.getInt("current_batch_size", 0);
    }

    public String getOutputDir() {
        return configuration.getString("output_dir");
    }

    public String getOutputFile() {
        return configuration.getString("output_file_name");
    }

    public String getDeleteHeaderKey() {
        return configuration.getString("delete_header_key");
    }

    public String getDeleteHeaderValue() {
        return configuration.getString("delete_header_value");
    }

    /**
     * Splits on commas without trimming, e.g. "a:1,b:2" gives ["a:1", "b:2"]; an empty string
     * gives an empty list.
     */
    public List<String> getLoadUrlList() {
        String loadUrl = configuration.getString("loadUrl");
        if (loadUrl.isEmpty()) {
            return Lists.newArrayList();
        }
        return Arrays.stream(loadUrl.split(",")).collect(Collectors.toList());
    }

    public String getNetPrefix() {
        return configuration.getString("net_prefix", "http://");
    }

    public List<String> getColumns() {
        // load_columns takes priority, and column is read only when load_columns is absent.
        List<String> columns = configuration.getList("load_columns", String.class);
        if (columns == null) {
            columns = configuration.getList("column", String.class);
        }
        // Backticks are removed from each name, e.g. "`id`" becomes "id".
        return columns.stream().map(str -> str.replace("`", "")).collect(Collectors.toList());
    }

    public Map<String, Object> getLoadProps() {
        return configuration.getMap("load_props");
    }

    public String getLineDelimiter() {
        // When the key is absent, rows are separated by a newline.
        return configuration.getString("row_delimiter", "\n");
    }

    public String getWriteFormat() {
        return configuration.getString("format");
    }

    public String getLabelPrefix() {
        return configuration.getString("label_prefix");
    }

    public String getUtcTimestampColumn() {
        return configuration.getString("utc_timestamp_column");
    }

    /**
     * Matching ignores case; null or any other value gives UNKNOWN, the same mapping as
     * DMLFileType.getInstanceByName.
     */
    public DMLFileType getCurrentDmlFileType() {
        String dmlType = configuration.getString("current_dml_type");
        if (DMLFileType.INSERT.name().equalsIgnoreCase(dmlType)) {
            return DMLFileType.INSERT;
        } else if (DMLFileType.DELETE.name().equalsIgnoreCase(dmlType)) {
            return DMLFileType.DELETE;
        } else if (DMLFileType.UPDATE.name().equalsIgnoreCase(dmlType)) {
            return DMLFileType.UPDATE;
        } else if (DMLFileType.LOGICAL_DELETE.name().equalsIgnoreCase(dmlType)) {
            return DMLFileType.LOGICAL_DELETE;
        }
        return DMLFileType.UNKNOWN;
    }
}
