/*
 * Registry of lake block writers keyed by appender id and grouped by connection id, with lookup,
 * detail info and removal. Each removal method takes a consumer to apply to the removed writer.
 * The default helpers pass rollback, so removing a single writer or a whole connection through
 * them also discards the written data. LakeAppenderDetailInfo pairs a writer with its connection
 * and can snapshot the writer's written-cell count for later comparison with the live count.
 */
package com.lorbenex.polars.lake.base;

import java.util.Optional;
import java.util.function.Consumer;

public interface LakeWriterManager {

    /**
     * 注册appender的写入
     *
     * @param appenderId  写入者ID
     * @param blockWriter 写入者
     */
    void registerAppender(String appenderId, LakeBlockWriter blockWriter);

    /**
     * 移除写入者
     *
     * @param appenderId 写入者ID
     * @param consumer   当进行移除的时候对对应的写入者进行事件消费
     * @return 写入者
     */
    Optional<LakeBlockWriter> unregisterWriter(String appenderId, Consumer<LakeBlockWriter> consumer);

    /**
     * 获取对应的写入者
     *
     * @param appenderId 写入者ID
     * @return 写入者
     */
    Optional<LakeBlockWriter> getWriter(String appenderId);

    /**
     * 获取对应的写入者的详细信息
     *
     * @param appenderId 写入者ID
     * @return 写入者详细信息
     */
    Optional<LakeAppenderDetailInfo> getWriterDetailInfo(String appenderId);

    /**
     * 移除对应的写入者，并且进行对应的回滚数据
     *
     * @param appenderId 写入者ID
     * @return LakeBlockWriter
     */
    default Optional<LakeBlockWriter> removeAndRollbackWriter(String appenderId) {
        // Rollback is the consumer here, so the writer's data is discarded as it leaves the
        // registry.
        return unregisterWriter(appenderId, LakeBlockWriter::rollback);
    }

    Optional<Iterable<LakeBlockWriter>> getAllWriterByConnectionId(String connectionId);

    /**
     * 移除连接的所有写入者，并且进行回滚
     */
    default void removeConnectionAndRollbackWriter(String connectionId) {
        removeConnectionAndUnregisterWriter(connectionId, LakeBlockWriter::rollback);
    }

    /**
     * 移除连接的所有写入者
     */
    void removeConnectionAndUnregisterWriter(String connectionId, Consumer<LakeBlockWriter> consumer);

    /**
     * 湖仓管理的Appended单位
     */
    class LakeAppenderDetailInfo {

        private final String connectionId;
        private final LakeBlockWriter lakeBlockWriter;
        /**
         * Holds the last snapshot taken by markWriterCellsNumber and stays 0 until the first mark.
         */
        private long markWriterCellsNumber = 0L;

        public LakeAppenderDetailInfo(String connectionId, LakeBlockWriter lakeBlockWriter) {
            this.connectionId = connectionId;
            this.lakeBlockWriter = lakeBlockWriter;
        }

        public String getConnectionId() {
            return connectionId;
        }

        public LakeBlockWriter getLakeBlockWriter() {
            return lakeBlockWriter;
        }

        /**
         * Snapshots the writer's running total. Comparing it later with getCurrentWriteCellsNumber
         * gives the cells written since: a mark at 100 and a current count of 250 mean 150 new
         * cells.
         */
        public void markWriterCellsNumber() {
            this.markWriterCellsNumber = lakeBlockWriter.getWriteAllCellNumber();
        }

        public long getMarkWriterCellsNumber() {
            return markWriterCellsNumber;
        }

        public long getCurrentWriteCellsNumber() {
            return lakeBlockWriter.getWriteAllCellNumber();
        }
    }
}
