/*
 * Gives each supported remote operating system the command templates and rules for running a
 * script and managing its process. A caller picks a constant and validates the script path and
 * arguments with checkScriptPath and checkParams, which throw FineDPException with a localized
 * message. It then builds the launch line with generateExecCmd from a command prefix. Each of the
 * three templates carries one %s for String.format: a search text for finding process ids, or a
 * pid for a normal or forced kill. formatOriginalCmd reshapes a command into one-line text,
 * escaping quotes and special characters per platform.
 */
package com.fr.dp.component.infrastructure.connect.shell.valueobject;

import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.CollectionUtil;
import com.fr.locale.InterProviderFactory;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 各操作系统的脚本执行参数
 */
public enum OsType {

    /**
     * windows
     */
    WINDOWS(
            // 查找进程id的命令
            "for /F \"skip=1\" %%i in ('wmic process where \"CommandLine like '%s'\" get "
                    + "ProcessId ^| findstr /R /V \"^$\"') do @echo %%i",
            // kill进程的命令
            "taskkill /PID %s",
            "taskkill /F /PID %s"
    ) {
        // Characters refused in a Windows script path: ampersand, pipe, angle brackets and double
        // quote.
        private final Pattern KEY_WORD_PATTERN = Pattern.compile("[&|<>\"]");

        // The same set plus the percent sign, used for arguments.
        private final Pattern PARAM_KEY_WORD_PATTERN = Pattern.compile("[&|<>\"%]");

        @Override
        public String generateExecCmd(ScriptType scriptType, String cmd, String scriptPath, List<String> args) {

            // Each argument is wrapped in double quotes and joined by spaces; an empty list yields
            // an empty string.
            String argString = args.stream()
                    .map(arg -> "\"" + arg + "\"")
                    .collect(Collectors.joining(" "));
            switch (scriptType) {
                case PYTHON:
                    // Python gets no outer quotes, e.g. python -- "C:\a.py" "x".
                    return String.format("%s \"%s\" %s", cmd, scriptPath, argString);
                default:
                    // For BAT or SHELL, one extra pair of outer quotes wraps the whole
                    // script-and-arguments part; e.g. cmd /c, path C:\a.bat and args x and y give
                    // cmd /c ""C:\a.bat" "x" "y"", while no args give cmd /c ""C:\a.bat" ".
                    return String.format("%s \"\"%s\" %s\"", cmd, scriptPath, argString);
            }
        }

        @Override
        public void checkScriptPath(String scriptPath) {

            if (KEY_WORD_PATTERN.matcher(scriptPath).find()) {
                throw FineDPException.asException(ExecutorErrorCode.BAT_PATH_CHECK_ERROR,
                        InterProviderFactory.getProvider().getLocText("FDL_Bat_Script_Path_Quote_Error"));
            }
            // Requires a drive letter and colon at the start, so C:\jobs\a.bat passes while a
            // relative path or one beginning with \\ fails.
            if (!scriptPath.matches("^[a-zA-Z]:.*")) {
                throw FineDPException.asException(ExecutorErrorCode.BAT_PATH_CHECK_ERROR,
                        InterProviderFactory.getProvider().getLocText("FDL_Bat_Script_Path_Absolute_Error"));
            }

        }

        @Override
        public void checkParams(List<String> args) {
            // The first argument holding a refused character aborts the check, and its text goes
            // into the localized message.
            args.forEach(arg -> {
                if (PARAM_KEY_WORD_PATTERN.matcher(arg).find()) {
                    throw FineDPException.asException(ExecutorErrorCode.BAT_PARAMS_CHECK_ERROR,
                            InterProviderFactory.getProvider().getLocText("FDL_Bat_Script_Params_Quote_Error", arg));
                }
            });
        }

        @Override
        public String formatOriginalCmd(String originalCmd) {
            // Steps run in order: each "cmd" gets a trailing percent sign, then backslashes are
            // doubled before double quotes are escaped, so the backslash added for a quote is not
            // doubled again; finally newlines become spaces and the ends are trimmed, e.g. say
            // "a\b" becomes say \"a\\b\".
            return originalCmd.replace("cmd", "cmd%")
                    .replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\n", " ").trim();
        }
    },

