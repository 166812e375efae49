/*
 * Takes heap dumps of registered worker processes by running the JDK jmap tool, which writes
 * .hprof files into one folder. Callers add and remove process ids. dump walks the ids, skips any
 * process whose dump file was created within the last 120000 ms, and runs jmap for the rest one at
 * a time, each bounded by the given wait. One lock guards the id set for the whole dump loop, so
 * registration calls wait until the jmap runs finish.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.ProcessTools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDumpGenerator implements DumpGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDumpGenerator.class);
    /**
     * 锁
     */
    private final Lock lock = new ReentrantLock();

    private final File dumpFolder;

    /**
     * Registered worker process ids. Adding a pid twice keeps one entry, and the set is read and
     * written only while holding lock.
     */
    private Set<Integer> dumpPid = new HashSet<>();

    public SimpleDumpGenerator(String dumpFolder) {
        this.dumpFolder = new File(dumpFolder);
        this.checkFolder(this.dumpFolder);
    }

    /**
     * An existing path must be a directory. A missing one is created with its parent folders, and
     * a failed mkdirs rejects construction.
     */
    private void checkFolder(File file) {
        if (file.exists()) {
            Preconditions.checkArgument(file.isDirectory(), "SimpleDumpGenerator need a folder but accept a file : " + file.getAbsolutePath());
        } else {
            Preconditions.checkArgument(file.mkdirs(), "SimpleDumpGenerator create folder failed, path : " + file.getAbsolutePath());
        }
    }


    @Override
    public List<String> dump(final long perWaitTime) {
        // Held until the loop ends, so ids added or removed during a dump take effect only on the
        // next call.
        lock.lock();
        try {
            List<String> paths = new ArrayList<>();
            for (Integer i : dumpPid) {
                // Checked before each pid. genJavaDump restores the interrupt flag when its wait
                // is interrupted, so the loop stops at the next id and returns the paths gathered
                // so far.
                if (Thread.currentThread().isInterrupted()) {
                    LOGGER.warn("Generate worker dump was interrupted");
                    return paths;
                }
                // 检查是否存在本次窗口期产生的内存快照，若是存在则跳过当前进程
                if (checkHasDump(dumpFolder, i, 120000L)) {
                    continue;
                }
                // The millisecond timestamp keeps names distinct across calls: pid 12 gives
                // worker_12_<millis>.hprof, which checkHasDump later matches by its pid digits.
                String absolutePath = dumpFolder.toPath().resolve(String.format("worker_%s_%s.hprof", i, System.currentTimeMillis())).toFile().getAbsolutePath();
                this.genJavaDump(i, perWaitTime, absolutePath);
                paths.add(absolutePath);
            }
            return paths;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void addDumpPid(int pid) {
        lock.lock();
        try {
            this.dumpPid.add(pid);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeDumpPid(int pid) {
        lock.lock();
        try {
            this.dumpPid.remove(pid);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 检查指定进程在生效的dump文件中是否已经存在快照文件，用于控制高频dump的发生
     *
     * @param dumpFolder dump日志的存放路径
     * @param pid        需要检查的目标进程
     * @param interval   快照时间窗口
     * @return 如果配置时间内存在快照则为true，反之为false
     */
    private boolean checkHasDump(File dumpFolder, int pid, long interval) {
        // Every file whose name matches the pid is consulted in turn. If any of them is recent the
        // result is true; otherwise the result is false.
        for (File file : dumpFolder.listFiles()) {
            String name = file.getName();
            // Only names ending in hprof or bin count as dumps.
            if (!(name.endsWith("hprof") || name.endsWith("bin"))) continue;
            // The pid must stand as a whole run of digits. For pid 12, worker_12_5.hprof matches,
            // but worker_123_5.hprof does not, because a digit follows the 12.
            if (!name.matches("(.*\\D)?" + pid + "(\\D.*)?")) continue;
            FileTime fileTime = null;
            try {
                fileTime = Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime();
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                // An unreadable attribute ends the whole scan with false, so the pid is dumped
                // again rather than skipped.
                return false;
            }
            // With interval 120000, a file created 90000 ms ago returns true and one created
            // 150000 ms ago is passed over. Because the difference is absolute, a creation time
            // slightly ahead of the clock also counts as recent.
            if (Math.abs(System.currentTimeMillis() - fileTime.toMillis()) < interval) {
                return true;
            } else {
                continue;
            }
        }
        return false;
    }

    /**
     * 通过 jmap 命令获取进程的 java dump
     *
     * @param pid        worker 的进程 id
     * @param waitTimeMs 任务等待超时时间
     * @param dumpPath   dump 到哪个路径
     */
    private void genJavaDump(int pid, long waitTimeMs, String dumpPath) {
        ArrayList<String> cmds = new ArrayList<>();
        String javaHome = System.getenv("JAVA_HOME");
        LOGGER.info("Get JAVA_HOME is : {}", javaHome);
        cmds.add(javaHome + File.separator + "bin" + File.separator + "jmap");
        cmds.add(String.format("-dump:format=b,file=%s", dumpPath));
        cmds.add(String.valueOf(pid));
        // 使用 inheritIO()将命令输出打印到主进程的标准输出
        ProcessBuilder cmdBuilder = new ProcessBuilder(cmds).inheritIO().redirectErrorStream(true);
        LOGGER.info("Monitor generate worker dump,cmd is : {} dump path : {}, worker pid : {}", cmdBuilder.command(), dumpPath, pid);
        Process process = null;
        try {
            process = cmdBuilder.start();

            // waitFor returns false once waitTimeMs has elapsed with jmap still running. The
            // finally block then kills the process.
            if (!process.waitFor(waitTimeMs, TimeUnit.MILLISECONDS)) {
                LOGGER.error("Generate java dump failed");
            }
        } catch (Throwable e) {
            LOGGER.error("Generate java dump failed", e);
            // Restores the interrupt status that waitFor cleared, so the dump loop can see it and
            // stop.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // The finally block still runs after this return, so a started process is cleaned up
            // on every path.
            return;
        } finally {
            if (process != null) {
                if (process.isAlive()) {
                    LOGGER.error("The jmap process is not shut down, force it to shut down");
                    ProcessTools.closeProcessQuietly(LOGGER, process);
                }
                processExitValue(process.exitValue());
            }
        }
    }

    private void processExitValue(int exitValue) {
        if (exitValue != 0) {
            // 非0值退出即为退出异常
            LOGGER.error("The jmap process exits abnormally. The exit code is {}", exitValue);
        }
    }
}
