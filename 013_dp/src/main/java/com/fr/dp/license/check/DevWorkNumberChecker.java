/*
 * Counts data development works for licence checking on versions earlier than V35. It supplies the
 * generic work-number checker with the namespace, the stored entity class, JSON parsing into
 * DataDevDetailDO, a filter that keeps only ENTITY nodes, and the licensed capacity. One shared
 * instance is exposed and the constructor is private.
 */
package com.fr.dp.license.check;

import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.regist.License;
import com.fr.regist.failrecord.RegisterFailReason;
import com.fr.stable.db.session.DAOSession;

import java.util.Collections;
import java.util.List;

/**
 * 查库工作开发数目
 */
public class DevWorkNumberChecker extends AbstractWorkNumberChecker<PersistEntity, DataDevDetailDO> {

    public static final DevWorkNumberChecker INSTANCE = new DevWorkNumberChecker();

    private DevWorkNumberChecker() {

    }

    @Override
    protected String prefixVersion(String version) {
        // Puts a double-quote character in front of the prefix that PrefixHelper builds from the
        // version.
        return "\"" + PrefixHelper.prefix(version);
    }
    @Override
    protected String namespace() {
        return "DPFileEntityStore";
    }

    @Override
    protected Class<PersistEntity> persistClass() {
        return PersistEntity.class;
    }

    @Override
    protected List<PersistEntity> getPersistEntities(DAOSession session, String version) throws Exception {
        // Reads stored records through the base class only before V35 and returns an empty list
        // from V35 on. DevWorkNumberCheckerV2 does the opposite, so for any version at most one of
        // the two yields records.
        if (DPVersion.fromVersion(version).isEarlier(DPVersion.V35)) {
            return super.getPersistEntities(session, version);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    protected boolean filterEntity(DataDevDetailDO devDetailDO) {
        return NodeType.ENTITY == devDetailDO.getType();
    }

    @Override
    protected DataDevDetailDO parseObject(PersistEntity entity) {
        return JsonUtil.parseToObject(entity.getValue(), DataDevDetailDO.class);
    }

    @Override
    protected int taskCapacity(License license) {
        // The licence value under FDL_DEVELOPMENT_WORK, with 10 passed as the default.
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
