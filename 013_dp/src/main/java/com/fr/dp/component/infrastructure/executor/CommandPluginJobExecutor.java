/*
 * Proxy executor that asks a plugin provider to build a command and then runs it over SSH. The
 * provider turns the job configuration and component into a command task naming a connection,
 * command, timeout and charset. The connection is looked up by that name, and the command runs
 * through a command client that is closed afterwards.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.infrastructure.connect.shell.CommandClient;
import com.fr.dp.component.infrastructure.connect.shell.CommandClientFactory;
import com.fr.dp.connect.shell.SSHConnection;
import com.fr.dp.devwork.work.component.api.ComponentProvider;
import com.fr.dp.devwork.work.component.executor.api.CommandJobExecutorProvider;
import com.fr.dp.devwork.work.component.executor.api.PluginJobExecutorProxy;
import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableException;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;
import com.fr.file.ConnectionConfig;

/**
 * 命令执行节点代理实现
 */
public class CommandPluginJobExecutor<T extends CommandJobExecutorProvider<ComponentProvider>> extends PluginJobExecutorProxy<ComponentProvider, T> {
    
    public CommandPluginJobExecutor(T provider) {
        super(provider);
    }
    
    @Override
    protected void doExecute(Configuration jobConf, ComponentProvider component, JobContext context) {
        // 此为代理,实际调用的为各节点定义的方法
        CommandJobExecutorProvider.CommandTask command = provider.createCommand(jobConf, component);
        // The connection name comes from the provider's task, not from the component directly.
        String connectionName = command.getConnectionName();
        SSHConnection sshConnection = (SSHConnection)ConnectionConfig.getInstance().getConnection(connectionName);
        // A null connection fails with IllegalArgumentException before any client is created.
        if (sshConnection == null) {
            throw new IllegalArgumentException(connectionName + "connection cannot find");
        }
        try (CommandClient client = CommandClientFactory.createClient(sshConnection)) {
            client.executeScript(command.getCmd(), command.getTimeout(), command.getCharset(), context, this::log);
        } catch (TerminableException e) {
            provider.execAfterTerminal(jobConf, component);
            throw e;
        } catch (Exception e) {
            throw FineDPException
                    .asException(ExecutorErrorCode.EXECUTE_ERROR, String.format("component [%s] exec command failed!", component.getName()), e);
        }
    }
}
