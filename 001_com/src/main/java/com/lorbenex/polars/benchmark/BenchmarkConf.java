/*
 * Holds benchmark settings as static fields, loaded once per process from a properties file and
 * read through static getters. Most getters call init first, so the first read loads the log
 * config and benchmark.properties. init(path) loads a given file instead, and whichever load runs
 * first wins, because both skip once the init flag is set. updateAtt maps property keys onto the
 * fields and keeps each field's initial value when its key is absent, and the raw Properties
 * object stays available for cases that need keys of their own.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.io.Utils4Test;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.Configurator;

public class BenchmarkConf {

  /**
   * Initial values stay in force for any key missing from the loaded file.
   */
  private static int dataSize = 1000;
  private static String home;
  private static int warmUpCount = 2;
  private static int loopCount = 3;
  private static boolean forceGC = true;
  private static String threadCount = "1";
  private static String outPath;
  /**
   * Replaced on load by the configured list or by {"default"}.
   */
  private static String[] strategies = {};
  private static String[] items;
  private static String methodName;
  private static boolean isDebug = true;
  private static int hellCapacity = 10;
  private static String resultCheckPath = null;
  private static boolean checkResult = false;
  private static boolean profiled = false;
  private static boolean useNewPlanNode = false;
  private static String storageMedium;
  private static String fieldInfo;
  /**
   * Stays -1 when inputLimit is not configured.
   */
  private static int inputLimit = -1;
  private static String classesGenPath = null;
  private static String[] runTests;
  private static String[] resultHooks;
  private static String[] analyseResultHooks;
  private static boolean isAnalyseResult;
  private static String runnerIp;
  private static String resultIp;
  private static int resultPort;
  private static boolean haveResultDB;
  private static String csvPath;
  private static String databaseType;
  private static String databaseUrl;
  private static String databaseUsr;
  private static String databasePassword;
  private static String databaseTableName;
  private static String recordDataPath;
  private static Properties properties;
  /**
   * Set after a successful load; a load that throws leaves it false, so the next getter tries
   * again.
   */
  private static boolean init = false;
  /**
   * Stays 4 unless mulTimesCpuCoreOfConCount is set; the property key spells Cpu differently from
   * the field name.
   */
  private static int mulTimesCPUCoreOfConCount = 4;
  private static int printResultRows = 0;

  /**
   * Loads Log4j settings from the classpath resource xdb_log.properties when present. It then
   * reads benchmark.properties from the .polars folder under the user home, and falls back to the
   * classpath resource when opening that file throws, for example when the file does not exist.
   * init(path) skips the log config step.
   */
  public static void init() {
    if (init) {
      return;
    }
    try {
      // load log config
      URL logPath = Thread.currentThread().getContextClassLoader().getResource("xdb_log.properties");
      // Opened through the URL, so a log config inside a jar loads as well.
      if (logPath != null) {
        ConfigurationSource source = new ConfigurationSource(logPath.openStream(), logPath);
        Configurator.initialize(null, source);
      }

      // load benchmark config
      properties = new Properties();
      InputStream in;
      try {
        String homePath = System.getProperty("user.home");
        Path p = Paths.get(homePath, ".polars", "benchmark.properties");
        in = new FileInputStream(p.toString());
      } catch (Exception e) {
        in = Thread.currentThread().getContextClassLoader().getResourceAsStream("benchmark.properties");
      }

      // Fails when neither the home file nor the classpath resource could be opened.
      Preconditions.checkState(in != null, "in is null");
      // Closes whichever stream was opened, even when loading fails.
      try (InputStream stream = in) {
        properties.load(stream);
      }
      updateAtt(properties);
      init = true;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Loads only the given file; once any getter has loaded the default file, this call does
   * nothing, so it must run first to take effect.
   */
  public static void init(String path) {
    if (init) {
      return;
    }
    updateConfig(path);
    init = true;
  }

  public static Properties getProperties() {
    init();
    return properties;
  }

  public static int getWarmUpCount() {
    init();
    return warmUpCount;
  }

  public static int getLoopCount() {
    init();
    return loopCount;
  }

  public static String getStorageMedium() {
    init();
    return storageMedium;
  }

  public static String getFieldInfo() {
    init();
    return fieldInfo;
  }

  /**
   * Integer and boolean values are parsed without checks, so a value such as dataSize=abc throws
   * NumberFormatException, and Boolean.parseBoolean turns any text other than true (ignoring case)
   * into false.
   */
  private static void updateAtt(Properties properties) {
    // Defaults to a polars_benchmark folder under the system temp directory.
    BenchmarkConf.home = properties.getProperty("home", Paths.get(System.getProperty("java.io.tmpdir")).resolve
        ("polars_benchmark").toString());
    if (properties.containsKey("dataSize")) {
      BenchmarkConf.dataSize = Integer.parseInt(properties.getProperty("dataSize"));
    }
    if (properties.containsKey("threadCount")) {
      BenchmarkConf.threadCount = properties.getProperty("threadCount");
    }
    // Reached only when the key exists, so an absent key leaves warmUpCount at 2; runTimes below
    // likewise leaves 3.
    if (properties.containsKey("warmUpTimes")) {
      BenchmarkConf.warmUpCount = Integer.parseInt(properties.getProperty("warmUpTimes", "5"));
    }
    if (properties.containsKey("runTimes")) {
      BenchmarkConf.loopCount = Integer.parseInt(properties.getProperty("runTimes", "10"));
    }
    if (properties.containsKey("isForceGc")) {
      BenchmarkConf.forceGC = Boolean.parseBoolean(properties.getProperty("isForceGc", "true"));
    }
    try {
      // The fallback argument is evaluated before getProperty runs, so a temp directory with the
      // outPath prefix is created even when outPath is set.
      BenchmarkConf.outPath = properties.getProperty("outPath", Utils4Test.createTempDirectory("outPath", "").toString());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    if (properties.containsKey("strategies")) {
      // Comma lists are split without trimming, so "a, b" yields "a" and " b".
      BenchmarkConf.strategies = properties.getProperty("strategies").split(",");
    } else {
      BenchmarkConf.strategies = new String[]{"default"};
    }
    if (properties.containsKey("methodName")) {
      BenchmarkConf.methodName = properties.getProperty("methodName");
    }
    if (properties.containsKey("items")) {
      BenchmarkConf.items = properties.getProperty("items").split(",");
    } else {
      BenchmarkConf.items = new String[]{"all"};
    }
    if (properties.containsKey("isDebug")) {
      BenchmarkConf.isDebug = Boolean.parseBoolean(properties.getProperty("isDebug"));
    }
    if (properties.containsKey("hellCapacity")) {
      BenchmarkConf.hellCapacity = Integer.parseInt(properties.getProperty("hellCapacity"));
    }
    BenchmarkConf.resultCheckPath = properties.getProperty("resultCheckPath", null);
    if (properties.containsKey("checkResult")) {
      BenchmarkConf.checkResult = Boolean.parseBoolean(properties.getProperty("checkResult"));
    }
    if (properties.containsKey("profiled")) {
      BenchmarkConf.profiled = Boolean.parseBoolean(properties.getProperty("profiled"));
    }
    if (properties.containsKey("useNewPlanNode")) {
      BenchmarkConf.useNewPlanNode = Boolean.parseBoolean(properties.getProperty("useNewPlanNode"));
    }

    if (properties.containsKey("inputLimit")) {
      BenchmarkConf.inputLimit = Integer.parseInt(properties.getProperty("inputLimit"));
    }

    if (properties.containsKey("resultHook")) {
      resultHooks = properties.getProperty("resultHook").split(",");
    } else {
      resultHooks = new String[]{"Console"};
    }

    if (properties.containsKey("analyseResultHooks")) {
      analyseResultHooks = properties.getProperty("analyseResultHooks").split(",");
    } else {
      analyseResultHooks = new String[]{"Console"};
    }

    // A result database counts as configured only when both address and port are present;
    // otherwise neither the ip nor the port is set.
    if (properties.containsKey("resultIp") && properties.containsKey("resultPort")) {
      resultIp = properties.getProperty("resultIp");
      resultPort = Integer.parseInt(properties.getProperty("resultPort"));
      haveResultDB = true;
    } else {
      haveResultDB = false;
    }
    csvPath = properties.getProperty("csvPath", null);
    // Falls back to the literal UnKnowIp when no runner address is given.
    runnerIp = properties.getProperty("runnerIp", "UnKnowIp");


    storageMedium = properties.getProperty("storageMedium", "");
    fieldInfo = properties.getProperty("fieldInfo", "common");
    classesGenPath = properties.getProperty("classesGenPath", null);
    // Without runTests, a single default test name is used.
    runTests = properties.getProperty("runTests", "jdoe").split(",");

    // Defaults to a TestCaseData folder under the working directory.
    recordDataPath = properties.getProperty("recordDataPath", System.getProperty("user.dir")
        + File.separator + "TestCaseData");
    if (properties.containsKey("resultAnalyse")) {
      isAnalyseResult = Boolean.parseBoolean(properties.getProperty("resultAnalyse", "false"));
    }
    if (properties.containsKey("mulTimesCpuCoreOfConCount")) {
      mulTimesCPUCoreOfConCount = Integer.parseInt(properties.getProperty("mulTimesCpuCoreOfConCount"));
    }
    if (properties.containsKey("printResultRows")) {
      printResultRows = Integer.parseInt(properties.getProperty("printResultRows"));
    }
    // The database connection keys stay null when absent; nothing here checks them.
    databaseType = properties.getProperty("databaseType", null);
    databaseUrl = properties.getProperty("databaseUrl", null);
    databaseUsr = properties.getProperty("databaseUsr", null);
    databasePassword = properties.getProperty("databasePassword", null);
    databaseTableName = properties.getProperty("databaseTableName", null);

  }

  public static boolean isCheckResult() {
    init();
    return checkResult;
  }

  public static String getResultCheckPath() {
    init();
    return resultCheckPath;
  }

  public static boolean isIsDebug() {
    init();
    return isDebug;
  }

  public static boolean isProfiled() {
    init();
    return profiled;
  }

  /**
   * Returns the shared array itself, so a caller that changes it changes what later callers see;
   * the other array getters behave the same way.
   */
  public static String[] getResultHooks() {
    init();
    return resultHooks;
  }

  public static String[] getAnalyseResultHooks() {
    init();
    return analyseResultHooks;
  }

  public static boolean isHaveResultDB() {
    init();
    return haveResultDB;
  }

  public static String getResultIp() {
    init();
    return resultIp;
  }

  public static String getRunnerIp() {
    init();
    return runnerIp;
  }

  /**
   * Unlike most getters, this one does not call init, so before any load it returns 0. getCsvPath,
   * isForceGC, isAnalyseResult, getMulTimesCPUCoreOfConCount and getPrintResultRows likewise
   * return their initial values until something else triggers loading.
   */
  public static int getResultPort() {
    return resultPort;
  }

  public static String getCsvPath() {
    return csvPath;
  }

  public static boolean isUseNewPlanNode() {
    init();
    return useNewPlanNode;
  }

  public static int getInputLimit() {
    init();
    return inputLimit;
  }


  /**
   * Wraps the path in an Optional so callers can test for absence instead of null.
   */
  public static Optional<String> getClassesGenPath() {
    init();
    if (null == classesGenPath) {
      return Optional.empty();
    }
    return Optional.of(classesGenPath);
  }

  /**
   * A missing or unreadable file surfaces as a RuntimeException that wraps the IOException.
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

  public static String getHome() {
    init();
    return home;
  }

  public static int getDataSize() {
    init();
    return dataSize;
  }

  public static String getThreadCount() {
    init();
    return threadCount;
  }

  public static String getOutPath() {
    init();
    return outPath;
  }

  public static String[] getStrategies() {
    init();
    return strategies;
  }

  public static int getHellCapacity() {
    init();
    return hellCapacity;
  }

  public static String[] getItems() {
    init();
    return items;
  }

  public static String getMethodName() {
    init();
    return methodName;
  }

  public static String[] getRunTests() {
    init();
    return runTests;
  }

  public static String getRecordDataPath() {
    init();
    return recordDataPath;
  }

  public static boolean isForceGC() {
    return forceGC;
  }

  public static boolean isAnalyseResult() {
    return isAnalyseResult;
  }

  public static int getMulTimesCPUCoreOfConCount() {
    return mulTimesCPUCoreOfConCount;
  }

  public static int getPrintResultRows() {
    return printResultRows;
  }

  public static String getDatabaseUrl() {
    init();
    return databaseUrl;
  }

  public static String getDatabaseUsr() {
    init();
    return databaseUsr;
  }

  public static String getDatabaseType() {
    init();
    return databaseType;
  }

  public static String getDatabasePassword() {
    init();
    return databasePassword;
  }

  public static String getDatabaseTableName() {
    init();
    return databaseTableName;
  }
}
