/*
 * Registers the dp module's product version with the shared ProductVersionManager and caches the
 * resulting minor version, jar time and a combined display string in static fields.
 * registerVersion must run before the cached getters or startVersionIndicator are used; until then
 * they see null, and the indicator thread would be named FDL-Version-null. getDpVersion instead
 * asks the manager directly and falls back to reading version-dp.txt from the working directory.
 * startVersionIndicator starts at most one idle thread whose name carries the display version.
 */
package com.fr.dp.module;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.general.CommonIOUtils;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

public class DPProductVersionManager {
    /**
     * 版本在locale文件中对应的key
     */
    public static final String NAME_LOCAL_KEY = "DP-Activator_Module_Name";
    /**
     * 模块名
     */
    public static final String NAME = "dp";
    /**
     * build更新时间
     */
    public static final String DP_BUILD = "build-dp.txt";
    /**
     * 版本文件
     */
    public static final String DP_VERSION = "version-dp.txt";

    public static final String MODULE_IN_CAPITALS = "FDL";

    /**
     * 工作助手版本注册
     *
     * @param version 版本号
     * @param date    版本级别
     */
    public static void registerVersion(String version, String date) {
        String implementVersion = version;
        String versionDate = date;
        // create reads build-dp.txt and version-dp.txt from the classpath for the jar time and
        // version detail, and returns null if building the object throws.
        ProductVersion productVersion =
                FDLProductVersion.create(NAME_LOCAL_KEY, NAME, implementVersion, versionDate, DP_BUILD, DP_VERSION);
        ProductVersionManager.getInstance().register(productVersion);

        //记录版本信息
        ProductVersion dpProductVersion = ProductVersionManager.getInstance().getVersionByModuleName(NAME);
        DP_MINOR_VERSION = dpProductVersion.getMinorVersion();
        DP_JAR_TIME = dpProductVersion.getJarTime();
        // Example: minor version 4.1.2 with jar time text J gives "4.1.2 J"; an empty minor
        // version leaves the display string as J alone.
        if (StringUtils.isNotEmpty(DP_MINOR_VERSION)) {
            DP_DISPLAY_VERSION = DP_MINOR_VERSION + " " + DP_JAR_TIME;
        } else {
            DP_DISPLAY_VERSION = DP_JAR_TIME;
        }
    }

    /**
     * 包括大版本号和maintenance
     *
     * @return
     */
    public static String getDpVersion() {
        // Prefers the registered minor version; only when that is empty does it read the file,
        // which throws if no version can be taken from it.
        ProductVersion productVersion = ProductVersionManager.getInstance().getVersionByModuleName(NAME);
        String version = productVersion.getMinorVersion();
        if (StringUtils.isNotEmpty(version)) {
            return version;
        }
        return getDPVersionFromFile();
    }


    /**
     * 包括大版本号、maintenance和发布时间
     *
     * @return
     */
    public static String getDisplayVersion() {
        return DP_DISPLAY_VERSION;
    }

    public static String getDpMinorVersion() {
        return DP_MINOR_VERSION;
    }

    public static String getDpJarTime() {
        return DP_JAR_TIME;
    }

    private static String getDPVersionFromFile() {
        try {
            String currentWorkingDir = System.getProperty("user.dir");
            String filePath = currentWorkingDir + File.separator + DP_VERSION;
            Path path = FileSystems.getDefault().getPath(filePath);
            InputStream inputStream = Files.newInputStream(path);
            String s = CommonIOUtils.inputStream2String(inputStream);
            if (StringUtils.isNotEmpty(s)) {
                String[] versionSplit = s.split("\\.");
                if (versionSplit.length >= 3) {
                    return versionSplit[0] + "." + versionSplit[1] + "." + versionSplit[2];
                }
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage());
        }
        throw FineDPException.asException(CommonErrorCode.GET_VERSION_ERROR);
    }


    /**
     * 包括大版本号和maintenance
     */
    private static String DP_MINOR_VERSION;

    /**
     * Jar build time reported by the registered ProductVersion; assigned only in registerVersion.
     */
    private static String DP_JAR_TIME;
    /**
     * 包括大版本号、maintenance和发布时间
     */
    private static String DP_DISPLAY_VERSION;


    /*
     * 起个名叫version indicator的线程，防止外部关闭JVM。
     *
     * */
    private static final AtomicBoolean VERSION_INDICATOR_STARTED = new AtomicBoolean(false);

    /**
     * 启动版本指示器
     * 以线程名标示FDL版本号
     */
    public static void startVersionIndicator() {
        try {
            String displayVersion = getDisplayVersion();
            final String versionIndicator = "FDL-Version-" + displayVersion;
            // compareAndSet lets exactly one caller start the thread, even under concurrent or
            // repeated calls; every later call neither starts a thread nor logs.
            if (VERSION_INDICATOR_STARTED.compareAndSet(false, true)) {
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A thread joining itself waits for its own end, so this call
                                    // blocks until the thread is interrupted, keeping the named
                                    // thread alive.
                                    Thread.currentThread().join();
                                } catch (Exception e) {
                                    // 被中断时线程直接结束
                                }
                            }
                        },
                        versionIndicator)
                        .start();
                DPLogger.getLogger().info("version indicator started, FDL Version is: {}", displayVersion);
            }
        } catch (Throwable e) {
            // Catching Throwable keeps any failure here, including errors creating or starting the
            // thread, from reaching the caller; it is only logged.
            DPLogger.getLogger().error("start version indicator failed", e);
        }
    }
}
