/*
 * Finds and ends operating-system processes. getPid reads a child process's id through
 * Process.pid() or reflection, with a JNA handle lookup on older Windows Java. killPid runs
 * taskkill or kill -9. getPidOccupiedPort tries binding the port, then parses netstat or lsof
 * output to find its owner. Id lookups handle only Windows and Linux, and other systems and most
 * failures yield -1.
 */
package com.fr.dp.util;

import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.JavaVersion;
import com.fr.third.org.apache.commons.lang3.SystemUtils;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Scanner;

public class ProcessUtils {
    public ProcessUtils() {
    }

    /**
     * Any reflective or native failure is logged and turned into -1, the same value returned on
     * unsupported systems.
     */
    public static int getPid(Process process) {
        int result;
        try {
            if (SystemUtils.IS_OS_WINDOWS) {
                return getWinPid(process);
            }

            if (SystemUtils.IS_OS_LINUX) {
                return getLinuxPid(process);
            }

            result = -1;
        } catch (Exception e) {
            DPLogger.getLogger().error("get pid error", e);
            return -1;
        }

        return result;
    }

    /**
     * Returns the kill command's exit code, so 0 means it succeeded, or -1 if the command cannot
     * start or the wait is interrupted.
     */
    public static int killPid(int pid) {
        String[] command;
        if (SystemUtils.IS_OS_WINDOWS) {
            command = new String[]{"taskkill", "/F", "/PID", String.valueOf(pid)};
        } else {
            command = new String[]{"kill", "-9", String.valueOf(pid)};
        }

        try {
            Process process = Runtime.getRuntime().exec(command);
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getPidOccupiedPort(final int port) {
        // If the port can be bound it is free; otherwise look up the process holding it
        try {
            ServerSocket serverSocket = new ServerSocket(port);
            Throwable primaryError = null;
            if (serverSocket != null) {
                if (primaryError != null) {
                    try {
                        serverSocket.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                    }
                } else {
                    serverSocket.close();
                }
            }

            return -1;
        } catch (IOException e) {
            return getProcessId(port);
        }
    }

    /**
     * Runs a platform command and returns the id from the first matching output line, or -1 on
     * other systems, when nothing matches, or on an IOException.
     */
    private static int getProcessId(int port) {
        try {
            Process process;
            if (SystemUtils.IS_OS_WINDOWS) {
                // The pipe to findstr needs cmd /c because exec does not run a shell.
                process = Runtime.getRuntime().exec("cmd /c netstat -ano | findstr :" + port);
            } else {
                if (!SystemUtils.IS_OS_LINUX) {
                    return -1;
                }

                process = Runtime.getRuntime().exec("lsof -i :" + port);
            }

            Scanner scanner = new Scanner(process.getInputStream());
            Throwable primaryError = null;

            String line;
            int pid;
            // The labelled block lets a match exit with pid set while the finally still closes the
            // scanner, and finishing the loop returns -1.
            found: {
                try {
                    while(scanner.hasNextLine()) {
                        line = scanner.nextLine();
                        if (SystemUtils.IS_OS_WINDOWS) {
                            // netstat: second column is the local address, last column the PID
                            line = line.trim();
                            String[] data = line.split("\\s+");
                            String localAddress = data[1];
                            if (localAddress.endsWith(":" + port)) {
                                pid = Integer.parseInt(data[data.length - 1]);
                                break found;
                            }
                        } else if (line.contains(String.valueOf(port))) {
                            // lsof: second column is the PID
                            String[] data = line.trim().split("\\s+");
                            // For a row like "java 4321 user 45u IPv6 ... TCP *:8080 (LISTEN)",
                            // the second field, 4321, is returned.
                            pid = Integer.parseInt(data[1]);
                            break found;
                        }
                    }

                    return -1;
                } catch (Throwable e) {
                    // Non-I/O exceptions, such as a NumberFormatException from an unexpected row,
                    // are rethrown after the scanner closes and escape this method.
                    primaryError = e;
                    throw e;
                } finally {
                    if (scanner != null) {
                        if (primaryError != null) {
                            try {
                                scanner.close();
                            } catch (Throwable closeError) {
                                primaryError.addSuppressed(closeError);
                            }
                        } else {
                            scanner.close();
                        }
                    }

                }
            }

            return pid;
        } catch (IOException e) {
            DPLogger.getLogger().error("get pid using port" + port + " error", e);
            return -1;
        }
    }

    /**
     * Only the JDK's Windows process classes are handled. On Java 9 or later, Process.pid() is
     * called reflectively, and before that the handle field is read and passed to Win32
     * GetProcessId via JNA.
     */
    private static int getWinPid(Process process) throws Exception {
        String processImplName = process.getClass().getName();
        if (processImplName.equals("java.lang.Win32Process") || processImplName.equals("java.lang.ProcessImpl")) {
            if (SystemUtils.isJavaVersionAtLeast(JavaVersion.JAVA_9)) {
                Method pidMethod = Process.class.getMethod("pid");
                long pid = (Long)pidMethod.invoke(process);
                // Narrowing to int keeps ids up to 2147483647 intact.
                return (int)pid;
            } else {
                Field handleFld = process.getClass().getDeclaredField("handle");
                handleFld.setAccessible(true);
                long handl = handleFld.getLong(process);
                WinNT.HANDLE handle = new WinNT.HANDLE(Pointer.createConstant(handl));
                return Kernel32.INSTANCE.GetProcessId(handle);
            }
        } else {
            return -1;
        }
    }

    private static int getLinuxPid(Process process) throws Exception {
        // When this check passes and the object is java.lang.ProcessImpl, Process.pid() is used.
        // Otherwise the implementation's int pid field is read, and if that field is absent the
        // exception makes getPid return -1.
        if (SystemUtils.isJavaVersionAtLeast(JavaVersion.JAVA_0_9)) {
            String processImplName = process.getClass().getName();
            if ("java.lang.ProcessImpl".equals(processImplName)) {
                Method pidMethod = Process.class.getMethod("pid");
                long pid = (Long)pidMethod.invoke(process);
                return (int)pid;
            }
        }

        // getDeclaredField finds non-public fields, but reading them requires setAccessible first.
        Field field = process.getClass().getDeclaredField("pid");
        field.setAccessible(true);
        return field.getInt(process);
    }
}
