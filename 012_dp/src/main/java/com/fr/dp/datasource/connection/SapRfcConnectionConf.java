/*
 * Holds the settings for an SAP RFC connection, each in its own Conf holder: host, system number,
 * language, client, credentials, pool sizes and route. poolCapacity defaults to "3", peakLimit to
 * "10" and the rest to empty strings. The getters and setters read and write these holders, and
 * toJSONObject, equals, hashCode and clone all work from the same values. testConnection hands the
 * whole object to DPSapErpConnection, and getDPType tags it as "saprfc".
 */
package com.fr.dp.datasource.connection;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.util.EncryptUtil;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.util.Objects;

public class SapRfcConnectionConf extends DPNRdbmsConnectionConf {

    /**
     * Every setting is kept as a String, including the numeric pool sizes.
     */
    private Conf<String> hostname = Holders.simple("");
    private Conf<String> systemNumber = Holders.simple("");
    private Conf<String> langCode = Holders.simple("");
    private Conf<String> clientNumber = Holders.simple("");
    private Conf<String> username = Holders.simple("");
    private Conf<String> password = Holders.simple("");
    private Conf<String> poolCapacity = Holders.simple("3");
    private Conf<String> peakLimit = Holders.simple("10");
    private Conf<String> route = Holders.simple("");

    
    public String getHostname() {
        return hostname.get();
    }

    
    public String getSystemNumber() {
        return systemNumber.get();
    }

    
    public String getLangCode() {
        return langCode.get();
    }

    
    public String getClientNumber() {
        return clientNumber.get();
    }

    
    public String getUsername() {
        return username.get();
    }

    
    public String getPassword() {
        return password.get();
    }

    
    public String getPoolCapacity() {
        return poolCapacity.get();
    }

    
    public String getPeakLimit() {
        return peakLimit.get();
    }

    
    public String getRoute() {
        return route.get();
    }

    
    public void setHostname(String hostname) {
        this.hostname.set(hostname);
    }

    
    public void setSystemNumber(String systemNumber) {
        this.systemNumber.set(systemNumber);
    }

    
    public void setLangCode(String langCode) {
        this.langCode.set(langCode);
    }

    
    public void setClientNumber(String clientNumber) {
        this.clientNumber.set(clientNumber);
    }

    
    public void setUsername(String username) {
        this.username.set(username);
    }

    
    public void setPassword(String password) {
        this.password.set(password);
    }

    
    public void setPoolCapacity(String poolCapacity) {
        this.poolCapacity.set(poolCapacity);
    }

    
    public void setPeakLimit(String peakLimit) {
        this.peakLimit.set(peakLimit);
    }

    
    public void setRoute(String route) {
        this.route.set(route);
    }

    
    /**
     * Builds a new DPSapErpConnection from the current settings for each test, and any failure
     * reaches the caller as the thrown exception.
     */
    public void testConnection() throws Exception {
        new DPSapErpConnection(this).testConnection();
    }

    
    /**
     * Returns null because no driver class name is given for this connection type.
     */
    public String getDriver() {
        return null;
    }

    /**
     * Writes the parent's charset names through alwaysNotNull and the SAP settings as their
     * holders return them. The password goes in exactly as held, not decrypted.
     */
    public JSONObject toJSONObject() throws JSONException {

        JSONObject jo = new JSONObject();
        jo.put("originalCharsetName", StringUtils.alwaysNotNull(getOriginalCharsetName()));
        jo.put("newCharsetName", StringUtils.alwaysNotNull(getNewCharsetName()));
        jo.put("hostname", getHostname());
        jo.put("systemNumber", getSystemNumber());
        jo.put("langCode", getLangCode());
        jo.put("clientNumber", getClientNumber());
        jo.put("username", getUsername());
        jo.put("password", getPassword());
        jo.put("route", getRoute());
        jo.put("poolCapacity", getPoolCapacity());
        jo.put("peakLimit", getPeakLimit());
        return jo;
    }

    
    /**
     * Only another SapRfcConnectionConf can be equal, and it must also pass the parent check and
     * match host, system number, language, client, user, route and password. Passwords are
     * compared after decrypting both, and pool capacity and peak limit take no part. Each
     * comparison calls equals on this object's value, so those values must be non-null.
     */
    public boolean equals(Object o) {
        if(o instanceof SapRfcConnectionConf) {
            SapRfcConnectionConf connectionConf = (SapRfcConnectionConf) o;
            return super.equals(o)
                && this.getHostname().equals(connectionConf.getHostname())
                && this.getSystemNumber().equals(connectionConf.getSystemNumber())
                && this.getLangCode().equals(connectionConf.getLangCode())
                && this.getClientNumber().equals(connectionConf.getClientNumber())
                && this.getUsername().equals(connectionConf.getUsername())
                && EncryptUtil.decrypt(this.getPassword(), "symmetric").equals(EncryptUtil.decrypt(connectionConf.getPassword(), "symmetric"))
                && this.getRoute().equals(connectionConf.getRoute());
        }
        return false;
    }

    
    /**
     * Hashes the same seven values that equals compares, decrypting the password the same way, so
     * two confs equal there also hash alike.
     */
    public int hashCode() {
        return Objects.hash(getHostname(), getSystemNumber(), getLangCode(),
            getClientNumber(), getUsername(), EncryptUtil.decrypt(getPassword(), "symmetric"), getRoute());
    }

    
    /**
     * Replaces each holder that super.clone copied with a clone of its own. The copy then holds
     * separate holders, and its setters leave this object's settings unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
        SapRfcConnectionConf clone = (SapRfcConnectionConf) super.clone();
        clone.hostname = (Conf<String>) this.hostname.clone();
        clone.systemNumber = (Conf<String>) this.systemNumber.clone();
        clone.langCode = (Conf<String>) this.langCode.clone();
        clone.clientNumber = (Conf<String>) this.clientNumber.clone();
        clone.username = (Conf<String>) this.username.clone();
        clone.password = (Conf<String>) this.password.clone();
        clone.poolCapacity = (Conf<String>) this.poolCapacity.clone();
        clone.peakLimit = (Conf<String>) this.peakLimit.clone();
        clone.route = (Conf<String>) this.route.clone();
        return clone;
    }

    public String getDPType() {
        return "saprfc";
    }
}
