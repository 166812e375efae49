/*
 * A read-only view of a registration license. It offers typed lookups with fallbacks, state checks
 * for expiry, trial and temporary licenses, and capacity limits. Recorded values such as version,
 * app name, UUID and MAC address each come with a paired match check. Feature support is queried
 * by function point, plugin marker or database type.
 */
package com.fr.regist;

import com.fr.json.JSONObject;
import com.fr.plugin.context.PluginMarker;

public interface License {

    String SEPARATOR = ",";
    String CHECK_FAIL = "FAILPASS";
    String FILE_NAME = "Acme.lic";
    /**
     * MAC addresses are separated with "-" on the system side and with ":" in the license, so the
     * two forms differ before any conversion.
     */
    String MAC_SEPARATOR_SYSTEM = "-";
    String MAC_SEPARATOR_LIC = ":";

    /**
     * Each typed getter takes a fallback value, def, for its key.
     */
    int getInt(String key, int def);

    long getLong(String key, long def);

    boolean getBoolean(String key, boolean def);

    String getString(String key, String def);

    boolean isOvertime();

    boolean isOnTrial();

    boolean isTemp();

    long deadline();

    int maxConcurrencyLevel();

    int maxDataConnectionLevel();

    int maxReportletLevel();

    int maxDecisionUserLevel();

    int maxMobileUserLevel();

    String getVersion();

    boolean isVersionMatch();

    String getAppName();

    boolean isAppNameMatch();

    String getAppContent();

    boolean isAppContentMatch();

    String getDongleSerialNum();

    boolean isDongleSerialNumMatch();

    boolean isMultiServer();

    String getUUID();

    boolean isUUIDMatch();

    String getMacAddress();

    boolean isMacAddressMatch();

    boolean isClusterMatch();

    boolean isNodeMatch();

    String templateEncryptionKey(String tplname);

    String companyName(String s);

    String projectName(String s);

    boolean support(FunctionPoint point);

    boolean support(PluginMarker marker);

    boolean support(DataBaseTypePoint point);

    boolean limitDatabaseType();

    JSONObject getJSONObject();

    long signature();
}
