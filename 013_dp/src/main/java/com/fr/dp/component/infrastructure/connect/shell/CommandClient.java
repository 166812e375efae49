/*
 * Contract for running commands and scripts on a host, either locally or over SSH. A client can
 * test its connection and run a script with a timeout and charset, passing log output with the job
 * context to a consumer. It can also detect the host OS, run a single command, and release its
 * resources through close.
 */
package com.fr.dp.component.infrastructure.connect.shell;

import com.fr.dp.component.infrastructure.connect.shell.valueobject.OsType;
import com.fr.dp.component.infrastructure.connect.shell.valueobject.ScriptType;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.function.BiConsumer;

public interface CommandClient extends Closeable {
    void testConnection();

    int executeScript(String scriptPath, int timeout, String charsetName, JobContext jobContext, BiConsumer<JobContext, TypeLogInfo> logConsumer);

    void executeScript(ScriptType scriptType, String scriptPath, String bashRcPath, List<String> params,
                       int timeout, String charsetName, JobContext jobContext, BiConsumer<JobContext, TypeLogInfo> logConsumer);

    OsType getOsType();

    String execCmd(String cmd);

    @Override
    void close() throws IOException;
}
