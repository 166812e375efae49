/*
 * Error codes for job execution: failures, termination, loop limits and missing loop parameters,
 * and checks on shell, Python and bat paths and parameters. EXECUTE_TERMINATE is the code that
 * TerminableExceptionUtils uses to signal a stopped job.
 */
package com.fr.dp.exception;

public enum ExecutorErrorCode implements ErrorCode {

    EXECUTE_ERROR("Executor-01", "Job execute error."),
    EXECUTE_TERMINATE("Executor-02", "Job is Terminated"),
    LOOP_TIMES_ERROR("Executor-03", "exceed loop limit times"),
    LOOP_PARAM_EMPTY_ERROR("Executor-04", "Missing traversal parameter at runtime"),
    SHELL_PATH_CHECK_ERROR("Executor-05", "Shell path check error."),
    SHELL_PARAMS_CHECK_ERROR("Executor-06", "Shell params check error."),
    PYTHON_PATH_CHECK_ERROR("Executor-07", "Python path check error."),
    PYTHON_PARAMS_CHECK_ERROR("Executor-08", "Python params check error."),
    BAT_PATH_CHECK_ERROR("Executor-09", "Bat path check error."),
    BAT_PARAMS_CHECK_ERROR("Executor-10", "Bat params check error."),

    ;

    private final String code;
    private final String description;

    ExecutorErrorCode(String code, String description) {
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

    /**
     * Of the error-code enums here, only this one overrides Enum.toString. The others print their
     * constant name, while this one prints both fields, for example "Code:[Executor-02],
     * Description:[Job is Terminated]. " with a trailing space.
     */
    @Override
    public String toString() {
        return String.format("Code:[%s], Description:[%s]. ", this.code,
                this.description);
    }
}
