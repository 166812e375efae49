/*
 * Runs a file-transfer component as a job. It binds each transfer node to the component's id and
 * name, builds the transfer configuration, and runs a FileTransferContainer on the calling thread.
 * When the transfer returns without an exception, it publishes the dynamic parameters recorded for
 * this component as DYNAMIC-scope params.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.FileTransferComponent;
import com.fr.dp.datasource.di.param.DynamicParameter;
import com.fr.dp.datasource.di.param.ParamResultSender;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * @Description:文件传输Executor
 */
public class FileTransferExecutor extends AbstractJobExecutor<FileTransferComponent> {
    @Override
    protected void doExecute(Configuration jobConf, FileTransferComponent component, JobContext context) {
        bind(component);
        Configuration build = build(component, context);
        // start() returns only after the whole transfer has finished. A failure throws out of this
        // method, so pushParam is skipped.
        new FileTransferContainer(build, context, this::log).start();
        pushParam(component, context);
    }

    private void pushParam(FileTransferComponent component, JobContext context) {
        // When no result is stored for the component id, an empty map is used and an empty
        // ParamGroup is still published.
        Map<String, DynamicParameter> paramResult = (Map) Optional.ofNullable(ParamResultSender.INSTANCE.getParamResult(component.getId())).orElseGet(HashMap::new);
        Param[] params = paramResult.entrySet().stream()
                .map(entry -> new Param(entry.getKey(), entry.getValue(), "DYNAMIC"))
                .toArray(Param[]::new);
        context.publishParams(new ParamGroup(params));
    }

    @Override
    protected Class<FileTransferComponent> componentClass() {
        return FileTransferComponent.class;
    }

    private void bind(FileTransferComponent component) {
        component.getFileTransferNodes().forEach(node -> node.bind(component.getId(), component.getName()));
    }

    private Configuration build(FileTransferComponent component, JobContext context) {
        Configuration configuration = Configuration.newDefault();
        // The component id is seeded first, and component.build adds the rest of the transfer
        // configuration onto this object.
        configuration.set("componentId", component.getId());
        return component.build(configuration);
    }

    @Override
    public String name() {
        return "FileTransfer";
    }

    @Override
    public String preferPool() {
        return "CalculateJobPool";
    }
}
