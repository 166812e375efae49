/*
 * Counts data development works for licence checking from version V35 on. It reads
 * DataDevPersistEntity records and parses each value as DataDevDetailDO. It keeps only ENTITY
 * nodes whose publish state is not development and which are valid. It pairs with
 * DevWorkNumberChecker, which covers earlier versions, and shares its licence key, default
 * capacity and failure message. One shared instance exists and the constructor is private.
 */
package com.fr.dp.license.check;

import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.regist.License;
import com.fr.regist.failrecord.RegisterFailReason;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;

import java.util.Collections;
import java.util.List;

/**
 * 数据库工作开发数目V2
 */
public class DevWorkNumberCheckerV2 extends AbstractWorkNumberChecker<DataDevPersistEntity, DataDevDetailDO> {

    public static final DevWorkNumberCheckerV2 INSTANCE = new DevWorkNumberCheckerV2();

    private DevWorkNumberCheckerV2() {

    }

    @Override
    protected String prefixVersion(String version) {
        // No version prefix is built here, and null is returned.
        return null;
    }
    @Override
    protected String namespace() {
        return "DPFileEntityStore";
    }

    @Override
    protected Class<DataDevPersistEntity> persistClass() {
        return DataDevPersistEntity.class;
    }

    @Override
    protected List<DataDevPersistEntity> getPersistEntities(DAOSession session, String version) throws Exception {
        // From V35 on, loads every record whose namespace column equals the DPFileEntityStore
        // namespace. For earlier versions it returns an empty list and leaves those versions to
        // DevWorkNumberChecker.
        if (!DPVersion.fromVersion(version).isEarlier(DPVersion.V35)) {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("namespace", namespace()));
            return session.find(queryCondition, persistClass());
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    protected boolean filterEntity(DataDevDetailDO devDetailDO) {
        // Stricter than the earlier checker: an ENTITY node still in development publish state, or
        // one marked invalid, is not counted.
        return NodeType.ENTITY == devDetailDO.getType()
                && !devDetailDO.getPublishState().isDevelopment()
                && devDetailDO.isValid();
    }

    @Override
    protected DataDevDetailDO parseObject(DataDevPersistEntity entity) {
        return JsonUtil.parseToObject(entity.getValue(), DataDevDetailDO.class);
    }

    @Override
    protected int taskCapacity(License license) {
        // Same key and default of 10 as the earlier checker, so both enforce one limit.
        return license.getInt("FDL_DEVELOPMENT_WORK", 10);
    }

    @Override
    public RegisterFailReason getFailReason() {
        return RegisterFailReason.builder()
                .buildFailReason("FDL_Common_License_Dev_Work_Exceed_Limit_Reason")
                .buildRemind("FDL_Common_License_Dev_Work_Exceed_Limit_Remind")
                .buildCheckItems(new String[]{"FDL_Common_License_Dev_Work_Exceed_Limit_CheckItem_One", "FDL_Common_License_Dev_Work_Exceed_Limit_CheckItem_Two"})
                .build();
    }
}
