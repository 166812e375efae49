/*
 * Resolves snapshots for work IDs that decode as loop-container keys. It fetches the parent work's
 * snapshot through the injected default provider and takes out the container named in the key.
 * That container is wrapped so it carries the loop work ID and an execute ID, and the parent's
 * retry policy is added to it. IDs that do not decode give an empty result. getWorkSnapshot routes
 * into createWorkSnapshot by placing the execute ID into a new configuration.
 */
package com.fr.dp.scheduler.distributed.master.metadata.loop;

import com.fr.dp.scheduler.distributed.master.utils.loop.LoopContainerUtils;
import com.fr.dp.scheduler.distributed.spi.metadata.RetryPolicy;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkMetadataProvider;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.core.UUID;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Optional;

/**
 * 循环容器的虚拟元数据提供器
 */
@Component
public class LoopContainerVirtualMetadataProvider implements WorkMetadataProvider {

    /**
     * Parent snapshots are read through this injected provider rather than through this class's
     * own lookup methods.
     */
    @Autowired
    private WorkMetadataProvider defaultMetadataProvider;

    @Override
    public int priority() {
        return 10;
    }

    @Override
    public Optional<WorkSnapshot> createWorkSnapshot(String workId, Configuration conf) {
        LoopContainerUtils.WorkKey key = LoopContainerUtils.tryDecodeKey(workId);
        // A null key means workId is not a loop-container key, so this provider returns nothing
        // for it.
        if (key == null) {
            return Optional.empty();
        }
        // Without an "executeId" entry a new random UUID is generated on each call, so two such
        // calls give snapshots with different execute IDs.
        String executeId = conf.getString("executeId", UUID.randomUUID().toString());
        // 从默认的元数据提供器中获得父作业的工作快照
        Optional<WorkSnapshot> parent = defaultMetadataProvider.getWorkSnapshot(key.getParentWorkId(), key.getParentExecuteId());
        // If the parent snapshot is absent the result stays empty; otherwise only the container
        // identified by the key is wrapped.
        return parent.map(snapshot -> {
            // 覆盖ID
            OverrideIdWorkSnapshot overrideIdWorkSnapshot = new OverrideIdWorkSnapshot(workId, executeId, snapshot.getContainer(key.getContainerId()));
            setRetryConfig(overrideIdWorkSnapshot, snapshot, key);
            return overrideIdWorkSnapshot;
        });
    }

    /**
     * Serializes the retry policy of the whole parent snapshot as JSON under "retryPolicy" in the
     * wrapping snapshot's configuration.
     */
    private void setRetryConfig(OverrideIdWorkSnapshot overrideIdWorkSnapshot, WorkSnapshot snapshot, LoopContainerUtils.WorkKey key) {
        RetryPolicy retryPolicy = snapshot.getRetryPolicy();
        overrideIdWorkSnapshot.getConfiguration().set("retryPolicy", JsonUtil.toJsonString(retryPolicy));
    }

    @Override
    public Optional<WorkSnapshot> getWorkSnapshot(String workId, String executeId) {
        // A fresh default configuration holding only the execute ID, so createWorkSnapshot uses it
        // instead of generating a UUID.
        Configuration conf = Configuration.newDefault();
        conf.set("executeId", executeId);
        return createWorkSnapshot(workId, conf);
    }

    @Override
    public boolean deleteWorkSnapshot(String workId, String executeId) {
        // No stored state is removed here; the result is true exactly when workId decodes as a
        // loop-container key.
        return Optional.ofNullable(LoopContainerUtils.tryDecodeKey(workId)).isPresent();
    }
}
