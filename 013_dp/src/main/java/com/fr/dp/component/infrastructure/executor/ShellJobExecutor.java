package com.fr.dp.component.infrastructure.executor;

import com.fr.data.impl.Connection;
import com.fr.dp.component.domain.entities.ShellComponent;
import com.fr.dp.component.infrastructure.connect.shell.CommandClient;
import com.fr.dp.component.infrastructure.connect.shell.CommandClientFactory;
import com.fr.dp.component.infrastructure.connect.shell.valueobject.ScriptType;
import com.fr.dp.connect.shell.SSHConnection;
import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;
import com.fr.file.ConnectionConfig;
import com.fr.locale.InterProviderFactory;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Runs a shell script file over a named SSH connection, much as the Python executor does.
 * checkComponent rejects paths not ending in ".sh". The connection found by name must not be null.
 * A command client opened in try-with-resources runs the script with an empty command string, the
 * argument list, timeout, charset, job context and this executor's log method. Any Throwable
 * inside the try, including one from closing the client, is rethrown as EXECUTE_ERROR naming the
 * connection and the file.
 */
public class ShellJobExecutor extends AbstractJobExecutor<ShellComponent> {

    @Override
    protected void doExecute(Configuration jobConf, ShellComponent component,
                             JobContext context) {
        checkComponent(component);
        Connection con = ConnectionConfig.getInstance().getConnection(component.getSshConnectionName());
        // Throws NullPointerException with the connection name before the try, so this case is not
        // wrapped as EXECUTE_ERROR.
        Objects.requireNonNull(con, String.format("ssh[%s] connection is null", component.getSshConnectionName()));
        // The cast is inside the try, so a non-SSH connection ends up as the wrapped
        // EXECUTE_ERROR.
        try (CommandClient commandClient = CommandClientFactory.createClient((SSHConnection) con)) {
            // One argument per parameter map, taken by the component's param key in list order; a
            // missing key gives null.
            List<String> args = component.getShellParams().stream().map(map -> map.get(component.getParamKey())).collect(Collectors.toList());
            // An empty command string is passed where the Python executor passes the component's
            // own command.
            String cmd = "";
            commandClient.executeScript(
                    ScriptType.SHELL, cmd, component.getShellFilePath(),
                    args, component.getTimeoutSeconds().intValue(),
                    component.getCharsetName(), context,
                    this::log);
        } catch (Throwable e) {
            throw FineDPException.asException(ExecutorErrorCode.EXECUTE_ERROR,
                    String.format("shell[%s][%s]\n execute failed ! Please check!",
                    component.getSshConnectionName(), component.getShellFilePath()), e);
        }
    }

    /**
     * Public, so callers can validate a component without running it; the suffix test is
     * case-sensitive and fails with NullPointerException on a null path.
     */
    public void checkComponent(ShellComponent component) {
        String shellPath = component.getShellFilePath();
        if (!shellPath.endsWith(".sh")) {
            throw FineDPException.asException(ExecutorErrorCode.SHELL_PATH_CHECK_ERROR, InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Check_Shell_Path_Suffix"));
        }
    }

    @Override
    protected Class<ShellComponent> componentClass() {
        return ShellComponent.class;
    }

    public String name() {
        return "ShellScript";
    }

    public String preferPool() {
        return "ScriptJobPool";
    }

}
