/*
 * Error codes for the Python transform path, each pairing an identifier of the form
 * PythonErrorCode-NNN with an English description exposed through the ErrorCode interface.
 */
package com.fr.dp.datasource.di.python.exception;

import com.fr.dp.exception.ErrorCode;

public enum PythonErrorCode implements ErrorCode {

    PYTHON_CONFIG_FILE_NOT_FOUND("PythonErrorCode-001", "Python config file not found, please check assist/python/config"),

    PYTHON_OUTPUT_TO_PYTHON_ERROR("PythonErrorCode-002", "FDL output to python error"),

    PYTHON_INPUT_FROM_PYTHON_ERROR("PythonErrorCode-003", "FDL input from python error"),

    PYTHON_EXECUTE_ERROR("PythonErrorCode-004", "Python execute error"),

    PYTHON_EXECUTE_INTERRUPT("PythonErrorCode-005", "Python execute interrupt"),

    PYTHON_NOT_SUPPORTED("PythonErrorCode-006", "Python not supported, please contact administrator"),

    /**
     * Raised by the executor when the AST check returns any error text, which becomes the
     * exception detail.
     */
    PYTHON_PARSE_ERROR("PythonErrorCode-007", "Python code parse error"),

    /**
     * Used both for failures writing the script file and for any failure during the AST check.
     */
    PYTHON_CODE_TEMP_ERROR("PythonErrorCode-008", "Python code temp file write error"),

    ;

    private final String code;

    private final String description;

    PythonErrorCode(String code, String description) {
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
