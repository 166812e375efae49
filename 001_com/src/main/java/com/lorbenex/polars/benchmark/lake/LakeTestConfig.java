/*
 * Loads the benchmark settings once from a properties file into static fields, which the rest of
 * the tool reads through getters. init reads the file, checks that the three required keys are
 * present, and parses the port and the two sizes; later init calls return without reloading. An
 * unreadable file becomes a RuntimeException, and a missing required key becomes an
 * IllegalArgumentException.
 */
package com.lorbenex.polars.benchmark.lake;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LakeTestConfig {
    /**
     * Set only after a load succeeds, so an init that throws leaves it false and a later call
     * reads the file again.
     */
    private static volatile boolean init = false;
    private static String polarsIp;
    private static int polarsPort;
    private static String runMode;
    private static long rowSize;
    private static long perCommitSize;
    private static Properties properties;

    /**
     * Init by special config file
     */
    public static void init(String path) {
        if (init) {
            return;
        }
        updateConfig(path);
        init = true;
    }

    /**
     * Init by config path and update config info
     */
    private static void updateConfig(String configPath) {
        try {
            properties = new Properties();
            try (InputStream in = new FileInputStream(configPath)) {
                properties.load(in);
            }
            updateAtt(properties);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Check config file and update config
     */
    protected static void updateAtt(Properties properties) {
        checkMustContainProperty(properties, "polarsIp");
        polarsIp = properties.getProperty("polarsIp");

        checkMustContainProperty(properties, "polarsPort");
        // A value that is not an integer throws NumberFormatException here.
        polarsPort = Integer.parseInt(properties.getProperty("polarsPort"));

        checkMustContainProperty(properties, "runMode");
        runMode = properties.getProperty("runMode");

        // rowSize and perCommitSize are optional and default to 0; the cast works because
        // Properties.load stores values as strings.
        rowSize = Long.parseLong((String) properties.getOrDefault("rowSize", "0"));
        perCommitSize = Long.parseLong((String) properties.getOrDefault("perCommitSize", "0"));
    }

    private static void checkMustContainProperty(Properties properties, String keyName) {
        // Checks only that the key is present, so an empty value passes; for example "polarsPort="
        // then fails in parseInt.
        if (!properties.containsKey(keyName)) {
            throw new IllegalArgumentException("Can't find config key : " + keyName);
        }
    }

    public static boolean isInit() {
        return init;
    }

    public static String getPolarsIp() {
        return polarsIp;
    }

    public static int getPolarsPort() {
        return polarsPort;
    }

    public static String getRunMode() {
        return runMode;
    }

    public static long getRowSize() {
        return rowSize;
    }

    public static Properties getProperties() {
        return properties;
    }

    public static long getPerCommitSize() {
        return perCommitSize;
    }
}
