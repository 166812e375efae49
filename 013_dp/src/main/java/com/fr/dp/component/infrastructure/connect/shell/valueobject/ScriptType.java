/*
 * Maps each script kind to the command prefix that launches it and to the SSHErrorCode pair
 * reported when a run fails or times out. Only PYTHON's prefix depends on the argument given to
 * injectCmd.
 */
package com.fr.dp.component.infrastructure.connect.shell.valueobject;

import com.fr.dp.component.infrastructure.connect.shell.exception.SSHErrorCode;
import com.fr.dp.exception.ErrorCode;

public enum ScriptType {

    /**
     * 脚本类型
     */
    SHELL("bash --", SSHErrorCode.SHELL_EXECUTE_ERROR, SSHErrorCode.SHELL_EXECUTE_TIMEOUT) {
        @Override
        public String injectCmd(String cmdArg) {
            // SHELL and BAT ignore cmdArg and return their fixed prefix.
            return cmdTemplate;
        }
    },
    BAT("cmd /c", SSHErrorCode.BAT_EXECUTE_ERROR, SSHErrorCode.BAT_EXECUTE_TIMEOUT) {
        @Override
        public String injectCmd(String cmdArg) {
            return cmdTemplate;
        }
    },
    PYTHON("%s --", SSHErrorCode.PYTHON_EXECUTE_ERROR, SSHErrorCode.PYTHON_EXECUTE_TIMEOUT) {
        @Override
        public String injectCmd(String cmdArg) {
            // Fills the interpreter into the template, e.g. python3 gives python3 --; a null
            // cmdArg gives null --.
            return String.format(cmdTemplate, cmdArg);
        }
    };

    /**
     * Protected so the constant bodies, which are subclasses of the enum, can read it.
     */
    protected final String cmdTemplate;
    private final ErrorCode scriptExecuteError;
    private final ErrorCode scriptTimeoutError;

    ScriptType(String cmd, ErrorCode executeError, ErrorCode timeoutError) {
        this.cmdTemplate = cmd;
        this.scriptExecuteError = executeError;
        this.scriptTimeoutError = timeoutError;
    }

    public abstract String injectCmd(String cmdArg);

    public ErrorCode getScriptExecuteError() {
        return scriptExecuteError;
    }

    public ErrorCode getScriptTimeoutError() {
        return scriptTimeoutError;
    }

}
