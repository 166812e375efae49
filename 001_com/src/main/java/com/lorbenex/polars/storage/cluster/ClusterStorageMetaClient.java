package com.lorbenex.polars.storage.cluster;

import java.util.Map;
import java.util.Set;

public interface ClusterStorageMetaClient {

    /**
     * 申请指定数量的塊id列表，返回
     *
     * @param count 申请数量
     * @return 已申请好的塊id列表
     */
    long[] applyBlockIds(int count);

    /**
     * 更新块对应的校验数据
     *
     * @param blockIds  有效块id
     * @param checksums 有效块校验数据
     */
    void updateBlockChecksum(long[] blockIds, byte[][] checksums);

    /**
     * 获取最新版本的表块对应的校验数据
     *
     * @return 表最新校验数据
     */
    Map<Long, byte[]> getBlockChecksum();

    /**
     * 删除无效的块id
     *
     * @param blockId 无效的块id
     */
    void dropBlock(Set<Long> blockId);

    /**
     * ClusterStorage passes tableSpaceName, schemaName, tableName and tableUuid in param, both
     * here and on import.
     */
    byte[] exportMetaInfo(Map<String, Object> param);

    void importMetaInfo(byte[] meta,Map<String, Object> param);
}
