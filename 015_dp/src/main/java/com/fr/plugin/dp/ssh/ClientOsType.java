/*
 * Holds shell command templates for each operating system family: one lists the process IDs whose
 * command line matches a pattern, one asks a process to stop, and one forces it to stop. Each
 * template has one %s slot for String.format.
 */
package com.fr.plugin.dp.ssh;

public enum ClientOsType {
    /**
     * Under String.format the doubled percent signs become single ones, and the pattern is placed
     * inside a wmic LIKE clause.
     */
    WINDOWS(
            "for /F \"skip=1\" %%i in ('wmic process where \"CommandLine like '%s'\" get ProcessId ^| findstr /R /V \"^$\"') do @echo %%i",
            "taskkill /PID %s",
            "taskkill /F /PID %s"),
    LINUX_OR_MAC("ps -ef | grep '%s' | grep -v grep | awk '{print $2}'",
            "kill %s",
            "kill -9 %s");

    private final String grepCmd;
    private final String killCmd;
    private final String hardKillCmd;

    ClientOsType(String grepCmd, String killCmd, String hardKillCmd) {
        this.grepCmd = grepCmd;
        this.killCmd = killCmd;
        this.hardKillCmd = hardKillCmd;
    }

    public String getGrepCmd() {
        return grepCmd;
    }

    public String getKillCmd() {
        return killCmd;
    }

    public String getHardKillCmd() {
        return hardKillCmd;
    }
}
