package com.solberix.selector.api.model;

/**
 * 模型关系
 */
public interface ModelRelation {
    /**
     * 连接基数
     *
     * @return
     */
    CardinalNum getCardinalNum();

    /**
     * 导入完整性
     *
     * @return
     */
    ImportIntegrity getImportIntegrity();
}