    /**
     * linux 或 mac
     */
    LINUX_OR_MAC(
            "ps -ef | grep '%s' | grep -v grep | awk '{print $2}'",
            "kill %s",
            "kill -9 %s"
    ) {
        @Override
        public String generateExecCmd(ScriptType scriptType, String cmd, String scriptPath, List<String> args) {
            // With no arguments only the quoted path follows the command, e.g. bash --
            // '/opt/a.sh'.
            if (CollectionUtil.isEmpty(args)) {
                return String.format("%s '%s'", cmd, scriptPath);
            }
            // Joining with ' ' and adding one outer pair of quotes puts every argument in single
            // quotes: args x and y give bash -- '/opt/a.sh' 'x' 'y'.
            String arg = String.join("' '", args);
            return String.format("%s '%s' '%s'", cmd, scriptPath, arg);
        }

        @Override
        public void checkScriptPath(String scriptPath) {
            // A single quote would end the quoting that generateExecCmd puts around the path, so
            // any path containing one is refused, as is any path not starting with /.
            if (scriptPath.contains("'")) {
                throw FineDPException.asException(ExecutorErrorCode.SHELL_PATH_CHECK_ERROR,
                        InterProviderFactory.getProvider().getLocText(
                                "Dec-Plugin_Prep_Executor_Check_Shell_Path_Quote"));
            }
            if (!scriptPath.startsWith("/")) {
                throw FineDPException.asException(ExecutorErrorCode.SHELL_PATH_CHECK_ERROR,
                        InterProviderFactory.getProvider().getLocText(
                                "Dec-Plugin_Prep_Executor_Check_Shell_Path_Absolute"));
            }
        }

        @Override
        public void checkParams(List<String> args) {
            // The message receives the zero-based index of the first offending argument, not its
            // text.
            for (int i = 0; i < args.size(); i++) {
                if (args.get(i).contains("'")) {
                    throw FineDPException.asException(ExecutorErrorCode.SHELL_PARAMS_CHECK_ERROR,
                            InterProviderFactory.getProvider().getLocText(
                                    "Dec-Plugin_Prep_Executor_Check_Shell_Params_Quote", String.valueOf(i)));
                }
            }
        }

        @Override
        public String formatOriginalCmd(String originalCmd) {
            // Removes all single quotes, turns newlines into spaces and trims, then puts a
            // backslash before each [; e.g. bash -- '/opt/a[1].sh' becomes bash -- /opt/a\[1].sh.
            return originalCmd.replace("'", "").replace("\n", " ").trim()
                    .replace("[", "\\[");
        }
    };
    /**
     * 查找进程id的命令模板
     */
    private final String getPidCmd;
    /**
     * kill进程的命令模板
     */
    private final String killCmd;
    /**
     * Template for a forced kill: /F on Windows, signal 9 on Linux or Mac.
     */
    private final String killForceCmd;

    OsType(String getPidCmd, String killCmd, String killForceCmd) {
        this.getPidCmd = getPidCmd;
        this.killCmd = killCmd;
        this.killForceCmd = killForceCmd;
    }

    /**
     * Returned unformatted; on Windows, String.format turns each %% into a single %, so the loop
     * variable becomes %i once the search text is filled in.
     */
    public String getGetPidCmd() {
        return getPidCmd;
    }

    public String getKillCmd() {
        return killCmd;
    }

    public String getKillForceCmd() {
        return killForceCmd;
    }

    /**
     * Builds the launch line from the given prefix, script path and arguments, quoted per
     * platform; it does not call the check methods itself.
     */
    public abstract String generateExecCmd(ScriptType scriptType, String cmd, String scriptPath, List<String> args);

    public abstract void checkScriptPath(String scriptPath);

    public abstract void checkParams(List<String> args);

    public abstract String formatOriginalCmd(String originalCmd);

}
