/*
 * Implements the decision platform's authority service: it reads, updates, clears and copies
 * privileges that carriers (roles, departments, users and similar) hold on entities, and reads and
 * writes the global authority switches. Most requests pick a RoleTypePrivilegeProcessor by carrier
 * type and a PrivilegeType by entity type, then hand the work to them or to a PrivilegeController
 * from the controller factory. Recovery and reuse also submit an audit OperateMessage to the
 * metric provider. The only state is the injected ServiceContext, which checkUserAssignAuthority
 * needs, so setServiceContext must run before that method is called.
 */
package com.fr.decision.service.authority.impl;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.service.authority.DecisionAuthorityServiceProvider;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.bean.PageBean;
import com.fr.decision.webservice.bean.authority.AuthorityConfigBean;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.authority.ReuseBean;
import com.fr.decision.webservice.bean.authority.ReuseSourceBean;
import com.fr.decision.webservice.bean.authority.UpdatePrivilegeResult;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.impl.privilege.PrivilegeType;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.utils.ControllerFactoryUtils;
import com.fr.decision.webservice.v10.security.SecurityService;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.authority.event.AuthorityChangeEvent;
import com.fr.decision.webservice.v10.authority.event.AuthorityEventInfo;
import com.fr.event.EventDispatcher;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.config.configuration.PlatformScaffoldConfigurationUpdaterProvider;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Marked abstract, so it is only used through subclasses, although every method declared here has
 * a body.
 */
public abstract class AbstractAuthorityServiceProvider implements DecisionAuthorityServiceProvider {

    /**
     * Stays null until setServiceContext runs; checkUserAssignAuthority dereferences it without a
     * check.
     */
    private ServiceContext serviceContext;

    @Override
    public void setServiceContext(@NotNull ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    /**
     * Declares the user service as a dependency so that the context can supply it to
     * checkUserAssignAuthority. A new mutable list is built on each call.
     */
    @Override
    @NotNull
    public List<Class<? extends ServiceContextAware>> dependsOn() {
        return Lists.newArrayList(DecisionUserServiceProvider.class);
    }

    /**
     * 角色权限恢复继承
     */
    @Override
    public void authorityRecovery(PrivilegeOperator privilegeOperator) throws Exception {
        // The operator's field values are screened for XSS before any privilege is cleared or any
        // text reaches the audit log.
        SecurityService.checkXss(privilegeOperator.getFieldValueString());
        // The processor is chosen by carrier type, and the PrivilegeType by entity type.
        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
        String roleId = privilegeOperator.getCarrierId();
        String entityType = privilegeOperator.getEntityType();
        PrivilegeType<? extends BaseAuthority> privilegeType = RoleTypePrivilegeProcessFactory.getPrivilegeType(entityType);
        // The operator's integer privilege types become a set, which is used both to limit what is
        // cleared and to build the readable type names for the log.
        Set<AuthorityType> privileges = AuthorityType.fromInteger(privilegeOperator.getPrivilegeTypes());
        // Readable names of the selected authority types for the audit detail. A type whose name
        // cannot be generated is logged and left out.
        String typeName = generatePrivilegeTypes(privilegeType, privileges);
        String detailContent;
        // With an entity id, only that entity node's authority is cleared, and the log names the
        // node. Without one, every authority of that privilege type for the role is cleared, and
        // the log names the whole module by its locale text.
        if (privilegeOperator.getEntityId() != null) {
            privilegeProcessor.clearAuthority(roleId, privilegeType.type(), privileges, privilegeOperator.getEntityId());
            detailContent = InterProviderFactory.getProvider().getLocText("Dec-Log_Recover_Inherit_Authority_Detail", privilegeType.getDetailNodeName(privilegeOperator.getEntityId()), typeName);
        } else {
            detailContent = InterProviderFactory.getProvider().getLocText("Dec-Log_Recover_Inherit_Authority_Detail", InterProviderFactory.getProvider().getLocText(privilegeType.privilegeLocaleKey()), typeName);
            privilegeProcessor.clearAuthority(roleId, privilegeType.type(), privileges);
        }
        // The carrier's display name becomes the audit resource. The module of the privilege type
        // becomes the log category.
        String resource = privilegeProcessor.getCarrierNameByCarrierId(roleId);
        String type = privilegeType.getModule();
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build(type, "Dec-Authority_Set", resource,
                "Dec-Log_Recover_Inherit_Authority", detailContent));

    }

