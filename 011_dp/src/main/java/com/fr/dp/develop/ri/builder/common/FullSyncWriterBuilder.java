package com.fr.dp.develop.ri.builder.common;

import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.node.domain.entities.api.DataFlowNode;

/**
 * 全量DBWriteNode 构造接口
 *
 */
public interface FullSyncWriterBuilder extends FullSyncSqlFactory {


    /**
     * @param targetConfigBean 目标数据库配置
     */

    FullSyncWriterBuilder targetConfigBean(TargetConfigBean targetConfigBean);

    /**
     * @param targetTableEntity 接口配置
     */

    FullSyncWriterBuilder pipelineTargetTableEntity(PipelineTargetTableEntity targetTableEntity);

    /**
     * @param schema 目标的结构名
     */
    FullSyncWriterBuilder schema(String schema);

    /**
     * @param database 目标的数据库ds名称
     */
    FullSyncWriterBuilder database(String database);

    /**
     * @param logicalDeleteEnabled 是否开启逻辑删除
     */
    FullSyncWriterBuilder logicalDeleteEnabled(Boolean logicalDeleteEnabled);

    /**
     * @param addUpdateTimeStampColumnEnabled 是否开启更新时间戳
     */
    FullSyncWriterBuilder addUpdateTimeStampColumnEnabled(Boolean addUpdateTimeStampColumnEnabled);


    /**
     * 追加字段由集成配置获取
     *
     * @param tableExtraConfig 添加列配置
     */
    FullSyncWriterBuilder tableExtraConfig(TableExtraConfig tableExtraConfig);

    /**
     * 是否属于集团同步
     *
     * @param inGroup 是否
     */
    FullSyncWriterBuilder inGroup(Boolean inGroup);

    /**
     * 设置源头数据表
     *
     * @param dbTable 表信息
     */
    FullSyncWriterBuilder sourceDBTable(DBTable dbTable);

    /**
     * @return 构造全量同步写结点
     */
    DataFlowNode build();

}
