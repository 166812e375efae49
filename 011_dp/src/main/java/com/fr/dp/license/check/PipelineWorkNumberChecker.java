/*
 * Supplies the hooks a shared work-number checker needs for pipelines. It names the store
 * namespace and persisted entity class, and parses each stored JSON value into a PipelineDetailDO.
 * Only valid ENTITY nodes are kept, the allowed number is read from FDL_PIPELINE_WORK, and the
 * failure is described with localized reason, reminder and check-item keys.
 */
package com.fr.dp.license.check;

import com.fr.dp.catalog.domain.dataobject.PipelineDetailDO;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.regist.License;
import com.fr.regist.failrecord.RegisterFailReason;

/**
 * pipeline可用工作数检查器
 */
public class PipelineWorkNumberChecker extends AbstractWorkNumberChecker<FineDPPipelinePersistEntity, PipelineDetailDO> {

    public static final PipelineWorkNumberChecker INSTANCE = new PipelineWorkNumberChecker();

    private PipelineWorkNumberChecker() {
        super();
    }

    protected String namespace() {
        return "DPPipelineFileEntityStore";
    }

    protected Class<FineDPPipelinePersistEntity> persistClass() {
        return FineDPPipelinePersistEntity.class;
    }

    @Override
    protected boolean filterEntity(PipelineDetailDO entity) {
        // Nodes of any other type, and invalid entries, are filtered out, so only valid ENTITY
        // nodes count toward the limit.
        return NodeType.ENTITY == entity.getType() && entity.isValid();
    }

    @Override
    protected PipelineDetailDO parseObject(FineDPPipelinePersistEntity persistEntity) {
        return JsonUtil.parseToObject(persistEntity.getValue(), PipelineDetailDO.class);
    }

    protected int taskCapacity(License fineLicense) {
        // Defaults to 2 when the license carries no FDL_PIPELINE_WORK value.
        return fineLicense.getInt("FDL_PIPELINE_WORK", 2);
    }

    public RegisterFailReason getFailReason() {
        return RegisterFailReason.builder()
                .buildFailReason("FDL_Common_License_Pipeline_Work_Exceed_Limit_Reason")
                .buildRemind("FDL_Common_License_Pipeline_Work_Exceed_Limit_Remind")
                .buildCheckItems("FDL_Common_License_Pipeline_Work_Exceed_Limit_CheckItem_One",
                        "FDL_Common_License_Pipeline_Work_Exceed_Limit_CheckItem_Two")
                .build();
    }
}
