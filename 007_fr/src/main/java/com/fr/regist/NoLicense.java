/*
 * Null-object license used when no license is loaded. Every typed getter returns the caller's
 * default and every match test fails. The deadline and every count limit are zero, and every
 * support query refuses. FRCoreContext starts with this instance and falls back to it when
 * setLicense gets null, so callers never need to test the current license for null.
 */
package com.fr.regist;

import com.fr.json.JSONObject;
import com.fr.plugin.context.PluginMarker;

/**
 * 没有有效许可时使用的许可：已过期，不支持任何功能，所有数量上限为0
 */
final class NoLicense implements License {

    static final NoLicense INSTANCE = new NoLicense();

    private NoLicense() {
    }

    @Override
    public int getInt(String key, int def) {
        // Returns def unchanged, so getInt("x", 5) is 5. getLong, getBoolean and getString follow
        // the same rule, which is why getLicenseItem yields "" here.
        return def;
    }

    @Override
    public long getLong(String key, long def) {
        return def;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return def;
    }

    @Override
    public String getString(String key, String def) {
        return def;
    }

    @Override
    public boolean isOvertime() {
        // Reported as expired, while isOnTrial and isTemp stay false.
        return true;
    }

    @Override
    public boolean isOnTrial() {
        return false;
    }

    @Override
    public boolean isTemp() {
        return false;
    }

    @Override
    public long deadline() {
        return 0L;
    }

    @Override
    public int maxConcurrencyLevel() {
        return 0;
    }

    @Override
    public int maxDataConnectionLevel() {
        return 0;
    }

    @Override
    public int maxReportletLevel() {
        return 0;
    }

    @Override
    public int maxDecisionUserLevel() {
        return 0;
    }

    @Override
    public int maxMobileUserLevel() {
        return 0;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public boolean isVersionMatch() {
        return false;
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public boolean isAppNameMatch() {
        return false;
    }

    @Override
    public String getAppContent() {
        return "";
    }

    @Override
    public boolean isAppContentMatch() {
        return false;
    }

    @Override
    public String getDongleSerialNum() {
        return "";
    }

    @Override
    public boolean isDongleSerialNumMatch() {
        return false;
    }

    @Override
    public boolean isMultiServer() {
        return false;
    }

    @Override
    public String getUUID() {
        return "";
    }

    @Override
    public boolean isUUIDMatch() {
        return false;
    }

    @Override
    public String getMacAddress() {
        return "";
    }

    @Override
    public boolean isMacAddressMatch() {
        return false;
    }

    @Override
    public boolean isClusterMatch() {
        return false;
    }

    @Override
    public boolean isNodeMatch() {
        return false;
    }

    @Override
    public String templateEncryptionKey(String tplname) {
        return "";
    }

    @Override
    public String companyName(String s) {
        return "";
    }

    @Override
    public String projectName(String s) {
        return "";
    }

    @Override
    public boolean support(FunctionPoint point) {
        // Refuses every function point, whatever its marker.
        return false;
    }

    @Override
    public boolean support(PluginMarker marker) {
        return false;
    }

    @Override
    public boolean support(DataBaseTypePoint point) {
        return false;
    }

    @Override
    public boolean limitDatabaseType() {
        // Returns true, while support(DataBaseTypePoint) refuses every type.
        return true;
    }

    @Override
    public JSONObject getJSONObject() {
        // Builds a new empty object on each call, so a caller that fills it in does not change
        // what the next caller gets.
        return new JSONObject();
    }

    @Override
    public long signature() {
        // Zero, like deadline.
        return 0L;
    }
}
