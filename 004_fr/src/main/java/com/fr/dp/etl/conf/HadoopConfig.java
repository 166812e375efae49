/*
 * On Windows only, makes sure Hadoop has a usable home directory. The hadoop.home.dir property, or
 * else the HADOOP_HOME environment variable, is accepted when it names an existing absolute
 * directory. Otherwise hadoop.home.dir is pointed at a local "hadoop" directory, writing a bundled
 * winutils.exe into its bin folder if absent. If the check still fails afterwards, a
 * RuntimeException is thrown.
 */
package com.fr.dp.etl.conf;

import com.fr.dp.etl.utils.JarUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.SystemUtil;

import java.io.File;
import java.io.IOException;

public class HadoopConfig {

    public static void checkAndConfigHadoopHome() {
        //在windows环境下检查HADOOP_HOME
        if (!SystemUtil.isWindows()) {
            return;
        }
        if (!hasValidHadoopHome()) {
            //配置默认HADOOP_HOME
            configHadoopHome();
            if (!hasValidHadoopHome()) {
                throw new RuntimeException("cannot setup HADOOP_HOME correctly");
            }
        }
    }

    private static void configHadoopHome() {
        try {
            // 设置当前Hadoop路径
            String parentPath = new File("hadoop").getCanonicalPath();
            String winUtilsPath = parentPath + File.separator + "bin" + File.separator + "winutils.exe";
            File winUtilsFile = new File(winUtilsPath);
            if (!winUtilsFile.exists()) {
                if (JarUtils.jarFileToLocal("hadoop/winutils-exe", winUtilsPath)) {
                    DPLogger.getLogger().info("winutils.exe does not exist, write default file. path: {}", winUtilsPath);
                }
            }
            // Set even when winutils.exe could not be written; the recheck only tests that the
            // directory exists.
            System.setProperty("hadoop.home.dir", parentPath);
        } catch (IOException e) {
            // If the IOException comes before the property is set, the home stays invalid and
            // checkAndConfigHadoopHome throws.
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    private static boolean hasValidHadoopHome() {
        String home = System.getProperty("hadoop.home.dir");
        if (home == null) {
            home = System.getenv("HADOOP_HOME");
        }
        if (home == null) {
            return false;
        }

        // Strips one pair of surrounding quotes, so "\"C:\\hadoop\"" becomes C:\hadoop before the
        // absolute and directory checks.
        if (home.startsWith("\"") && home.endsWith("\"")) {
            home = home.substring(1, home.length() - 1);
        }

        final File homedir = new File(home);

        return homedir.isAbsolute() && homedir.exists() && homedir.isDirectory();
    }
}
