package com.fr.dp.etl.conf;

import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.etl.utils.HostUtils;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourceSpace;
import com.fr.dp.monitor.ResourcesMonitor;
import org.apache.spark.SparkConf;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The Spark settings made from the config center: the driver host is this machine's per-host
 * entry when there is one.
 */
class SparkConfigManagerTest {

    @Test
    void perHostDriverHostEntryIsUsed() {
        ResourceSpace space = ResourcesMonitor.get().getResourceSpace();
        if (!space.isPartitionRegisted(ResourcePartition.SYSTEM_RESERVED)) {
            space.addMemPartition(ResourcePartition.SYSTEM_RESERVED, DPResourceConfig.getInstance().getSystemReserveMemPercentage());
        }
        // The settings store reads dots in a key as nesting, so only a host name without dots has an entry.
        Assumptions.assumeFalse(HostUtils.getHostName().contains("."));
        String hostKey = SparkKey.SPARK_DRIVER_HOST + "_" + HostUtils.getHostName();
        SparkConfigCenter.INSTANCE.set(hostKey, "driver-host");
        try {
            SparkConf conf = new SparkConf(false);
            SparkConfigManager.customConf(conf);
            assertEquals("driver-host", conf.get("spark.driver.host"));
        } finally {
            SparkConfigCenter.INSTANCE.getConfig().remove(hostKey);
        }
    }
}
