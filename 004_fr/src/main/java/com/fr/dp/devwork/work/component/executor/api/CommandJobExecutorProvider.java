/*
 * Executor contract for script-style components: createCommand turns a configuration and a
 * component into an immutable CommandTask, and execAfterTerminal runs after the task to close
 * related connections.
 */
package com.fr.dp.devwork.work.component.executor.api;

import com.fr.dp.devwork.work.component.api.ComponentProvider;
import com.fr.dp.util.Configuration;

public interface CommandJobExecutorProvider<T extends ComponentProvider> extends JobExecutorProvider<T> {

    /**
     * 创建脚本任务
     *
     * @param config    配置
     * @param component 组件
     * @return 脚本任务
     */
    public CommandTask createCommand(Configuration config, T component);
    
    /**
     * 任务执行后需要关闭相关连接
     *
     * @param config    config
     * @param component component
     */
    public void execAfterTerminal(Configuration config, T component);

    /**
     * Immutable value holding what a script run needs; every field is final and set once.
     */
    class CommandTask {
        private final String connectionName;                                // 连接名称
        private final String cmd;                                           // 脚本内容
        /**
         * The code does not check this value's range.
         */
        private final int timeout;                                        // 超时时间
        private final String charset;                                       // 字符集

        /**
         * Private, so instances come only from the of factory.
         */
        private CommandTask(String connectionName, String cmd, int timeout, String charset) {
            this.connectionName = connectionName;
            this.cmd = cmd;
            this.timeout = timeout;
            this.charset = charset;
        }

        /**
         * Passes values straight through with no null or range checks, so a null cmd or a negative
         * timeout is kept as given.
         */
        public static CommandTask of(String connectionName, String cmd, int timeout, String charset) {
            return new CommandTask(connectionName, cmd, timeout, charset);
        }

        public String getConnectionName() {
            return connectionName;
        }

        public String getCmd() {
            return cmd;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getCharset() {
            return charset;
        }
    }
}
