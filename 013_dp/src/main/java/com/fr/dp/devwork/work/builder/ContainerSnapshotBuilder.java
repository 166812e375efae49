/*
 * Turns a list of coordinate components and the lines between them into a WorkSnapshot. The
 * constructor keeps only the lines whose two ends are both among the given nodes. build() then
 * fills in the work fields, one job snapshot per node plus the relations, and finally the subclass
 * data. Subclasses hook in through bindWorkNodeId, which runs once per node while jobs are built,
 * and through buildOther, which runs after all jobs exist. The shared Configuration is written to
 * before the components read it, so each component sees buildWorkId.
 */
package com.fr.dp.devwork.work.builder;

import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.scheduler.distributed.spi.metadata.Relation;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class ContainerSnapshotBuilder {

    private final List<ICoordinateComponent> nodes;
    private final List<IComponentLine> lines;
    protected final String workId;
    protected final String workName;
    protected final String executorId;
    protected final Configuration configuration;

    public ContainerSnapshotBuilder(String workId, String workName, String executorId,
                                List<ICoordinateComponent> nodes,
                                List<IComponentLine> lines, Configuration configuration) {
        this.workId = workId;
        this.workName = workName;
        this.executorId = executorId;
        this.nodes = nodes;
        this.configuration = configuration;

        final Set<String> nodeIds = nodes.stream().map(ICoordinateComponent::getId).collect(Collectors.toSet());
        // A line with an end outside the node set would give a relation to a missing job. For
        // example, nodes {a, b} with lines a→b and b→c keep only a→b.
        this.lines = lines.stream().filter(l -> nodeIds.contains(l.getFrom()) && nodeIds.contains(l.getTo()))
                .collect(Collectors.toList());
    }

    public List<ICoordinateComponent> getNodes() {
        return nodes;
    }

    /**
     * 构造工作任务快照
     *
     * @return 工作快照
     */
    public WorkSnapshot build() {
        WorkSnapshot.Builder builder = new WorkSnapshot.Builder();
        buildWorkInformation(builder);

        // Jobs are built after the work fields and before buildOther, so buildOther runs only
        // after bindWorkNodeId has been called for every node.
        buildJobSnapshot(builder);

        buildOther(builder);
        return builder.build();
    }

    /**
     * 构造工作信息
     *
     * @param workSnapshot 工作快照
     */
    protected void buildWorkInformation(WorkSnapshot.Builder workSnapshot) {
        // Falls back to the published version name when the configuration has no "workVersion"
        // entry.
        workSnapshot.setWorkVersion(configuration.getString("workVersion", WorkVersion.PUBLISHED.getName()));
        workSnapshot.setId(workId);
        workSnapshot.setName(workName);
        workSnapshot.setExecuteId(executorId);
    }

    /**
     * 构造任务快照
     *
     * @param workSnapshot 工作快照
     */
    protected void buildJobSnapshot(WorkSnapshot.Builder workSnapshot) {
        JobSnapshot[] jobSnapshots = new JobSnapshot[nodes.size()];
        // Only the key of the split id is stored. It is set before the loop so every component's
        // buildJobSnapshot can read it from the same configuration.
        String buildWorkId = WorkVersionUtil.splitWorkVersion(workId).getKey();
        configuration.set("buildWorkId", buildWorkId);
        for (int i = 0; i < nodes.size(); i++) {
            JobSnapshot jobSnapshot = nodes.get(i).getComponent().buildJobSnapshot(configuration);
            // Only components flagged as data components get the work-level errorLimit; other
            // components keep their own configuration unchanged.
            if (jobSnapshot.getConfiguration().getBool("isDataComponent", false)) {
                jobSnapshot.getConfiguration().set("errorLimit", configuration.get("errorLimit"));
            }
            // Jobs receive the full workId, not the split buildWorkId.
            jobSnapshot.getConfiguration().set("workId", workId);
            jobSnapshot.getConfiguration().set("workName", workName);

            // Each job's index in the array matches its node's index in nodes.
            jobSnapshots[i] = jobSnapshot;
            bindWorkNodeId(nodes.get(i).getId());
        }
        // Relations come from the filtered lines only.
        Relation[] relations = lines.stream().map(IComponentLine::buildRelation).toArray(Relation[]::new);

        workSnapshot.setJobs(jobSnapshots);
        workSnapshot.setRelations(relations);
    }

    /**
     * 计算其他数据
     *
     * @param workSnapshot 工作快照
     */
    protected abstract void buildOther(WorkSnapshot.Builder workSnapshot);

    /**
     * 告诉子类该快照的 workNodeId
     *
     * @param workNodeId workNodeId
     */
    protected abstract void bindWorkNodeId(String workNodeId);


}
