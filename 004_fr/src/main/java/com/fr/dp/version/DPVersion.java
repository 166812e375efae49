/*
 * Ordered list of data-model versions, each pairing a version string with a description of what
 * changed. Ordering comes from declaration order, not from parsing the strings, so a new version
 * must be appended after the last constant. That last constant becomes the current version used
 * for persistence prefixes. Lookups from a version string need an exact textual match.
 */
package com.fr.dp.version;

import com.solberix.utils.CompareUtils;

import java.util.Arrays;

/**
 * @Description 版本枚举，按定义顺序比较先后
 */
public enum DPVersion {

    V4("1.5.0", "API adapter"),
    V5("2.0.0", "Datasource adaptor"),
    V6("3.0.0", "visualized version"),
    V7("3.5.0", "Json parser adaptor"),
    V8("4.0.3", "Add line condition"),
    V9("4.0.5", "Handle null value"),
    V10("4.0.6", "Add edge type"),
    V11("4.0.10", "RestAPI adaptor"),
    V12("4.0.13", "API adaptor"),
    V13("4.0.17", "Sample adaptor and work executor record entity adaptor"),
    V14("4.0.18", "Insert/Update/Delete update, pipeline task case rule"),
    V15("4.0.19", "Condition update;apiInput update"),
    V16("4.0.20", "jdy connection adaptor"),
    V17("4.0.21", "db writer update"),
    V18("4.0.22", "db writer(gpLoad) update"),
    V19("4.0.23", "Containerization adaptor"),
    V20("4.0.24", "file input update"),
    V21("4.0.25", "Code refactor"),
    V22("4.0.27", "schedule config update"),
    V23("4.0.28", "dataservice config update;message/notify update"),
    V24("4.0.29", "gp/hive/doris database connection update"),
    V25("4.0.30", "dataservice isNull config update"),
    V26("4.1", "admin add fdl user"),
    V27("4.1.1", "api/loop container retry optimize"),
    V28("4.1.2", "gaussdb/gp pipeline & cron support copy & pipeline dirty data update"),
    V29("4.1.3", "api pagination;BI public dataset update & procedure update; Python script; hive partition; doris/sr table type"),
    V30("4.1.4", "file input/output optimize"),
    V31("4.1.5.4", "Data comparison interaction optimization"),
    V32("4.1.5.5", "update file path"),
    V33("4.1.6.2", "json parse optimize;move PYTHON_HOME from assist to assets"),
    V34("4.1.6.5", "move work check state"),
    V35("4.1.7.3", "development and published && data dev conf finedb transfer and update logic change && migrate task record to logDb"),
    V36("4.1.8.1", "version management & dev global dynamic param && update pipeline task"),
    V37("4.1.11.1", "data lineage & update event schedule plan"),
    V38("4.1.11.2", "update sqlType of dataBaseConfig"),
    V39("4.1.11.4", "gp lineage"),
    V40("4.1.12.2", "sap rfc -> sap erp");


    private final String version;
    private final String description;

    DPVersion(String version, String description) {
        this.version = version;
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Ordinal difference, where a positive result means this is later: V26 against V24 gives 22 -
     * 20 = 2.
     */
    private int compareVersion(DPVersion version) {
        return this.ordinal() - version.ordinal();
    }

    public boolean isEarlier(DPVersion version) {
        // A null argument is treated as unknown, so the result is neither earlier nor
        // earlier-or-equal, while isLater returns true.
        if (version == null) {
            return false;
        }
        return compareVersion(version) < 0;
    }

    public boolean isEarlierOrEqual(DPVersion version) {
        if (version == null) {
            return false;
        }
        return compareVersion(version) <= 0;
    }

    public boolean isLater(DPVersion version) {
        if (version == null) {
            return true;
        }
        return compareVersion(version) > 0;
    }

    public String getMajorVersion() {
        String[] vfs = this.version.split("\\.");
        if (vfs.length >= 2) {
            return vfs[0] + "." + vfs[1];
        }
        return this.version;
    }

    public static DPVersion fromVersion(String version) {
        // Returns null when no constant carries exactly this string, so "4.1.0" does not find V26.
        return Arrays.stream(values()).filter(dpVersion -> CompareUtils.isEqual(version, dpVersion.getVersion())).findFirst().orElse(null);
    }

    public static DPVersion getLastVersion() {
        if (values().length == 0) {
            return null;
        }
        // With the constants declared above, this is V40.
        return values()[values().length - 1];
    }

    @Override
    public String toString() {
        return version;
    }
}
