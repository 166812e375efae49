/*
 * Extends the Postgres writer job so that slices produced by split do not collide. When there is
 * more than one slice, each slice's fileName, externalName and stagingName, where present, gets
 * the slice index as a prefix, and taskId is filled with that index if it is absent.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.util.Configuration;

import java.util.List;

public class AbstractGpBigDataWriter extends AbstractPostgresqlWriter {

    public static class Job extends AbstractPostgresqlWriter.Job {
        @Override
        public List<Configuration> split(int mandatoryNumber) {
            List<Configuration> writerSplitConfigs = super.split(mandatoryNumber);
            // A single slice is returned untouched, so its names keep no index prefix.
            if (writerSplitConfigs.size() > 1) {
                for (int i = 0; i < writerSplitConfigs.size(); i++) {
                    Configuration config = writerSplitConfigs.get(i);
                    if (config.getString("fileName") != null) {
                        // For example, slice 2 with fileName "data.csv" becomes "2-data.csv".
                        config.set("fileName", i + "-" + config.getString("fileName"));
                    }
                    if (config.getString("externalName") != null) {
                        config.set("externalName", i + "-" + config.getString("externalName"));
                    }
                    if (config.getString("stagingName") != null) {
                        config.set("stagingName", i + "-" + config.getString("stagingName"));
                    }
                    // An existing taskId is kept; only a missing one is set to the slice index.
                    if (config.getString("taskId") == null) {
                        config.set("taskId", i);
                    }
                }
            }
            return writerSplitConfigs;
        }
    }


}
