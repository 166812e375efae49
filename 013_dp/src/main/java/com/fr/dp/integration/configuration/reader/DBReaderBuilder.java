/*
 * Builds the reader configuration for a relational database source. The username, password, JDBC
 * URL and connName setters write into reader and also keep copies in fields, because fillReader
 * needs those copies to derive or check the connection name. build first requires the pooled
 * connection named by rConnName to be available and the datasource readable. It then runs
 * fillReader and returns reader. Connection values go into the single connection[0] entry.
 */
package com.fr.dp.integration.configuration.reader;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 读取关系型数据库构建器
 */
public class DBReaderBuilder extends AbstractReaderBuilder {

    /**
     * Copies of the values last passed to the matching setters; only fillReader and build read
     * them.
     */
    private String rUsername;
    private String rPassword;
    private String[] rJdbcUrls;
    private String rConnName;

    public DBReaderBuilder(String stepId, DPDatasource datasource) {
        super(stepId, datasource);
    }

    @Override
    public DBReaderBuilder newReader() {
        super.newReader();
        reader.set("parameter.waitReceiver", true);
        return this;
    }

    public DBReaderBuilder rUsername(String username) {
        reader.set("parameter.username", username);
        this.rUsername = username;
        return this;
    }

    public DBReaderBuilder rPassword(String password) {
        reader.set("parameter.password", password);
        this.rPassword = password;
        return this;
    }

    public DBReaderBuilder rSplitPk(String splitPk) {
        reader.set("parameter.splitPk", splitPk);
        return this;
    }

    public DBReaderBuilder rJdbcUrls(String... jdbcUrls) {
        // All URLs are written as a list under connection[0], while fillReader uses only the first
        // one.
        reader.set("parameter.connection[0].jdbcUrl", Arrays.stream(jdbcUrls).collect(Collectors.toList()));
        this.rJdbcUrls = jdbcUrls;
        return this;
    }

    public DBReaderBuilder rTable(String... tables) {
        reader.set("parameter.connection[0].table",
                Arrays.stream(tables).collect(Collectors.toList())
        );
        return this;
    }

    public DBReaderBuilder rWhere(String where) {
        reader.set("parameter.where", where);
        return this;
    }

    public DBReaderBuilder rQueryConfig(Map<String, Object> queryConfig) {
        reader.set("parameter.connection[0].queryConfig", queryConfig);
        return this;
    }

    public DBReaderBuilder rConnName(String connName) {
        reader.set("parameter.connName", connName);
        this.rConnName = connName;
        return this;
    }

    public DBReaderBuilder rReadType(String readType) {
        reader.set("parameter.readType", readType);
        return this;
    }

    public DBReaderBuilder rConcurrentRead(Boolean concurrentRead) {
        reader.set("parameter.concurrentRead", concurrentRead);
        return this;
    }

    public DBReaderBuilder rConcurrencyNum(Integer concurrencyNum) {
        // The concurrency number is stored under the key tableNumber.
        reader.set("parameter.tableNumber", concurrencyNum);
        return this;
    }

    /**
     * Lets a caller apply optional steps inside a chain; the builder returned is whatever the
     * function returns.
     */
    public DBReaderBuilder rApply(Function<DBReaderBuilder, DBReaderBuilder> function) {
        return function.apply(this);
    }

    /**
     * 1. reader中需要加入username,password,jdbcUrl字段，如果jdbcUrl有多个，那么只取第一个进行identify
     * 2. 如果reader中username, password, jdbcUrl存在（非空）且connName为空，用这三者的MD5摘要作为connName
     * 3. 如果reader中username, password, jdbcUrl不存在，沿用原来的connName（不能为空）
     */
    void fillReader() {
        // Deriving a name needs all three values: a non-blank username, a non-blank password and
        // at least one URL. Otherwise an existing non-blank connName is required.
        if (!StringUtils.isBlank(rUsername) &&
                !StringUtils.isBlank(rPassword) &&
                rJdbcUrls != null && rJdbcUrls.length != 0) {

            if (StringUtils.isBlank(rConnName)) {
                // Goes through rConnName so that both the parameter key and the field change.
                // Example: URLs {"urlA", "urlB"}, user "u" and password "p" give calMD5("urlAup"),
                // so the same credentials on the same first URL map to the same name.
                this.rConnName(com.fr.dp.util.StringUtils.calMD5(rJdbcUrls[0] + rUsername + rPassword));
            }
        } else {
            Validate.isTrue(StringUtils.isNotBlank(rConnName), "reader's connName can not be null!");
        }
    }

    @Override
    public Configuration build() {
        // A failed check throws IllegalArgumentException, and fillReader is not reached.
        Validate.isTrue(DPConnectionPool.getRdbmsConnection(rConnName).available()
                        && datasource.readAvailable(),
                "Datasource's reader step must be available.");
        fillReader();
        return reader;
    }
}
