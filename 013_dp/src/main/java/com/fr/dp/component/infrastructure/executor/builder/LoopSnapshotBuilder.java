/*
 * Builds the work snapshot for a loop component's inner container, handing the loop's id, name, a
 * freshly generated random UUID string, and its container nodes and lines to the container
 * snapshot builder. Each node in the container is bound both to the parent work and to this loop's
 * work id. The snapshot gets an empty parameter group and a new configuration that carries over
 * only three keys from the inherited one.
 */
package com.fr.dp.component.infrastructure.executor.builder;

import com.fr.dp.bind.BindService;
import com.fr.dp.component.domain.entities.LoopComponent;
import com.fr.dp.devwork.work.builder.ContainerSnapshotBuilder;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.stable.core.UUID;

public class LoopSnapshotBuilder extends ContainerSnapshotBuilder {

    private final String parentId;

    public LoopSnapshotBuilder(LoopComponent loopComponent, String parentId, Configuration configuration) {
        super(loopComponent.getId(), loopComponent.getName(), UUID.randomUUID().toString(), loopComponent.getContainer().getNodes(), loopComponent.getContainer().getLines(), configuration);
        this.parentId = parentId;
    }

    @Override
    protected void bindWorkNodeId(String nodeId) {
        BindService.NODE_WORK.bind(nodeId, parentId);
        BindService.NODE_LOOP.bind(nodeId, workId);
    }

    @Override
    protected void buildOther(WorkSnapshot.Builder builder) {
        // 循环容器没有参数
        builder.setParamGroup(new ParamGroup());
        // Only triggerMethod, triggerBy and priority are copied; every other key in the inherited
        // configuration is left out of the loop's snapshot.
        Configuration conf = Configuration.newDefault();
        conf.set("triggerMethod", configuration.get("triggerMethod"));
        conf.set("triggerBy", configuration.get("triggerBy"));
        conf.set("priority", configuration.get("priority"));
        builder.setConfiguration(conf);
    }
}