    /**
     * 查询角色权限恢复继承后的权限
     */
    @Override
    public PrivilegeBean findAuthorityIfRecovery(PrivilegeOperator privilegeOperator) throws Exception {
        // Pure delegation to the carrier-type processor, which computes what the carrier would
        // hold on the entity once inheritance is restored. It changes no data and runs no XSS
        // check.
        return RoleTypePrivilegeProcessFactory
                .getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType())
                .findAuthorityIfRecovery(privilegeOperator.getEntityId(), privilegeOperator.getEntityType(),
                        privilegeOperator.getCarrierId());
    }

    @Override
    public Map<String, Object> getAuthorityEntityByCarrier(PrivilegeOperator privilegeOperator) throws Exception {
        // As in authorityRecovery, the operator's values are screened before they reach the query.
        SecurityService.checkXss(privilegeOperator.getFieldValueString());
        Map<String, Object> map = new HashMap<>();

        // Passing the entity ids through a HashSet drops duplicates before the "id in (...)"
        // restriction is built.
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in("id",
                new HashSet<>(privilegeOperator.getEntityIds())));
        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory
                .getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
        PrivilegeType privilegeType = RoleTypePrivilegeProcessFactory.getPrivilegeType(privilegeOperator.getEntityType());
        Set<AuthorityType> privileges = AuthorityType.fromInteger(privilegeOperator.getPrivilegeTypes());
        // The result holds a single entry, keyed by the PrivilegeType's type string rather than by
        // the raw entity type the operator carries.
        map.put(privilegeType.type(), privilegeProcessor.getAuthorityEntity(privilegeOperator.getCarrierId(),
                privilegeOperator.getEntityType(), condition, privileges.toArray(new AuthorityType[0])));
        return map;
    }

    @Override
    public UpdatePrivilegeResult updateAuthorityEntityByCarrier(String currentUserId, String carrierType, String carrierId,
                                                                    PrivilegeBean privilegeBean, String externalType) throws Exception {
        // The privilege bean's values are turned into AuthorityDetail objects that the controller
        // can persist.
        List<AuthorityDetail> authorityDetails = ControllerFactoryUtils.getAuthorityDetailsFromPrivilege(privilegeBean);
        // In this overload the bean's id is the entity id and is placed third. The
        // updateCarrierAuthorityByEntity overloads use the bean's id as the carrier id instead.
        PrivilegeOperator operator = new PrivilegeOperator(carrierType, carrierId, privilegeBean.getId(), externalType);
        UpdatePrivilegeResult updatePrivilegeResult = PlatformScaffoldConfiguration.getControllerFactoryProvider()
                .getPrivilegeController(currentUserId).updatePrivilege(currentUserId, operator, authorityDetails);
        // The change event fires asynchronously, and only after the controller update has returned
        // without throwing. The updateCarrierAuthorityByEntity overloads fire no such event.
        EventDispatcher.asyncFire(AuthorityChangeEvent.SINGLE, new AuthorityEventInfo(carrierType, carrierId, privilegeBean));
        return updatePrivilegeResult;
    }

    @Override
    public Map<String, Object> getAuthorityCarrierByEntity(PrivilegeOperator privilegeOperator) throws Exception {
        // The operator's integer privilege types are turned into an array so that the processor
        // limits the returned privileges to those types.
        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
        AuthorityType[] authorityTypes = AuthorityType.fromInteger(privilegeOperator.getPrivilegeTypes()).toArray(new AuthorityType[0]);
        List<PrivilegeBean> privilegeBeans = privilegeProcessor.getRolePrivilegesByEntity(privilegeOperator.getEntityId(),
                privilegeOperator.getEntityType(), new HashSet<>(privilegeOperator.getCarrierIds()), authorityTypes);
        Map<String, Object> result = new HashMap<>();
        // The single result entry is keyed by carrier type and holds one PrivilegeBean list for
        // the requested carrier ids.
        result.put(privilegeOperator.getCarrierType(), privilegeBeans);
        return result;
    }

    @Override
    public Map<String, Object> getCarriersByEntity(String userId, PrivilegeOperator privilegeOperator, int page, int count,
                                                   String keyword) throws Exception {
        // The controller is resolved for the calling user. It builds a condition limited to the
        // users that user manages under the authorize authority type, with no role filter.
        UserController controller = PlatformScaffoldConfiguration.getControllerFactoryProvider()
                .getUserController(userId);
        QueryCondition queryCondition = controller.createManagerUserQueryConditionWithNoRole(QueryFactory.create(), userId, AuthorizeAuthorityType.TYPE);
        AuthorityType[] authorityTypes = AuthorityType.fromInteger(privilegeOperator.getPrivilegeTypes()).toArray(new AuthorityType[0]);
        // Unlike the overload that takes a controller, this one forwards the operator's authority
        // types to the paged query.
        return getCarriersByEntity(privilegeOperator, page, count, keyword, queryCondition, authorityTypes);
    }

    @Override
    public Map<String, Object> getCarriersByEntity(String userId, UserController controller,
                                                   PrivilegeOperator privilegeOperator, int page, int count, String keyword,
                                                   Restriction... extra) throws Exception {
        // The same managed-users condition is built, but here the caller supplies the controller.
        QueryCondition queryCondition = controller.createManagerUserQueryConditionWithNoRole(QueryFactory.create(), userId, AuthorizeAuthorityType.TYPE);
        // Null entries are removed from the extra restrictions, and the rest are ANDed onto the
        // condition as one restriction. This overload forwards no authority types.
        if (ArrayUtils.isNotEmpty(extra)) {
            queryCondition.addRestriction(RestrictionFactory.and(ArrayUtils.removeAllOccurences(extra, null)));
        }
        return getCarriersByEntity(privilegeOperator, page, count, keyword, queryCondition);
    }

    @Override
    public Map<String, Object> getCarriersByEntity(PrivilegeOperator privilegeOperator, int page, int count, String keyword,
                                                   QueryCondition roleCondition, AuthorityType... authorityTypes) throws Exception {
        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
        PrivilegeType privilegeType = RoleTypePrivilegeProcessFactory.getPrivilegeType(privilegeOperator.getEntityType());
        // Paging is delegated to the processor with the entity type resolved to its PrivilegeType
        // string.
        PageBean<CarrierBean> data = privilegeProcessor.getCarriersByEntity(privilegeOperator.getEntityId(),
                privilegeType.type(), roleCondition, keyword, page, count, authorityTypes);
        Map<String, Object> result = new HashMap<>();
        // The response holds the page's carrier list under the carrier type, plus a "hasNext" flag
        // so that the client knows whether to ask for the next page.
        result.put(privilegeOperator.getCarrierType(), data.getItems());
        result.put("hasNext", data.isNext());
        return result;
    }

    @Override
    public List<CarrierBean> getDepartmentPostTreeByEntity(String currentUserId,
                                                           DepartmentController departmentController,
                                                           String entityId, String entityType) throws Exception {
        // Looks up the caller's privilege controller and asks it for the department/post tree of
        // the entity. The boolean argument is always passed as true here.
        PrivilegeController privilegeController = PlatformScaffoldConfiguration.getControllerFactoryProvider()
                .getPrivilegeController(currentUserId);
        return privilegeController.getDepartmentPostTreesByEntity(currentUserId, departmentController, true, entityId, entityType);
    }

    @Override
    public UpdatePrivilegeResult updateCarrierAuthorityByEntity(String currentUserId, String carrierType,
                                                                String entityId,
                                                                PrivilegeBean privilegeBean,
                                                                String externalType) throws Exception {
        // Convenience overload: it resolves the caller's privilege controller and delegates to the
        // overload below.
        PrivilegeController privilegeController = PlatformScaffoldConfiguration.getControllerFactoryProvider()
                .getPrivilegeController(currentUserId);
        return updateCarrierAuthorityByEntity(currentUserId, privilegeController,
                carrierType, entityId, privilegeBean, externalType);
    }
    
    @Override
    public UpdatePrivilegeResult updateCarrierAuthorityByEntity(String currentUserId, PrivilegeController privilegeController,
                                                                    String carrierType, String entityId, PrivilegeBean privilegeBean,
                                                                    String externalType) throws Exception {
        List<AuthorityDetail> authorityDetails = ControllerFactoryUtils.getAuthorityDetailsFromPrivilege(privilegeBean);
        // Here the bean's id names the carrier, and entityId fills the entity slot. Compare
        // updateAuthorityEntityByCarrier, where the roles are swapped.
        PrivilegeOperator operator = new PrivilegeOperator(carrierType, privilegeBean.getId(), entityId, externalType);
        return privilegeController.updatePrivilege(currentUserId, operator, authorityDetails);
    }

    @Override
    public void setAuthorityReuse(String userId, ReuseBean reuseBean) throws Exception {

        // Reuse copies privileges from one set of carriers to another in four steps: resolve the
        // selected modules, gather and merge the sources' privileges, overwrite the targets, and
        // write one audit record.
        ReuseSourceBean reuseSource = reuseBean.getReuseSource();
        ReuseSourceBean effectiveTarget = reuseBean.getEffectiveTarget();
        List<String> reuseModules = reuseBean.getReuseModule();

        //组装module
        List<PrivilegeType> privilegeTypes = new ArrayList<>();
        List<String> reuseModuleNames = new ArrayList<>();
        // privilegeTypes and reuseModuleNames are filled in the same order as the requested
        // modules. The locale names appear only in the log detail.
        for (String reuseModule : reuseModules) {
            PrivilegeType privilegeType = RoleTypePrivilegeProcessFactory.getPrivilegeType(reuseModule);
            privilegeTypes.add(privilegeType);
            reuseModuleNames.add(InterProviderFactory.getProvider().getLocText(privilegeType.privilegeLocaleKey()));
        }

        //权限的组装
        Map<String, List<PrivilegeBean>> authorities = new HashMap<>();
        //复用对象名称的组装
        List<String> reuseNames = new ArrayList<>();
        List<String> targetNames = new ArrayList<>();
        // This call must run first, because it fills the authorities map and the source names that
        // the target step and the log use.
        getReuseFromSourcePrivileges(reuseSource, privilegeTypes, authorities, reuseNames);
        // Targets are cleared and rewritten per module. Their display names are collected as the
        // log resource.
        setReuseToTargetPrivileges(effectiveTarget, authorities, targetNames);
        String detail = InterProviderFactory.getProvider().getLocText(
                "Dec-Authority_Reuse_Target_Detail",
                CommonUtils.join(reuseNames, " "),
                CommonUtils.join(reuseModuleNames, " "));
        // A single audit record covers the whole reuse. The resource is the space-joined target
        // names, and the detail lists the sources and the modules.
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build(
                "Dec-Module-Privilege_Manager",
                "Dec-Reuse_Authority",
                CommonUtils.join(targetNames, " "),
                "Dec-Log_Reuse",
                detail));

    }

    @Override
    public AuthorityConfigBean getAuthorityConfig() throws Exception {
        // Takes a snapshot of the five switches from the authority config provider.
        AuthorityConfigBean authorityConfigBean = new AuthorityConfigBean();
        authorityConfigBean.setGradeAuth(PlatformScaffold.getAuthorityConfigProvider().isGradeAuthority());
        authorityConfigBean.setEditReportAuth(PlatformScaffold.getAuthorityConfigProvider().isEditReportAuthority());
        authorityConfigBean.setDataConnectAuth(PlatformScaffold.getAuthorityConfigProvider().isDataConnectionAuthority());
        authorityConfigBean.setPostAuth(PlatformScaffold.getAuthorityConfigProvider().isPostAuthority());
        authorityConfigBean.setScheduleAuth(PlatformScaffold.getAuthorityConfigProvider().isScheduleAuthority());
        return authorityConfigBean;
    }

    @Override
    public void setAuthorityConfig(AuthorityConfigBean authorityConfig) throws Exception {
        // Turning grade authority on is refused before anything is written when the basic config
        // does not support multi-level privileges. Turning it off is always allowed.
        if (!PlatformScaffold.getBasicConfigProvider().supportMultiPrivilege() && authorityConfig.isGradeAuth()) {
            //不支持多级可见时不能打开多级可见权限
            throw new FunctionNotSupportException();
        }
        // All five switches are written inside one config update. targets() names the authority
        // config class as the configuration the updater is told changes.
        PlatformScaffold.updateConfig(new PlatformScaffoldConfigurationUpdaterProvider.ConfigUpdate() {
            @Override
            public void run() {
                PlatformScaffold.getAuthorityConfigProvider()
                        .setGradeAuthority(authorityConfig.isGradeAuth());
                PlatformScaffold.getAuthorityConfigProvider()
                        .setEditReportAuthority(authorityConfig.isEditReportAuth());
                PlatformScaffold.getAuthorityConfigProvider()
                        .setDataConnectionAuthority(authorityConfig.isDataConnectAuth());
                PlatformScaffold.getAuthorityConfigProvider()
                        .setPostAuthority(authorityConfig.isPostAuth());
                PlatformScaffold.getAuthorityConfigProvider()
                        .setScheduleAuthority(authorityConfig.isScheduleAuth());
            }

            @Override
            public Class<?>[] targets() {
                return new Class[]{PlatformScaffold.getAuthorityConfigClass()};
            }

        });
    }

    @Override
    public long getAuthorityNums() throws Exception {
        // An empty query condition counts all authority records the authority controller can see.
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider().getAuthorityController().getAuthorityCount(QueryFactory.create());
    }


    @Override
    public void checkUserAssignAuthority(String userId, Set<String> entityIds, @NotNull Set<AuthorityType> authorityTypes,
                                         @Nullable String externalType) throws NoPrivilegeException {
        //超级管理员拥有最高权限，无实体时也无需校验
        if (serviceContext.getService(DecisionUserServiceProvider.class).isAdmin(userId) || CollectionUtils.isEmpty(entityIds)) {
            return;
        }
        PrivilegeType privilegeType = RoleTypePrivilegeProcessFactory.getPrivilegeType(externalType);
        privilegeType.checkAssignAuthority(userId, entityIds, authorityTypes);
    }

    /**
     * For each source carrier and each selected module, the carrier's authority records are
     * fetched and grouped into one bean per entity. Entities with no values are dropped, and the
     * rest are appended to a per-module list. Each list is then collapsed so that an entity id
     * appears once, merging the details of duplicates. Every selected module gets a key, even when
     * its list ends up empty.
     */
    private void getReuseFromSourcePrivileges(ReuseSourceBean reuseSource, List<PrivilegeType> privilegeTypes,
                                              Map<String, List<PrivilegeBean>> externalAuthorities, List<String> reuseNames) throws Exception {
        RoleTypePrivilegeProcessor srcProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(reuseSource.getType());
        Map<String, List<PrivilegeBean>> externalAuthoritiesMap = new HashMap<>();
        //获取所有复用源的权限并将其归类合并
        for (String carrierId : reuseSource.getRoleIds()) {
            // The source name is collected in the same order as the role ids. The processor is
            // looked up again by the same type, so it matches srcProcessor.
            String reuseName = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(reuseSource.getType()).getCarrierNameByCarrierId(carrierId);
            reuseNames.add(reuseName);
            for (PrivilegeType privilegeType : privilegeTypes) {
                List<AuthorityRecord> records = srcProcessor.getAuthorityRecord(carrierId, privilegeType.type());
                List<PrivilegeBean> allExternalPrivilegeBeans = authorityRecords2PrivilegeBeans(records);
                List<PrivilegeBean> externalPrivilegeBeans = new ArrayList<>();
                //只复制有权限的节点
                for (PrivilegeBean allExternalPrivilegeBean : allExternalPrivilegeBeans) {
                    // Only entities that hold at least one privilege detail are copied.
                    if (ArrayUtils.isNotEmpty(allExternalPrivilegeBean.getValues())) {
                        externalPrivilegeBeans.add(allExternalPrivilegeBean);
                    }
                }
                List<PrivilegeBean> oldExternalPrivilegeBeans = externalAuthoritiesMap.get(privilegeType.type());
                // A non-empty earlier list is extended in place. Example: sources A and B both
                // hold entity e1 under module x, so the list becomes [A.e1, B.e1] and is merged
                // below.
                if (oldExternalPrivilegeBeans != null && !oldExternalPrivilegeBeans.isEmpty()) {
                    oldExternalPrivilegeBeans.addAll(externalPrivilegeBeans);
                    externalAuthoritiesMap.put(privilegeType.type(), oldExternalPrivilegeBeans);
                } else {
                    externalAuthoritiesMap.put(privilegeType.type(), externalPrivilegeBeans);
                }
            }
        }
        //合并权限（如有冲突则权限生效）
        for (Map.Entry<String, List<PrivilegeBean>> externalAuthorityEntry : externalAuthoritiesMap.entrySet()) {
            List<PrivilegeBean> privilegeBeans = externalAuthorityEntry.getValue();
            Map<String, PrivilegeBean> privilegeBeanMap = new HashMap<>();
            // The first bean seen for an id is kept. Each later bean with that id is merged into
            // the stored one, so any number of sources fold into one bean.
            for (PrivilegeBean newPrivilegeBean : privilegeBeans) {
                if (!privilegeBeanMap.containsKey(newPrivilegeBean.getId())) {
                    privilegeBeanMap.put(newPrivilegeBean.getId(), newPrivilegeBean);
                } else {
                    PrivilegeBean oldPrivilegeBean = privilegeBeanMap.get(newPrivilegeBean.getId());
                    privilegeBeanMap.put(oldPrivilegeBean.getId(), mergePrivilegeDetails(oldPrivilegeBean, newPrivilegeBean));
                }
            }
            // The list order comes from HashMap values and is not tied to source or record order.
            externalAuthorities.put(externalAuthorityEntry.getKey(), new ArrayList<>(privilegeBeanMap.values()));
        }
    }

    private void setReuseToTargetPrivileges(ReuseSourceBean effectiveTarget, Map<String,
            List<PrivilegeBean>> authorities, List<String> targetNames) throws Exception {
        // For each target carrier, every module in the map is cleared first, and then each merged
        // bean is written. The target ends up holding exactly the sources' privileges for those
        // modules, and a module with an empty list is simply emptied.
        RoleTypePrivilegeProcessor desProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(effectiveTarget.getType());
        for (String carrierId : effectiveTarget.getRoleIds()) {
            //首先清空角色复用对象之前的权限信息
            for (String privilegeType : authorities.keySet()) {
                // The clear must precede the writes below, because those writes use
                // UpdatePrivilegeClearOption.NONE and would otherwise add to the carrier's old
                // privileges.
                desProcessor.clearAuthority(carrierId, privilegeType);
            }
            String targetName = desProcessor.getCarrierNameByCarrierId(carrierId);
            //重新给角色复用对象赋权
            for (Map.Entry<String, List<PrivilegeBean>> entry : authorities.entrySet()) {
                List<PrivilegeBean> baseAuthorities = entry.getValue();
                for (PrivilegeBean baseAuthority : baseAuthorities) {
                    List<AuthorityDetail> authorityDetailList = ControllerFactoryUtils.getAuthorityDetailsFromPrivilege(baseAuthority);
                    // Each bean is written as one entity update, with an empty string as the first
                    // argument and the map key as the privilege type.
                    desProcessor.updateAuthority("", carrierId, baseAuthority.getId(),
                            authorityDetailList.toArray(new AuthorityDetail[0]), entry.getKey(), UpdatePrivilegeClearOption.NONE, true);
                }
            }

            targetNames.add(targetName);
        }

    }

    /**
     * Groups records by entity id into one PrivilegeBean each, turning every record into a (type,
     * value) detail. Example: records (e1,T1,v), (e1,T2,w), (e2,T1,u) give a bean e1 with two
     * details and a bean e2 with one. The output order follows the HashMap.
     */
    private List<PrivilegeBean> authorityRecords2PrivilegeBeans(List<AuthorityRecord> records) {
        List<PrivilegeBean> privilegeBeans = new ArrayList<>();

        Map<String, List<PrivilegeDetailBean>> resultMap = new HashMap<>();
        for (AuthorityRecord record : records) {
            String id = record.getAuthorityEntityId();
            List<PrivilegeDetailBean> detailBeans = resultMap.get(id);
            if (detailBeans == null) {
                detailBeans = new ArrayList<>();
            }
            detailBeans.add(new PrivilegeDetailBean(
                    record.getAuthorityType().toInteger(),
                    record.getAuthority().toInteger()));
            resultMap.put(id, detailBeans);
        }
        for (Map.Entry<String, List<PrivilegeDetailBean>> entry : resultMap.entrySet()) {
            PrivilegeBean bean = new PrivilegeBean();
            bean.setId(entry.getKey());
            bean.setValues(entry.getValue().toArray(new PrivilegeDetailBean[0]));
            privilegeBeans.add(bean);
        }

        return privilegeBeans;
    }

    /**
     * Builds a new bean with the old bean's id and the merged details. Neither input bean is
     * modified.
     */
    private PrivilegeBean mergePrivilegeDetails(PrivilegeBean oldPrivilegeBean, PrivilegeBean newPrivilegeBean) {
        PrivilegeBean privilegeBean = new PrivilegeBean();
        privilegeBean.setId(oldPrivilegeBean.getId());
        PrivilegeDetailBean[] oldPrivilegeBeanValues = oldPrivilegeBean.getValues();
        PrivilegeDetailBean[] newPrivilegeBeanValues = newPrivilegeBean.getValues();
        privilegeBean.setValues(mergePrivilegeDetails(oldPrivilegeBeanValues, newPrivilegeBeanValues));
        return privilegeBean;
    }

    /**
     * 以allow和deny为AuthorityValue对各个类型的权限进行提取&merge
     */
    private PrivilegeDetailBean[] mergePrivilegeDetails(PrivilegeDetailBean[] privilegeDetailBeans,
                                                        PrivilegeDetailBean[] otherPrivilegeDetailBeans) {
        // Both arrays are combined. For each detail, if any detail of the same privilege type in
        // the combined array has the ACCEPT value, ACCEPT is recorded for that type; otherwise the
        // detail's own value is kept. Example: old [(T1, other)] and new [(T1, ACCEPT)] both yield
        // (T1, ACCEPT). Old [(T2, a)] and new [(T2, b)] with no accept add both entries.
        PrivilegeDetailBean[] allPrivilegeDetailBeans = ArrayUtils.addAll(privilegeDetailBeans, otherPrivilegeDetailBeans);
        Set<PrivilegeDetailBean> result = new HashSet<>();
        for (PrivilegeDetailBean detailBean : allPrivilegeDetailBeans) {
            if (Arrays.stream(allPrivilegeDetailBeans).anyMatch((d) ->
                    d.getPrivilegeType() == detailBean.getPrivilegeType() && d.getPrivilegeValue() == AuthorityValue.ACCEPT.toInteger())) {
                result.add(new PrivilegeDetailBean(detailBean.getPrivilegeType(), AuthorityValue.ACCEPT.toInteger()));
            } else {
                result.add(new PrivilegeDetailBean(detailBean.getPrivilegeType(), detailBean.getPrivilegeValue()));
            }
        }
        return result.toArray(new PrivilegeDetailBean[0]);
    }

    /**
     * Asks the PrivilegeType for the display name of each authority type. A failing type is logged
     * and skipped, so the result may be shorter than the set, or empty.
     */
    private String generatePrivilegeTypes(PrivilegeType privilegeType, Set<AuthorityType> authorityTypes) {
        List<String> typeNames = new ArrayList<>();
        for (AuthorityType authorityType : authorityTypes) {
            try {
                typeNames.add(privilegeType.generatePrivilegeType(authorityType));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        // The names are joined with commas, in the set's iteration order.
        return StringUtils.join(",", typeNames.toArray(new String[0]));
    }
}
