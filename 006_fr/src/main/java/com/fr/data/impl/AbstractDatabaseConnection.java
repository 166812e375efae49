/*
 * Base for connection settings kept in configuration holders: source and target charset names,
 * creator, fetch size, identity and id. It supplies defaults for most Connection methods and
 * leaves getDriver and testConnection to subclasses. It reads and writes the charsets and the
 * creator as attributes of a DatabaseCharset XML element. Equality and hashing look only at the
 * two charset names.
 */
package com.fr.data.impl;

import com.fr.cbb.dialect.connection.ConnectionType;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.List;

/**
 * 数据连接的公共部分：字符集、创建者、取数大小和标识。
 */
public abstract class AbstractDatabaseConnection extends UniqueKey implements Connection, Serializable {

    private static final long serialVersionUID = 4211624325413958498L;

    private Conf<String> originalCharsetName = Holders.simple(StringUtils.EMPTY);
    private Conf<String> newCharsetName = Holders.simple(StringUtils.EMPTY);
    private Conf<String> creator = Holders.simple(StringUtils.EMPTY);
    /**
     * -1 is the default fetch size, and getFetchSize also reports -1 when the holder contains
     * null.
     */
    private Conf<Integer> fetchSize = Holders.simple(-1);
    private Conf<String> identity = Holders.simple(StringUtils.EMPTY);
    private Conf<String> id = Holders.simple(StringUtils.EMPTY);

    public String getOriginalCharsetName() {
        return originalCharsetName.get();
    }

    public void setOriginalCharsetName(String charset) {
        this.originalCharsetName.set(charset);
    }

    public String getNewCharsetName() {
        return newCharsetName.get();
    }

    public void setNewCharsetName(String charset) {
        this.newCharsetName.set(charset);
    }

    public String getCreator() {
        return creator.get();
    }

    public void setCreator(String userName) {
        this.creator.set(userName);
    }

    public int getFetchSize() {
        Integer size = fetchSize.get();
        return size == null ? -1 : size;
    }

    public void setFetchSize(int fetchSize) {
        this.fetchSize.set(fetchSize);
    }

    public String getIdentity() {
        return identity.get();
    }

    public void setIdentity(String identity) {
        this.identity.set(identity);
    }

    /**
     * 连接的标识，即它在连接配置中的名字
     */
    public String getId() {
        return id.get();
    }

    public void setId(String id) {
        this.id.set(id);
    }

    /**
     * 连接类型
     */
    public ConnectionType getConnectionType() {
        // Subclasses may return their own type; the base class reports OTHER.
        return ConnectionType.OTHER;
    }

    /**
     * Checks the settings before a connection is made; nothing to check at this level.
     */
    public void validateSettings() throws Exception {
    }

    /**
     * A connection without a JDBC side hands back the IGNORE marker.
     */
    public java.sql.Connection createConnection() throws Exception {
        // IGNORE is the proxy from Connection that is compared by identity: its isClosed returns
        // true, close does nothing, and any other call throws UnsupportedOperationException, so
        // callers must check for it before using the result.
        return IGNORE;
    }

    /**
     * If this object is an instance of any class in excludes, nothing is added; otherwise the
     * identity argument, not the identity field, is appended, but only when both it and sqls are
     * non-null.
     */
    public void addConnection(List<String> sqls, String identity, Class<? extends Connection>[] excludes) {
        if (excludes != null) {
            for (Class<? extends Connection> exclude : excludes) {
                if (exclude.isInstance(this)) {
                    return;
                }
            }
        }
        if (sqls != null && identity != null) {
            sqls.add(identity);
        }
    }

    public String connectMessage(boolean connectionType) {
        if (connectionType) {
            // The boolean picks the success or the failure text, and "!" is appended to either.
            return InterProviderFactory.getProvider().getLocText("Fine-Core_Datasource_Connection_Successfully") + "!";
        }
        return InterProviderFactory.getProvider().getLocText("Fine-Design_Database_Connection_Failed") + "!";
    }

    public String feature() {
        return getDriver();
    }

    public String[] summary(String... sql) {
        // A non-null argument comes back as the same array.
        return sql == null ? new String[0] : sql;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("driver", StringUtils.alwaysNotNull(getDriver()));
        jo.put("originalCharsetName", StringUtils.alwaysNotNull(getOriginalCharsetName()));
        jo.put("newCharsetName", StringUtils.alwaysNotNull(getNewCharsetName()));
        return jo;
    }

    public boolean hasSchema() {
        return false;
    }

    public void readXML(XMLableReader reader) {
        // Only a child node named DatabaseCharset is read; an attribute it lacks leaves the
        // current value unchanged, and fetch size, identity and id are never read here.
        if (reader.isChildNode() && "DatabaseCharset".equals(reader.getTagName())) {
            String tmpVal;
            if ((tmpVal = reader.getAttrAsString("originalCharsetName", null)) != null) {
                this.setOriginalCharsetName(tmpVal);
            }
            if ((tmpVal = reader.getAttrAsString("newCharsetName", null)) != null) {
                this.setNewCharsetName(tmpVal);
            }
            if ((tmpVal = reader.getAttrAsString("creator", null)) != null) {
                this.setCreator(tmpVal);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes the same three attributes that readXML reads, so those three round-trip through
        // XML.
        writer.startTAG("DatabaseCharset")
                .attr("originalCharsetName", StringUtils.alwaysNotNull(getOriginalCharsetName()))
                .attr("newCharsetName", StringUtils.alwaysNotNull(getNewCharsetName()))
                .attr("creator", StringUtils.alwaysNotNull(getCreator()))
                .end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AbstractDatabaseConnection)) {
            return false;
        }
        AbstractDatabaseConnection other = (AbstractDatabaseConnection) obj;
        // Creator, fetch size, identity and id are not compared, so connections that differ only
        // in those are equal; hashCode uses the same two names to stay consistent.
        return ComparatorUtils.equals(getOriginalCharsetName(), other.getOriginalCharsetName())
                && ComparatorUtils.equals(getNewCharsetName(), other.getNewCharsetName());
    }

    public int hashCode() {
        return 31 * StringUtils.alwaysNotNull(getOriginalCharsetName()).hashCode()
                + StringUtils.alwaysNotNull(getNewCharsetName()).hashCode();
    }

    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // super.clone alone would leave the copy sharing the holder objects with the original, so
        // each holder is replaced by its own clone.
        AbstractDatabaseConnection cloned = (AbstractDatabaseConnection) super.clone();
        cloned.originalCharsetName = (Conf<String>) originalCharsetName.clone();
        cloned.newCharsetName = (Conf<String>) newCharsetName.clone();
        cloned.creator = (Conf<String>) creator.clone();
        cloned.fetchSize = (Conf<Integer>) fetchSize.clone();
        cloned.identity = (Conf<String>) identity.clone();
        cloned.id = (Conf<String>) id.clone();
        return cloned;
    }
}
