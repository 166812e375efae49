/*
 * Builds SpiderStorage instances for snapshot tables. On construction it copies the spider local
 * root and base paths from the given properties into the shared client configuration. Both create
 * overloads return a new storage for the table and ignore any create options.
 */
package com.lorbenex.spider;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.storage.SpaceStorageFactory;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.config.ConfigKey;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class SpiderStorageFactory implements SpaceStorageFactory {

    public SpiderStorageFactory(Properties properties) {
        init(properties);
    }

    private void init(Properties properties) {
        //修改cube setting
        updateSpiderConfig(ClientPropertyKey.LOCAL_ROOT_PATH, properties.getProperty("spider_local_root_path"));
        updateSpiderConfig(ClientPropertyKey.LOCAL_BASE_PATH, properties.getProperty("spider_local_base_path"));
    }

    private void updateSpiderConfig(ConfigKey key, String value) {
        String originalValue = ClientConfig.INSTANCE.get(key);
        // Only a non-null value that differs from the current setting is written, so a missing
        // property leaves the global setting unchanged; each new factory can overwrite what an
        // earlier one set.
        if (value != null && !value.equals(originalValue)) {
            ClientConfig.INSTANCE.set(key, value);
        }
    }

    @Override
    public Storage create(SnapTable table) throws IOException {
        return new SpiderStorage(table);
    }

    @Override
    public Storage create(SnapTable table, Map<String, String> createOptions) throws IOException {
        return new SpiderStorage(table);
    }
}
