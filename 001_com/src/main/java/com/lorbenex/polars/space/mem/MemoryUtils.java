/*
 * Estimates how much memory a large object really takes when the JVM seems to be running G1, by
 * rounding its size up to whole G1 regions. The static initializer runs once when the class loads.
 * It first decides from the JVM input arguments and VM version whether rounding applies, and only
 * then works out the region size. The region size comes from an explicit -XX:G1HeapRegionSize
 * flag, or else from the maximum heap size. When rounding does not apply, every size passes
 * through unchanged.
 */
package com.lorbenex.polars.space.mem;

import java.lang.management.ManagementFactory;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * java内存管理工具类
 */
public class MemoryUtils {

    private static final long MB = 1024 * 1024;
    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryUtils.class);
    /**
     * Written only by setNeedParse during class initialization. regionSize is read only when this
     * is true, so regionSize stays unset and unused otherwise.
     */
    private static boolean needParse = false;
    // region size unit is byte
    private static long regionSize;

    static {
        setNeedParse();
        if (needParse) {
            // The order matters: regionSize is computed only after needParse has been decided, and
            // only when it is true.
            setRegionSize();
        }
    }

    /**
     * 解析实际大对象占用内存的大小
     * 开启G1垃圾回收器的情况下，JVM会将内存划分为一定大小的region（-XX:G1HeapRegionSize的有效值为2的倍数，并且最大为32MB,最小为1MB）
     * 大对象被放到大对象区域（humongous），不足region大小也按region大小划分，这个过程存在内存浪费的情况，
     * 因此在使用java原生的获取实际对象大小方法时，需要计算得到实际内存大小，否则会造成内存大小统计错误。
     * 其实际大小无法准确获取，只能通过region大小估算
     *
     * @param originSize 原始大小
     * @return 解析后实际占用内存的大小
     */
    public static long parseBigObjectSize2G1RegionActualSizeIfNeed(long originSize) {
        // Example with a 2MB region: 1.5MB is above the 1MB threshold, so number is 0 and 2MB is
        // returned. 4MB divides evenly and is returned as is. 5MB gives number 2 and returns 6MB.
        if (needParse) {
            // 按 2分之一region作为大对象的判定条件
            if (originSize > regionSize / 2) {
                long number = originSize / regionSize;
                // 能除尽时，返回原始大小，否则，返回+一个位置大小
                if (regionSize * number < originSize) {
                    return (number + 1) * regionSize;
                } else {
                    return originSize;
                }
            } else {
                // Objects at or below half a region are returned unchanged.
                return originSize;
            }
        }
        return originSize;
    }

    private static void setNeedParse() {
        List<String> inputArguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
        boolean specifyG1 = false;
        boolean specifyZGC = false;
        // A flag counts only when it matches exactly, so a disabled form such as -XX:-UseG1GC is
        // ignored.
        for (String arg : inputArguments) {
            if (arg.equals("-XX:+UseG1GC")) {
                specifyG1 = true;
            }
            if (arg.equals("-XX:+UseZGC")) {
                specifyZGC = true;
            }
        }

        // 无法获取运行时实际使用的垃圾回收器，因此以java11且没有显式开启ZGC，或者显式开启G1GC，作为使用G1GC的判断
        String vmVersion = ManagementFactory.getRuntimeMXBean().getVmVersion();
        String[] split = vmVersion.split("\\.");
        // Rounding applies when G1 is set explicitly, or when the VM version's first dot-separated
        // field is "11" and ZGC was not requested.
        if (split.length > 0 && ((split[0].equals("11") && !specifyZGC) || specifyG1)) {
            needParse = true;
        }
    }

    private static void setRegionSize() {
        List<String> inputArguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
        String regionArg = null;
        // If the flag appears more than once, the last occurrence is the one kept.
        for (String arg : inputArguments) {
            if (arg.startsWith("-XX:G1HeapRegionSize")) {
                regionArg = arg;
            }
        }
        if (regionArg != null) {
            // "-XX:G1HeapRegionSize="占用21长度
            String valueString = regionArg.substring(21);
            // 提取单位
            String end = valueString.substring(valueString.length() - 1);
            // 提取值
            String value = valueString.substring(0, valueString.length() - 1);
            // Example: "-XX:G1HeapRegionSize=4m" gives value "4" and unit "m", so regionSize is
            // 4194304 bytes.
            if (end.equalsIgnoreCase("k")) {
                regionSize = Long.parseLong(value) * 1024L;
            } else if (end.equalsIgnoreCase("m")) {
                regionSize = Long.parseLong(value) * 1024L * 1024L;
            } else {
                // With no k or m suffix the whole value is parsed as a plain byte count, for
                // example 2097152.
                regionSize = Long.parseLong(valueString);
            }
        } else {
            regionSize = finalRegionSize();
        }
    }

    /**
     * 根据java堆区大小确定region大小
     * 最小1M，最大32M，按堆大小除以2048估算
     */
    protected static long finalRegionSize() {
        // Example: a 4096MB heap gives 2MB. Because the comparison is inclusive, 2MB matches
        // 2MB, so 2MB is returned. Any value below 32MB matches the last entry at worst, so the
        // throw below is never reached.
        long regionExpectSize = Runtime.getRuntime().maxMemory() / 2048L;
        // 达到上限时直接取32MB
        if (regionExpectSize >= 32 * MB) {
            return 32 * MB;
        } else {
            // 按2的倍数规则依次匹配
            long[] specification = { MB, 2 * MB, 4 * MB, 8 * MB, 16 * MB, 32 * MB };
            for (int i = 0; i < specification.length; i++) {
                if (regionExpectSize <= specification[i]) {
                    // Example: a 1024MB heap gives 512KB, which is at most 1MB and so becomes the
                    // 1MB minimum.
                    return specification[i];
                }
            }

            // 正常情况下总能匹配到一个region大小，不会执行到这里
            throw new RuntimeException("Can't determine region size, got heap size : " + Runtime.getRuntime().maxMemory());
        }

    }
}
