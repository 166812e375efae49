/*
 * Configures the deprecated upgrade DAO base for notice records kept under the DPNoticeStore
 * namespace. The persisted type is NoticeDO, and copies are rebuilt from id and notice only. The
 * upgrade applies only to source versions earlier than V23.
 */
package com.fr.dp.upgrade.deprecate.v3;

import com.fr.dp.upgrade.deprecate.DeprecatedUpgradeDAO;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Repository;

@Deprecated
@Repository
public class DataDevNoticeDAO extends DeprecatedUpgradeDAO<NoticeDO> {

    private static String NAMESPACE = "DPNoticeStore";

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    protected Class<NoticeDO> persistClass() {
        return NoticeDO.class;
    }

    @Override
    public NoticeDO copyEntity(NoticeDO noticeDO) {
        return new NoticeDO(noticeDO.getId(), noticeDO.getNotice());
    }

    @Override
    public boolean isSatisfied(DPVersion sourceVersion) {
        return sourceVersion.isEarlier(DPVersion.V23);
    }
}
