/*
 * Holds the six connection values in Conf holders, reached only through the getters and setters,
 * and copies them to and from XML, JSON and clones. readXML and writeXML each run the parent's
 * step first and only then handle the publicDatasetAttr tag, so the parent's content comes before
 * that tag in the written XML. equals and clone also build on the parent, while hashCode uses only
 * the six values.
 */
package com.fr.dp.datasource.connection;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.SimConf;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Objects;

/**
 * Connection to the public datasets of a remote server: host, port, user, password, the
 * server's url, and the time to wait for data (null: the client's default). Stored in XML as
 * the attributes of a publicDatasetAttr child tag.
 */
public class PublicDatasetConnection extends DPNRdbmsConnectionConf {

    public static final String PUBLIC_DATASET_ATTR = "publicDatasetAttr";
    public static final String HOST = "host";
    public static final String PORT = "port";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String URL = "url";
    public static final String MAX_WAIT = "maxWait";

    /**
     * Each string holder starts as an empty string, so a fresh connection reports "" for these
     * until a setter is called.
     */
    private Conf<String> host = Holders.simple("");
    private Conf<String> port = Holders.simple("");
    private Conf<String> username = Holders.simple("");
    private Conf<String> password = Holders.simple("");
    private Conf<String> url = Holders.simple("");
    /**
     * Built with a null default, unlike the string holders, so an unset wait reads as null and is
     * left out of the XML.
     */
    private Conf<Long> maxWait = new SimConf<Long>(null, Long.class);

    public String getHost() {
        return host.get();
    }

    public void setHost(String host) {
        this.host.set(host);
    }

    public String getPort() {
        return port.get();
    }

    public void setPort(String port) {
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

    public String getUrl() {
        return url.get();
    }

    public void setUrl(String url) {
        this.url.set(url);
    }

    public Long getMaxWait() {
        return maxWait.get();
    }

    public void setMaxWait(Long maxWait) {
        this.maxWait.set(maxWait);
    }

    @Override
    public void testConnection() throws Exception {
        // The check is done by the shared public dataset helper, which receives this whole
        // connection.
        DPPublicDatasetConnectionUtil.testConnection(this);
    }

    /**
     * The password is copied into the JSON as-is along with the other values, and maxWait is
     * passed to put even when it is null.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(HOST, getHost());
        jsonObject.put(PORT, getPort());
        jsonObject.put(USERNAME, getUsername());
        jsonObject.put(PASSWORD, getPassword());
        jsonObject.put(URL, getUrl());
        jsonObject.put(MAX_WAIT, getMaxWait());
        return jsonObject;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PublicDatasetConnection) {
            PublicDatasetConnection other = (PublicDatasetConnection) o;
            // Equal only when the parent's fields match as well as all six values; ComparatorUtils
            // does each comparison.
            return super.equals(other) &&
                    ComparatorUtils.equals(getHost(), other.getHost()) &&
                    ComparatorUtils.equals(getPort(), other.getPort()) &&
                    ComparatorUtils.equals(getUsername(), other.getUsername()) &&
                    ComparatorUtils.equals(getPassword(), other.getPassword()) &&
                    ComparatorUtils.equals(getUrl(), other.getUrl()) &&
                    ComparatorUtils.equals(getMaxWait(), other.getMaxWait());
        }
        // instanceof is false for null and for any other class, so both cases end here.
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy's holder fields would otherwise point at this object's holders, so a set on one
        // would show in the other; each holder is cloned in turn.
        PublicDatasetConnection clone = (PublicDatasetConnection) super.clone();
        clone.host = (Conf<String>) this.host.clone();
        clone.port = (Conf<String>) this.port.clone();
        clone.username = (Conf<String>) this.username.clone();
        clone.password = (Conf<String>) this.password.clone();
        clone.url = (Conf<String>) this.url.clone();
        clone.maxWait = (Conf<Long>) this.maxWait.clone();
        return clone;
    }

    @Override
    public int hashCode() {
        // Uses only the six values and not the parent's state; this stays consistent with equals,
        // because objects that are equal agree on all six.
        return Objects.hash(getHost(), getPort(), getUsername(), getPassword(), getUrl(), getMaxWait());
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The parent reads its part first; this method then acts only when the current node is a
        // child tag named publicDatasetAttr, so other tags are left untouched.
        super.readXML(reader);
        if (reader.isChildNode() && PUBLIC_DATASET_ATTR.equals(reader.getTagName())) {
            // Missing string attributes become "", which matches the holders' defaults.
            setHost(reader.getAttrAsString(HOST, ""));
            setPort(reader.getAttrAsString(PORT, ""));
            setUsername(reader.getAttrAsString(USERNAME, ""));
            setPassword(reader.getAttrAsString(PASSWORD, ""));
            setUrl(reader.getAttrAsString(URL, ""));
            // An absent or empty attribute gives null; for example maxWait="30000" gives 30000L,
            // and non-numeric text makes Long.valueOf throw NumberFormatException.
            String maxWaitValue = reader.getAttrAsString(MAX_WAIT, null);
            setMaxWait(maxWaitValue == null || maxWaitValue.isEmpty() ? null : Long.valueOf(maxWaitValue));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The tag is written even when every value is empty, so a written connection always
        // carries it.
        writer.startTAG(PUBLIC_DATASET_ATTR);
        writer.attr(HOST, getHost())
                .attr(PORT, getPort())
                .attr(USERNAME, getUsername())
                .attr(PASSWORD, getPassword())
                .attr(URL, getUrl());
        // Omitted when null, so reading the XML back goes through the empty check in readXML and
        // yields null again.
        if (getMaxWait() != null) {
            writer.attr(MAX_WAIT, getMaxWait());
        }
        writer.end();
    }

    @Override
    public String getDPType() {
        // A fixed type key for this kind of connection, independent of any field.
        return "finepublicdataset";
    }
}
