/*
 * Startup helpers for the polars engine. When polars storage is enabled in the client config,
 * preStart edits a properties object so that the extension module class names the BI worker module
 * instead of the BI module. printSystemInfo logs the machine's physical memory, and main runs only
 * that print.
 */
package com.solberix.adapt.polars.impl.polars;

import com.lorbenex.polars.bi.BIModule;
import com.lorbenex.polars.bi.BIWorkerModule;
import com.lorbenex.polars.conf.Keys;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.text.DecimalFormat;
import java.util.Properties;

public class PolarsStartUtils {

    /**
     * Acts only when the POLARS_STORAGE flag is true and the extension class value contains the
     * BIModule canonical name; a null or non-matching value leaves the properties unchanged.
     */
    public static void preStart(Properties defaultProperties) {
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_STORAGE)) {
            String className = defaultProperties.getProperty(Keys.POLARS_EXTEND_MODULE_CLASS.getName());
            if (className != null && className.contains(BIModule.class.getCanonicalName())) {
                // String.replace swaps every occurrence, so any other class names in the same
                // value are kept as they are.
                className = className.replace(BIModule.class.getCanonicalName(), BIWorkerModule.class.getCanonicalName());
                FineLoggerFactory.getLogger().warn(
                        "[polars] replace polars properties key: {}, from value: {} to value: {}",
                        Keys.POLARS_EXTEND_MODULE_CLASS.getName(), BIModule.class.getCanonicalName(), BIWorkerModule.class.getCanonicalName());
                defaultProperties.setProperty(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), className);
            }
        }
    }

    public static void ensureLogConfig() {

    }

    public static void printSystemInfo() {
        try {
            // Any Throwable, from getting the bean or from reading it, is logged as an error
            // instead of being propagated.
            OperatingSystemMXBean osmxb = ManagementFactory.getPlatformMXBean(com.sun.management.OperatingSystemMXBean.class);
            //定义数据单位为G
            String totalMemory = new DecimalFormat("#.##").format(osmxb.getTotalPhysicalMemorySize() / 1024.0 / 1024 / 1024) + "G";
            String freeMemory = new DecimalFormat("#.##").format(osmxb.getFreePhysicalMemorySize() / 1024.0 / 1024 / 1024) + "G";
            // Used memory is total minus free in bytes, divided by 1024 three times and shown with
            // at most two decimals; for example 17179869184 minus 4294967296 bytes gives 12G,
            // because "#.##" drops a zero fraction.
            String usedMemory = new DecimalFormat("#.##").format((osmxb.getTotalPhysicalMemorySize() - osmxb.getFreePhysicalMemorySize()) / 1024.0 / 1024 / 1024) + "G";
            FineLoggerFactory.getLogger().info("[SystemInfo] totalMem: [{}], usedMem: [{}], freeMem: [{}]", totalMemory, usedMemory, freeMemory);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "[SystemInfo] print system info error.");
        }
    }

    public static void main(String[] args) {
        printSystemInfo();
    }
}
