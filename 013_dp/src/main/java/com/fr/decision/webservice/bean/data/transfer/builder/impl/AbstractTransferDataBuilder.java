/*
 * Base for per-entity-type transfer logic: subclasses export an entity's data, extra props,
 * dependency files and permissions, build the pre-import display, and import entities. Shared
 * helpers handle permissions. On export each authority record becomes a carrier holding both its
 * id and a looked-up name. Before import, checkAuthorityCarriersValid flags which carriers exist
 * in the target system. On import, importEntityAuthorities resolves each carrier again and adds a
 * new authority row for the imported entity id.
 */
package com.fr.decision.webservice.bean.data.transfer.builder.impl;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.personnel.PersonnelWork;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityCarrierBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityDetailBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.bean.data.transfer.session.TransferDataThreadSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一类实体的导出与导入。
 * 权限随实体导出: 每项权限记下载体(用户、部门职位、角色)的id与名称; 导入时先按id、再按名称在目标系统中找载体
 */
public abstract class AbstractTransferDataBuilder {

    /**
     * Static, so one ThreadLocal serves every subclass. This class never sets or removes its
     * value; callers own that lifecycle on each thread.
     */
    private static final ThreadLocal<TransferDataThreadSession> THREAD_SESSION = new ThreadLocal<>();

    /**
     * @return 迁移中的实体类型
     */
    public abstract int getEntityType();

    /**
     * @return 实体的导出数据, 实体不存在时为null
     */
    public abstract TransferExportEntityDataBean exportEntityData(String entityId) throws Exception;

    /**
     * @return 实体附带的额外属性, 没有时为null
     */
    public abstract TransferExportEntityDataExtraPropsBean exportDataExtraProps(String entityId);

    /**
     * @return 实体依赖的文件
     */
    public abstract List<TransferEntityDependencyBean> exportEntityDependencies(String entityId) throws Exception;

    /**
     * @return 实体上的权限
     */
    public abstract List<TransferEntityAuthoritiesBean> exportEntityAuthorities(String entityId) throws Exception;

    /**
     * @return 导入前向用户展示的数据及其是否可以导入
     */
    public abstract TransferImportDisplayDataBean buildImportData(TransferExportDataBean transferExportDataBean) throws Exception;

    /**
     * @return 各实体的导入结果
     */
    public abstract List<TransferImportResultBean> importData(List<TransferImportEntityBean> importEntities);

    /**
     * 当前线程上的迁移会话, 由调用方在导入导出前后设置和清除
     */
    public static ThreadLocal<TransferDataThreadSession> getThreadSession() {
        // Hands out the ThreadLocal itself, not its value, so callers call set, get and remove on
        // it directly.
        return THREAD_SESSION;
    }

    /**
     * 把按权限分组的权限记录转为导出的权限, 同时记下每个载体的名称
     */
    protected List<TransferEntityAuthoritiesBean> exportEntityAuthorities(Map<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> authorities) throws Exception {
        List<TransferEntityAuthoritiesBean> result = new ArrayList<>();
        // Makes one output bean per map key, in the map's iteration order. A key with an empty
        // record list yields a bean with an empty carrier list.
        for (Map.Entry<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> entry : authorities.entrySet()) {
            List<TransferEntityAuthorityCarrierBean> carriers = new ArrayList<>();
            for (AuthorityRecord record : entry.getValue()) {
                // Stores the role type as its integer and pairs it with a name looked up now, so
                // import can match by name when ids differ between systems. The name may be null.
                carriers.add(new TransferEntityAuthorityCarrierBean(record.getRoleId(), record.getRoleType().toInteger(),
                        carrierName(record.getRoleType(), record.getRoleId()), record.getAuthorityEntityType()));
            }
            result.add(new TransferEntityAuthoritiesBean(entry.getKey(), carriers));
        }
        return result;
    }

    /**
     * 标记每个载体在目标系统中是否存在
     */
    protected void checkAuthorityCarriersValid(List<TransferEntityAuthoritiesBean> authorities) throws Exception {
        if (authorities == null) {
            return;
        }
        for (TransferEntityAuthoritiesBean authority : authorities) {
            // A null carrier list is skipped here, as it is in importEntityAuthorities.
            if (authority.getCarriers() == null) {
                continue;
            }
            for (TransferEntityAuthorityCarrierBean carrier : authority.getCarriers()) {
                // True when resolveCarrier finds the carrier by id or, for users and custom roles,
                // by name. Other role types count as valid whenever their stored roleId is
                // non-null.
                carrier.setValid(resolveCarrier(carrier) != null);
            }
        }
    }

