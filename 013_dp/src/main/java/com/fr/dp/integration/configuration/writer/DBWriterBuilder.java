/*
 * Assembles the configuration of a relational-database writer step. newWriter must come first: it
 * creates the Configuration and keeps the datasource, and each w-prefixed setter then writes one
 * parameter key and returns this for chaining. Username, password, JDBC URL and connection name
 * are also kept in fields, because fillWriter, run from build, uses them to derive or require a
 * connection name. build then checks through DPConnectionPool and the datasource that writing is
 * possible before returning the configuration. Subclasses add their own keys to the protected
 * writer.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DBWriterBuilder implements WriterBuilder {

    /**
     * Shared with subclasses, which add their own parameter keys to it. It is null until newWriter
     * runs, so any setter called earlier throws NullPointerException.
     */
    protected Configuration writer;

    protected DPDatasource datasource;

    /**
     * Copies of the values last passed to the matching setters, read only by fillWriter; the
     * configuration holds the same values too.
     */
    private String wUsername, wPassword, wJdbcUrl, wConnName;

    private static final String STEP_TYPE = PluginType.WRITER.type();

    /**
     * Takes the step name from the datasource's writer step name and delegates to the
     * three-argument form.
     */
    public DBWriterBuilder newWriter(String stepId, DPDatasource datasource) {
        return newWriter(stepId, datasource, datasource.writerStepName());
    }

    /**
     * Each call starts a new Configuration, so keys set before it are dropped. The step id goes
     * both at the top level and under parameter.
     */
    public DBWriterBuilder newWriter(String stepId, DPDatasource datasource, String writerName) {
        writer = Configuration.newDefault();
        writer.set("stepId", stepId);
        writer.set("name", writerName);
        writer.set("type", STEP_TYPE);
        writer.set("parameter.stepId", stepId);
        this.datasource = datasource;
        return this;
    }

    /**
     * 	...,
     * 	"name": "Writer"
     * 	...
     *
     * @param writerName writerName
     * @return writer
     */
    public DBWriterBuilder wWriterName(String writerName) {
        // Overrides the name set by newWriter; the latest call wins.
        writer.set("name", writerName);
        return this;
    }

    /**
     * "username": "user"
     *
     * @param username username
     * @return DBWriterBuilder
     */
    public DBWriterBuilder wUsername(String username) {
        writer.set("parameter.username", username);
        wUsername = username;
        return this;
    }

    /**
     * "password": "<password>"
     *
     * @param password password
     * @return DBWriterBuilder
     */
    public DBWriterBuilder wPassword(String password) {
        writer.set("parameter.password", password);
        wPassword = password;
        return this;
    }

    /**
     * "column": [
     * "id",
     * "name",
     * "confidence"
     * ]
     *
     * @param columns column names
     * @return DBWriterBuilder
     */
    public DBWriterBuilder wColumns(String... columns) {
        // The varargs array becomes a List before storing, so a call with no arguments stores an
        // empty list, while a null array makes Arrays.stream throw NullPointerException.
        writer.set("parameter.column", Arrays.stream(columns).collect(Collectors.toList()));
        return this;
    }

    public DBWriterBuilder wSourceColumns(String... columns) {
        writer.set("parameter.sourceColumns", Arrays.stream(columns).collect(Collectors.toList()));
        return this;
    }

    public DBWriterBuilder wSourceMetaColumns(List<SqlFieldBean> metaColumns) {
        writer.set("parameter.sourceMetaColumns", metaColumns);
        return this;
    }

    public DBWriterBuilder wDeletedSourceMetaColumns(List<SqlFieldBean> metaColumns) {
        writer.set("parameter.deletedSourceMetaColumns", metaColumns);
        return this;
    }

    @Override
    public DBWriterBuilder wInitSqls(Map<String, List<String>> initSqls) {
        writer.set("parameter.initSql", initSqls);
        return this;
    }

    /**
     * @param preSqls pre sqls
     * @return DBWriterBuilder
     */
    @Override
    public DBWriterBuilder wPreSqls(String... preSqls) {
        writer.set("parameter.preSql", Arrays.stream(preSqls).collect(Collectors.toList()));
        return this;
    }

    public DBWriterBuilder wPostSqls(String... postSqls) {
        writer.set("parameter.postSql", Arrays.stream(postSqls).collect(Collectors.toList()));
        return this;
    }

    /**
     * "jdbcUrl": "jdbc:mysql://db.example:3306/sample_db"
     *
     * @param jdbcUrls jdbcUrl
     * @return DBWriterBuilder
     */
    public DBWriterBuilder wJdbcUrl(String jdbcUrls) {
        // Only connection entry 0 is filled by this builder; the database, schema and table
        // setters write into that same entry.
        writer.set("parameter.connection[0].jdbcUrl", jdbcUrls);
        wJdbcUrl = jdbcUrls;
        return this;
    }


    public DBWriterBuilder wDatabase(String... database) {
        writer.set("parameter.connection[0].database", Arrays.stream(database).collect(Collectors.toList()));
        return this;
    }

    public DBWriterBuilder wSchema(String... schema) {
        writer.set("parameter.connection[0].schema", Arrays.stream(schema).collect(Collectors.toList()));
        return this;
    }

    public DBWriterBuilder wTable(String... tables) {
        writer.set("parameter.connection[0].table", Arrays.stream(tables).collect(Collectors.toList()));
        return this;
    }

    public DBWriterBuilder wConnName(String connName) {
        // Kept both in the configuration and in wConnName; fillWriter calls this method itself
        // when it derives a name.
        writer.set("parameter.connName", connName);
        wConnName = connName;
        return this;
    }

    @Override
    public DBWriterBuilder wForceUpdate(String forceUpdate) {
        writer.set("parameter.forceUpdate", forceUpdate);
        return this;
    }

    @Override
    public DBWriterBuilder wCollectOnUniqueViolation(String collectOnUniqueViolation) {
        writer.set("parameter.collectOnUniqueViolation", collectOnUniqueViolation);
        return this;
    }

    public DBWriterBuilder wBatchSize(int batchSize) {
        writer.set("parameter.batchSize", batchSize);
        return this;
    }

    public DBWriterBuilder wLogicalPrimaryKey(List<List<String>> logicalPrimaryKey) {
        writer.set("parameter.logicalPrimaryKey", logicalPrimaryKey);
        return this;
    }

    public DBWriterBuilder wMarkColumn(String markColumn) {
        writer.set("parameter.markColumn", markColumn);
        return this;
    }

    public DBWriterBuilder wMarkValueMap(Map<String, String> markValueMap) {
        writer.set("parameter.markValueMap", markValueMap);
        return this;
    }

    //删除行模式、删除标记字段
    public DBWriterBuilder wDeleteMode(int deleteMode) {
        writer.set("parameter.deleteMode", deleteMode);
        return this;
    }

    public DBWriterBuilder wUpdateNull(boolean updateNull) {
        writer.set("parameter.updateNull", updateNull);
        return this;
    }

    public DBWriterBuilder wDeleteMarkColumn(String deleteMarkColumn) {
        writer.set("parameter.deleteMarkColumn", deleteMarkColumn);
        return this;
    }

    //比对字段
    public DBWriterBuilder wCompareColumns(String... compareColumns) {
        // Unlike the other list setters, Arrays.asList wraps the varargs array directly, giving a
        // fixed-size list backed by that array rather than a collected copy.
        writer.set("parameter.compareColumn", Arrays.asList(compareColumns));
        return this;
    }

    //截断模式
    public DBWriterBuilder wTruncateAndWrite(boolean truncateAndWrite) {
        writer.set("parameter.truncateAndWrite", truncateAndWrite);
        return this;
    }

    //是否开启DDL通知
    public DBWriterBuilder wDdlNotification(boolean ddlNotification) {
        writer.set("parameter.ddlNotification", ddlNotification);
        return this;
    }

    //添加额外属性
    public DBWriterBuilder wExtraProperty(String path, Object value) {
        // path is used as the whole key, so the value lands under parameter only if the caller
        // includes that prefix.
        writer.set(path, value);
        return this;
    }

    //复制writer中某个值到另一个字段
    public DBWriterBuilder copyProperty(String from, String to) {
        Object value = writer.get(from);
        // When get returns null for from, the target key is left unchanged rather than cleared.
        if (value != null) writer.set(to, value);
        return this;
    }

    /**
     * 完善写出节点的配置信息，主要是如果有连接配置就设置connName
     */
    void fillWriter() {
        // With username, password and URL all non-blank, an explicit connection name is kept. A
        // blank one is replaced by calMD5 of URL, username and password concatenated in that
        // order; for example, URL "jdbc:x", user "u" and password "p" hash the string "jdbc:xup".
        if (!StringUtils.isBlank(wUsername) && !StringUtils.isBlank(wPassword) && !StringUtils.isBlank(wJdbcUrl)) {
            if (StringUtils.isBlank(wConnName)) {
                wConnName(com.fr.dp.util.StringUtils.calMD5(wJdbcUrl + wUsername + wPassword));
            }
        } else {
            // Without all three credentials a connection name is required. The literal spider
            // returns early and skips the check; any other blank name makes Validate.isTrue throw
            // IllegalArgumentException with this message.
            if ("spider".equals(wConnName)){
                return;
            }
            Validate.isTrue(StringUtils.isNotBlank(wConnName), "writer's connName can not be null!");
        }
    }

    @Override
    public Configuration build() {
        // Throws IllegalArgumentException unless the pool reports the connection available and the
        // datasource allows writing. fillWriter runs first so the connection name is known.
        fillWriter();
        Validate.isTrue(DPConnectionPool.getRdbmsConnection(wConnName).available() && datasource.writeAvailable(),
                "Datasource's writer step must be available.");
        return writer;
    }

    public String getStepType() {
        return STEP_TYPE;
    }

}
