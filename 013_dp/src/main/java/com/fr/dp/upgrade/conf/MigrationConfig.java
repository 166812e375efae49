/*
 * Stores three upgrade flags in one persisted String-to-Boolean map obtained through
 * ConfigContext. These flags record whether the start-time, latest and finished execution records
 * have been migrated. Each getter reloads the map after invalidating its cache. Each setter reads
 * a copy, changes one key and writes the whole map back, so writes replace every flag at once. A
 * flag absent from the map reads as true, and initProperties stores all three as false.
 */
package com.fr.dp.upgrade.conf;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;

import java.util.HashMap;
import java.util.Map;

/**
 * Upgrade のパラメータ配置クラス
 */
public class MigrationConfig extends DefaultConfiguration {

    private static final String MIN_RECORD_MIGRATED = "minRecordMigrated";
    private static final String LATEST_RECORDS_MIGRATED = "latestRecordsMigrated";
    private static final String FINISHED_RECORDS_MIGRATED = "finishedRecordsMigrated";
    /**
     * Created lazily by getInstance from ConfigContext rather than with new, so callers should go
     * through getInstance.
     */
    private static MigrationConfig INSTANCE;

    @Identifier("properties")
    private final MapConf<Map<String, Boolean>> properties = Holders.map(new HashMap<String, Boolean>(), String.class, Boolean.class);

    private void setProperties(Map<String, Boolean> properties) {
        this.properties.set(properties);
    }

    private Map<String, Boolean> getProperties() {
        // Invalidating first makes each read fetch the current stored value rather than a cached
        // one.
        properties.invalidateCache();
        // The copy lets setters change one key without touching the held map until setProperties
        // writes it back.
        return new HashMap<>(properties.get());
    }

    public static MigrationConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = ConfigContext.getConfigInstance(MigrationConfig.class);
        }
        return INSTANCE;
    }

    public boolean isMinStartTimeRecordMigrated() {
        // Defaults to true, so a store where initProperties never ran treats this migration as
        // already done.
        return getProperties().getOrDefault(MIN_RECORD_MIGRATED, true);
    }

    public void setMinStartTimeRecordMigrated(Boolean minRecordMigrated) {
        Map<String, Boolean> properties = getProperties();
        properties.put(MIN_RECORD_MIGRATED, minRecordMigrated);
        setProperties(properties);
    }

    public boolean isLatestRecordsMigrated() {
        return getProperties().getOrDefault(LATEST_RECORDS_MIGRATED, true);
    }

    public void setLatestRecordsMigrated(Boolean latestRecordsMigrated) {
        Map<String, Boolean> properties = getProperties();
        properties.put(LATEST_RECORDS_MIGRATED, latestRecordsMigrated);
        setProperties(properties);
    }

    public boolean isFinishedRecordsMigrated() {
        return getProperties().getOrDefault(FINISHED_RECORDS_MIGRATED, true);
    }
    public void setFinishedRecordsMigrated(Boolean allRecordsMigrated) {
        Map<String, Boolean> properties = getProperties();
        properties.put(FINISHED_RECORDS_MIGRATED, allRecordsMigrated);
        setProperties(properties);
    }

    /**
     * Stores all three flags as false, marking every record migration as pending. This overwrites
     * any earlier values.
     */
    public void initProperties(){
        Map<String, Boolean> properties = new HashMap<String, Boolean>();
        properties.put(MIN_RECORD_MIGRATED, false);
        properties.put(LATEST_RECORDS_MIGRATED, false);
        properties.put(FINISHED_RECORDS_MIGRATED, false);
        setProperties(properties);
    }
}
