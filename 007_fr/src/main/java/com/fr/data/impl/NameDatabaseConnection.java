/*
 * Stands for a project-level database connection by its name and resolves the real connection
 * lazily. The first call to createDatabase asks DatasourceManager's provider for the connection
 * with this name and caches it in _database. Every Connection method here then delegates to that
 * cached connection. Resolution fails with DBConnectionNotFoundException when no connection has
 * the name. Identity, hashing, XML and toString use only the name, so two instances with the same
 * name count as equal.
 */
package com.fr.data.impl;

import com.fr.base.CloneCollector;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.file.DatasourceManager;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.license.database.DatabaseTypeValidateUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.DBConnectionNotFoundException;
import com.fr.stable.NameReference;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.List;

/**
 * 数据连接(工程配置)。
 *
 */
public class NameDatabaseConnection extends UniqueKey implements NameReference, Connection, Serializable {
    private static final long serialVersionUID = -7507073681450885129L;

    private Conf<String> name = Holders.simple("");

    /**
     * Cache for the resolved connection. It is transient, so after deserialization it is null and
     * is looked up again on next use. Once set, it is not refreshed if the name later changes
     * through readXML.
     */
    protected transient Connection _database = null;

    public NameDatabaseConnection() {
        super();
    }

    /**
     * 构造函数
     *
     * @param name 数据连接名
     */
    public NameDatabaseConnection(String name) {
        super();
        this.name.set(name);
    }

    /**
     * 返回数据连接名
     *
     * @return 连接名
     */
    public String getName() {
        return this.name.get();
    }

    /**
     * 创建数据库连接
     *
     * @return 数据库连接对象
     */
    public Connection createDatabase() {
        // Only the first successful call does the lookup; a failed lookup leaves the cache null,
        // so the next call tries again.
        if (_database == null) {
            Connection connection = DatasourceManager.getProviderInstance().getConnection(this.getName());
            if (connection == null) {
                // The message is the localized "cannot create connection" text, a colon and the
                // name, e.g. ending in ":sales" for a connection named sales.
                throw new DBConnectionNotFoundException(InterProviderFactory.getProvider().getLocText("Fine-Core_Can_Not_Create_Connection") + ":" + name.get());
            } else {
                this._database = connection;
            }
        }
        return _database;
    }

    public String getOriginalCharsetName() {
        // Like the other delegating accessors below, this forces resolution, so even a getter can
        // throw DBConnectionNotFoundException.
        return createDatabase().getOriginalCharsetName();
    }

    public void setOriginalCharsetName(String charset) {
        createDatabase().setOriginalCharsetName(charset);
    }

    public String getNewCharsetName() {
        return createDatabase().getNewCharsetName();
    }

    public String getDriver() {
        return createDatabase().getDriver();
    }

    public void setNewCharsetName(String charset) {
        createDatabase().setNewCharsetName(charset);
    }

    public void testConnection() throws Exception {
        createDatabase().testConnection();
    }

    public java.sql.Connection createConnection() throws Exception {
        Connection connection = createDatabase();
        // The database type check on the resolved connection's driver and feature runs before any
        // JDBC connection is opened.
        DatabaseTypeValidateUtil.validateDatabaseType(connection.getDriver(), connection.feature());
        return connection.createConnection();
    }

    public void addConnection(List<String> sqls, String identity, Class<? extends Connection>[] excludes) {
        createDatabase().addConnection(sqls, identity, excludes);
    }

    /**
     * 返回连接测试结果的提示信息
     *
     * @param connectionType 连接是否成功
     * @return 提示信息
     */
    public String connectMessage(boolean connectionType) {
        // true gives the localized success text and false the failure text, each followed by "!".
        if (connectionType) {
            return InterProviderFactory.getProvider().getLocText("Fine-Core_Datasource_Connection_Successfully") + "!";
        } else {
            return InterProviderFactory.getProvider().getLocText("Fine-Design_Database_Connection_Failed") + "!";
        }
    }

    public String feature() {
        return createDatabase().feature();
    }

    public String[] summary(String... sql) {
        return createDatabase().summary(sql);
    }

    public JSONObject toJSONObject() throws JSONException {

        return createDatabase().toJSONObject();
    }

    /**
     * 是否支持Schema
     *
     * @return true支持，false不支持
     */
    public boolean hasSchema() {
        return createDatabase().hasSchema();
    }

    public int hashCode() {
        // Matches equals, which also compares names only; a null name hashes to 0.
        if (name.get() != null) {
            return name.get().hashCode();
        } else {
            return 0;
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof NameDatabaseConnection && ComparatorUtils.equals(this.getName(), ((NameDatabaseConnection) obj).getName());
    }

    public void setCreator(String userName) {
        createDatabase().setCreator(userName);
    }

    public String getCreator() {
        return createDatabase().getCreator();
    }

    public int getFetchSize() {
        return createDatabase().getFetchSize();
    }

    public void setFetchSize(int fetchSize) {
        createDatabase().setFetchSize(fetchSize);
    }

    public String getIdentity() {
        return createDatabase().getIdentity();
    }

    public void setIdentity(String identity) {
        createDatabase().setIdentity(identity);
    }

    public String toString() {
        // A connection named sales prints as "[sales Database]".
        return "[" + this.getName() + " Database]";
    }

    /**
     * 读取数据连接名
     *
     * @param reader 阅读器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Only a DatabaseName child is read; a null element value keeps the current name.
            if ("DatabaseName".equals(tagName)) {
                String db_name = null;
                if ((db_name = reader.getElementValue()) != null) {
                    this.name.set(db_name);
                }
            }
        }
    }

    /**
     * 输出数据连接名
     *
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // A null name writes no DatabaseName element, so reading it back keeps the default empty
        // name.
        if (getName() != null) {
            writer.startTAG("DatabaseName").textNode(getName()).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // The object is reported to CloneCollector before it is copied.
        CloneCollector.collectCloning(this);
        NameDatabaseConnection nc = (NameDatabaseConnection) super.clone();
        // The name holder is cloned so renaming the copy does not rename the original.
        nc.name = (Conf) name.clone();
        return nc;
    }
}
