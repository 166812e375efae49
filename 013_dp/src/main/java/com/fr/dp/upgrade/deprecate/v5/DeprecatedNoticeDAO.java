/*
 * Binds the DPNoticeStore namespace and the NoticeDOv2 class to the generic upgrade DAO, whose
 * inherited methods do the reading and writing; copyEntity hands back the given instance
 * unchanged.
 */
package com.fr.dp.upgrade.deprecate.v5;

import com.fr.dp.devwork.work.domain.dataobject.NoticeDOv2;
import com.fr.dp.upgrade.deprecate.DeprecatedUpgradeDAO;
import com.fr.third.springframework.stereotype.Repository;

@Deprecated
@Repository
public class DeprecatedNoticeDAO extends DeprecatedUpgradeDAO<NoticeDOv2> {
    public static final String NAMESPACE = "DPNoticeStore";

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    protected Class<NoticeDOv2> persistClass() {
        return NoticeDOv2.class;
    }


    @Override
    public NoticeDOv2 copyEntity(NoticeDOv2 entity) {
        return entity;
    }

}
