/*
 * Holds the process-wide current license and a list of runtime checkers. setLicense swaps the
 * license reference and then fires a change event, so listeners run after the new value is
 * readable. getLicenseItem and runtimeCheck read whichever license is current at that moment.
 * Checkers are added and removed separately from the license and are run in the order they were
 * added.
 */
package com.fr.regist;

import com.fr.event.EventDispatcher;
import com.fr.regist.cache.LicCache;
import com.fr.regist.cache.LicCacheImpl;
import com.fr.regist.failrecord.RegisterFailReason;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前许可。许可由验证它的一方通过 {@link #setLicense} 装入；没有装入有效许可时，
 * 当前许可已过期且不支持任何功能
 */
public class FRCoreContext {

    /**
     * Volatile, so a license set on one thread is seen at once by readers on other threads. It is
     * never null and starts as the NoLicense instance.
     */
    private static volatile License license = NoLicense.INSTANCE;

    /**
     * Copy-on-write, so runtimeCheck loops over a snapshot and adding or removing a checker during
     * the loop cannot throw.
     */
    private static final List<RuntimeLicenseChecker> CHECKERS = new CopyOnWriteArrayList<RuntimeLicenseChecker>();

    private FRCoreContext() {
    }

    public static License getLicense() {
        return license;
    }

    /**
     * 装入已验证的许可，为null时回到无许可状态
     */
    public static void setLicense(License verified) {
        license = verified == null ? NoLicense.INSTANCE : verified;
        EventDispatcher.fire(LicenseEvent.CHANGED);
    }

    public static LicCache getLicCache() {
        return LicCacheImpl.getInstance();
    }

    /**
     * @return 许可中该项的值，没有时为空字符串
     */
    public static String getLicenseItem(LicenseItem item) {
        return license.getString(item.getKey(), "");
    }

    public static void addChecker(RuntimeLicenseChecker checker) {
        // Null is ignored, and so is a checker already present by equals, so each checker runs
        // once.
        if (checker != null && !CHECKERS.contains(checker)) {
            CHECKERS.add(checker);
        }
    }

    public static void removeChecker(RuntimeLicenseChecker checker) {
        CHECKERS.remove(checker);
    }

    /**
     * 用所有运行时检查器检查当前许可
     *
     * @return 第一个未通过的检查器的失败原因，都通过时为null
     */
    public static RegisterFailReason runtimeCheck() {
        // Read once, so every checker judges the same license even if setLicense runs during the
        // loop.
        License current = license;
        for (RuntimeLicenseChecker checker : CHECKERS) {
            if (!checker.check(current)) {
                return checker.getFailReason();
            }
        }
        return null;
    }
}
