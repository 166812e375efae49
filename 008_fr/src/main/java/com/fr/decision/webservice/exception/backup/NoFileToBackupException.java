/*
 * Runtime exception built on IntelligenceRuntimeException. Whichever constructor is used,
 * errorCode returns the same fixed code, so handlers can tell this case apart by that code.
 */
package com.fr.decision.webservice.exception.backup;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 没有需要备份的文件
 */
public class NoFileToBackupException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public NoFileToBackupException() {
        super();
    }

    public NoFileToBackupException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300046";
    }
}
