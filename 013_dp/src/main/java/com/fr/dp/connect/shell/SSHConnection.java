/*
 * Holds the host, port, user name and password of a remote shell connection in configuration
 * holders. It persists them as attributes of one sshAttr XML element, written after the parent
 * class's own XML. It also offers a JSON view, value equality and a deep clone of the holders.
 * Both a fresh object and XML that lacks an attribute yield an empty host, user and password with
 * port 22.
 */
package com.fr.dp.connect.shell;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.impl.AbstractDatabaseConnection;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 远程shell连接实体，编辑bean
 */
public class SSHConnection extends AbstractDatabaseConnection {
    /**
     * These constants name the XML tag and the attribute and JSON keys. readXML, writeXML and
     * toJSONObject share them, so renaming one changes what the other two read or write.
     */
    public static final String SSH_ATTR = "sshAttr";
    public static final String HOSTNAME = "hostname";
    public static final String PORT = "port";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    //端口默认为22
    private Conf<String> hostname = Holders.simple("");
    /**
     * Each value sits in a Conf holder rather than a plain field. That is why clone has to copy
     * every holder separately.
     */
    private Conf<Integer> port = Holders.simple(22);
    private Conf<String> username = Holders.simple("");
    private Conf<String> password = Holders.simple("");

    public String getHostname() {
        return hostname.get();
    }

    public void setHostname(String hostname) {
        this.hostname.set(hostname);
    }

    public int getPort() {
        return port.get();
    }

    public void setPort(int port) {
        this.port.set(port);
    }

    public String getUsername() {
        return username.get();
    }

    public void setUsername(String username) {
        this.username.set(username);
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

    @Override
    public void testConnection() throws Exception {

    }

    @Override
    public String getDriver() {
        return null;
    }

    /**
     * Writes the four values under the same keys used for the XML attributes. State held by the
     * parent class is not included.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(HOSTNAME, getHostname());
        jo.put(PORT, getPort());
        jo.put(USERNAME, getUsername());
        jo.put(PASSWORD, getPassword());
        return jo;
    }


    /**
     * Two connections are equal only if the parent class also finds them equal and all four values
     * match. The port is compared as a boxed Integer through ComparatorUtils.
     */
    public boolean equals(Object obj) {
        if (obj instanceof SSHConnection) {
            final SSHConnection af = (SSHConnection) obj;
            return super.equals(af) &&
                    ComparatorUtils.equals(this.getHostname(), af.getHostname()) &&
                    ComparatorUtils.equals(this.getPort(), af.getPort()) &&
                    ComparatorUtils.equals(this.getUsername(), af.getUsername()) &&
                    ComparatorUtils.equals(this.getPassword(), af.getPassword());
        }
        return false;
    }

    /**
     * super.clone copies only the references to the holders, so each holder is cloned again.
     * Without this step, the copy and the original would share holders, and a setter on one would
     * change the other.
     */
    public Object clone() throws CloneNotSupportedException {
        final SSHConnection af = (SSHConnection) super.clone();
        af.hostname = (Conf<String>) this.hostname.clone();
        af.port = (Conf<Integer>) this.port.clone();
        af.username = (Conf<String>) this.username.clone();
        af.password = (Conf<String>) this.password.clone();
        return af;
    }

    /**
     * Combines the four values with the usual multiplier of 31. For example, with empty strings
     * (hash 0) and port 22, the steps give 0, then 22, then 31*22=682, then 31*682=21142.
     */
    public int hashCode() {
        int result = 0;
        result = 31 * result + (this.getHostname().hashCode());
        result = 31 * result + this.getPort();
        result = 31 * result + (this.getUsername().hashCode());
        result = 31 * result + (this.getPassword().hashCode());
        return result;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only a child node tagged sshAttr is read. Missing attributes fall back to "" and 22, the
        // same values the fields start with.
        if (reader.isChildNode()) {
            if (SSH_ATTR.equals(reader.getTagName())) {
                this.setHostname(reader.getAttrAsString(HOSTNAME, ""));
                this.setPort(reader.getAttrAsInt(PORT, 22));
                this.setUsername(reader.getAttrAsString(USERNAME, ""));
                this.setPassword(reader.getAttrAsString(PASSWORD, ""));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The parent's XML is written first, then a single sshAttr element, which readXML later
        // meets as a child node.
        super.writeXML(writer);
        writer.startTAG(SSH_ATTR).attr(HOSTNAME, getHostname())
                .attr(PORT, getPort())
                .attr(USERNAME,getUsername())
                .attr(PASSWORD, getPassword());
        writer.end();
    }
}
