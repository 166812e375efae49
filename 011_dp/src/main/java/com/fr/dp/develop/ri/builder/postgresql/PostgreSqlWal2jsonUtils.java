/*
 * Chooses the replication slot name and LSN that a PostgreSQL logical-decoding reader starts from.
 * A save point already stored for the task is reused only once at least one source table has
 * finished its full sync. Otherwise a new one is obtained from the source connection and saved
 * under the task id.
 */
package com.fr.dp.develop.ri.builder.postgresql;

import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.integration.datasource.rdbms.postgresql.PostgreSqlUtils;
import com.fr.dp.savepoint.application.adapter.PostgreSqlLogicalDecodingSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.PostgreSqlLogicalDecodingSavePoint;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Optional;

/**
 * postgre SQL Wal2json
 *
 */
public class PostgreSqlWal2jsonUtils {


    /**
     * 获取复制槽和lsn：已有全量完成的表且存在保存点时复用，否则初始化并保存新的保存点
     *
     * @param pipelineTaskId      任务id
     * @param sourceConfigBean    源配置bean
     * @param sourceTableEntities sourceTableEntities
     * @return {@link PostgreSqlLogicalDecodingSavePoint}
     */
    public static PostgreSqlLogicalDecodingSavePoint getSavePoint(String pipelineTaskId, SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities) {
        // Only whether this count is zero matters below.
        long count = sourceTableEntities.stream().filter(PipelineSourceTableEntity::isFullSyncFinished).count();
        Optional<PostgreSqlLogicalDecodingSavePoint> savePointOptional = PostgreSqlLogicalDecodingSavePointAdapter.getInstance().getByTaskId(pipelineTaskId);
        // Example: with three tables and none finished, a new save point is made even if one is
        // stored. With one finished but nothing stored, a new one is made too. With one finished
        // and a save point stored, the stored one is reused.
        if (count == 0 || !savePointOptional.isPresent()) {
            Pair<String, String> initialSavePoint = PostgreSqlUtils.getInitialSavePoint(pipelineTaskId, sourceConfigBean.getConnectionName());
            PostgreSqlLogicalDecodingSavePoint savePoint = new PostgreSqlLogicalDecodingSavePoint(initialSavePoint.getLeft(), initialSavePoint.getRight());
            // Saved before returning so that later calls, once a table has finished full sync,
            // reuse this position instead of creating another.
            PostgreSqlLogicalDecodingSavePointAdapter.getInstance().save(pipelineTaskId, savePoint);
            return savePoint;
        } else {
            return savePointOptional.get();
        }
    }
}
