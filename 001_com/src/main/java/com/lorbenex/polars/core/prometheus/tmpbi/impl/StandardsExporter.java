/*
 * Gathers process-level gauges: heap use as a fraction of the maximum, process CPU seconds, JVM
 * start time, open and maximum file descriptors, and, on Linux, virtual and resident memory from
 * /proc/self/status. Each group sits in its own try block, so a failure drops only that group's
 * gauges. The descriptor counts are read by reflection through callLongGetter, because the
 * standard operating-system bean interface does not declare those getters.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl;

import com.lorbenex.polars.core.prometheus.tmpbi.AbsPrometheusExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.CustomGaugeMetricFamily;
import com.lorbenex.polars.report.common.base.Throwables;
import com.sun.management.OperatingSystemMXBean;

import io.prometheus.client.Collector;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StandardsExporter extends AbsPrometheusExporter {
    private final java.lang.management.OperatingSystemMXBean osBean;
    private final OperatingSystemMXBean jdkOsBean;
    private final RuntimeMXBean runtimeBean;
    private final boolean linux;
    private static final double KB = 1024;

    public StandardsExporter() {
        jdkOsBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
        this.osBean = ManagementFactory.getOperatingSystemMXBean();
        this.runtimeBean = ManagementFactory.getRuntimeMXBean();
        // Linux is detected only when the operating-system name starts with Linux.
        this.linux = this.osBean.getName().indexOf("Linux") == 0;
    }

    @Override
    public List<Collector.MetricFamilySamples> collect() {
        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();
        try {
            // If this gauge throws, the CPU gauge below is skipped; if the CPU gauge throws, the
            // memory gauge already added stays.
            mfs.add(CustomGaugeMetricFamily.build("process_memory_use_percent", "process memory percent", this.getMemoryRate()));
            // getProcessCpuTime returns the CPU time used by the process in nanoseconds, or a
            // negative value when it is unavailable.
            mfs.add(CustomGaugeMetricFamily.build("process_cpu_seconds_total", "Total user and system CPU time spent in seconds.",
                    jdkOsBean.getProcessCpuTime() / 1.0E9));
        } catch (Exception e) {
            System.out.println(Throwables.getStackTraceAsString(e));
        }

        //启动时间
        double execTime = runtimeBean.getStartTime();
        // JVM start time in epoch milliseconds divided by 1000 to give seconds.
        mfs.add(CustomGaugeMetricFamily.build("process_start_time_seconds", "Start time of the process since unix epoch in seconds.",
                execTime / 1000));
        // getMethod throws NoSuchMethodException when the bean's class has no such public method;
        // that is swallowed here, so the descriptor gauges are simply left out. If only the
        // maximum fails, the open count already added stays.
        try {
            // fds
            Long openFdCount = callLongGetter("getOpenFileDescriptorCount", osBean);
            mfs.add(CustomGaugeMetricFamily.build("process_open_fds", "Number of open file descriptors.",
                    openFdCount));

            Long maxFdCount = callLongGetter("getMaxFileDescriptorCount", osBean);
            mfs.add(CustomGaugeMetricFamily.build("process_max_fds", "Maximum number of open file descriptors.",
                    maxFdCount));
        } catch (Exception ignored) {
        }

        if (this.linux) {
            try {
                this.collectMemoryMetricsLinux(mfs);
            } catch (Exception e) {
                System.out.println(Throwables.getStackTraceAsString(e));
            }
        }

        return mfs;
    }

    static Long callLongGetter(String getterName, Object obj)
            throws NoSuchMethodException, InvocationTargetException {

        // Looks the getter up by name among the public methods of the bean's runtime class, not
        // its declared interface.
        return callLongGetter(obj.getClass().getMethod(getterName), obj);
    }

    /**
     * Calls a getter for a method with no parameters returning long.
     */
    static Long callLongGetter(Method method, Object obj) throws InvocationTargetException {
        try {
            // invoke boxes the long return value; a getter returning any other type fails this
            // cast with ClassCastException.
            return (Long) method.invoke(obj);
        } catch (IllegalAccessException ex) {
            // IllegalAccessException arises when the method is public but its class is not
            // accessible. The call is then retried through each interface the declaring class
            // directly implements, recursing into their superinterfaces, and the first non-null
            // result wins.
            Class<?>[] interfaces = method.getDeclaringClass().getInterfaces();
            // Check all implemented interfaces for the presence of the method
            for (Class<?> clazz : interfaces) {
                try {
                    Method interfaceMethod = clazz.getMethod(method.getName(), method.getParameterTypes());
                    Long result = callLongGetter(interfaceMethod, obj);
                    if (result == null) {
                        continue;
                    } else {
                        return result;
                    }
                } catch (NoSuchMethodException e) {
                    // Ignore
                }
            }

            // No interface with method
            return null;
        }
    }

    void collectMemoryMetricsLinux(List<Collector.MetricFamilySamples> mfs) {

        // VmSize is virtual memory
        // VmRSS is resident memory

        BufferedReader br = null;
        try {
            // Each line holds a key, a colon, whitespace, a value and a unit; e.g. VmRSS:    2048
            // kB yields 2048 * 1024 = 2097152 bytes.
            br = new BufferedReader(new FileReader("/proc/self/status"));

            String line;
            while ((line = br.readLine()) != null) {

                if (line.startsWith("VmSize:")) {
                    mfs.add(CustomGaugeMetricFamily.build("process_virtual_memory_bytes", "Virtual memory size in bytes.",
                            Float.parseFloat(line.split("\\s+")[1]) * KB));
                    // Skips the VmRSS test for a line already known to be VmSize.
                    continue;
                }

                if (line.startsWith("VmRSS:")) {
                    mfs.add(CustomGaugeMetricFamily.build("process_resident_memory_bytes", "Resident memory size in bytes.",
                            Float.parseFloat(line.split("\\s+")[1]) * KB));
                }

            }

        } catch (IOException e) {
            // Only read failures are caught here; a value that fails to parse propagates to the
            // catch in collect, and any gauges added before it remain.
            System.out.println(Throwables.getStackTraceAsString(e));
        } finally {
            // br is still null if opening the file failed, leaving nothing to close.
            if (null != br) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 计算内存使用 百分比
     */
    public double getMemoryRate() {
        Runtime runtime = Runtime.getRuntime();
        long usedMem = runtime.totalMemory() - runtime.freeMemory();
        // The result is a fraction, not a percentage: with 512 MB allocated, 128 MB free and a
        // 1024 MB maximum, it returns 384 / 1024 = 0.375.
        return (double) usedMem / runtime.maxMemory();
    }

    @Override
    public String name() {
        return "StandardsExporter";
    }

}
