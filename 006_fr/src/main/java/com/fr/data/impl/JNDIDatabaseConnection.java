/*
 * Gets JDBC connections by looking up a DataSource through JNDI, using a configurable environment
 * map to build the naming context. The JNDI name and the map are written to and read from XML
 * under a JNDIDatabaseAttr element, and clone copies both holders. A license check can block every
 * connection attempt before any naming work starts.
 */
package com.fr.data.impl;

import com.fr.cbb.dialect.connection.ConnectionType;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Connecting Database with JNDI
 */
public class JNDIDatabaseConnection extends AbstractDatabaseConnection {


    private static final long serialVersionUID = 2777855842410931428L;

    private Conf<String> jndiName = Holders.simple("");

    /**
     * These environment properties are copied into each InitialContext that is created. If
     * INITIAL_CONTEXT_FACTORY is absent, the lookup goes through the container's java:comp/env
     * context.
     */
    private MapConf<Map<String, String>> contextHashtable = Holders.map(new Hashtable<String, String>(),String.class,String.class);

    public JNDIDatabaseConnection() {
    }

    public String getJNDIName() {
        return jndiName.get();
    }

    public void setJNDIName(String name) {
        this.jndiName.set(name);
    }

    /**
     * Get the context hashtable.
     *
     * @return the context environment map
     */
    public Map<String, String> getContextHashtable() {
        return contextHashtable.get();
    }

    public void setContextHashtable(Hashtable contextHashtable) {
        this.contextHashtable.set(contextHashtable);
    }

    public String getDriver() {
        // JNDI hands out a ready DataSource, so no driver class name is needed.
        return "";
    }

    public void testConnection() throws Exception {
        try {
            // The connection is opened only to prove that it can be opened, then closed at once;
            // the failure is logged here and rethrown.
            createConnection().close();
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Datasource_Engine_Database_Connection_Failed") + ": " + ex.getMessage());
            throw ex;
        }
    }

    public ConnectionType getConnectionType() {
        return ConnectionType.JNDI;
    }

    /**
     * Create Connection to connect Database.
     *
     * @return the connection.
     * @throws java.lang.Exception
     */
    public java.sql.Connection createConnection() throws Exception {

        // The license check comes first, so a restricted license fails with a RuntimeException
        // whose message is the locale key.
        if (FRCoreContext.getLicense().limitDatabaseType()) {
            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Datasource_JNDI_Not_Supported"));
            throw new RuntimeException("Fine-Datasource_JNDI_Not_Supported");
        }
        Context initCtx = null;
        Context ctx = null;
        try {
            // The map is copied into a new Hashtable because InitialContext takes a Hashtable
            // environment.
            initCtx = new InitialContext(new Hashtable(getContextHashtable()));
            ctx = initCtx;
            // If no factory is configured, the name is taken as relative to java:comp/env. With an
            // empty map and the name "jdbc/x", the code looks up java:comp/env first and then
            // "jdbc/x" inside it. If a factory is set, "jdbc/x" is looked up in the initial
            // context directly.
            if (contextHashtable.get(Context.INITIAL_CONTEXT_FACTORY) == null) {
                ctx = (Context) initCtx.lookup("java:comp/env");
            }
            DataSource ds = (DataSource) ctx.lookup(getJNDIName());
            // The caller owns the returned connection and must close it.
            return ds.getConnection();
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Engine_Utils_Can_Not_Create_Connection") + ": " + ex.getMessage());
            throw ex;
        } finally {
            // ctx is the same object as initCtx when no env subcontext was looked up, so it is
            // closed separately only when it differs. Both contexts are closed on success and on
            // failure.
            if (ctx != initCtx) {
                closeQuietly(ctx);
            }
            closeQuietly(initCtx);
        }
    }

    /**
     * Accepts null, and ignores any error from close, so that cleanup in the finally block cannot
     * replace the result or the original exception.
     */
    private static void closeQuietly(Context context) {
        if (context != null) {
            try {
                context.close();
            } catch (Exception ignore) {
                // closing the naming context is best effort
            }
        }
    }

    /**
     * Equals.
     *
     * @return True when the two objects are equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof JNDIDatabaseConnection)) {
            return false;
        }

        JNDIDatabaseConnection jdb = (JNDIDatabaseConnection) o;

        return super.equals(jdb) && ComparatorUtils.equals(jndiName, jdb.jndiName)
                && ComparatorUtils.equals(contextHashtable, jdb.contextHashtable);
    }

    /**
     * To String.
     *
     * @return the string.
     */
    public String toString() {
        return "[JNDIName:" + this.getJNDIName() + "]";
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only the JNDIDatabaseAttr child is handled. When the jndiName attribute is missing, the
        // current name is kept.
        if (reader.isChildNode() && "JNDIDatabaseAttr".equals(reader.getTagName())) {
            String tmpVal;
            if ((tmpVal = reader.getAttrAsString("jndiName", null)) != null) {
                this.setJNDIName(tmpVal);
            }
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    // The map is cleared on the attribute pass, so a read replaces the existing
                    // entries rather than merging with them. Each child element then becomes a key
                    // (its tag) and a value (its text), and children with no text are skipped.
                    if (reader.isAttr()) {
                        contextHashtable.clear();
                    }
                    String tmpVal;
                    if (reader.isChildNode() && (tmpVal = reader.getElementValue()) != null) {
                        contextHashtable.put(reader.getTagName(), tmpVal);
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("JNDIDatabaseAttr")
                .attr("jndiName", this.getJNDIName());
        // Each entry is written as a child element named by its encoded key, with the value as
        // text; readXML turns the tag name back into the key.
        for (Map.Entry<String, String> entry : getContextHashtable().entrySet()) {
            String nextKeyStr = StableXMLUtils.xmlAttrEncode(entry.getKey());
            writer.startTAG(nextKeyStr).textNode(entry.getValue()).end();
        }

        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // The holders are cloned so that the copy's name and map do not share state with the
        // original.
        JNDIDatabaseConnection jndiDatabase = (JNDIDatabaseConnection) super.clone();
        jndiDatabase.jndiName = (Conf<String>) jndiName.clone();
        jndiDatabase.contextHashtable = (MapConf<Map<String, String>>) contextHashtable.clone();
        return jndiDatabase;
    }


}
