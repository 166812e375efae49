/*
 * Supplies the import row cap parameter from the system configuration. It returns a key/value pair
 * only when the configured limit is positive, and an empty Optional otherwise.
 */
package com.solberix.adapt.polars.impl.write.impl;

import com.solberix.adapt.polars.impl.write.Register;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;

import java.util.Optional;

public class DataLimitRegister implements Register {
    @Override
    public Optional<Pair<String, String>> register() {
        long tableLoadDataLimit = SystemConfigManager.getSystemConfig().getTableLoadDataLimit();
        if(tableLoadDataLimit > 0) {
            return Optional.of(new Pair<>("polars.write.max.import.data.limit", String.valueOf(tableLoadDataLimit)));
        }
        return Optional.empty();
    }
}
