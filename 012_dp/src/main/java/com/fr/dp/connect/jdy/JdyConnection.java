/*
 * Holds the settings for a connection to a remote HTTP API: an API key, an apps list kept as a
 * JSON string, time-zone handling, retry count, deploy mode, base URL and SSL options. The API key
 * is stored encrypted and is decrypted with the "symmetric" scheme only when testConnection calls
 * JdyRequest.test. Values are saved under a JDYDatabaseAttr child element after the superclass
 * XML, and the same nine fields drive equality, hashing and cloning. SSL is switched on only when
 * the deploy mode is PRIVATE and openSSL is set.
 */
package com.fr.dp.connect.jdy;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.util.EncryptUtil;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class JdyConnection extends DPNRdbmsConnectionConf {

    /**
     * Holds the key in encrypted form; JdyConnectionProcessor encrypts with the same "symmetric"
     * scheme that testConnection decrypts with.
     */
    private Conf<String> apiKey = Holders.simple("");
    /**
     * A JSON text of the apps list; JdyConnectionProcessor converts it to and from a list of
     * string maps.
     */
    private Conf<String> apps = Holders.simple("");
    private Conf<Boolean> autoTimeZone = Holders.simple(false);

    private Conf<String> timeZone = Holders.simple("");

    /**
     * The default of 5 matches both the readXML fallback and JdyConnectionBean's default.
     */
    private Conf<Integer> retry = Holders.simple(5);

    /**
     * Stores an enum constant name; checks compare against JdyDeployMode.PRIVATE.name(), so any
     * other string is treated like SAAS for SSL.
     */
    private Conf<String> deployMode = Holders.simple(JdyDeployMode.SAAS.name());

    private Conf<String> baseUrl = Holders.simple("https://api.jiandaoyun.com/api");

    private Conf<Boolean> openSSL = Holders.simple(false);

    private Conf<String> certFilePath = Holders.simple("");

    public String getApiKey() {
        return apiKey.get();
    }

    public void setApiKey(String apiKey) {
        this.apiKey.set(apiKey);
    }

    public String getApps() {
        return apps.get();
    }

    public void setApps(String apps) {
        this.apps.set(apps);
    }

    public boolean isAutoTimeZone() {
        return autoTimeZone.get();
    }

    public void setAutoTimeZone(boolean autoTimeZone) {
        this.autoTimeZone.set(autoTimeZone);
    }

    public String getTimeZone() {
        return this.timeZone.get();
    }

    public void setTimeZone(String timeZone) {
        this.timeZone.set(timeZone);
    }

    public int getRetry() {
        return retry.get();
    }

    public void setRetry(int retry) {
        this.retry.set(retry);
    }

    public String getDeployMode() {
        return deployMode.get();
    }

    public void setDeployMode(String deployMode) {
        this.deployMode.set(deployMode);
    }

    public String getBaseUrl() {
        return baseUrl.get();
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl.set(baseUrl);
    }

    public String getCertFilePath() {
        return certFilePath.get();
    }

    public void setCertFilePath(String certFilePath) {
        this.certFilePath.set(certFilePath);
    }

    public boolean isOpenSSL() {
        return openSSL.get();
    }

    public void setOpenSSL(boolean openSSL) {
        this.openSSL.set(openSSL);
    }

    @Override
    public void testConnection() {
        // SSL is requested only when deployMode equals "PRIVATE" and openSSL is true; for example,
        // SAAS with openSSL true is tested without SSL.
        JdyRequest.test(this.getBaseUrl(), EncryptUtil.decrypt(getApiKey(), "symmetric"),
                new SSLConf(StringUtils.equals(deployMode.get(), JdyDeployMode.PRIVATE.name()) && isOpenSSL(),
                        this.getCertFilePath(), null).toJdySSLConf());
    }

    public String getDriver() {
        return null;
    }

    /**
     * Charset names are made non-null, and the API key is not included in this JSON.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("originalCharsetName", StringUtils.alwaysNotNull(this.getOriginalCharsetName()));
        jo.put("newCharsetName", StringUtils.alwaysNotNull(this.getNewCharsetName()));
        jo.put("apps", this.getApps());
        jo.put("autoTimeZone", this.isAutoTimeZone());
        jo.put("timeZone", this.getTimeZone());
        jo.put("retry", this.getRetry());
        jo.put("deployMode", this.getDeployMode());
        jo.put("baseUrl", this.getBaseUrl());
        jo.put("certFilePath", this.getCertFilePath());
        jo.put("openSSL", this.isOpenSSL());
        return jo;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JdyConnection)) {
            return false;
        }
        JdyConnection other = (JdyConnection) obj;
        // Besides the superclass check, all nine fields must match, including the encrypted API
        // key text.
        return super.equals(other)
                && ComparatorUtils.equals(getApiKey(), other.getApiKey())
                && ComparatorUtils.equals(getTimeZone(), other.getTimeZone())
                && ComparatorUtils.equals(isAutoTimeZone(), other.isAutoTimeZone())
                && ComparatorUtils.equals(getRetry(), other.getRetry())
                && ComparatorUtils.equals(getDeployMode(), other.getDeployMode())
                && ComparatorUtils.equals(getBaseUrl(), other.getBaseUrl())
                && ComparatorUtils.equals(getApps(), other.getApps())
                && ComparatorUtils.equals(getCertFilePath(), other.getCertFilePath())
                && ComparatorUtils.equals(isOpenSSL(), other.isOpenSSL());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each holder is cloned so setters on the copy leave this object untouched.
        JdyConnection cloned = (JdyConnection) super.clone();
        cloned.apiKey = (Conf<String>) apiKey.clone();
        cloned.apps = (Conf<String>) apps.clone();
        cloned.autoTimeZone = (Conf<Boolean>) autoTimeZone.clone();
        cloned.timeZone = (Conf<String>) timeZone.clone();
        cloned.retry = (Conf<Integer>) retry.clone();
        cloned.baseUrl = (Conf<String>) baseUrl.clone();
        cloned.deployMode = (Conf<String>) deployMode.clone();
        cloned.certFilePath = (Conf<String>) certFilePath.clone();
        cloned.openSSL = (Conf<Boolean>) openSSL.clone();
        return cloned;
    }

    @Override
    public int hashCode() {
        int cons = 0;

        // Combines the nine fields with multiplier 37; booleans add 1 or 0, and timeZone and
        // certFilePath add 0 when null. For example, with all other terms zero and openSSL true,
        // the result is just 1.
        cons = 37 * cons + this.getApiKey().hashCode();
        cons = 37 * cons + this.getApps().hashCode();
        cons = 37 * cons + (this.isAutoTimeZone() ? 1 : 0);
        cons = 37 * cons + (this.getTimeZone() == null ? 0 : this.getTimeZone().hashCode());
        cons = 37 * cons + this.getRetry();
        cons = 37 * cons + this.getDeployMode().hashCode();
        cons = 37 * cons + this.getBaseUrl().hashCode();
        cons = 37 * cons + (this.getCertFilePath() == null ? 0 : this.getCertFilePath().hashCode());
        cons = 37 * cons + (this.isOpenSSL() ? 1 : 0);

        return cons;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode() && "JDYDatabaseAttr".equals(reader.getTagName())) {
            String tmpVal;
            // apiKey, apps and timeZone keep their current values when the attribute is missing,
            // while the fields set below fall back to their declared defaults.
            if ((tmpVal = reader.getAttrAsString("apiKey", null)) != null) {
                this.setApiKey(tmpVal);
            }
            if ((tmpVal = reader.getAttrAsString("apps", null)) != null) {
                this.setApps(tmpVal);
            }
            if ((tmpVal = reader.getAttrAsString("timeZone", null)) != null) {
                this.setTimeZone(tmpVal);
            }
            this.setRetry(reader.getAttrAsInt("retry", 5));
            this.setAutoTimeZone(reader.getAttrAsBoolean("autoTimeZone", false));
            this.setDeployMode(reader.getAttrAsString("deployMode", JdyDeployMode.SAAS.name()));
            this.setBaseUrl(reader.getAttrAsString("baseUrl", "https://api.jiandaoyun.com/api"));
            this.setCertFilePath(reader.getAttrAsString("certFilePath", ""));
            this.setOpenSSL(reader.getAttrAsBoolean("openSSL", false));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // Attribute names here must match those read in readXML for a saved connection to load
        // back.
        writer.startTAG("JDYDatabaseAttr")
                .attr("apiKey", this.getApiKey())
                .attr("apps", this.getApps())
                .attr("autoTimeZone", this.isAutoTimeZone())
                .attr("timeZone", this.getTimeZone())
                .attr("retry", this.getRetry())
                .attr("baseUrl", this.getBaseUrl())
                .attr("deployMode", this.getDeployMode())
                .attr("certFilePath", this.getCertFilePath())
                .attr("openSSL", this.isOpenSSL());
        writer.end();
    }

    /**
     * Returns "jdy", the same value as JdyConnectionProcessor.CONNECTION_TYPE.
     */
    public String getDPType() {
        return "jdy";
    }
}
