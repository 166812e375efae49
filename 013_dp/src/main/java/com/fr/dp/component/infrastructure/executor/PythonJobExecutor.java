/*
 * Runs a Python script file over a named SSH connection. The path suffix is checked first, then
 * the connection is looked up by name and must exist. A command client is then opened in
 * try-with-resources, so it is closed after the script runs or fails. The component's command,
 * file path, argument list, timeout, charset, job context and this executor's log method go to
 * executeScript. Errors raised inside the try, including those from closing the client, are
 * wrapped as EXECUTE_ERROR, while the suffix and missing-connection errors keep their own codes.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.PythonComponent;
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
import java.util.Optional;
import java.util.stream.Collectors;

public class PythonJobExecutor extends AbstractJobExecutor<PythonComponent> {

    @Override
    protected void doExecute(Configuration jobConf, PythonComponent component, JobContext context) {
        check(component);
        // The cast happens outside the try, so a connection of another type fails with
        // ClassCastException and is not wrapped.
        SSHConnection sshConn = (SSHConnection) ConnectionConfig.getInstance().getConnection(component.getSshConnectionName());
        Optional.ofNullable(sshConn).orElseThrow(() -> FineDPException.asException(ExecutorErrorCode.PYTHON_PATH_CHECK_ERROR, InterProviderFactory.getProvider().getLocText("FDL_Python_Script_Connection_Error")));
        String pyCmd = component.getPyCmd();
        try (CommandClient commandClient = CommandClientFactory.createClient(sshConn)) {
            // Each parameter map gives one argument by reading the component's param key. For
            // example [{"v":"a"},{"v":"b"}] with key "v" gives ["a","b"]; a map without the key
            // gives a null argument.
            List<String> args = component.getPythonParams().stream().map(map -> map.get(component.getParamKey())).collect(Collectors.toList());
            commandClient.executeScript(ScriptType.PYTHON, pyCmd, component.getPythonFilePath(), args,
                    component.getTimeoutSeconds().intValue(), component.getCharsetName(), context, this::log);
        } catch (Exception e) {
            throw FineDPException.asException(ExecutorErrorCode.EXECUTE_ERROR,
                    String.format("python [%s][%s]\n execute failed ! Please check!",
                            component.getSshConnectionName(), component.getPythonFilePath()), e);
        }
    }

    private void check(PythonComponent component) {
        String pyScriptPath = component.getPythonFilePath();
        // The check is case-sensitive: "job.PY" is rejected. A null path throws
        // NullPointerException here.
        if (!pyScriptPath.endsWith(".py")) {
            throw FineDPException.asException(ExecutorErrorCode.PYTHON_PATH_CHECK_ERROR,
                    InterProviderFactory.getProvider().getLocText("FDL_Python_Script_Path_Suffix_ERROR"));
        }
    }


    @Override
    protected Class<PythonComponent> componentClass() {
        return PythonComponent.class;
    }

    public String name() {
        return "PythonScript";
    }

    public String preferPool() {
        return "ScriptJobPool";
    }
}
