/*
 * Lists the eleven error codes raised by the SSH and script-execution code, each pairing a code
 * string from DP_SSH_Conf-01 to DP_SSH_Conf-11 with a fixed English description.
 */
package com.fr.dp.component.infrastructure.connect.shell.exception;

import com.fr.dp.exception.ErrorCode;

public enum SSHErrorCode implements ErrorCode {

    HOSTNAME_NOT_NULL("DP_SSH_Conf-01", "hostname and username con not null."),

    SOCKET_SET_TIMEOUT_ERROR("DP_SSH_Conf-02", "socket set timeout error."),

    SSH_CONNECTION_ERROR("DP_SSH_Conf-03", "ssh connection error."),

    /**
     * ScriptType links these execute and timeout pairs to its constants: shell uses 04 and 05, bat
     * uses 07 and 09, and python uses 08 and 10, so the numbers do not follow type order.
     */
    SHELL_EXECUTE_ERROR("DP_SSH_Conf-04", "shell execute error."),

    SHELL_EXECUTE_TIMEOUT("DP_SSH_Conf-05", "shell execute timeout."),

    SSH_OS_TYPE_NOT_SUPPORT("DP_SSH_Conf-06", "ssh os type not support."),

    BAT_EXECUTE_ERROR("DP_SSH_Conf-07", "bat execute error."),

    PYTHON_EXECUTE_ERROR("DP_SSH_Conf-08", "python execute error."),

    BAT_EXECUTE_TIMEOUT("DP_SSH_Conf-09", "bat execute timeout."),

    PYTHON_EXECUTE_TIMEOUT("DP_SSH_Conf-10", "python execute timeout."),

    GET_OS_TYPE_ERROR("DP_SSH_Conf-11", "get os type error.")
    ;

    /**
     * The code is what ErrorCode.getCode exposes; the description is plain English text, not a
     * localized key.
     */
    private final String code;
    private final String description;

    SSHErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
    
}
