/*
 * Error codes for data integration jobs: config and type-conversion errors, retries, task
 * lifecycle and timeouts, hooks, extraction plugins, dirty-data limits, remote calls and record
 * size. All codes use the DICommon- prefix except KILLED_EXIT_VALUE, which uses Framework-143.
 * Besides the ErrorCode accessors, toExitValue maps any constant to an integer exit value.
 */
package com.fr.dp.exception;

public enum DataIntegrationErrorCode implements ErrorCode {

    /**
     * 配置错误
     */
    CONFIG_ERROR("DICommon-00", "Job config error."),

    /**
     * 类型转换错误
     */
    CONVERT_NOT_SUPPORT("DICommon-01", "Dirty data, data type conversion error."),

    /**
     * 数字转换溢出
     */
    CONVERT_OVER_FLOW("DICommon-02", "Dirty data, data type conversion overflow."),

    /**
     * 方法多次重试后仍失败
     */
    RETRY_FAIL("DICommon-10", "Method calls fail many times."),

    /**
     * 系统执行异常
     */
    RUNTIME_ERROR("DICommon-11", "Runtime internal error."),

    /**
     * hook内部异常
     */
    HOOK_INTERNAL_ERROR("DICommon-12", "Hook internal error."),

    /**
     * 任务关闭错误，收到停止命令
     */
    SHUT_DOWN_TASK("DICommon-20", "Shutdown command received."),

    /**
     * 等待时间错误，超过最大的等待时间
     */
    WAIT_TIME_EXCEED("DICommon-21", "Waiting time out of range."),

    /**
     * 任务超时失联
     */
    TASK_HUNG_EXPIRED("DICommon-22", "Task hung,Expired."),

    /**
     * 当前任务不在运行状态
     */
    TASK_NOT_RUNNING("DICommon-23", "Current task is not running."),

    /**
     * 多次重复提交相同的 task
     */
    TASK_DUPLICATE_ERROR("DICommon-24", "Duplicate task can not be submitted repeatedly."),

    /**
     * 安装错误
     */
    INSTALL_ERROR("DICommon-30", "Install error."),

    /**
     * 内部参数配置错误
     */
    ARGUMENT_ERROR("DICommon-31", "Inner argument error."),

    /**
     * 加解密错误，密钥配置错误导致
     */
    SECRET_ERROR("DICommon-32", "Encryption error, caused by wrong configuration of secret key."),

    /**
     * hook加载错误
     */
    HOOK_LOAD_ERROR("DICommon-33", "Hook load error."),

    /**
     * hook执行错误
     */
    HOOK_FAIL_ERROR("DICommon-34", "Hook execute error."),

    /**
     * 数据抽取组件缺失错误
     */
    COMPONENT_ABSENT_ERROR("DICommon-35", "Data extraction component absent error."),

    /**
     * 数据抽取插件安装错误
     */
    PLUGIN_INSTALL_ERROR("DICommon-36", "Data extraction component plugin install error."),

    /**
     * 数据抽取插件未找到
     */
    PLUGIN_NOT_FOUND("DICommon-37", "Data extraction component plugin not found error."),

    /**
     * 数据抽取插件组件初始化错误
     */
    PLUGIN_INIT_ERROR("DICommon-38", "Data extraction component plugin init error."),

    /**
     * 数据抽取插件组件运行异常
     */
    PLUGIN_RUNTIME_ERROR("DICommon-39", "Data extraction component plugin runtime error."),

    /**
     * 脏数据超出阈值
     */
    PLUGIN_DIRTY_DATA_LIMIT_EXCEED("DICommon-40", "Too many dirty data error."),

    /**
     * 数据抽取插件调用切分方法错误
     */
    PLUGIN_SPLIT_ERROR("DICommon-41", "Data extraction component plugin split error."),

    /**
     * kill job 超时
     */
    KILL_JOB_TIMEOUT_ERROR("DICommon-42", "Job killed timeout."),

    /**
     * 启动 TaskGroup 错误
     */
    START_TASKGROUP_ERROR("DICommon-43", "Start TaskGroup error."),

    /**
     * 调用FDI服务错误
     */
    CALL_FDI_SERVICE_FAILED("DICommon-44", "Call fineDi service error."),

    /**
     * 远程调用失败
     */
    CALL_REMOTE_FAILED("DICommon-45", "Remote call error."),

    /**
     * reader 被中断
     */
    READER_INTERRUPTED("DICommon-46", "Reader interrupted"),

    /**
     * job被执行了kill命令，exitValue为143
     */
    KILLED_EXIT_VALUE("Framework-143", "Job received kill command."),

    /**
     * record 大小超出限制
     */
    RECORD_SIZE_EXCEED_LIMIT("DICommon-47", "Record size exceeds limit.");


    /**
     * Code strings do not form one numeric run (00–02, 10–12, 20–24, 30–47). The localization key
     * is built from the exact string, so a new constant needs a string that is not already used.
     */
    private final String code;
    private final String describe;

    /**
     * Constants are built once when the class loads, and both fields are final, so a constant's
     * code and text never change at run time.
     */
    DataIntegrationErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return describe;
    }

    /**
     * Only KILLED_EXIT_VALUE yields 143, the same number that appears in its code Framework-143.
     * Every other constant yields 1, including SHUT_DOWN_TASK and KILL_JOB_TIMEOUT_ERROR. The
     * identity comparison is exact for enum constants.
     */
    public int toExitValue() {
        return this == KILLED_EXIT_VALUE ? 143 : 1;
    }
}
