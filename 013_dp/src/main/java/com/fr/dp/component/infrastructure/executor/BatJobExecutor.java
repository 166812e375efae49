/*
 * Runs a .bat script over a named SSH connection as a job. doExecute first checks the script path
 * suffix and then looks up the connection by name. It builds the argument list from the
 * component's parameter maps and hands everything to a command client. Any failure during
 * execution is wrapped in an execution error. Jobs register under the name BatScript and prefer
 * the ScriptJobPool.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.BatComponent;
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

public class BatJobExecutor extends AbstractJobExecutor<BatComponent> {
    @Override
    protected void doExecute(Configuration jobConf, BatComponent component, JobContext context) {
        // check
        check(component);
        // 获取SSH连接并执行bat脚本
        SSHConnection sshConn = (SSHConnection) ConnectionConfig.getInstance().getConnection(component.getSshConnectionName());
        // A null connection is rejected here with the path-check error code and a localized
        // connection error message, before any client is created.
        Optional.ofNullable(sshConn)
                .orElseThrow(() -> FineDPException.asException(ExecutorErrorCode.BAT_PATH_CHECK_ERROR, InterProviderFactory.getProvider().getLocText("FDL_Bat_Script_Connection_Error")));
        // try-with-resources closes the client whether the script succeeds or fails.
        try (CommandClient commandClient = CommandClientFactory.createClient(sshConn)) {
            // Each parameter map contributes its value under getParamKey(), in list order; a map
            // without that key adds a null argument.
            List<String> args = component.getBatParams().stream().map(map -> map.get(component.getParamKey())).collect(Collectors.toList());
            // The timeout is narrowed to int, and this::log is passed so the client can publish
            // TypeLogInfo entries through the job context.
            commandClient.executeScript(ScriptType.BAT, "", component.getBatFilePath(), args, component.getTimeoutSeconds().intValue(), component.getCharsetName(), context, this::log);
        } catch (Exception e) {
            // Any exception, including one from creating or closing the client, is rethrown as
            // EXECUTE_ERROR naming the connection and the script path.
            throw FineDPException.asException(ExecutorErrorCode.EXECUTE_ERROR,
                    String.format("bat [%s][%s]\n execute failed ! Please check!", component.getSshConnectionName(), component.getBatFilePath()), e);
        }
    }
    
    private void check(BatComponent component) {
        String batScriptPath = component.getBatFilePath();
        // The suffix check is case-sensitive, so a path ending in .BAT is rejected.
        if (!batScriptPath.endsWith(".bat")) {
            throw FineDPException.asException(ExecutorErrorCode.BAT_PATH_CHECK_ERROR, InterProviderFactory.getProvider().getLocText("FDL_Bat_Script_Path_Suffix_Error"));
        }
    }
    
    @Override
    protected Class<BatComponent> componentClass() {
        return BatComponent.class;
    }
    
    @Override
    public String name() {
        return "BatScript";
    }
    
    @Override
    public String preferPool() {
        return "ScriptJobPool";
    }
}
