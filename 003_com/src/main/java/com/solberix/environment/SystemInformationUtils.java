/*
 * Suppliers of host facts: processor count from Runtime, physical memory through the com.sun
 * OperatingSystemMXBean, and the size of the working directory's disk.
 */
package com.solberix.environment;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;

class SystemInformationUtils {

    static int getSystemCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    static long getPhysicalMemory() {
        // Needs the com.sun extension bean; the java.lang.management interface has no physical
        // memory getter.
        return getOperatingSystemMXBean().getTotalPhysicalMemorySize();
    }

    private static OperatingSystemMXBean getOperatingSystemMXBean() {
        return ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
    }

    static long getCurrentDiskSpace() {
        // Total size in bytes of the partition holding the working directory, not its free space;
        // 0 if the size cannot be read.
        return new File(".").getTotalSpace();
    }

}
