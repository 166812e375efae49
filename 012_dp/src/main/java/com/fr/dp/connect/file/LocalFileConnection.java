/*
 * Stores a single directory path as a non-relational data connection setting, with a default
 * relative path built from the platform file separator. The path lives in a Conf holder and is
 * saved as a fileAttr child element after the superclass XML. It is also exposed as JSON, and it
 * is the only field this class adds to equality, hashing and cloning. Testing hands the whole
 * object to DPLocalFileConnection and runs its client's test.
 */
package com.fr.dp.connect.file;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.datasource.connection.DPLocalFileConnection;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.File;

public class LocalFileConnection extends DPNRdbmsConnectionConf {

    /**
     * On Unix-like systems this is "assets/local_files"; on Windows the separator is a backslash.
     */
    public static final String DEFAULT_PATH = "assets" + File.separator + "local_files";

    private static final String FILE_ATTR = "fileAttr";

    public static final String PATH = "path";

    /**
     * Starts at DEFAULT_PATH until setPath or readXML replaces it.
     */
    private Conf<String> path = Holders.simple(DEFAULT_PATH);

    public String getPath() {
        return path.get();
    }

    public void setPath(String path) {
        this.path.set(path);
    }

    @Override
    public void testConnection() {
        new DPLocalFileConnection(this).getDPClient().testConnection();
    }

    public String getDriver() {
        return null;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(PATH, getPath());
        return jo;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LocalFileConnection)) {
            return false;
        }
        LocalFileConnection other = (LocalFileConnection) obj;
        return super.equals(other) &&
                ComparatorUtils.equals(this.getPath(), other.getPath());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The holder is cloned too, so setPath on the copy leaves the original's path unchanged.
        LocalFileConnection cloned = ((LocalFileConnection) super.clone());
        cloned.path = (Conf<String>) path.clone();
        return cloned;
    }

    @Override
    public int hashCode() {
        int cons = 0;

        // Only the path is hashed, which stays consistent with equals because equal objects always
        // have equal paths.
        cons = 31 * cons + this.getPath().hashCode();

        return cons;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        // Other child tags are left to the superclass; a fileAttr element without a path attribute
        // resets path to DEFAULT_PATH.
        if (reader.isChildNode() && FILE_ATTR.equals(reader.getTagName())) {
            setPath(reader.getAttrAsString(PATH, DEFAULT_PATH));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        writer.startTAG(FILE_ATTR).attr(PATH, getPath());
        writer.end();
    }

    /**
     * Returns the fixed type key "file" for every instance.
     */
    public String getDPType() {
        return "file";
    }
}
