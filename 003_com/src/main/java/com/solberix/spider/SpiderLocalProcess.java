/*
 * Launches the spider server as a separate JVM on this machine and controls its lifetime. start
 * assembles the command from configuration and system properties and starts it with stderr merged
 * into stdout. The order is classpath first, then JVM options, then the main class with the server
 * port and the cluster flag as its two arguments. waitForExit and getInputStream use the stored
 * process, so start must run first; destroy returns quietly when there is none.
 */
package com.solberix.spider;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.environment.Environments;
import com.solberix.spider.db.SpiderPathHelper;
import com.solberix.spider.db.platform.PlatformManager;
import com.solberix.spider.utils.ClusterUtils;
import com.solberix.utils.StringUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.annotations.VisibleForTesting;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpiderLocalProcess implements SpiderProcess {
    private final String CUSTOM_CLASSPATH_SEPARATOR = ";";

    /**
     * Null until start runs.
     */
    public Process process;

    @Override
    public synchronized void start() throws IOException {
        ProcessBuilder processBuilder = new ProcessBuilder(buildCommand());
        // One reader of getInputStream drains all output, so the child cannot block on a full,
        // unread error pipe.
        processBuilder.redirectErrorStream(true);
        process = processBuilder.start();
    }

    @Override
    public synchronized void destroy() {
        if (process == null || !process.isAlive()) {
            return;
        }
        process.destroy();
        // Checked at once with no wait, so a process still shutting down is killed forcibly.
        if (process.isAlive()) {
            process.destroyForcibly();
        }
    }

    @Override
    public int waitForExit() {
        try {
            // Blocks until the child ends; an interrupt becomes an IllegalStateException.
            process.waitFor();
            return process.exitValue();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getClientPort() {
        return ClientConfig.INSTANCE.getInt(ClientPropertyKey.CLIENT_RPC_PORT);
    }

    @Override
    public int getServerPort() {
        return ClientConfig.INSTANCE.getInt(ClientPropertyKey.SERVER_RPC_PORT);
    }

    @Override
    public InputStream getInputStream() {
        return process.getInputStream();
    }

    /**
     * JVM options must precede the main class, because everything after it reaches the server as
     * program arguments, e.g. java -cp <classpath> ... SpiderServer 7001 false.
     */
    private String[] buildCommand() {
        List<String> command = new ArrayList<>();
        // java命令
        command.add("java");
        command.add("-cp");
        command.add(buildClasspath());
        // 设置属性
        buildProperties(command);
        // 内存设置
        buildMemoryCommand(command);
        // 垃圾回收设置
        buildGcCommand(command);
        // 设置jvm行为
        buildJVMCommand(command);
        // 额外添加参数
        buildExtraCommand(command);
        // 启动主类
        command.add(SpiderServer.class.getName());
        // 对外服务端口
        command.add(String.valueOf(getServerPort()));
        // 是否分布式
        command.add(String.valueOf(ClusterUtils.isSpiderCluster()));
        FineLoggerFactory.getLogger().info("[SpiderClient] " + command);
        return command.toArray(new String[0]);
    }

    /**
     * 设置属性
     */
    private void buildProperties(List<String> command) {
        addProperty(command, "java.io.tmpdir");
        addProperty(command, "LOG_HOME");
    }

    private void addProperty(List<String> command, String propertyName) {
        final String property = System.getProperty(propertyName);
        // Forwards this JVM's property to the child only when it is set and non-empty.
        if (StringUtils.isNotEmpty(property)) {
            command.add(String.format("-D%s=%s", propertyName, property));
        }
    }


    private void buildMemoryCommand(List<String> command) {
        String maxHeapMemory = ClientConfig.INSTANCE.get(ClientPropertyKey.SERVER_MAX_HEAP_MEMORY);
        if (maxHeapMemory != null && maxHeapMemory.length() > 0) {
            // Initial and maximum heap get the same configured value, e.g. 4g gives -Xms4g -Xmx4g,
            // so the child starts with its full heap.
            command.add("-Xms" + maxHeapMemory);
            command.add("-Xmx" + maxHeapMemory);
        }
        String maxDirectMemory = ClientConfig.INSTANCE.get(ClientPropertyKey.SERVER_MAX_DIRECT_MEMORY);
        if (maxDirectMemory != null && maxDirectMemory.length() > 0) {
            command.add("-XX:MaxDirectMemorySize=" + maxDirectMemory);
        }
    }


    /**
     * The folder is created each time a command is built, before the child writes to it. The child
     * JVM expands %t in the file name to its start time, so each launch writes new files, e.g.
     * /data/gc/%t.log.
     */
    private void buildGcCommand(List<String> command) {
        //具体GC参数
        String gcDir = SpiderPathHelper.getGcPath();
        // 创建GC日志目录
        PlatformManager.getInstance().getFileSystem().createFolderIfNotExists(gcDir);
        // GC详情写入GC日志目录，带时间戳，日志轮替：最多100个文件，单个10M
        command.add("-Xlog:gc*:file=" + Paths.get(gcDir, "%t.log").normalize() + ":time:filecount=100,filesize=10M");
    }

    private void buildJVMCommand(List<String> command) {
        //取消JIT重编译次数限制
        command.add("-XX:PerBytecodeRecompilationCutoff=-1");
        command.add("-XX:PerMethodRecompilationCutoff=-1");
    }


    private void buildExtraCommand(List<String> command) {
        String extraOptions = ClientConfig.INSTANCE.get(ClientPropertyKey.SERVER_EXTRA_JVM_OPTIONS);
        if (extraOptions != null && extraOptions.length() > 0) {
            // Trimmed, then split on runs of whitespace, e.g. " -Da=1   -Xss2m " gives -Da=1 and
            // -Xss2m. Quotes are not interpreted, so an option value cannot contain spaces.
            command.addAll(Arrays.asList(extraOptions.trim().split("\\s+")));
        }
    }


    /**
     * Fallback when the class loader cannot list its URLs: walks WEB-INF/lib under the web
     * application directory.
     */
    void initDefaultLibPath(StringBuilder builder, String split) {
        String webInfDirectoryPath = Environments.DEFAULT.getWebInfDirectoryPath();
        Path libPath = Paths.get(webInfDirectoryPath, "lib");
        addClasspath(builder, split, libPath.toFile());
    }

    /**
     * 只需要简单的拼接java启动需要的classpath即可
     */
    @VisibleForTesting
    String buildClasspath() {
        // Entries are joined with the platform separator, while custom entries are split on ';' on
        // every platform.
        final String split = System.getProperty("path.separator");
        final StringBuilder builder = new StringBuilder();
        // fine spider的类
        builder.append(".").append(split);
        // 添加clientClassPath
        ClassLoader classLoader = getClass().getClassLoader();
        if (classLoader instanceof URLClassLoader) {
            URLClassLoader urlClassLoader = (URLClassLoader) getClass().getClassLoader();
            URL[] urls = urlClassLoader.getURLs();
            for (URL url : urls) {
                // Each URL path is taken as it is, with no directory walk.
                builder.append(url.getPath()).append(split);
            }
        } else {
            initDefaultLibPath(builder, split);
        }

        //添加自定义classpath
        addExtraClassPath(builder, split);
        return builder.toString();
    }

    private void addExtraClassPath(StringBuilder builder, String split) {
        try {
            String customClasspath = ClientConfig.INSTANCE.get(ClientPropertyKey.SERVER_EXTRA_CLASSPATH);
            if (StringUtils.isNotEmpty(customClasspath)) {
                String[] extraPath = customClasspath.split(CUSTOM_CLASSPATH_SEPARATOR);
                for (String path : extraPath) {
                    addClasspath(builder, split, new File(path));
                }
            }
        } catch (Exception e) {
            // The failure is logged with the raw setting, and the classpath keeps what was
            // appended before it.
            FineLoggerFactory.getLogger().warn("extra classpath load failed {}", ClientConfig.INSTANCE.get(ClientPropertyKey.SERVER_EXTRA_CLASSPATH));
        }

    }


    private void addClasspath(StringBuilder sb, String split, File file) {
        // Matched by name suffix only. A name ending in jar, or a directory ending in classes, is
        // added as one entry without descending into it, with the separator placed before the
        // path.
        if (file.getName().endsWith("jar") || file.getName().endsWith("classes")) {
            sb.append(split).append(file.getAbsolutePath());
            return;
        }
        // Other directories are walked recursively and other files are dropped, e.g. lib/a.jar and
        // lib/x/b.jar are added and lib/readme.txt is skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                Arrays.stream(files).forEach(f -> addClasspath(sb, split, f));
            }
        }
    }

}
