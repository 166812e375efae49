/*
 * Holds the settings for an FTP-style data connection: protocol type, host, port, credentials,
 * transfer mode and encoding, each in its own Conf holder with a default. The same seven values
 * flow through JSON export, XML persistence under an ftpAttr child element, equality, hashing and
 * cloning, so a new field has to be added to each of these paths. Testing builds a DPFTPConnection
 * from this object and closes the client it returns.
 */
package com.fr.dp.connect.ftp;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.connection.DPFTPConnection;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.datasource.connection.FTPType;
import com.fr.dp.datasource.connection.ModeType;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class FTPConnection extends DPNRdbmsConnectionConf {


    public static final String FTP_ATTR = "ftpAttr";
    public static final String TYPE = "type";
    public static final String HOSTNAME = "hostname";
    public static final String PORT = "port";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String MODE = "mode";
    public static final String ENCODING = "encoding";
    /**
     * Defaults: type FTP, empty host and credentials, port 21, passive mode, UTF-8; readXML falls
     * back to these same values when an attribute is absent.
     */
    private Conf<String> type = Holders.simple(FTPType.FTP.name());
    private Conf<String> hostname = Holders.simple("");
    private Conf<Integer> port = Holders.simple(21);
    private Conf<String> username = Holders.simple("");
    private Conf<String> password = Holders.simple("");
    private Conf<String> mode = Holders.simple(ModeType.PASSIVE.name());
    private Conf<String> encoding = Holders.simple("UTF-8");
    public String getType() {
        return type.get();
    }

    public void setType(String type) {
        this.type.set(type);
    }

    public String getHostname() {
        return hostname.get();
    }

    public void setHostname(String hostname) {
        this.hostname.set(hostname);
    }

    public int getPort() {
        return port.get();
    }

    /**
     * The port is kept as a plain int; no range check is made here.
     */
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

    public String getMode() {
        return mode.get();
    }

    public void setMode(String mode) {
        this.mode.set(mode);
    }

    public String getEncoding() {
        return encoding.get();
    }

    public void setEncoding(String encoding) {
        this.encoding.set(encoding);
    }

    @Override
    public void testConnection() throws Exception {
        // The test succeeds when getDPClient returns without throwing, and the client is then
        // closed rather than handed back.
        DPClient dpClient = new DPFTPConnection(this).getDPClient();
        dpClient.close();
    }

    public String getDriver() {
        return null;
    }

    /**
     * The password goes into the JSON as it is stored, alongside the other six fields.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TYPE, getType());
        jsonObject.put(HOSTNAME, getHostname());
        jsonObject.put(PORT, getPort());
        jsonObject.put(USERNAME, getUsername());
        jsonObject.put(PASSWORD, getPassword());
        jsonObject.put(MODE, getMode());
        jsonObject.put(ENCODING, getEncoding());
        return jsonObject;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FTPConnection) {
            FTPConnection ftpConnection = (FTPConnection) o;
            // Besides the superclass check, all seven fields must match; port is compared through
            // its boxed Integer value.
            return super.equals(ftpConnection) &&
                    ComparatorUtils.equals(getType(), ftpConnection.getType()) &&
                    ComparatorUtils.equals(getHostname(), ftpConnection.getHostname()) &&
                    ComparatorUtils.equals(getPort(), ftpConnection.getPort()) &&
                    ComparatorUtils.equals(getUsername(), ftpConnection.getUsername()) &&
                    ComparatorUtils.equals(getPassword(), ftpConnection.getPassword()) &&
                    ComparatorUtils.equals(getMode(), ftpConnection.getMode()) &&
                    ComparatorUtils.equals(getEncoding(), ftpConnection.getEncoding());
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        FTPConnection clone = (FTPConnection) super.clone();
        // Each holder is cloned so the copy's setters do not write into this object's holders.
        clone.type = (Conf<String>) this.type.clone();
        clone.hostname = (Conf<String>) this.hostname.clone();
        clone.port = (Conf<Integer>) this.port.clone();
        clone.username = (Conf<String>) this.username.clone();
        clone.password = (Conf<String>) this.password.clone();
        clone.mode = (Conf<String>) this.mode.clone();
        clone.encoding = (Conf<String>) this.encoding.clone();
        return clone;
    }

    @Override
    public int hashCode() {
        int ret = 0;
        // Folds the seven fields in declaration order with multiplier 31; for example, with every
        // other contribution zero, port 21 gives 21 after its step and 21 × 31⁴ = 19,393,941 once
        // the four later fields are folded in.
        ret = 31 * ret + getType().hashCode();
        ret = 31 * ret + getHostname().hashCode();
        ret = 31 * ret + getPort();
        ret = 31 * ret + getUsername().hashCode();
        ret = 31 * ret + getPassword().hashCode();
        ret = 31 * ret + getMode().hashCode();
        ret = 31 * ret + getEncoding().hashCode();
        return ret;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Attributes missing from ftpAttr reset the field to its declared default rather than
        // keeping the previous value.
        if (reader.isChildNode() && FTP_ATTR.equals(reader.getTagName())) {
            setType(reader.getAttrAsString(TYPE, FTPType.FTP.name()));
            setHostname(reader.getAttrAsString(HOSTNAME, ""));
            setPort(reader.getAttrAsInt(PORT, 21));
            setUsername(reader.getAttrAsString(USERNAME, ""));
            setPassword(reader.getAttrAsString(PASSWORD, ""));
            setMode(reader.getAttrAsString(MODE, ModeType.PASSIVE.name()));
            setEncoding(reader.getAttrAsString(ENCODING, "UTF-8"));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG(FTP_ATTR);
        // Attribute names match the constants read back in readXML, so a written element
        // round-trips.
        writer.attr(TYPE, getType())
                .attr(HOSTNAME, getHostname())
                .attr(PORT, getPort())
                .attr(USERNAME, getUsername())
                .attr(PASSWORD, getPassword())
                .attr(MODE, getMode())
                .attr(ENCODING, getEncoding());
        writer.end();
    }


    /**
     * Returns the type key "ftp", fixed for every instance.
     */
    public String getDPType() {
        return "ftp";
    }

}