    /**
     * 把导出的权限写到导入后的实体上; 目标系统中找不到的载体被跳过
     *
     * @param entityId 导入后的实体id
     */
    protected void importEntityAuthorities(String entityId, List<TransferEntityAuthoritiesBean> authorities) throws Exception {
        // All additions run inside one doPersonnelWork call with an empty before step. execute
        // returns null as its sync result.
        AuthorityContext.getInstance().doPersonnelWork(new PersonnelWork() {
            @Override
            public void before(PersonnelController personnelController) {
            }

            @Override
            public SyncResultData execute(PersonnelController personnelController) throws Exception {
                // Precondition: authorities must be non-null, because unlike
                // checkAuthorityCarriersValid this loop does not test it.
                for (TransferEntityAuthoritiesBean authority : authorities) {
                    TransferEntityAuthorityDetailBean detail = authority.getPrivilegeDetail();
                    if (authority.getCarriers() == null) {
                        continue;
                    }
                    for (TransferEntityAuthorityCarrierBean carrier : authority.getCarriers()) {
                        // Resolves again instead of reading the valid flag, so the target system
                        // is checked at write time. Unresolved carriers are skipped without error.
                        String roleId = resolveCarrier(carrier);
                        if (roleId == null) {
                            continue;
                        }
                        // Each row gets a fresh UUID and points at the imported entityId. Role
                        // type, authority entity type, authority type and value are carried over
                        // from the export. The role id is the one found in the target system,
                        // which differs from the exported id when matched by name.
                        AuthorityEntity entity = new AuthorityEntity().id(UUIDUtil.generate())
                                .roleId(roleId)
                                .roleType(RoleType.fromInteger(carrier.getRoleType()))
                                .authorityEntityId(entityId)
                                .authorityEntityType(carrier.getAuthorityEntityType())
                                .authorityType(AuthorityType.fromInteger(detail.getAuthorityType()));
                        entity.setAuthority(AuthorityValue.fromInteger(detail.getAuthority()));
                        AuthorityContext.getInstance().getControllerSession().getAuthorityDAO().add(entity);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Finds the name to export with a carrier: the user name for users, the custom role name for
     * custom roles, and null when that user or role is missing. For any other role type the id
     * itself is returned, so an id "d1" exports name "d1".
     */
    private static String carrierName(RoleType roleType, String roleId) throws Exception {
        if (roleType == RoleType.USER) {
            User user = AuthorityContext.getInstance().getUserController().getById(roleId);
            return user == null ? null : user.getUserName();
        }
        if (roleType == RoleType.CUSTOM) {
            CustomRole role = AuthorityContext.getInstance().getCustomRoleController().getById(roleId);
            return role == null ? null : role.getName();
        }
        return roleId;
    }

    /**
     * @return 载体在目标系统中的id: 用户和角色先按id、再按名称查找; 部门职位按id; 找不到时为null
     */
    private static String resolveCarrier(TransferEntityAuthorityCarrierBean carrier) throws Exception {
        RoleType roleType = RoleType.fromInteger(carrier.getRoleType());
        if (roleType == RoleType.USER) {
            User user = AuthorityContext.getInstance().getUserController().getById(carrier.getRoleId());
            // The name fallback runs only when the id is unknown here and a name was exported. For
            // example, a user exported as id u1 with name n1, absent as u1 but present as n1,
            // resolves to that user's current id.
            if (user == null && carrier.getRoleName() != null) {
                user = AuthorityContext.getInstance().getUserController().findOne(
                        QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", carrier.getRoleName())));
            }
            return user == null ? null : user.getId();
        }
        if (roleType == RoleType.CUSTOM) {
            CustomRole role = AuthorityContext.getInstance().getCustomRoleController().getById(carrier.getRoleId());
            if (role == null && carrier.getRoleName() != null) {
                role = AuthorityContext.getInstance().getCustomRoleController().findOne(
                        QueryFactory.create().addRestriction(RestrictionFactory.eq("name", carrier.getRoleName())));
            }
            return role == null ? null : role.getId();
        }
        // Other role types are not looked up: the exported id comes back unchanged.
        return carrier.getRoleId();
    }
}
