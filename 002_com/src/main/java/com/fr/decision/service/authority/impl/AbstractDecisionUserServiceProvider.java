/*
 * Manages platform users: accounts, passwords, captchas, membership in roles, departments and
 * posts, product-type licence seats, login passports and the set of administrators. Most methods
 * read and write through the user, role, department and post controllers of the authority context
 * from PlatformScaffoldConfiguration. Most changes are recorded by submitting an OperateMessage to
 * the metric provider, and KickOutUserEvent is fired whenever a change should end online sessions.
 * Administrator ids come from getAdminIdSet, which caches them per tenant in a KV store and per
 * request in the "superUser" attribute; initSuperUserCustomRoleIds rebuilds both caches.
 * Department, post, role, password and login-lock services are looked up through the injected
 * ServiceContext, so setServiceContext must run before any method that uses them.
 */
package com.fr.decision.service.authority.impl;

import com.fr.base.email.EmailCenter;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.SoftRoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.GradeManagementAuthorityType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.NoneOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.CascadeDeleteEvent;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.MobileUserKey;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.extra.UserRoleAuthorityManager;
import com.fr.decision.authorize.Passport;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.service.authority.DecisionDepartmentServiceProvider;
import com.fr.decision.service.authority.DecisionPostServiceProvider;
import com.fr.decision.service.authority.DecisionRoleServiceProvider;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.service.login.DecisionLoginLockServiceProvider;
import com.fr.decision.service.login.DecisionPasswordServiceProvider;
import com.fr.decision.sync.Strategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.SyncUserStatus;
import com.fr.decision.sync.TableDataSyncAction;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.sync.source.SyncSourceProvider;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.bean.authentication.PassportBean;
import com.fr.decision.webservice.bean.authentication.PassportsBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.provider.user.UserDataSetBeanProvider;
import com.fr.decision.webservice.bean.provider.user.UserGlobalSetBeanProvider;
import com.fr.decision.webservice.bean.user.AccountChangeBean;
import com.fr.decision.webservice.bean.user.DepRoleBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.bean.user.PlatformUserSearchBean;
import com.fr.decision.webservice.bean.user.ReceiverAndCaptchaBean;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.decision.webservice.bean.user.UserAdditionBean;
import com.fr.decision.webservice.bean.user.UserAvailableFilter;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserClearSelectAllBean;
import com.fr.decision.webservice.bean.user.UserDetailInfoBean;
import com.fr.decision.webservice.bean.user.UserImportOperation;
import com.fr.decision.webservice.bean.user.UserPlatformBean;
import com.fr.decision.webservice.bean.user.UserRolesBean;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.bean.user.UserUpdateBean;
import com.fr.decision.webservice.exception.captcha.CaptchaErrorException;
import com.fr.decision.webservice.exception.captcha.CaptchaTimeoutException;
import com.fr.decision.webservice.exception.captcha.ReceiverErrorException;
import com.fr.decision.webservice.exception.config.PhoneOrEmailNotExistException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.exception.login.LoginInfoNotAvailableException;
import com.fr.decision.webservice.exception.login.OldPwdErrorException;
import com.fr.decision.webservice.exception.login.PasswordSameException;
import com.fr.decision.webservice.exception.login.UserPasswordCanNotChangeException;
import com.fr.decision.webservice.exception.login.UserPasswordCanNotEmptyException;
import com.fr.decision.webservice.exception.login.UserPwdErrorException;
import com.fr.decision.webservice.exception.security.InvalidParameterException;
import com.fr.decision.webservice.exception.user.AddUserProductTypeException;
import com.fr.decision.webservice.exception.user.AuthenticChangeUserNotKickOutException;
import com.fr.decision.webservice.exception.user.EncryptChangeUserNotCleanupException;
import com.fr.decision.webservice.exception.user.InvalidClassPathException;
import com.fr.decision.webservice.exception.user.RemovePlatformUserNotKickOutException;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.impl.captcha.CaptchaSender;
import com.fr.decision.webservice.impl.user.UserPageQueryAuthorityParam;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.user.UserProductTypeQueryParam;
import com.fr.decision.webservice.impl.user.UserQueryDepFilterParam;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.impl.user.type.builder.UserProductTypeBuilder;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.DecisionAPICallLimiterUtils;
import com.fr.decision.webservice.utils.DecisionServiceUtils;
import com.fr.decision.webservice.utils.NextDayTicketIssuer;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.controller.AuthenticController;
import com.fr.decision.webservice.utils.user.source.ManualUserType;
import com.fr.decision.webservice.utils.user.source.SyncUserType;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.user.event.AdminInitEvent;
import com.fr.decision.webservice.v10.user.event.DeleteUserEvent;
import com.fr.event.EventDispatcher;
import com.fr.general.ComparatorUtils;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldOperationTypeEncryptionProvider;
import com.fr.platform.scaffold.provider.config.configuration.PlatformScaffoldConfigurationUpdaterProvider;
import com.fr.platform.scaffold.provider.kv.PlatformScaffoldKV;
import com.fr.platform.scaffold.utils.WebServiceUtils;
import com.fr.security.JwtUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.AssistUtils;
import com.fr.stable.EssentialUtils;
import com.fr.stable.ListSet;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.store.Converter;
import com.fr.tenant.Tenant;
import com.fr.tenant.context.TenantContext;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;

/**
 * 用户服务
 *
 */
public abstract class AbstractDecisionUserServiceProvider<T extends UserGlobalSetBeanProvider<U, V>, U extends UserDataSetBeanProvider<V>, V extends SyncSourceProvider>
        implements DecisionUserServiceProvider<T, U, V> {

    /**
     * Context injected by setServiceContext and used to look up the department, post, role,
     * password and login-lock services. It stays null until injection, so resetPassword,
     * changePasswordByOldPwd, getDepAndPostInfo, getDepPost, getDepPostUserName, getRoleText and
     * getRoleUsername throw NullPointerException if they are called before the context is set.
     */
    private ServiceContext serviceContext;

    @Override
    public void setServiceContext(@NotNull ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    /**
     * Declares the department, post and role services as dependencies of this provider; these are
     * the services later fetched from serviceContext when building department paths, post names
     * and role texts for log messages.
     */
    @NotNull
    @Override
    public List<Class<? extends ServiceContextAware>> dependsOn() {
        return Lists.newArrayList(DecisionDepartmentServiceProvider.class,
                DecisionPostServiceProvider.class,
                DecisionRoleServiceProvider.class);
    }

    /**
     * Name of the user extra property that marks an administrator as an "extra" one.
     * getInnerAdminUserList treats every admin whose id is the relateId of such a property as
     * extra, and every other admin as inner; addAdminUser deletes the extra ones.
     */
    public static final String EXTRA_SUPER_USER = "extra_super_user";
    /**
     * Joins the parts of the rate-limiter keys in sendCaptcha. For receiver r and type t the
     * frequency key is "r#t#CaptchaSendFreq" and the daily key is "r#t#CaptchaSendMax"; the same
     * pattern is repeated with the user id in place of r.
     */
    public static final String NAMESPACE_SEPARATOR = "#";

    /**
     * Answers membership in getAdminIdSet. A null set and any exception raised while loading the
     * set both yield false, so callers treat a lookup failure as "not an administrator" rather
     * than as an error.
     */
    @Override
    public boolean isAdmin(String userId) {
        try {
            Set<String> adminIds = getAdminIdSet();
            return adminIds != null && adminIds.contains(userId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a new ArrayList built from the admin set, so callers may add to or remove from it
     * without touching the cached set; when the set is null an empty list is returned.
     */
    @Override
    public List<String> getAdminUserIdList() throws Exception {
        Set<String> adminIds = getAdminIdSet();
        return adminIds != null ? new ArrayList<>(getAdminIdSet()) : new ArrayList<>();
    }

    /**
     * Looks up admin ids in three steps: the "superUser" attribute of the current request, then
     * the tenant's entry in the super-user KV, then a rebuild through initSuperUserCustomRoleIds
     * followed by a second KV read. The result is stored back in the request attribute, and on the
     * request path the cached set object itself is returned, so mutating it changes what later
     * calls in the same request see.
     */
    @Override
    public Set<String> getAdminIdSet() throws Exception {
        HttpServletRequest req = PlatformScaffold.getBaseConfigProvider().getCurrentRequest();
        // The request attribute is a per-request cache; without a current request (for example on
        // a background thread) every call goes to the KV store.
        if (req != null) {
            Set<String> ids = (Set<String>) req.getAttribute("superUser");
            if (ids != null) {
                return ids;
            }
        }
        // Without a tenant context there is nothing to look up, so an empty set is returned and,
        // unlike the other paths, nothing is written to the request attribute.
        Tenant tenant = TenantContext.getCurrent();
        if (tenant == null) {
            return new HashSet<>();
        }
        Set<String> admins = (Set<String>) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().superUserKV().get(tenant.getId());
        // A KV miss triggers a full rebuild. initSuperUserCustomRoleIds clears the request
        // attribute as its last step, which is why the attribute is set again below only after the
        // second read.
        if (admins == null) {
            initSuperUserCustomRoleIds();
            admins = (Set<String>) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().superUserKV().get(tenant.getId());
        }
        // When the tenant still has no admins after the rebuild, an empty set is cached in the
        // request but nothing is written to the KV store, so the next request repeats the rebuild.
        admins = admins == null ? new HashSet<>() : admins;
        if (req != null) {
            req.setAttribute("superUser", admins);
        }
        return admins;
    }

    /**
     * An empty or null id returns null without touching the database; any other id is passed
     * straight to the user controller's getById and its result is returned as is.
     */
    @Override
    public User getUserByUserId(String userId) throws Exception {
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getById(userId);
    }

    /**
     * Rebuilds the per-tenant admin cache. The query runs inside
     * TenantContext.doIsolatedResultWork, and the members of the built-in role
     * "super-user-custom-role" are grouped by tenant id and written to the super-user KV. Only
     * tenants that have at least one admin get an entry; entries already held for tenants that no
     * longer have admins are left as they were. Finally the current request's cached set is
     * cleared.
     */
    @Override
    public void initSuperUserCustomRoleIds() throws Exception {
        TenantContext.doIsolatedResultWork(() -> {
            UserController userController = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController();
            // If the authority layer is not ready yet, only a warning is logged and the KV store
            // is left untouched, so getAdminIdSet falls back to an empty set.
            if (userController == null) {
                FineLoggerFactory.getLogger().warn("authority controller not init ,get admin user list fail");
                return new DataList<>();
            }
            DataList<User> admins = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                    .getAuthorityContextProvider().getUserController()
                    .findByCustomRole("super-user-custom-role", QueryFactory.create());
            if (admins != null && !admins.isEmpty()) {
                Map<String, Set<String>> tenantAdmins = new HashMap<>();
                for (User user : admins.getList()) {
                    // Groups admins by tenant. For example, users A and B of tenant t1 and user C
                    // of tenant t2 produce {t1: {A, B}, t2: {C}}, and each tenant's set then
                    // replaces that tenant's KV entry.
                    tenantAdmins.computeIfAbsent(user.getTenantId(), u -> new HashSet<>()).add(user.getId());
                }
                for (Map.Entry<String, Set<String>> entry : tenantAdmins.entrySet()) {
                    PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().superUserKV().put(entry.getKey(), entry.getValue());
                }
            }
            return admins;
        }, null);


        // 清空当前请求中缓存的管理员，请求可能不存在
        Optional.ofNullable(PlatformScaffold.getBaseConfigProvider().getCurrentRequest()).ifPresent(r -> r.setAttribute("superUser", null));

    }

    /**
     * Enables or disables a user. The new flag is set on the loaded record in memory and only
     * persisted by the final update, so the sync-user check can throw before anything is stored.
     * Only the disable path marks the last operation as manual and kicks the user's sessions out;
     * enabling leaves lastOperationType unchanged.
     */
    @Override
    public void forbidUser(String userId, boolean isEnable) throws Exception {
        User newRecord = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getById(userId).enable(isEnable);
        // A sync-created user's state is owned by the sync source when user-data-set sync is on
        // and a non-negative enable column is configured, so changing it by hand is refused in
        // that case.
        if (newRecord.getCreationType() == SyncOperationType.KEY
                && PlatformScaffold.getConfigProvider().isUserDataSetTurnOn()
                && PlatformScaffold.getConfigProvider().getEnableColumn() > -1) {
            throw new IllegalArgumentException("not allowed to modify the disabled state of the synchronization user");
        }
        if (isEnable) {
            PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", newRecord.getUserName(), "Dec-User_Enable"));
        } else {
            newRecord.lastOperationType(ManualOperationType.KEY);
            PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", newRecord.getUserName(), "Dec-User_Disable"));
            // The kick-out event fires before the disabled state is saved, so listeners act on the
            // user name while the stored record still shows the old state.
            EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new RemovePlatformUserNotKickOutException(), newRecord.getUserName()));
        }
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(newRecord);
    }

    /**
     * Builds the account view of a user: basic fields, the ids of all custom roles the user
     * belongs to, and whether the authentic controller chosen for this user id lets the password
     * be changed. The user is not null-checked, so an unknown or empty username fails with
     * NullPointerException on the first getter.
     */
    @Override
    public UserBean getUserAccount(String username) throws Exception {
        User user = getUserByUserName(username);
        UserBean userBean = new UserBean(user.getId(), user.getRealName(), username, user.isEnable(), user.getCreationType().toInteger());
        userBean.setEmail(user.getEmail());
        userBean.setMobile(user.getMobile());
        List<CustomRole> customRoles = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getCustomRoleController().
                findByUser(user.getId(), QueryFactory.create());
        List<String> roleIds = new ArrayList<>();
        for (CustomRole customRole : customRoles) {
            roleIds.add(customRole.getId());
        }
        userBean.setRoleIds(roleIds.toArray(new String[0]));
        AuthenticController authenticController = PlatformScaffoldConfiguration.getControllerFactoryProvider().getAuthenticController(user.getId());
        userBean.setPasswordChangeable(authenticController.passwordChangeable(user));
        return userBean;
    }

    /**
     * Exact match on userName through findOne; an empty or null name returns null without a query,
     * which checkDuplicatedUser relies on.
     */
    @Override
    public User getUserByUserName(String username) throws Exception {
        if (StringUtils.isEmpty(username)) {
            return null;
        }
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", username)));
    }

    /**
     * Creates a manual user. Checks run in this order: raw password present, decrypted username,
     * password and real name non-empty, character rules, then duplicate name, so a bad name is
     * reported before a duplicate one. The password is hashed with the manual source's validator
     * and a fresh salt, the record is added, the soft-deleted entry for the same name is cleared,
     * and roles and department posts are linked one by one.
     */
    @Override
    public void addUser(UserBean userBean) throws Exception {
        // Tests the value as transmitted; the decrypted value is tested again below because
        // decryption can yield an empty string even when the transmitted value is not empty.
        if (StringUtils.isEmpty(userBean.getPassword())) {
            throw new UserPasswordCanNotEmptyException();
        }

        String username = userBean.getUsername();
        String password = TransmissionTool.decrypt(userBean.getPassword());
        if (StringUtils.isEmpty(username)) {
            throw new SpecialCharProhibitException();
        }
        if (StringUtils.isEmpty(password)) {
            throw new SpecialCharProhibitException();
        }
        // checkUserLegal runs before the real-name emptiness test, so an illegal real name raises
        // the same SpecialCharProhibitException as an empty one.
        this.checkUserLegal(userBean);

        String realName = userBean.getRealName();
        if (StringUtils.isEmpty(realName)) {
            throw new SpecialCharProhibitException();
        }

        this.checkDuplicatedUser(username);
        String[] roleIds = userBean.getRoleIds();
        // A new salt is generated for every user, and encode receives the username, the plain
        // password and that salt together.
        String salt = UUIDUtil.generate();
        PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(ManualOperationType.KEY).getPasswordValidator();
        User record = new User().
                userName(username).
                realName(userBean.getRealName()).
                password(passwordValidator.encode(username, password, salt)).
                salt(salt).
                email(userBean.getEmail()).
                mobile(userBean.getMobile()).
                creationType(ManualOperationType.KEY).
                lastOperationType(ManualOperationType.KEY).
                enable(true);
        // The user id is read only after add, because role and department links below are keyed by
        // it.
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().add(record);
        // Removes the soft-delete record of type USER with the same name, so a name that is
        // deleted and created again does not keep the earlier deleted entry.
        this.deleteSoftData(record.getUserName());
        String userId = record.getId();
        if (ArrayUtils.isNotEmpty(roleIds)) {
            for (String roleId : roleIds) {
                // Each role is checked against the user's source before linking. If a check
                // throws, the user row and the roles linked so far remain, and later roles and
                // departments are not processed.
                UserSourceFactory.getInstance().checkSource(record, PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getCustomRoleController().getById(roleId));
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addUserToCustomRole(userId, roleId);
            }
        }
        if (!CollectionUtils.isEmpty(userBean.getDepartmentPostIds())) {
            for (String departmentPostId : userBean.getDepartmentPostIds()) {
                // Empty entries are ignored; each other entry is split by
                // parseUniqueDepartmentPostId into a department id and a post id, and only the
                // department is checked against the user's source.
                if (StringUtils.isNotEmpty(departmentPostId)) {
                    DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
                    UserSourceFactory.getInstance().checkSource(record, PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getDepartmentController().getById(depRole.getDepartmentId()));
                    PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                            addUserToDepartmentAndPost(userId, depRole.getDepartmentId(), depRole.getPostId());

                }
            }
        }
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", record.getDisplayName(), "Dec-Log_Add"));
    }

    /**
     * Username and real name are both held to the username rules; mobile and email go through
     * checkByLimitType, which lets empty or null values pass.
     */
    @Override
    public void checkUserLegal(UserBean userBean) {
        this.checkUsernameLegal(userBean.getUsername());
        this.checkUsernameLegal(userBean.getRealName());
        String mobile = userBean.getMobile();
        this.checkByLimitType(mobile, CharLimitType.MOBILE_LIMIT);
        String email = userBean.getEmail();
        this.checkByLimitType(email, CharLimitType.EMAIL_LIMIT);
    }

    /**
     * Does nothing while parameter verification is switched off. Otherwise it rejects a name
     * contained in the configured forbidden-word collection or one that has characters outside the
     * USER_LIMIT set.
     */
    @Override
    public void checkUsernameLegal(String username) throws SpecialCharProhibitException {
        if (!PlatformScaffold.getWebSecurityConfigProvider().isEnableParameterVerify()) {
            return;
        }
        if (PlatformScaffold.getDecisionSecurityConfigProvider().getUserNameForbidWord().contains(username) || WebServiceUtils.containIllegalChars(CharLimitType.USER_LIMIT, username)) {
            throw new SpecialCharProhibitException();
        }
    }

    /**
     * Null and empty values are always accepted; only a non-empty value with a character outside
     * the given limit type throws.
     */
    @Override
    public void checkByLimitType(String targetName, CharLimitType charLimitType) {
        if (StringUtils.isNotEmpty(targetName) && WebServiceUtils.containIllegalChars(charLimitType, targetName)) {
            throw new SpecialCharProhibitException();
        }
    }

    /**
     * Deletes soft-data rows whose deletedName equals the given name and whose type is USER; rows
     * of other types with the same name are kept.
     */
    @Override
    public void deleteSoftData(String deletedName) throws Exception {
        QueryCondition condition = QueryFactory
                .create()
                .addRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.eq("deletedName", deletedName),
                                RestrictionFactory.eq("type", SoftRoleType.USER)));
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getSoftDataController().remove(condition);
    }

    /**
     * Duplicates are found by exact userName. An empty name never counts as a duplicate because
     * getUserByUserName returns null for it without querying.
     */
    @Override
    public void checkDuplicatedUser(String username) throws Exception {
        User sameNameUser = getUserByUserName(username);
        if (sameNameUser != null) {
            throw new DuplicatedNameException("Duplicated names! ", username);
        }
    }

    /**
     * Resolves a name to an id and throws UserNotExistException instead of returning null. Many
     * methods below call this first, so an unknown caller name stops them before any work is done.
     */
    @Override
    public String getCurrentUserId(String username) throws Exception {
        String userId = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getIdByUsername(username);
        if (StringUtils.isEmpty(userId)) {
            throw new UserNotExistException();
        }
        return userId;
    }

    /**
     * Takes the user name that DecisionServiceUtils reads from the request; the variant below
     * reads it from the request cookie instead.
     */
    @Override
    public String getCurrentUserId(HttpServletRequest req) throws Exception {
        return getCurrentUserId(DecisionServiceUtils.getUserNameFromRequest(req));
    }

    @Override
    public String getCurrentUserIdFromCookie(HttpServletRequest req) throws Exception {
        return getCurrentUserId(DecisionServiceUtils.getUserNameFromRequestCookie(req));
    }

    /**
     * Imports manual users from a data set. Stored and requested encryption are compared first; a
     * changed custom encryptor class must load, and a change is only allowed together with CLEAR.
     * CLEAR deletes the common manual users, roles, departments and posts. The new encryption is
     * then stored and the personnel sync runs, with an IntelligenceRuntimeException turned into a
     * FAIL status; other exceptions propagate.
     */
    @Override
    public SyncUserStatus importUsers(String currentUserName, U userDataSetBean, UserImportOperation userImportOperation) throws Exception {
        PlatformScaffoldOperationTypeEncryptionProvider.EncryptionBean oldEncryption = PlatformScaffold.getOperationTypeEncryptionProvider().getEncryption(ManualOperationType.KEY);
        int oldEmbedEncryption = oldEncryption.getEncryption();
        int newEmbedEncryption = userDataSetBean.getEncryption();
        String newEmbedCustomEncrypt = userDataSetBean.getCustomEncrypt();
        // Either the encryption code or the custom encryptor name counts as a change; for example
        // the same code 0 on both sides but a custom class name newly set still makes
        // encryptionChanged true.
        boolean encryptionChanged = !ComparatorUtils.equals(oldEmbedEncryption, newEmbedEncryption) ||
                !ComparatorUtils.equals(oldEncryption.getCustomEncrypt(), userDataSetBean.getCustomEncrypt());
        if (encryptionChanged
                && StringUtils.isNotEmpty(newEmbedCustomEncrypt)) {
            try {
                PlatformScaffold.getReflectionProvider().classForName(EssentialUtils.dealWithClassName(newEmbedCustomEncrypt));
            } catch (Exception e) {
                throw new InvalidClassPathException(e);
            }
        }
        // The passed bean is switched off before anything else, so whatever the caller does with
        // it afterwards sees turnOn false.
        userDataSetBean.setTurnOn(false);
        // This is tested before any deletion, so a refused import leaves users, roles, departments
        // and posts untouched.
        if (userImportOperation != UserImportOperation.CLEAR && encryptionChanged) {
            throw new EncryptChangeUserNotCleanupException();
        }
        if (userImportOperation == UserImportOperation.CLEAR) {
            // Deletes on behalf of the first administrator, which makes deleteAllCommonUsers take
            // its admin branch. With no administrators get(0) throws IndexOutOfBoundsException
            // before anything is deleted.
            this.deleteAllCommonUsers(this.getAdminUserNameList().get(0));
            // Manual roles are removed except the built-in "super-user-custom-role", so
            // administrators keep their role after the clear.
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getCustomRoleController().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY)).
                            addRestriction(RestrictionFactory.neq("id", "super-user-custom-role")));
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getDepartmentController().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY)));
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getPostController().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY)));

        }
        // The new encryption replaces the old one before the sync runs, and it stays stored even
        // when the sync fails.
        PlatformScaffold.getOperationTypeEncryptionProvider().removeEncryption(ManualOperationType.KEY);
        PlatformScaffoldOperationTypeEncryptionProvider.EncryptionBean encryptionBean = new PlatformScaffoldOperationTypeEncryptionProvider.EncryptionBean();
        encryptionBean.setEncryption(newEmbedEncryption);
        encryptionBean.setCustomEncrypt(newEmbedCustomEncrypt);
        PlatformScaffold.getOperationTypeEncryptionProvider().setEncryption(ManualOperationType.KEY, encryptionBean);
        try {
            SyncDetail detail = SyncDetail.parse(userDataSetBean);
            SyncResultData syncResultData = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().doPersonnelWork(TableDataSyncAction.create(detail));
            return new SyncUserStatus().resultData(syncResultData);
        } catch (IntelligenceRuntimeException exception) {
            return new SyncUserStatus().status(SyncUserStatus.Status.FAIL).error(exception);
        } finally {
            // Runs after success and failure alike; a cleared import with changed encryption
            // always leaves the server init status set to "fail".
            if (userImportOperation == UserImportOperation.CLEAR && encryptionChanged) {
                PlatformScaffold.getBaseConfigProvider().setServerInitStatus("fail");
            }
        }
    }

    /**
     * Returns a bean from the subclass factory, filled only with the stored encryption code and
     * custom encryptor of manual users.
     */
    @Override
    public U getManualDataSetConfig() throws Exception {
        PlatformScaffoldOperationTypeEncryptionProvider.EncryptionBean manualEncryption = PlatformScaffold.getOperationTypeEncryptionProvider().getEncryption(ManualOperationType.KEY);
        U userDataSetBean = createUserDataSetBean();
        userDataSetBean.setEncryption(manualEncryption.getEncryption());
        userDataSetBean.setCustomEncrypt(manualEncryption.getCustomEncrypt());
        return userDataSetBean;
    }

    public abstract U createUserDataSetBean();

    /**
     * Applies an edit in four steps, each persisted on its own: basic info, optional password
     * reset, roles, then department posts. A failure in a later step leaves the earlier steps
     * saved.
     */
    @Override
    public void editUser(UserBean userBean, String currentUserId) throws Exception {
        this.editUserInfo(userBean);
        if (userBean.isResetPassword()) {
            this.resetPassword(userBean);
        }
        this.updateUserRoles(currentUserId, userBean);
        this.updateUserDepartmentPost(currentUserId, userBean);

    }

    /**
     * Updates real name, email and mobile of an existing user. The bean's username is validated
     * and checked for duplicates but the record's userName is not changed here. Real name is taken
     * only when non-empty, while email and mobile are taken whenever non-null, so an empty string
     * clears them.
     */
    @Override
    public void editUserInfo(UserBean userBean) throws Exception {
        User user = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getById(userBean.getId());
        String username = userBean.getUsername();
        String oldUsername = user.getUserName();
        String realName = userBean.getRealName();
        String email = userBean.getEmail();
        String mobile = userBean.getMobile();
        this.checkUserLegal(userBean);
        if (StringUtils.isNotEmpty(username) && !ComparatorUtils.equals(oldUsername, username)) {
            this.checkDuplicatedUser(username);
        }
        if (StringUtils.isNotEmpty(realName)) {
            user.setRealName(realName);
        }
        if (email != null) {
            user.setEmail(email);
        }
        if (mobile != null) {
            user.setMobile(mobile);
        }
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(user.lastOperationType(ManualOperationType.KEY));
        // Clears soft-delete data under the record's stored user name, which this method leaves
        // unchanged.
        this.deleteSoftData(user.getUserName());
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", user.getDisplayName(), "Dec-Log_Update"));

    }

    /**
     * Sets a new password chosen by an administrator. The plain password is first hashed with the
     * current salt, checked against the history and saved. If that hash differs from the stored
     * one, the salt is replaced, the hash recomputed and saved again, the old hash goes into the
     * history, the change time is recorded, login and password-change blocks are lifted and the
     * user's sessions are kicked out.
     */
    @Override
    public void resetPassword(UserBean userBean) throws Exception {
        User user = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getById(userBean.getId());
        String oldUsername = user.getUserName();
        String userId = user.getId();
        String originPassword = TransmissionTool.decrypt(userBean.getPassword());
        if (StringUtils.isEmpty(originPassword)) {
            throw new InvalidParameterException("invalid data");
        }
        String oldPassword = user.getPassword();
        PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(user).getPasswordValidator();
        AuthenticController authenticController = PlatformScaffoldConfiguration.getControllerFactoryProvider().getAuthenticController(user.getId());
        if (!authenticController.passwordChangeable(user)) {
            throw new UserPasswordCanNotChangeException();
        }
        // The history check below receives this hash made with the old salt, before the salt is
        // replaced.
        String newPassword = passwordValidator.encode(user.getUserName(), originPassword, user.getSalt());
        user.setPassword(newPassword);
        serviceContext.getService(
                DecisionPasswordServiceProvider.class).checkPasswordHistoryList(user, newPassword);
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(user.lastOperationType(ManualOperationType.KEY));
        // Resetting to the current password gives the same hash, so this block is skipped: the
        // salt stays, nothing is added to the history and the sessions are not kicked out.
        if (StringUtils.isNotEmpty(newPassword) && !ComparatorUtils.equals(oldPassword, newPassword)) {
            user.salt(UUIDUtil.generate());
            //盐值更换后需要用新盐值重新计算密码
            user.password(passwordValidator.encode(user.getUserName(), originPassword, user.getSalt()));
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(user);
            serviceContext.getService(DecisionPasswordServiceProvider.class).updateUserPasswordHistoryList(user, oldPassword);
            // The change time is recorded with a null date, while changePasswordByOldPwd passes
            // the current date.
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addPasswordChangeTime(userId, PasswordChangeTimeKey.KEY, null);
            serviceContext.getService(DecisionLoginLockServiceProvider.class).unlockByUserId(userId);
            serviceContext.getService(DecisionPasswordServiceProvider.class).unblockPasswordChangeByUser(user);
            EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserPwdErrorException(), oldUsername));
        }
    }

    /**
     * Changes only the real name of the named account; the whole bean, including mobile and email,
     * is still run through checkUserLegal, so illegal characters in fields that are not stored
     * also cause rejection.
     */
    @Override
    public void editAccount(String oldUsername, UserBean userBean) throws Exception {
        User oldUser = getUserByUserName(oldUsername);
        if (oldUser == null) {
            throw new UserNotExistException();
        }
        userBean.getUsername();
        this.checkUserLegal(userBean);
        oldUser.setRealName(userBean.getRealName());
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(oldUser.lastOperationType(ManualOperationType.KEY));

        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Real_Name", oldUser.getDisplayName(), "Dec-Log_Update"));
    }

    /**
     * Sends a captcha to a receiver. Both the receiver and the user id are rate-limited per
     * captcha type: a minimum interval in seconds and a daily maximum reset by
     * NextDayTicketIssuer. A captcha of length 6 is sent, then stored in the captcha KV under a
     * JWT whose subject is the username, together with the receiver and an expiry. The token is
     * returned to the caller.
     */
    @Override
    public Map<String, String> sendCaptcha(String username, String type, String receiver) throws Exception {
        CaptchaSender captchaSender = CaptchaSender.createCaptchaSender(type);
        if (captchaSender == null) {
            throw new InvalidParameterException("parameter 'type' value is invalid.");
        }
        DecisionAPICallLimiterUtils.callFreqCheck(receiver + NAMESPACE_SEPARATOR + type + NAMESPACE_SEPARATOR + "CaptchaSendFreq", TimeUnit.SECONDS, PlatformScaffold.getApiLimitConfigProvider().getCallInterval());
        DecisionAPICallLimiterUtils.callMaxCheck(receiver + NAMESPACE_SEPARATOR + type + NAMESPACE_SEPARATOR + "CaptchaSendMax", PlatformScaffold.getApiLimitConfigProvider().getMaxCallCount(), TimeUnit.DAYS, 1L, new NextDayTicketIssuer());
        // The user is resolved only after the receiver limits, so an unknown username throws
        // UserNotExistException at this point.
        String userId = getCurrentUserId(username);
        DecisionAPICallLimiterUtils.callFreqCheck(userId + NAMESPACE_SEPARATOR + type + NAMESPACE_SEPARATOR + "CaptchaSendFreq", TimeUnit.SECONDS, PlatformScaffold.getApiLimitConfigProvider().getCallInterval());
        DecisionAPICallLimiterUtils.callMaxCheck(userId + NAMESPACE_SEPARATOR + type + NAMESPACE_SEPARATOR + "CaptchaSendMax", PlatformScaffold.getApiLimitConfigProvider().getMaxCallCount(), TimeUnit.DAYS, 1L, new NextDayTicketIssuer());
        String captcha = WebServiceUtils.generateCaptcha(6);
        captchaSender.sendCaptcha(receiver, captcha);
        String captchaSendToken = JwtUtils.createDefaultJWT(username);
        PlatformScaffoldKV captchaService = PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV();
        // The alias converter registers the captcha value itself as an alias of the entry;
        // checkReceiverAndCaptcha reads the entry back by token.
        captchaService.put(captchaSendToken, new ReceiverAndCaptchaBean(receiver, captcha), new Converter<ReceiverAndCaptchaBean>() {
            @Override
            public String[] createAlias(ReceiverAndCaptchaBean receiverAndCaptcha) {
                return new String[]{receiverAndCaptcha.getCaptcha()};
            }
        }, 600000L);
        Map<String, String> map = new HashMap<>();
        map.put("captchaSendToken", captchaSendToken);
        return map;
    }

    /**
     * Changes the mobile number of a user. A captcha is demanded only when SMS is available;
     * otherwise the number changes without verification. The captcha check deletes the token on
     * success before the user is looked up, so a token is used up even if the user turns out not
     * to exist.
     */
    @Override
    public void editMobile(String username, AccountChangeBean accountChangeBean) throws Exception {
        String newMobile = accountChangeBean.getNewAttribute();
        String captcha = accountChangeBean.getCaptcha();
        String captchaToken = accountChangeBean.getCaptchaToken();
        this.checkByLimitType(newMobile, CharLimitType.MOBILE_LIMIT);
        if (PlatformScaffold.getBaseConfigProvider().isSMSAvailable()) {
            if (StringUtils.isEmpty(captcha) || StringUtils.isEmpty(captchaToken)) {
                throw new CaptchaErrorException();
            }
            this.checkReceiverAndCaptcha(username, captchaToken, captcha, newMobile);
        }
        User newRecord = getUserByUserName(username);
        if (newRecord == null) {
            throw new UserNotExistException();
        }
        newRecord.setMobile(newMobile);
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(newRecord.lastOperationType(ManualOperationType.KEY));
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Basic_Mobile", newRecord.getDisplayName(), "Dec-Log_Update"));
    }

    /**
     * Changes the email address; the same flow as editMobile, with the captcha demanded only when
     * the email configuration is valid.
     */
    @Override
    public void editEmail(String username, AccountChangeBean accountChangeBean) throws Exception {
        String newEmail = accountChangeBean.getNewAttribute();
        String captcha = accountChangeBean.getCaptcha();
        String captchaToken = accountChangeBean.getCaptchaToken();
        this.checkByLimitType(newEmail, CharLimitType.EMAIL_LIMIT);
        if (EmailCenter.isEmailConfigValid()) {
            if (StringUtils.isEmpty(captcha) || StringUtils.isEmpty(captchaToken)) {
                throw new CaptchaErrorException();
            }
            this.checkReceiverAndCaptcha(username, captchaToken, captcha, newEmail);
        }
        User newRecord = getUserByUserName(username);
        if (newRecord == null) {
            throw new UserNotExistException();
        }
        newRecord.setEmail(newEmail);
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(newRecord.lastOperationType(ManualOperationType.KEY));
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User_Email", newRecord.getDisplayName(), "Dec-Log_Update"));
    }

    /**
     * Deletes users one by one: kick-out, DeleteUserEvent with the loaded record, removal, count
     * and log. The event fires before removal so listeners still see the stored user. After the
     * loop one asynchronous LOGIN_LOCK cascade covers all ids. A null array returns 0; an
     * exception stops the loop, keeps earlier deletions and skips the cascade event.
     */
    @Override
    public int deleteUsers(UserUpdateBean userUpdateBean) throws Exception {
        String[] removeUserIds = userUpdateBean.getRemoveUserIds();
        int removeSuccessCount = 0;
        if (removeUserIds != null) {
            for (String userId : removeUserIds) {
                User user = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                        .getAuthorityContextProvider().getUserController().getById(userId);
                EventDispatcher.fire(KickOutUserEvent.KickOutUser,
                        new KickOutConfig(new UserNotExistException(), user.getUserName()));
                EventDispatcher.fire(DeleteUserEvent.DELETE, user);
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().remove(userId);
                removeSuccessCount++;
                PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", user.getDisplayName(), "Dec-Log_Delete"));
            }
            EventDispatcher.asyncFire(CascadeDeleteEvent.LOGIN_LOCK, new HashSet(ArrayUtils.toList(removeUserIds)));
        }
        return removeSuccessCount;
    }

    /**
     * Deletes the manual, non-admin users that the given user may manage. Online sessions of
     * sync-created users are left alone. An admin caller removes every matching row by condition
     * and kicks out all remaining online users except admins; a non-admin caller removes the
     * matched ids except their own and kicks out only those of them who are online.
     */
    @Override
    public void deleteAllCommonUsers(String userName) throws Exception {
        String userId = getCurrentUserId(userName);
        List<String> adminNames = this.getAdminUserNameList();
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY));
        // Every admin name is excluded by a separate not-equal restriction, so administrators are
        // never part of the deleted set.
        for (String adminName : adminNames) {
            queryCondition.addRestriction(RestrictionFactory.neq("userName", adminName));
        }
        queryCondition = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(userId).createManagerUserQueryConditionWithNoRole(queryCondition, userId);
        Set<String> commonOnlineUserNames = PlatformScaffold.getSystemServiceProvider().getSystemOnlineUserNames();
        commonOnlineUserNames.removeAll(
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                        findIn("userName", commonOnlineUserNames, QueryFactory.create().addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY))).
                        stream().
                        map(user -> user.getUserName()).
                        collect(Collectors.toCollection(LinkedList::new))
        );
        Set<String> kickOutUserNames = new HashSet<>();
        List<User> userDataList = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                find(queryCondition);
        Set<String> ids = CollectionUtil.<User, String>mapToSet(userDataList, new CollectionUtil.MapIteratee<User, String>() {
            @Override
            public String convert(User item) throws Exception {
                return item.getId();
            }
        });
        // The caller's own id is dropped, so a non-admin caller cannot delete their own account
        // through this path.
        ids.remove(userId);
        EventDispatcher.asyncFire(CascadeDeleteEvent.LOGIN_LOCK, new HashSet<>(ids));
        // The admin branch deletes by queryCondition; the caller cannot match it because admin
        // names are excluded from it.
        if (adminNames.contains(userName)) {
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().remove(queryCondition);
            for (String name : adminNames) {
                commonOnlineUserNames.remove(name);
            }
            kickOutUserNames = commonOnlineUserNames;
        } else {
            for (User user : userDataList) {
                if (commonOnlineUserNames.contains(user.getUserName())) {
                    kickOutUserNames.add(user.getUserName());
                }
            }
            kickOutUserNames.remove(userName);
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().removeIn("id", ids, QueryFactory.create());
        }
        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserNotExistException(), kickOutUserNames.toArray(new String[0])));
    }

    /**
     * Returns the basic bean of one user and throws UserNotExistException for an unknown id.
     */
    @Override
    public UserBean getUser(String userId) throws Exception {
        User user = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getById(userId);
        if (user == null) {
            throw new UserNotExistException();
        }
        UserBean userBean = new UserBean(userId, user.getRealName(), user.getUserName(), user.isEnable(), user.getCreationType().toInteger());
        userBean.setEmail(user.getEmail());
        userBean.setMobile(user.getMobile());
        return userBean;
    }

    /**
     * No null check happens here; for an unknown id getUserDetailInfoByUser reaches
     * user.getDisplayName() and throws NullPointerException.
     */
    @Override
    public UserDetailInfoBean getUserDetailInfoByUserId(String userId) throws Exception {
        User user = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getById(userId);
        return getUserDetailInfoByUser(user);
    }

    @Override
    public UserDetailInfoBean getUserDetailInfoByUsername(String username) throws Exception {
        User user = getUserByUserName(username);
        return getUserDetailInfoByUser(user);
    }

    /**
     * Delegates with no search column and no availability filter, so only keyword, paging and
     * sorting apply.
     */
    @Override
    public Map<String, Object> getAllUsers(String username, int page, int count, String keyword, String sortBy, boolean asc) throws Exception {
        return getAllUsers(username, page, count, keyword, sortBy, asc, "", UserAvailableFilter.ALL);
    }

    /**
     * Returns one page of non-admin users as a map with "items", "total" and "page". A
     * creation-type filter is added only when exactly one type is given; none or several mean no
     * filter. Each returned user costs two more queries, one for department posts and one for
     * custom roles.
     */
    @Override
    public Map<String, Object> getAllUsers(String username, int page, int count, String keyword, String sortBy, boolean asc, String searchBy, UserAvailableFilter available, OperationType... creationTypes) throws Exception {
        Map<String, Object> result = new HashMap<>();
        String currentUserId = getCurrentUserId(username);
        QueryCondition userCondition = QueryFactory.create().addRestriction(RestrictionFactory.notIn("id", getAdminIdSet()));
        if (creationTypes != null && creationTypes.length == 1) {
            userCondition.addRestriction(RestrictionFactory.eq("creationType", creationTypes[0]));
        }
        // Only a name listed in User.COLUMNS is accepted as a sort column; anything else falls
        // back to sorting by "userAlias".
        if (StringUtils.isNotEmpty(sortBy) && User.COLUMNS.contains(sortBy)) {
            userCondition.addSort(sortBy, !asc);
        } else {
            userCondition.addSort("userAlias");
        }
        if (!StringUtils.equals(username, "userName")) {
            userCondition.addSort("id");
        }
        if (available.generateRestriction() != null) {
            userCondition.addRestriction(available.generateRestriction());
        }
        // Only "mobile" and "email" survive as search columns; for example "phone" becomes "",
        // which leaves the choice of columns to the controller.
        searchBy = !("mobile".equals(searchBy) || "email".equals(searchBy)) ? "" : searchBy;
        DataList<User> userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                .findPageUsers(currentUserId, new UserPageQueryBasicParam(page, count, keyword, searchBy), userCondition);
        List<UserAdditionBean> userAdditionBeanList = new ArrayList<>();
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                UserAdditionBean userAdditionBean = new UserAdditionBean(
                        user.getEmail(), user.isEnable(), user.getMobile(), user.getRealName(), user.getUserName(), user.getId());
                userAdditionBean.setCreationType(user.getCreationType().toInteger());
                List<DepRole> depRoles = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getDepartmentController().findDepRoleByUser(user.getId());
                userAdditionBean.setDepPostNames(depRoles.toArray(new DepRole[0]));
                userAdditionBean.setDepartmentPostIds(depRoles.toArray(new DepRole[0]));
                List<CustomRole> roles = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getCustomRoleController().findByUser(user.getId(), QueryFactory.create());
                userAdditionBean.setRoleIdNames(roles.toArray(new CustomRole[0]));
                userAdditionBeanList.add(userAdditionBean);
            }
        }
        result.put("items", userAdditionBeanList);
        result.put("total", userDataList.getTotalCount());
        result.put("page", page);
        return result;
    }

    /**
     * Resolves the caller's controller and, when exactly one creation type is given, passes it on
     * as an equality restriction.
     */
    @Override
    public Map<String, Object> getAllUsers(String username, UserSearchBean userSearchBean, boolean onlyEmail, OperationType... creationTypes) throws Exception {
        String currentUserId = getCurrentUserId(username);
        com.fr.decision.webservice.utils.controller.UserController userController = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId);
        return creationTypes != null && creationTypes.length == 1 ?
                getAllUsers(currentUserId, userController, userSearchBean, onlyEmail, RestrictionFactory.eq("creationType", creationTypes[0])) :
                getAllUsers(currentUserId, userController, userSearchBean, onlyEmail);
    }

    /**
     * Core page query. Null entries are stripped from the extra restrictions, then restrictions
     * for non-empty email, availability and admin exclusion are added as the bean asks.
     * Department-post ids are turned into dep-role ids, and a non-zero privilege type becomes an
     * AuthorityType. "hasNext" is total greater than page times count, with the product computed
     * as int: total 45 with count 20 gives true on page 2 and false on page 3.
     */
    @Override
    public Map<String, Object> getAllUsers(String currentUserId, com.fr.decision.webservice.utils.controller.UserController userController, UserSearchBean userSearchBean, boolean onlyEmail, Restriction... extra) throws Exception {
        int page = userSearchBean.getPage();
        int count = userSearchBean.getCount();
        String keyword = userSearchBean.getKeyword();
        boolean needTotal = userSearchBean.isNeedTotal();
        boolean needExtraProperty = userSearchBean.isNeedExtraProperty();
        boolean needAdmins = userSearchBean.isNeedAdmins();
        Map<String, Object> result = new HashMap<>();
        List<Restriction> restrictions = extra != null ? Lists.newArrayList(ArrayUtils.removeAllOccurences(extra, null)) : new ArrayList<>();

        if (onlyEmail) {
            restrictions.add(RestrictionFactory.and(RestrictionFactory.neq("email", null), RestrictionFactory.neq("email", "")));
        }
        // 按用户可用状态过滤
        UserAvailableFilter userAvailableFilter = userSearchBean.getUserAvailableFilter();
        // A null filter and UserAvailableFilter.ALL both mean no availability restriction.
        if (userAvailableFilter != null && !ComparatorUtils.equals(UserAvailableFilter.ALL, userAvailableFilter)) {
            restrictions.add(userAvailableFilter.generateRestriction());
        }
        if (!needAdmins) {
            restrictions.add(RestrictionFactory.notIn("id", getAdminIdSet()));
        }

        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userSearchBean.getDepPostIds());
        // The "decision-no-dep-roles" marker asks the controller to include users without any
        // department post as well.
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        AuthorityType authorityType = userSearchBean.getPrivilegeType() != 0 ? AuthorityType.fromInteger(userSearchBean.getPrivilegeType()) : null;

        DataList<User> userDataList;
        // A non-empty dep-role set picks the dep-role filtered query; otherwise the plain query is
        // used.
        if (!depRoles.isEmpty()) {
            userDataList = userController.findPageUsersByDepRoles(currentUserId,
                    new UserPageQueryAuthorityParam(page, count, keyword, authorityType),
                    new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                    needExtraProperty, restrictions.toArray(new Restriction[0]));
        } else {
            userDataList = userController.findPageUsersPerfectMatch(currentUserId,
                    new UserPageQueryAuthorityParam(page, count, keyword, authorityType),
                    needExtraProperty, restrictions.toArray(new Restriction[0]));
        }
        List<User> userList = userDataList.getList();
        long total = userDataList.getTotalCount();
        // The total is put in the map only on request, but it is always computed and always used
        // for "hasNext".
        if (needTotal) {
            result.put("total", total);
        }
        result.put("page", page);
        result.put("hasNext", total > page * count);
        List<UserBean> userBeanList = new ArrayList<>();
        if (userList != null) {
            for (User user : userList) {
                UserBean userBean = new UserBean(user.getEmail(), user.isEnable(), user.getMobile(), user.getRealName(), user.getUserName(), user.getId());
                userBean.setCreationType(user.getCreationType().toInteger());
                userBean.setMobile(user.getMobile());
                userBeanList.add(userBean);
            }
        } else {
            FineLoggerFactory.getLogger().error("user list is null.");
        }
        result.put("items", userBeanList);
        return result;
    }

    /**
     * Runs the core query without the email filter and masks email and mobile of every returned
     * bean with the fixed "********"; all other fields are returned unchanged.
     */
    @Override
    public Map<String, Object> getAllUsersOnlyBasicInfo(String currentUserId, com.fr.decision.webservice.utils.controller.UserController userController, UserSearchBean userSearchBean) throws Exception {
        Map<String, Object> data = getAllUsers(currentUserId, userController, userSearchBean, false);
        List<UserBean> userBeans = (List<UserBean>) data.get("items");
        if (!userBeans.isEmpty()) {
            for (UserBean bean : userBeans) {
                bean.setEmail("********");
                bean.setMobile("********");
            }
        }
        return data;
    }

    /**
     * Counts valid users, optionally matching the keyword by like on userName or realName,
     * narrowed to the users the given user manages.
     */
    @Override
    public long getUserCount(String userId, String keyword) throws Exception {
        QueryCondition condition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create());
        if (StringUtils.isNotEmpty(keyword)) {
            condition = condition.addRestriction(RestrictionFactory.or(
                    RestrictionFactory.like("userName", keyword),
                    RestrictionFactory.like("realName", keyword)));
        }
        condition = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(userId).createManagerUserQueryConditionWithNoRole(condition, userId);
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getUserCount(condition);
    }

    /**
     * Pages users of a department post. When admins are wanted the admin set is null, which means
     * no exclusion; the bean's contain flag is passed to the controller negated.
     */
    @Override
    public Map<String, Object> getDepartmentPostUsers(String username, String departmentId, String postId, UserSearchBean searchAdditionBean) throws Exception {
        Map<String, Object> result = new HashMap<>();
        String currentUserId = getCurrentUserId(username);
        int page = searchAdditionBean.getPage();
        int count = searchAdditionBean.getCount();
        String keyword = searchAdditionBean.getKeyword();
        boolean isContain = searchAdditionBean.isContain();
        boolean isNeedAdmins = searchAdditionBean.isNeedAdmins();
        Set<String> adminIdSet = isNeedAdmins ? null : getAdminIdSet();
        DataList<User> userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                .findPageUsersByDepartmentPost(currentUserId, departmentId, postId, new UserPageQueryBasicParam(page, count, keyword), !isContain, adminIdSet);
        result.put("page", page);
        result.put("total", userDataList.getTotalCount());
        List<UserBean> userBeanList = new ArrayList<>();
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                userBeanList.add(new UserBean(user.getId(), user.getRealName(), user.getUserName(), user.isEnable(), user.getCreationType().toInteger()));
            }
        }
        result.put("items", userBeanList);
        return result;
    }

    /**
     * Adds and removes users of a department post. Each log entry is built and submitted before
     * its change, so a change that fails afterwards is still logged. Only additions are checked
     * against the department's source.
     */
    @Override
    public void updateDepartmentPostUsers(String departmentId, String postId, UserUpdateBean userUpdateBean) throws Exception {
        String[] addIds = userUpdateBean.getAddUserIds();
        String[] removeIds = userUpdateBean.getRemoveUserIds();
        Department department = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getDepartmentController().getById(departmentId);
        if (addIds != null) {
            for (String addId : addIds) {
                PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department-Post_User", getDepPostUserName(addId, departmentId, postId), "Dec-Log_Add"));
                UserSourceFactory.getInstance().checkSource(PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getById(addId), department);
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addUserToDepartmentAndPost(addId, departmentId, postId);
            }
        }
        if (removeIds != null) {
            for (String removeId : removeIds) {
                PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department-Post_User", getDepPostUserName(removeId, departmentId, postId), "Dec-Log_Delete"));
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().removeUserFromDepartmentAndPost(removeId, departmentId, postId);
            }
        }
    }

    /**
     * Removes every non-admin user found in the department post in one batch and returns how many.
     * A null search bean means an empty keyword. The log entry is submitted even when nothing was
     * found.
     */
    @Override
    public int cleanupDepartmentPostSelectedUsers(String username, String departmentId, String postId, UserSearchBean userSearchBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = "";
        if (userSearchBean != null) {
            keyword = userSearchBean.getKeyword();
        }
        DataList<User> userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                .findAllUsersByDepartmentPost(currentUserId, departmentId, postId, keyword, false);
        Set<String> adminUserIds = this.getAdminIdSet();
        List<String> userIds = new ArrayList<>();
        int count = 0;
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                if (!adminUserIds.contains(user.getId())) {
                    userIds.add(user.getId());
                    count++;
                }
            }
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().batchRemoveUserFromDepartmentAndPost(userIds, departmentId, postId);
        }
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department-Post_User",
                getDepPost(departmentId, postId), "Dec-Log_Clear_All"));
        return count;
    }

    /**
     * Adds every non-admin user that the controller returns with the flag true to the department
     * post in one batch and returns the count; the log entry is always submitted.
     */
    @Override
    public int selectAllDepartmentPostUsers(String username, String departmentId, String postId, UserSearchBean userSearchBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = "";
        if (userSearchBean != null) {
            keyword = userSearchBean.getKeyword();
        }
        DataList<User> userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                .findAllUsersByDepartmentPost(currentUserId, departmentId, postId, keyword, true);
        List<String> adminUserIdList = this.getAdminUserIdList();
        List<String> userIds = new ArrayList<>();
        int count = 0;
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                if (!adminUserIdList.contains(user.getId())) {
                    userIds.add(user.getId());
                    count++;
                }
            }
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().batchAddUserToDepartmentAndPost(userIds, departmentId, postId);
        }
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department-Post_User",
                getDepPost(departmentId, postId), "Dec-Log_Select_All"));
        return count;
    }

    /**
     * Pages users of a custom role, filtered by department posts when any are given; as in
     * getDepartmentPostUsers, a null admin set means admins are kept and the contain flag is
     * passed negated.
     */
    @Override
    public Map<String, Object> getRoleUsers(String username, String roleId, UserSearchBean searchAdditionBean) throws Exception {
        Map<String, Object> result = new HashMap<>();
        String currentUserId = getCurrentUserId(username);
        int page = searchAdditionBean.getPage();
        int count = searchAdditionBean.getCount();
        String keyword = searchAdditionBean.getKeyword();
        boolean isContain = searchAdditionBean.isContain();
        boolean needAdmins = searchAdditionBean.isNeedAdmins();
        Set<String> adminIdSet = needAdmins ? null : getAdminIdSet();
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(searchAdditionBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        DataList<User> userDataList;

        if (!depRoles.isEmpty()) {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findPageUsersInDepRolesByCustomRole(currentUserId, roleId,
                            new UserPageQueryBasicParam(page, count, keyword),
                            new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser), !isContain, adminIdSet);
        } else {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findPageUsersByCustomRole(currentUserId, roleId, new UserPageQueryBasicParam(page, count, keyword), !isContain, adminIdSet);
        }
        result.put("page", page);
        result.put("total", userDataList.getTotalCount());
        List<UserBean> userBeanList = new ArrayList<>();
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                userBeanList.add(new UserBean(user.getId(), user.getRealName(), user.getUserName(), user.isEnable(), user.getCreationType().toInteger()));
            }
        }
        result.put("items", userBeanList);
        return result;
    }

    /**
     * Removes every non-admin user of the role, optionally limited by keyword and department
     * posts, in one batch. Unlike the department version, the log entry is submitted only when the
     * query returned users, and the bean must not be null.
     */
    @Override
    public int cleanupRoleSelectedUsers(String username, String roleId, UserClearSelectAllBean userClearAllBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = userClearAllBean.getKeyword();

        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userClearAllBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findAllUsersInDepRolesByCustomRole(currentUserId, roleId, keyword,
                            new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser), false);
        } else {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findAllUsersByCustomRole(currentUserId, roleId, keyword, false);
        }

        Set<String> adminUserIds = this.getAdminIdSet();
        List<String> userIdList = new ArrayList<>();
        int count = 0;
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                if (!adminUserIds.contains(user.getId())) {
                    userIdList.add(user.getId());
                    count++;
                }
            }
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().batchRemoveUserFromCustomRole(userIdList, roleId);
            PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role_User",
                    getRoleText(roleId), "Dec-Log_Clear_All"));
        }
        return count;
    }

    /**
     * Counterpart of cleanupRoleSelectedUsers that adds the matching non-admin users to the role
     * in one batch.
     */
    @Override
    public int selectAllRoleUsers(String username, String roleId, UserClearSelectAllBean userSelectAllBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = userSelectAllBean.getKeyword();

        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userSelectAllBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findAllUsersInDepRolesByCustomRole(currentUserId, roleId, keyword,
                            new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser), true);
        } else {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findAllUsersByCustomRole(currentUserId, roleId, keyword, true);
        }

        List<String> adminUserIdList = this.getAdminUserIdList();
        List<String> userIdList = new ArrayList<>();
        int count = 0;
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                if (!adminUserIdList.contains(user.getId())) {
                    userIdList.add(user.getId());
                    count++;
                }
            }
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().batchAddUserToCustomRole(userIdList, roleId);
            PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role_User",
                    getRoleText(roleId), "Dec-Log_Select_All"));
        }
        return count;
    }

    /**
     * Adds and removes role members one by one and counts both; for example two adds and one
     * remove return 3. Both directions are checked against the role's source and logged before the
     * change.
     */
    @Override
    public int updateRoleUsers(String roleId, UserUpdateBean userUpdateBean) throws Exception {
        String[] addIds = userUpdateBean.getAddUserIds();
        String[] removeIds = userUpdateBean.getRemoveUserIds();
        CustomRole role = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getCustomRoleController().getById(roleId);
        int count = 0;
        if (addIds != null) {
            for (String addId : addIds) {
                PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role_User",
                        getRoleUsername(roleId, addId), "Dec-Log_Add"));
                UserSourceFactory.getInstance().checkSource(PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getById(addId), role);
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addUserToCustomRole(addId, roleId);
                count++;
            }
        }
        if (removeIds != null) {
            for (String removeId : removeIds) {
                PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role_User",
                        getRoleUsername(roleId, removeId), "Dec-Log_Delete"));
                UserSourceFactory.getInstance().checkSource(PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().getById(removeId), role);
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().removeUserFromCustomRole(removeId, roleId);
                count++;
            }
        }
        return count;
    }

    /**
     * Adds users by name to a role. Names are resolved only among users the caller manages, admins
     * are dropped, the rest are added in one batch and logged with a localized count and name
     * list. The returned list holds the names not added: for example from ["a", "b", "x"], with b
     * an admin and x unknown, a is added and b and x are returned.
     */
    @Override
    public List<String> batchAddRoleUsers(String currentUserId, String roleId, List<String> usernames) throws Exception {
        Map<String, String> usernameIds = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                findIn("userName", new HashSet<String>(usernames), PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId).
                        createManagerUserQueryConditionWithNoRole(QueryFactory.create(), currentUserId)).
                stream().
                collect(Collectors.toMap(User::getUserName, BaseDataRecord::getId));
        CollectionUtil.removeAll(usernameIds, new HashSet<String>(this.getAdminUserNameList()));
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().batchAddUserToCustomRole(
                new ArrayList<String>(usernameIds.values()), roleId);
        String detail = InterProviderFactory.getProvider().getLocText("Dec-User_Succeed_List",
                String.valueOf(usernameIds.size()), StringUtils.join(",", usernameIds.keySet().toArray(new String[0])));
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role_User", getRoleText(roleId), "Dec-Log_Add", detail));
        return new ArrayList<>(CollectionUtil.subtract(usernames, usernameIds.keySet())
        );
    }

    /**
     * Builds one summary per product type: allowed maximum, type value, edit-open flag and the
     * number of valid users holding that type's product key. Only the total count of each query
     * result is used.
     */
    @Override
    public List<UserPlatformBean> getEachPlatformUserInfos() throws Exception {
        ArrayList<UserPlatformBean> userPlatformBeans = new ArrayList<>();
        QueryCondition condition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create().count(1L));
        for (UserProductType userProductType : UserProductType.getTypes()) {
            UserPlatformBean userPlatformBean = new UserPlatformBean();
            userPlatformBean.setRegisterTotal(userProductType.allowMax());
            userPlatformBean.setUserType(userProductType.getTypeValue());
            userPlatformBean.setEditOpen(userProductType.isNoLimitEditOpen());
            DataList<User> platformUsers = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                    findByUserProductType(userProductType.transProductKey(), false, condition);
            userPlatformBean.setAvailableTotal(platformUsers.getTotalCount());
            userPlatformBeans.add(userPlatformBean);
        }
        return userPlatformBeans;
    }

    /**
     * Pages the users of one product type, with the type's own key and its excluded keys passed
     * together to the controller; paging, admin handling and department filter work as in
     * getRoleUsers.
     */
    @Override
    public Map<String, Object> getEachPlatformUsers(String username, UserProductType productType, UserSearchBean searchAdditionBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        Map<String, Object> result = new HashMap<>();
        int page = searchAdditionBean.getPage();
        int count = searchAdditionBean.getCount();
        String keyword = searchAdditionBean.getKeyword();
        boolean isContain = searchAdditionBean.isContain();
        boolean needAdmins = searchAdditionBean.isNeedAdmins();
        Set<String> adminIdSet = needAdmins ? null : getAdminIdSet();
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(searchAdditionBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        DataList<User> userDataList;

        if (!depRoles.isEmpty()) {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findPageUsersInDepRolesByProductKey(currentUserId,
                            new UserProductTypeQueryParam(productType.transProductKey(), productType.excludeProductKeys()),
                            new UserPageQueryBasicParam(page, count, keyword),
                            new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                            !isContain, adminIdSet);
        } else {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findPageUsersByProductKey(currentUserId,
                            new UserProductTypeQueryParam(productType.transProductKey(), productType.excludeProductKeys()),
                            new UserPageQueryBasicParam(page, count, keyword),
                            !isContain, adminIdSet);
        }
        result.put("page", page);
        result.put("total", userDataList.getTotalCount());
        List<UserBean> userBeanList = new ArrayList<>();
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                userBeanList.add(new UserBean(user.getId(), user.getRealName(), user.getUserName(), user.isEnable(), user.getCreationType().toInteger()));
            }
        }
        result.put("items", userBeanList);
        return result;
    }

    /**
     * Pages users holding any of the requested product types. No types give an empty result with
     * only "items" and "hasNext". As soon as one type has no restriction, the query runs without
     * any product filter and the remaining types are ignored; otherwise the types' restrictions
     * are joined with OR.
     */
    @Override
    public Map<String, Object> getPlatformUsers(String username, PlatformUserSearchBean searchBean) throws Exception {
        if (CollectionUtils.isEmpty(searchBean.generateUserProductTypes())) {
            Map<String, Object> result = new HashMap<>();
            result.put("items", new ArrayList<>());
            result.put("hasNext", false);
            return result;
        }

        String currentUserId = getCurrentUserId(username);

        List<Restriction> orRestrictions = new ArrayList<>();
        for (UserProductType productType : searchBean.generateUserProductTypes()) {
            if (productType.getUserRestriction() == null) {
                // 该产品类型没有限制条件时，不加产品类型过滤直接查询
                return getAllUsers(
                        currentUserId,
                        PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId),
                        searchBean,
                        false);
            }

            orRestrictions.add(productType.getUserRestriction());
        }

        return getAllUsers(
                currentUserId,
                PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId),
                searchBean,
                false,
                RestrictionFactory.or(orRestrictions)
        );
    }

    /**
     * Grants or revokes one product type for the given users. The caller must manage every listed
     * user other than themselves. Additions are refused up front when the type has a positive
     * maximum and fewer seats are left than requested: with a maximum of 10 and 3 seats left,
     * adding 4 throws before any change. Each addition first checks for conflicting product keys;
     * each removal may kick the user out first.
     */
    @Override
    public int updateEachPlatformUsers(String userId, UserProductType userProductType, UserUpdateBean userUpdateBean) throws Exception {
        String[] addIds = userUpdateBean.getAddUserIds();
        String[] removeIds = userUpdateBean.getRemoveUserIds();
        if (!this.checkUpdateEachPlatformUsers(userId, addIds, removeIds)) {
            throw new NoPrivilegeException();
        }

        String userType = userProductType.getDecUserText(userProductType.getTypeValue());
        int count = 0;
        if (addIds != null) {
            // 判断剩余可注册数量是否足够
            if (userProductType.allowMax() > 0 && addIds.length > userProductType.leftRegisterTotal()) {
                // The exception is raised before any user is changed, so a request that exceeds
                // the seats is all-or-nothing.
                throw new AddUserProductTypeException();
            }
            // Prefix restrictions on the property name cover this type's own key and every
            // excluded key, so a user who already holds either kind is caught by
            // checkExistedExclusiveProductKeys.
            List<Restriction> exclusiveRestrictions = new ArrayList<>();
            exclusiveRestrictions.add(RestrictionFactory.startWith("name", userProductType.transProductKey().getKey()));
            for (UserProductTypeKey key : userProductType.excludeProductKeys()) {
                exclusiveRestrictions.add(RestrictionFactory.startWith("name", key.getKey()));
            }
            for (String addId : addIds) {
                // 校验是否存在互斥的 ProductKey
                this.checkExistedExclusiveProductKeys(addId, exclusiveRestrictions);

                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addUserProductTypeWithExclusiveType(addId, userProductType.transProductKey(), userProductType.excludeProductKeys());
                count++;
                PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", userType, getUserByUserId(addId).getDisplayName(), "Dec-Log_Add"));
            }
        }
        if (removeIds != null) {
            for (String removeId : removeIds) {
                //是否踢消授权用户
                userProductType.kickOutUser(getUserByUserId(removeId).getUserName());
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().removeUserProductType(removeId, userProductType.transProductKey());
                count++;
                PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", userType, getUserByUserId(removeId).getDisplayName(), "Dec-Log_Delete"));
            }
        }
        return count;
    }

    /**
     * 判断选中的人是否满足管理权限
     */
    @Override
    public boolean checkUpdateEachPlatformUsers(String userId, String[] addIds, String[] removeIds) {
        // Merges the add and remove ids into one set and asks checkManagerUsers with excludeSelf
        // true. An empty merged set returns false, so a request listing no users at all is refused
        // with NoPrivilegeException, as is one that lists the caller.
        Set<String> ids = new HashSet<>();
        if (addIds != null) {
            java.util.Collections.addAll(ids, addIds);
        }
        if (removeIds != null) {
            java.util.Collections.addAll(ids, removeIds);
        }
        return this.checkManagerUsers(ids, userId, true);
    }

    /**
     * Revokes one product type from every matching user except the caller and admins, kicking each
     * out first when the type requires it, then removes the key from all of them in one batch. The
     * query has no paging. The log entry is submitted only when users were found.
     */
    @Override
    public int cleanupEachPlatformSelectedUsers(String username, UserProductType userProductType, UserClearSelectAllBean userClearAllBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = userClearAllBean.getKeyword();
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userClearAllBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findPageUsersInDepRolesByProductKey(currentUserId,
                            new UserProductTypeQueryParam(userProductType.transProductKey(), userProductType.excludeProductKeys()),
                            new UserPageQueryBasicParam(keyword),
                            new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                            false);
        } else {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findPageUsersByProductKey(currentUserId, new UserProductTypeQueryParam(userProductType.transProductKey(), userProductType.excludeProductKeys()),
                            new UserPageQueryBasicParam(keyword),
                            false);
        }

        Set<String> adminUserIds = this.getAdminIdSet();
        List<String> userIds = new ArrayList<>();
        int count = 0;
        String userType = userProductType.getDecUserText(userProductType.getTypeValue());
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                // userSkip returns true for users to keep in the batch, that is, users who are
                // neither the caller nor an administrator.
                if (userSkip(currentUserId, user.getId(), adminUserIds)) {
                    userIds.add(user.getId());
                    count++;
                    //是否踢消授权用户
                    userProductType.kickOutUser(user.getUserName());
                }
            }
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().batchRemoveUserProductType(userIds, userProductType.transProductKey());
            PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", userType + "_Own_User", userType, "Dec-Log_Clear_All"));
        }
        return count;
    }

    /**
     * Grants one product type to as many matching users as there are seats left. The query asks
     * for page 1 of size remainAmount, and the caller and admins are then filtered out, so fewer
     * users than the remaining seats may be granted.
     */
    @Override
    public int selectAllEachPlatformUsers(String username, UserProductType userProductType, UserClearSelectAllBean userSelectAllBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = userSelectAllBean.getKeyword();
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userSelectAllBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        int remainAmount = userProductType.leftRegisterTotal();
        // Zero seats left returns 0 at once without any query or log entry.
        if (remainAmount == 0) {
            return 0;
        }

        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findPageUsersInDepRolesByProductKey(currentUserId,
                            new UserProductTypeQueryParam(userProductType.transProductKey(), userProductType.excludeProductKeys()),
                            new UserPageQueryBasicParam(1, remainAmount, keyword),
                            new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                            true);
        } else {
            userDataList = PlatformScaffoldConfiguration.getControllerFactoryProvider().getUserController(currentUserId)
                    .findPageUsersByProductKey(currentUserId,
                            new UserProductTypeQueryParam(userProductType.transProductKey(), userProductType.excludeProductKeys()),
                            new UserPageQueryBasicParam(1, remainAmount, keyword),
                            true);
        }

        Set<String> adminUserIds = this.getAdminIdSet();
        List<String> userIds = new ArrayList<>();
        int count = 0;
        String userType = userProductType.getDecUserText(userProductType.getTypeValue());
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                if (userSkip(currentUserId, user.getId(), adminUserIds)) {
                    userIds.add(user.getId());
                    count++;
                }
            }
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().batchAddUserProductTypeWithExclusiveType(userIds, userProductType.transProductKey(), userProductType.excludeProductKeys());
            PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", userType + "_Own_User", userType, "Dec-Log_Select_All"));
        }
        return count;
    }

    /**
     * Removes the platform product key from every holder except administrators, so admins keep
     * platform access.
     */
    @Override
    public void cleanupUserProductType() throws Exception {
        List<String> adminUserIdList = getAdminUserIdList();
        DataList<User> userDataList = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().findByUserProductType(PlatformUserKey.KEY, false, QueryFactory.create());
        if (userDataList != null && !userDataList.isEmpty()) {
            List<User> userList = userDataList.getList();
            for (User user : userList) {
                if (!adminUserIdList.contains(user.getId())) {
                    PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                            removeUserProductType(user.getId(), PlatformUserKey.KEY);
                }
            }
        }
    }

    /**
     * Switches the no-limit edit mode of a product type and logs the switch as opened or closed.
     */
    @Override
    public void openUserProductEdit(int userType, boolean open, String userName) throws Exception {
        UserProductType.fromInteger(userType).setNoLimitEditOpen(open);
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", UserProductType.fromInteger(userType).getDecUserText(userType), "Dec-User_Limit_Switcher", open ? "Dec-Log_Open" : "Dec-Log_Close"));
    }

    @Override
    public boolean isUserProductEditOpen(int userType) {
        return UserProductType.fromInteger(userType).isNoLimitEditOpen();
    }

    /**
     * Returns the passport configuration for every operation type except NoneOperationType. A type
     * without a stored passport gets a default one, stored in the provider and added to the
     * returned map as a separate default instance. Any exception is logged and replaced by the
     * subclass's default bean.
     */
    @Override
    public PassportsBean getLoginAuthenticConfig() {
        try {
            Map<OperationType, Passport> passports = PlatformScaffold.getPassportProvider().getPassports();
            List<OperationType> allOperationType = OperationType.getAllOperationType();
            allOperationType.remove(NoneOperationType.KEY);
            allOperationType.forEach(operationType -> {
                if (passports.get(operationType) == null) {
                    PlatformScaffold.getPassportProvider().setPassport(operationType, PlatformScaffold.getPassportProvider().createDefaultPassport());
                    passports.put(operationType, PlatformScaffold.getPassportProvider().createDefaultPassport());
                }
            });
            return this.createPassportsBean(passports);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Get login authentication config exception, please check and fix the problem");
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return this.createDefaultPassportsBean();
        }
    }

    public abstract PassportsBean createPassportsBean(Map<OperationType, Passport> passports);

    public abstract PassportsBean createDefaultPassportsBean();

    /**
     * Only the manual and sync passports of the bean are taken, so setLoginAuthenticConfig changes
     * no other operation type.
     */
    private Map<OperationType, Passport> createPassportMap(PassportsBean passportsBean) {
        HashMap<OperationType, Passport> passportHashMap = new HashMap<>();
        passportHashMap.put(ManualOperationType.KEY, passportsBean.getManualOperationType().createPassport());
        passportHashMap.put(SyncOperationType.KEY, passportsBean.getSyncOperationType().createPassport());
        return passportHashMap;
    }

    /**
     * Replaces the manual and sync passports. Stored passports are first filled with defaults
     * where absent. For each type whose passport changed, online non-admin users are grouped by
     * creation type, computed once for all types; that type's users are kicked out and the stored
     * passport is replaced. Unchanged types and their sessions are left alone.
     */
    @Override
    public void setLoginAuthenticConfig(PassportsBean loginAuthenticBean) throws Exception {
        Map<OperationType, Passport> passports = PlatformScaffold.getPassportProvider().getPassports();
        Map<OperationType, Passport> passportMap = this.createPassportMap(loginAuthenticBean);
        Set<String> usernames = null;
        Map<OperationType, Set<String>> nameSetMap = new HashMap<>();
        for (OperationType operationType : passportMap.keySet()) {
            nameSetMap.put(operationType, new HashSet<>());
            if (!passports.containsKey(operationType)) {
                Passport defaultPassport = PlatformScaffold.getPassportProvider().createDefaultPassport();
                PlatformScaffold.getPassportProvider().setPassport(operationType, defaultPassport);
                passports.put(operationType, defaultPassport);
            }
        }
        for (OperationType operationType : passportMap.keySet()) {
            Passport passPort = passportMap.get(operationType);
            if (this.loginAuthenticChange(passPort, passports.get(operationType))) {
                if (usernames == null) {
                    usernames = PlatformScaffold.getSystemServiceProvider().getSystemOnlineUserNames();
                    try {
                        usernames.removeAll(this.getAdminUserNameList());
                        for (String username : usernames) {
                            User onlineUser = this.getUserByUserName(username);
                            // A user with no row, or whose creation type is neither manual nor
                            // sync, has no name set and is skipped.
                            Set<String> nameSet = onlineUser == null ? null : nameSetMap.get(onlineUser.getCreationType());
                            if (nameSet != null) {
                                nameSet.add(username);
                            }
                        }
                    } catch (Exception e) {
                        // A lookup failure is only logged; the name sets keep what was collected
                        // so far and the passports are still replaced.
                        FineLoggerFactory.getLogger().error(e, e.getMessage());
                    }
                }
                EventDispatcher.fire(KickOutUserEvent.KickOutUser,
                        new KickOutConfig(new AuthenticChangeUserNotKickOutException(), nameSetMap.get(operationType).toArray(new String[0])));
                PlatformScaffold.getPassportProvider().removePassport(operationType);
                PlatformScaffold.getPassportProvider().setPassport(operationType, passportMap.get(operationType));
            }
        }
    }

    /**
     * Returns true only when the manager may manage every listed user. Empty input, or the
     * manager's own id while excludeSelf is set, returns false. Admins pass when every id resolves
     * to an existing user; others pass when the grade-authority query restricted to the ids
     * returns all of them. With ids {a, b} and only a found, containsAll fails. Exceptions return
     * false.
     */
    @Override
    public boolean checkManagerUsers(Set<String> userIds, String managerUserId, boolean excludeSelf) {
        if (CollectionUtils.isEmpty(userIds) || (excludeSelf && userIds.contains(managerUserId))) {
            return false;
        }
        try {
            if (this.isAdmin(managerUserId)) {
                return userIds.stream().allMatch(userId -> this.getUserByUserIdWithoutException(userId) != null);
            }
            DataList<User> users = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getAuthorityController(GradeAuthorityController.class).
                    findUserWithNoRole(managerUserId, QueryFactory.create().addRestriction(RestrictionFactory.in("id", userIds)));
            return users.getList().stream().map(BaseDataRecord::getId).collect(Collectors.toSet()).containsAll(userIds);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Uses grade-management authority as the default authority type.
     */
    @Override
    public boolean checkManagerUser(String userId, String managerUserId) {
        return this.checkManagerUser(userId, managerUserId, GradeManagementAuthorityType.TYPE);
    }

    /**
     * Admins may manage any existing user; others need the grade-authority query for that single
     * id to return a row. Exceptions are logged and answer false.
     */
    @Override
    public boolean checkManagerUser(String userId, String managerUserId, AuthorityType authorityType) {
        try {
            if (this.isAdmin(managerUserId)) {
                return this.getUserByUserId(userId) != null;
            }
            DataList<User> users = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getAuthorityController(GradeAuthorityController.class).
                    findUserWithNoRole(managerUserId, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", userId)), authorityType);
            return !users.isEmpty();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns the users that hold every listed authority, intersecting authority by authority
     * through CollectionUtil.getIntersection, starting from null. An authority with no users
     * returns an empty list at once. An empty ids array skips the loop and returns null.
     */
    @Override
    public List<User> getUsersByAuthorityIds(String[] ids) throws Exception {
        List<User> result = null;
        for (String id : ids) {
            List<User> users = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().findByAuthority(id, QueryFactory.create());
            if (users == null || users.isEmpty()) {
                return new ArrayList<>();
            }
            result = CollectionUtil.getIntersection(result, users);
        }
        return result;
    }

    /**
     * Uses the first role found by exact name and returns its members, or an empty list when the
     * role does not exist or has no members.
     */
    @Override
    public List<User> getUsersByCustomName(String customName) throws Exception {
        CustomRole customRole = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getCustomRoleController().
                findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", customName)));
        if (customRole != null) {
            DataList<User> users = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                    findByCustomRole(customRole.getId(), QueryFactory.create());
            if (users != null && !users.isEmpty()) {
                return users.getList();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Collects users through every post of every department with the given name. Users reachable
     * only through the department and not through one of its posts are not collected, and a user
     * in several posts appears once per post.
     */
    @Override
    public List<User> getUsersByDepartmentName(String departmentName) throws Exception {
        List<Department> departments = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getDepartmentController().
                find(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", departmentName)));
        List<User> result = new ArrayList<>();
        if (departments != null && !departments.isEmpty()) {
            for (Department department : departments) {
                List<Post> posts = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getPostController().
                        findByDepartment(department.getId(), QueryFactory.create());
                if (posts != null && !posts.isEmpty()) {
                    for (Post post : posts) {
                        DataList<User> users = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                                findByDepartmentAndPost(department.getId(), post.getId(), QueryFactory.create());
                        if (users != null && !users.isEmpty()) {
                            result.addAll(users.getList());
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public User getUserByRequest(HttpServletRequest req) throws Exception {
        return this.getUserByUserName(DecisionServiceUtils.getUserNameFromRequest(req));
    }

    @Override
    public User getUserByRequestCookie(HttpServletRequest req) throws Exception {
        return this.getUserByUserName(DecisionServiceUtils.getUserNameFromRequestCookie(req));
    }

    /**
     * Wraps getUserByUserId so callers inside streams need no checked-exception handling; any
     * exception is logged and becomes null.
     */
    @Override
    public User getUserByUserIdWithoutException(String userId) {
        try {
            return getUserByUserId(userId);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns the user's email and mobile; either value may be null when the user has none.
     */
    @Override
    public Map<String, String> getUserValidationTool(String username) throws Exception {
        Map<String, String> result = new HashMap<>();
        User user = this.getUserByUserName(username);
        if (user == null) {
            throw new UserNotExistException();
        }
        result.put("email", user.getEmail());
        result.put("mobile", user.getMobile());
        return result;
    }

    /**
     * 根据手机号获取用户名
     */
    @Override
    public List<String> getUserNamesFromMobile(String mobile) throws Exception {
        // getUsersFromMobile throws PhoneOrEmailNotExistException when nobody matches, so this
        // never returns an empty list.
        List<User> userList = this.getUsersFromMobile(mobile);
        List<String> usernameList = new ArrayList<>();
        for (User user : userList) {
            usernameList.add(user.getUserName());
        }
        return usernameList;
    }

    /**
     * 根据Email获取用户名
     */
    @Override
    public List<String> getUserNamesFromEmail(String email) throws Exception {
        // Same as the mobile variant: no match throws PhoneOrEmailNotExistException from
        // getUsersFromEmail.
        List<User> userList = this.getUsersFromEmail(email);
        List<String> usernameList = new ArrayList<>();
        for (User user : userList) {
            usernameList.add(user.getUserName());
        }
        return usernameList;
    }

    @Override
    public List<User> getUsersFromEmail(String email) throws Exception {
        // Only valid users are searched, as defined by createValidUserCondition, and an empty
        // result throws instead of returning an empty list.
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("email", email));
        List<User> userList = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().find(
                UserSourceFactory.getInstance().createValidUserCondition(queryCondition));
        if (userList.isEmpty()) {
            throw new PhoneOrEmailNotExistException();
        }
        return userList;
    }

    @Override
    public List<User> getUsersFromMobile(String mobile) throws Exception {
        // Same lookup by mobile number, restricted to valid users; an empty result throws.
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("mobile", mobile));
        List<User> userList = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().find(
                UserSourceFactory.getInstance().createValidUserCondition(queryCondition));
        if (userList.isEmpty()) {
            throw new PhoneOrEmailNotExistException();
        }
        return userList;
    }

    /**
     * Changes a user's own password. Empty input fails first, an unknown user is reported as a
     * wrong old password, and the old and new plain values must differ. The old hash with the
     * stored salt and the new hash with a fresh salt go to the password service's old-password,
     * strength and history checks. The update stores salt and hash, puts the old hash in the
     * history, records the current time, lifts login locks and kicks out the user's sessions. A
     * new JWT with the login timeout is returned.
     */
    @Override
    public String changePasswordByOldPwd(PasswordChangeBean passwordChangeBean) throws Exception {
        if (StringUtils.isEmpty(passwordChangeBean.getNewPassword())) {
            throw new UserPasswordCanNotEmptyException();
        }
        String username = passwordChangeBean.getUsername();
        String newPassword = TransmissionTool.decrypt(passwordChangeBean.isEncrypted(), passwordChangeBean.isSupportCustomEncrypt(), passwordChangeBean.getNewPassword());
        if (StringUtils.isEmpty(newPassword)) {
            throw new InvalidParameterException("Invalid data.");
        }
        String oldPassword = TransmissionTool.decrypt(passwordChangeBean.isEncrypted(), passwordChangeBean.isSupportCustomEncrypt(), passwordChangeBean.getOldPassword());
        User user = this.getUserByUserName(username);
        if (user == null) {
            throw new OldPwdErrorException();
        }
        AuthenticController authenticController = PlatformScaffoldConfiguration.getControllerFactoryProvider().getAuthenticController(user.getId());
        if (!authenticController.passwordChangeable(user)) {
            throw new UserPasswordCanNotChangeException();
        }
        // The plain values sent by the client are compared before the old password is verified, so
        // a user gets PasswordSameException even when the old password is wrong.
        if (StringUtils.equals(oldPassword, newPassword)) {
            throw new PasswordSameException();
        }
        String salt = UUIDUtil.generate();
        PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(user).getPasswordValidator();
        String encryptionOldPwd = passwordValidator.encode(username, oldPassword, user.getSalt());
        String encryptionNewPwd = passwordValidator.encode(username, newPassword, salt);
        serviceContext.getService(DecisionPasswordServiceProvider.class).checkOldPassword(encryptionOldPwd, user);
        serviceContext.getService(DecisionPasswordServiceProvider.class).checkPasswordStrength(newPassword, username);
        serviceContext.getService(DecisionPasswordServiceProvider.class).checkPasswordHistoryList(user, encryptionNewPwd);
        user.setSalt(salt);
        user.setPassword(encryptionNewPwd);
        user.setLastOperationType(ManualOperationType.KEY);
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(user);
        serviceContext.getService(DecisionPasswordServiceProvider.class).updateUserPasswordHistoryList(user, encryptionOldPwd);
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addPasswordChangeTime(user.getId(), PasswordChangeTimeKey.KEY, new Date());
        serviceContext.getService(DecisionLoginLockServiceProvider.class).unlockByUserId(user.getId());
        // All of the user's sessions are kicked out; the JWT returned below lets the caller
        // continue without logging in again.
        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserPwdErrorException(), username));
        PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Password", user.getDisplayName(), "Dec-Log_Update"));
        return JwtUtils.createDefaultJWT(username, user.getDisplayName(), PlatformScaffold.getLoginConfigProvider().getLoginTimeout());
    }

    /**
     * Sets up the administrator before the system is initialized and is refused once
     * checkSystemInit is true. With inner admins present, the first one gets the new name, real
     * name, password and salt, and every extra admin is deleted; other inner admins remain.
     * Otherwise a new manual user joins the admin role, receives the platform and mobile product
     * keys, and AdminInitEvent fires. The admin cache is rebuilt last.
     */
    @Override
    public void addAdminUser(UserBean userBean) throws Exception {
        if (PlatformScaffold.getBaseConfigProvider().checkSystemInit()) {
            throw new NoPrivilegeException();
        }
        List<User> admins = this.getInnerAdminUserList();
        String username = userBean.getUsername();
        String password = TransmissionTool.decrypt(userBean.getPassword());
        String salt = UUIDUtil.generate();
        PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(ManualOperationType.KEY).getPasswordValidator();
        String encryptedPassword = passwordValidator.encode(username, password, salt);
        if (admins != null && !admins.isEmpty()) {
            User oldAdmin = admins.get(0);
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(oldAdmin.password(encryptedPassword).
                    salt(salt).userName(username).realName(username));
            Set<String> innerAdminIds = admins.stream().map(BaseDataRecord::getId).collect(Collectors.toSet());
            // Extra admins are all admin ids minus the inner ones. For example inner {A, B} and
            // extra {C}: A is updated, C is deleted and B is kept.
            List<String> extraAdminIds = (List<String>) CollectionUtil.subtract(getAdminIdSet(), innerAdminIds);
            UserUpdateBean bean = new UserUpdateBean();
            bean.setRemoveUserIds(extraAdminIds.toArray(new String[0]));
            deleteUsers(bean);
        } else {
            User record = new User().
                    userName(username).
                    realName(username).
                    password(encryptedPassword).
                    salt(salt).
                    creationType(ManualOperationType.KEY).
                    lastOperationType(ManualOperationType.KEY).
                    enable(true);
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().add(record);
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addUserToCustomRole(record.getId(), "super-user-custom-role");
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addUserProductType(record.getId(), PlatformUserKey.KEY);
            PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addUserProductType(record.getId(), MobileUserKey.KEY);
            EventDispatcher.fire(AdminInitEvent.ADD, record);
        }
        initSuperUserCustomRoleIds();
    }


    /**
     * Maps getAdminUserList to names, so it runs the same admin-set lookup and query.
     */
    @Override
    public List<String> getAdminUserNameList() throws Exception {
        List<String> adminUserNameList = new ArrayList<>();
        for (User adminUser : this.getAdminUserList()) {
            adminUserNameList.add(adminUser.getUserName());
        }
        return adminUserNameList;
    }

    /**
     * Fetches the user rows whose ids are in the current admin set; an empty set gives an
     * in-restriction over no ids.
     */
    @Override
    public List<User> getAdminUserList() throws Exception {
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().
                getAuthorityContextProvider().getUserController().find(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", this.getAdminIdSet())));
    }

    @Override
    public List<String> getUserExtraProperties(User user) throws Exception {
        return UserProductTypeBuilder.getUserExtraProperties(user);
    }

    /**
     * Applies a combined global setting: the passports when given, the sync configuration when
     * given, and always both email-reminder flags, through an update that targets the reminder
     * provider's class.
     */
    @Override
    @Deprecated
    public void setGlobalConfig(String currentUserName, T globalSetBean) throws Exception {
        if (globalSetBean.getLoginAuthenticBean() != null) {
            setLoginAuthenticConfig(globalSetBean.getLoginAuthenticBean());
        }
        if (globalSetBean.getUserDataSetBean() != null) {
            PlatformScaffold.getSyncServiceProvider().setSyncConfig(globalSetBean.getUserDataSetBean());
        }
        PlatformScaffold.updateConfig(new PlatformScaffoldConfigurationUpdaterProvider.ConfigUpdate() {
            @Override
            public void run() {
                PlatformScaffold.getUserRemindConfigProvider().setEmailRemindAfterAddUser(globalSetBean.isEmailRemindAfterAddUser());
                PlatformScaffold.getUserRemindConfigProvider().setEmailRemindAfterResetPassword(globalSetBean.isEmailRemindAfterResetPassword());
            }

            @Override
            public Class<?>[] targets() {
                return new Class<?>[]{PlatformScaffold.getUserRemindConfigProvider().getClass()};
            }
        });
    }

    /**
     * Stores the language on the user record; an unknown name throws UserNotExistException.
     */
    @Override
    public void setUserLanguage(String userName, String language) throws Exception {
        User user = getUserByUserName(userName);
        if (user == null) {
            throw new UserNotExistException();
        }
        user.setLanguage(language);
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(user);
    }

    /**
     * A user without a stored language gets "" rather than null; an unknown name throws.
     */
    @Override
    public String getUserLanguage(String userName) throws Exception {
        User user = getUserByUserName(userName);
        if (user == null) {
            throw new UserNotExistException();
        }
        return user.getLanguage() == null ? "" : user.getLanguage();
    }

    /**
     * 显示用户对应的部门和岗位信息，用于前端展示
     */
    @Override
    public UserDetailInfoBean getDepAndPostInfo(User user) throws Exception {
        // A null user or user name gives an empty bean. Departments and posts are loaded in two
        // batched queries and mapped by id. Each membership adds the department name and its full
        // path joined by ","; the post name is added only when both department and post are found.
        // A membership with neither adds no map entry.
        if (user != null && user.getUserName() != null) {
            List<DepRoleBean> depRoleBeanList = this.getUserDepAndCustomRoles(user.getUserName()).getDepRoles();
            Map<String, Department> idDepartmentMap = CollectionUtil.convertToMap(
                    PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getDepartmentController().findIn("id",
                            depRoleBeanList.stream().map(DepRoleBean::getDepartmentId).collect(Collectors.toSet()), QueryFactory.create()
                    ), BaseDataRecord::getId);
            Map<String, Post> idPostMap = CollectionUtil.convertToMap(
                    PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getPostController().findIn("id",
                            depRoleBeanList.stream().map(DepRoleBean::getPostId).collect(Collectors.toSet()), QueryFactory.create()
                    ), BaseDataRecord::getId);
            UserDetailInfoBean userDetailInfo = new UserDetailInfoBean();
            List<String> departmentName = new ArrayList<>();
            List<String> postName = new ArrayList<>();
            List<Map<String, String>> departmentPost = new ArrayList<>();
            for (DepRoleBean depRoleBean : depRoleBeanList) {
                Department department = idDepartmentMap.get(depRoleBean.getDepartmentId());
                Post post = idPostMap.get(depRoleBean.getPostId());
                Map<String, String> map = new HashMap<String, String>();
                if (department != null) {
                    departmentName.add(department.getName());
                    map.put("departments", serviceContext.getService(DecisionDepartmentServiceProvider.class).getDepartmentFullPath(department, ","));
                }
                if (department != null && post != null) {
                    postName.add(post.getName());
                    map.put("jobTitle", post.getName());
                }
                if (!map.isEmpty()) {
                    departmentPost.add(map);
                }
            }
            userDetailInfo.setDepartmentNames(departmentName);
            userDetailInfo.setPostNames(postName);
            userDetailInfo.setDepartmentPosts(departmentPost);
            return userDetailInfo;
        }
        return new UserDetailInfoBean();
    }

    /**
     * 显示用户对应的角色信息，用于前端展示
     */
    @Override
    public UserDetailInfoBean getCustomRoleInfo(User user) throws Exception {
        // Fills display name and custom role names; for a null user the bean stays empty and both
        // stay unset.
        UserDetailInfoBean userDetailInfo = new UserDetailInfoBean();
        if (user != null) {
            userDetailInfo.setDisplayName(user.getDisplayName());
            List<CustomRole> customRoles = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().
                    getAuthorityContextProvider().getCustomRoleController().findByUser(user.getId(), QueryFactory.create());
            List<String> customRoleName = new ArrayList<>();
            if (customRoles != null && !customRoles.isEmpty()) {
                for (CustomRole customRole : customRoles) {
                    customRoleName.add(customRole.getName());
                }
            }
            userDetailInfo.setCustomRoleNames(customRoleName);
        }
        return userDetailInfo;
    }


    /**
     * Brings a user's roles to the requested list. A null list leaves roles unchanged; an empty
     * array removes every role the caller may edit. The differences are computed in both
     * directions: old {r1, r2} and new {r2, r3} add r3 and remove r1. Each change happens only
     * where the caller has edit authority for that role, and additions are checked against the
     * user's source.
     */
    @Override
    public void updateUserRoles(String currentUserId, UserBean userBean) throws Exception {
        if (userBean.getRoleIds() == null) {
            return;
        }
        List<String> newRoleIdList = ArrayUtils.toList(userBean.getRoleIds());
        List<CustomRole> oldRoleList = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().
                getAuthorityContextProvider().getCustomRoleController().findByUser(userBean.getId(), QueryFactory.create());
        List<String> oldRoleIdList = new ArrayList<>();
        for (CustomRole oldRole : oldRoleList) {
            oldRoleIdList.add(oldRole.getId());
        }
        List<String> addRoleIds = new ArrayList<>(newRoleIdList);
        List<String> removeRoleIds = new ArrayList<>(oldRoleIdList);
        addRoleIds.removeAll(oldRoleIdList);
        removeRoleIds.removeAll(newRoleIdList);
        User currentUser = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider().getUserController().getById(userBean.getId());
        // The update is logged whenever the lists differ, even if the caller lacks authority for
        // every single change.
        if (!addRoleIds.isEmpty() || !removeRoleIds.isEmpty()) {
            PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager",
                    "Dec-User", currentUser.getUserName(), "Dec-Log_Update",
                    InterProviderFactory.getProvider().getLocText("Fine-Dec_Role")));
        }

        // 添加新角色
        for (String addRoleId : addRoleIds) {
            // 当前用户有该角色的编辑权限时才处理
            if (UserRoleAuthorityManager.getInstance().checkCustomRoleEditUserAuthority(currentUserId, addRoleId)) {
                UserSourceFactory.getInstance().checkSource(
                        currentUser,
                        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getCustomRoleController().getById(addRoleId));
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().addUserToCustomRole(userBean.getId(), addRoleId);
            }
        }

        // 删除之前的角色
        for (String removeRoleId : removeRoleIds) {
            if (UserRoleAuthorityManager.getInstance().checkCustomRoleEditUserAuthority(currentUserId, removeRoleId)) {
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().removeUserFromCustomRole(userBean.getId(), removeRoleId);
            }
        }
    }

    /**
     * Brings a user's department posts to the requested list, comparing dep-role ids resolved from
     * the department and post pairs. A null list leaves them unchanged. Each addition or removal
     * needs department authority for the caller, and additions are checked against the sources of
     * both department and post.
     */
    @Override
    public void updateUserDepartmentPost(String currentUserId, UserBean userBean) throws Exception {
        if (userBean.getDepartmentPostIds() == null) {
            return;
        }
        List<DepRole> newDepRoleList = new LinkedList<>();
        for (String depPostId : userBean.getDepartmentPostIds()) {
            DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(depPostId);
            newDepRoleList.add(PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                    .getAuthorityContextProvider().getDepartmentController()
                    .getDepRole(depRole.getDepartmentId(), depRole.getPostId()));
        }
        List<DepRole> oldDepRoleList = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider().getDepartmentController().findDepRoleByUser(userBean.getId());
        Map<String, DepRole> newIdDepRoleMap = CollectionUtil.convertToMap(newDepRoleList, BaseDataRecord::getId);
        Map<String, DepRole> oldIdDepRoleMap = CollectionUtil.convertToMap(oldDepRoleList, BaseDataRecord::getId);
        List<String> newDepRoleIdList = new LinkedList<>(newIdDepRoleMap.keySet());
        List<String> oldDepRoleIdList = new LinkedList<>(oldIdDepRoleMap.keySet());
        List<String> addDepRoleIdList = new LinkedList<>(newDepRoleIdList);
        List<String> removeDepRoleIdList = new LinkedList<>(oldDepRoleIdList);
        addDepRoleIdList.removeAll(oldDepRoleIdList);
        removeDepRoleIdList.removeAll(newDepRoleIdList);
        User targetUser = this.getUserByUserId(userBean.getId());
        if (!addDepRoleIdList.isEmpty() || !removeDepRoleIdList.isEmpty()) {
            PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Module-User_Manager",
                    "Dec-User", targetUser.getUserName(), "Dec-Log_Update",
                    InterProviderFactory.getProvider().getLocText("Fine-Dec-Dep_Role")));
        }
        for (String addDepRoleId : addDepRoleIdList) {
            DepRole depRole = newIdDepRoleMap.get(addDepRoleId);
            if (RoleCheckerType.DEPARTMENT.checkAuthority(currentUserId, depRole.getDepartmentId())) {
                Department department = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                        .getAuthorityContextProvider().getDepartmentController().getById(depRole.getDepartmentId());
                Post post = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                        .getAuthorityContextProvider().getPostController().getById(depRole.getPostId());
                UserSourceFactory.getInstance().checkSource(targetUser, department);
                UserSourceFactory.getInstance().checkSource(targetUser, post);
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                        addUserToDepartmentAndPost(targetUser.getId(), depRole.getDepartmentId(), depRole.getPostId());
            }
        }
        for (String removeDepRoleId : removeDepRoleIdList) {
            DepRole depRole = oldIdDepRoleMap.get(removeDepRoleId);
            if (RoleCheckerType.DEPARTMENT.checkAuthority(currentUserId, depRole.getDepartmentId())) {
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().
                        removeUserFromDepartmentAndPost(targetUser.getId(), depRole.getDepartmentId(), depRole.getPostId());
            }
        }
    }

    /**
     * Builds a flat tree for the target user: each department they belong to, a post node per
     * membership with a post, and every ancestor department, deduplicated by id in insertion
     * order. Post node ids are department id plus "@@@" plus post id. Each node receives the names
     * of its ancestors; finally the caller's grade-management rights are attached.
     */
    @Override
    public List<DepartmentPostBean> getUserDepartmentTree(String currentUserId, String targetUserId) throws Exception {
        Map<String, DepartmentPostBean> departmentPostBeanMap = new LinkedHashMap<>();
        Set<String> departmentIdSet = new HashSet<>();
        Set<String> postIdSet = new HashSet<>();
        List<DepRole> userDepRoleList = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider().getDepartmentController().findDepRoleByUser(targetUserId);
        depRoles2DepartmentPostIdList(userDepRoleList, departmentIdSet, postIdSet);
        Map<String, Department> idDepartmentMap = CollectionUtil.convertToMap(PlatformScaffoldConfiguration
                .getPlatformScaffoldDBProvider().getAuthorityContextProvider().getDepartmentController()
                .findIn("id", departmentIdSet, QueryFactory.create()), BaseDataRecord::getId);
        Map<String, Post> idPostMap = CollectionUtil.convertToMap(PlatformScaffoldConfiguration
                .getPlatformScaffoldDBProvider().getAuthorityContextProvider().getPostController()
                .findIn("id", postIdSet, QueryFactory.create()), BaseDataRecord::getId);
        for (DepRole depRole : userDepRoleList) {
            Department department = idDepartmentMap.get(depRole.getDepartmentId());
            DepartmentPostBean pureDepartmentBean = new DepartmentPostBean(
                    department.getId(), department.getParentId(),
                    department.getName(), department.getCreationType().toInteger());
            List<String> parentNames = new LinkedList<>();
            // For example, a department D whose full path is "r-_-a" gives parentNames [R, A]; its
            // post node gets [R, A, D].
            if (StringUtils.isNotEmpty(department.getFullPath())) {
                for (String id : department.getFullPath().split("-_-")) {
                    parentNames.add(idDepartmentMap.get(id).getName());
                }
            }
            pureDepartmentBean.setParentNames(new LinkedList<>(parentNames));
            departmentPostBeanMap.put(pureDepartmentBean.getId(), pureDepartmentBean);
            if (StringUtils.isNotEmpty(depRole.getPostId())) {
                Post post = idPostMap.get(depRole.getPostId());
                DepartmentPostBean departmentPostBean = new DepartmentPostBean(
                        department.getId() + "@@@" + post.getId(),
                        department.getId(), post.getName(), post.getCreationType().toInteger());
                parentNames.add(department.getName());
                departmentPostBean.setParentNames(new LinkedList<>(parentNames));
                departmentPostBeanMap.put(departmentPostBean.getId(), departmentPostBean);
            }
            // Walking up, each ancestor's name is removed before its node is built: continuing the
            // example, node a gets [R] and node r gets [].
            parentNames.remove(department.getName());
            while (StringUtils.isNotEmpty(department.getParentId())) {
                department = idDepartmentMap.get(department.getParentId());
                parentNames.remove(department.getName());
                DepartmentPostBean departmentPostBean = new DepartmentPostBean(
                        department.getId(), department.getParentId(),
                        department.getName(), department.getCreationType().toInteger());
                departmentPostBean.setParentNames(new LinkedList<>(parentNames));
                departmentPostBeanMap.put(departmentPostBean.getId(), departmentPostBean);
            }
        }
        attachAuthorityDetail(currentUserId, departmentPostBeanMap);
        return new LinkedList<>(departmentPostBeanMap.values());
    }

    /**
     * Fills the caller's two sets in place: each membership adds its department id, every id of
     * its "-_-" separated full path, and its post id when present.
     */
    @Override
    public void depRoles2DepartmentPostIdList(List<DepRole> depRoleList, Set<String> departmentIdSet, Set<String> postIdSet) {
        for (DepRole depRole : depRoleList) {
            departmentIdSet.add(depRole.getDepartmentId());
            if (StringUtils.isNotEmpty(depRole.getFullPath())) {
                departmentIdSet.addAll(Arrays.asList(depRole.getFullPath().split("-_-")));
            }
            if (StringUtils.isNotEmpty(depRole.getPostId())) {
                postIdSet.add(depRole.getPostId());
            }
        }
    }

    @Override
    public void attachAuthorityDetail(String currentUserId, Map<String, DepartmentPostBean> departmentPostBeanMap) throws Exception {
        List<String> manageDepartmentIds = new LinkedList<>();
        for (Department department : PlatformScaffoldConfiguration.getControllerFactoryProvider()
                .getDepartmentController(currentUserId).getDepartmentTree(currentUserId)) {
            if (CollectionUtils.isEmpty(department.getAuthorityDetailList()) ||
                    department.getAuthorityDetailList().stream().anyMatch(authorityDetail ->
                            authorityDetail.getAuthorityType() == GradeManagementAuthorityType.TYPE &&
                                    authorityDetail.getAuthorityValue() == AuthorityValue.ACCEPT)) {
                manageDepartmentIds.add(department.getId());
            }
        }
        for (String departmentId : departmentPostBeanMap.keySet()) {
            PrivilegeDetailBean privilegeDetailBean = new PrivilegeDetailBean(
                    GradeManagementAuthorityType.TYPE.toInteger(),
                    AuthorityValue.REJECT.toInteger());
            if (manageDepartmentIds.contains(departmentId) ||
                    manageDepartmentIds.stream().anyMatch(manageId -> departmentId.startsWith(manageId + "@@@"))) {
                privilegeDetailBean.setPrivilegeValue(AuthorityValue.ACCEPT.toInteger());
            }
            departmentPostBeanMap.get(departmentId).setPrivilegeDetailBeanList(Collections.singletonList(privilegeDetailBean));
        }
    }

    /**
     * Lists all roles of the target user, each with one grade-management detail that is ACCEPT
     * when the caller may edit that role's members and REJECT otherwise.
     */
    @Override
    public List<RoleBean> getTargetUserRoles(String currentUserId, String targetUserId) throws Exception {
        List<CustomRole> allTargetRoles = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider().getCustomRoleController().findByUser(targetUserId, QueryFactory.create());
        Set<String> allTargetRoleIds = allTargetRoles.stream().map(BaseDataRecord::getId).collect(Collectors.toSet());
        Set<String> managedTargetRoleIds = UserRoleAuthorityManager.getInstance()
                .checkCustomRoleEditUserAuthority(currentUserId, allTargetRoleIds);
        List<RoleBean> roleBeans = new LinkedList<>();
        for (CustomRole customRole : allTargetRoles) {
            RoleBean roleBean = new RoleBean(customRole.getDescription(), customRole.getId(),
                    customRole.getName(), customRole.getCreationType().toInteger());
            PrivilegeDetailBean privilegeDetailBean = new PrivilegeDetailBean(GradeManagementAuthorityType.TYPE.toInteger(),
                    managedTargetRoleIds.contains(roleBean.getId()) ? AuthorityValue.ACCEPT.toInteger() : AuthorityValue.REJECT.toInteger());
            roleBean.setPrivilegeDetailBeanList(Collections.singletonList(privilegeDetailBean));
            roleBeans.add(roleBean);
        }
        return roleBeans;
    }

    /**
     * Collects the ids of the user's custom roles and the user's department memberships as beans;
     * an unknown name throws UserNotExistException.
     */
    @Override
    public UserRolesBean getUserDepAndCustomRoles(String userName) throws Exception {
        String userId = getCurrentUserId(userName);
        List<String> customRoleIds = new ArrayList<>();
        List<DepRoleBean> depRoleBeans = new ArrayList<>();
        List<CustomRole> customRoles = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().
                getAuthorityContextProvider().getCustomRoleController().findByUser(userId, QueryFactory.create());
        for (CustomRole customRole : customRoles) {
            customRoleIds.add(customRole.getId());
        }
        List<DepRole> depRoles = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().
                getAuthorityContextProvider().getDepartmentController().findDepRoleByUser(userId);
        for (DepRole depRole : depRoles) {
            depRoleBeans.add(DepRoleBean.transfer(depRole));
        }
        return new UserRolesBean(customRoleIds, depRoleBeans);
    }

    /**
     * Returns the given ids that do not match a valid user. For example {a, b, c} with only a
     * valid returns {b, c}; unknown and invalid ids are treated alike.
     */
    @Override
    public Set<String> getInvalid(Set<String> userIds) throws Exception {
        Set<String> inValid = new HashSet<>(userIds);
        inValid.removeAll(
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController()
                        .findIn("id", userIds, UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create())
                        ).stream().map(BaseDataRecord::getId).collect(Collectors.toSet())
        );
        return inValid;

    }

    /**
     * Switches all users to a new password encryption in three stages. First every other online
     * user is kicked out and the server init status is set to "fail"; a failure here returns the
     * overall failure key at once. Next manual non-admin users get the default password "123456".
     * Last, when sync is on, sync users are either fully synchronized or get the same default.
     * Null is returned when every stage succeeds.
     */
    @Override
    public String resetUserPasswordEncryption(String currentUserId) {
        String status = null;
        try {
            Set<String> commonOnlineUserNames = PlatformScaffold.getSystemServiceProvider().getSystemOnlineUserNames();
            commonOnlineUserNames.remove(getUserByUserId(currentUserId).getUserName());
            Set<String> syncUserNames = new ListSet<>();
            for (String commonUserName : commonOnlineUserNames) {
                // An online name with no user row makes getCreationType throw here, which lands in
                // the first catch and returns the overall failure key.
                if (getUserByUserName(commonUserName).getCreationType() == SyncOperationType.KEY) {
                    syncUserNames.add(commonUserName);
                }
            }
            commonOnlineUserNames.removeAll(syncUserNames);
            EventDispatcher.fire(KickOutUserEvent.KickOutUser,
                    new KickOutConfig(new LoginInfoNotAvailableException(), syncUserNames.toArray(new String[0])));
            EventDispatcher.fire(KickOutUserEvent.KickOutUser,
                    new KickOutConfig(new UserPwdErrorException(), commonOnlineUserNames.toArray(new String[0])));
            PlatformScaffold.getBaseConfigProvider().setServerInitStatus("fail");
        } catch (Exception exception) {
            FineLoggerFactory.getLogger().error("Failed to switch user encryption method", exception);
            return "Dec-System_Change_User_Encryption_Fail";
        }
        try {
            PasswordValidator passwordValidator = ManualUserType.KEY.getPasswordValidator();
            QueryCondition manualUserQueryCondition = UserSourceFactory.getInstance().createValidUserCondition(null).addRestriction(RestrictionFactory.and(
                    RestrictionFactory.eq("creationType", ManualOperationType.KEY),
                    RestrictionFactory.notIn("id", getAdminIdSet())));
            this.resetDefaultPassword(manualUserQueryCondition, passwordValidator, "123456");
        } catch (Exception exception) {
            FineLoggerFactory.getLogger().error("Failed to synchronize user encryption method", exception);
            status = "Dec-System_Change_Manual_User_Encryption_Fail";
        }
        try {
            if (PlatformScaffold.getConfigProvider().isUserDataSetTurnOn()) {
                // With FULL_COVER the source rewrites sync users itself; a null result or null
                // failed data is reported as a sync-stage failure, and that status replaces a
                // manual-stage failure set earlier.
                if (PlatformScaffold.getSyncSourceProvider().getSyncConfig().getStrategy() == Strategy.FULL_COVER) {
                    SyncResultData syncResultData = PlatformScaffold.getSyncServiceProvider().synchronize();
                    if (syncResultData == null || syncResultData.getFailedData() == null) {
                        status = "Dec-System_Change_Sync_User_Encryption_Fail";
                        FineLoggerFactory.getLogger().warn("Failed to synchronize users while switching system encryption");
                    }
                } else {
                    QueryCondition syncUserQueryCondition = UserSourceFactory.getInstance().createValidUserCondition(null).
                            addRestriction(RestrictionFactory.and(
                                    RestrictionFactory.eq("creationType", SyncOperationType.KEY),
                                    RestrictionFactory.notIn("id", getAdminIdSet())));
                    this.resetDefaultPassword(syncUserQueryCondition, SyncUserType.KEY.getPasswordValidator(), "123456");
                }
            }

        } catch (Exception exception) {
            // An exception in the sync stage after a manual-stage failure means both groups
            // failed, so the overall failure key is returned.
            if (StringUtils.equals(status, "Dec-System_Change_Manual_User_Encryption_Fail")) {
                return "Dec-System_Change_User_Encryption_Fail";
            }
            status = "Dec-System_Change_Sync_User_Encryption_Fail";
            FineLoggerFactory.getLogger().error("Error synchronizing user in alternate encryption mode :" + exception.getMessage());
        }
        return status;
    }

    /**
     * Sets every matching user's password to the hash of defaultPassword. Users are grouped by
     * resulting hash, so users whose hashes coincide share one bulk update. Each group's names go
     * into update statements of at most 500 names: 1200 users with one shared hash give three
     * updates of 500, 500 and 200.
     */
    @Override
    public void resetDefaultPassword(QueryCondition condition, PasswordValidator passwordValidator, String defaultPassword) throws Exception {
        List<User> targetUsers = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().find(condition);
        Map<String, List<User>> passwordMap = new LinkedHashMap<>();
        for (User user : targetUsers) {
            String password = passwordValidator.encode(user.getUserName(), defaultPassword, user.getSalt());
            passwordMap.putIfAbsent(password, new LinkedList<>());
            passwordMap.get(password).add(user);
        }
        for (String password : passwordMap.keySet()) {
            Set<String> targetUserNameSet = passwordMap.get(password).stream().map(User::getUserName).collect(Collectors.toSet());
            Map<String, Object> columnMap = new LinkedHashMap<>();
            columnMap.put("password", password);
            List<Set<String>> splitTargetUserNameSet = CollectionUtil.splitSet(targetUserNameSet, 500);
            for (Set<String> userNameSet : splitTargetUserNameSet) {
                QueryCondition targetCondition = QueryFactory.create()
                        .addRestriction(RestrictionFactory.in("userName", userNameSet));
                PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(columnMap, targetCondition);
            }
        }
    }

    /**
     * Builds the passport described by the bean and runs its connection test; any failure
     * propagates to the caller.
     */
    @Override
    public void testPassport(PassportBean passportBean) throws Exception {
        passportBean.createPassport().testConnection();
    }

    /**
     * Kicks out every online user except the given one; a null name kicks out everyone, and no
     * event fires when nobody is left.
     */
    @Override
    public void kickOutOtherOnlineUsers(String userName) {
        Set<String> usernames = PlatformScaffold.getSystemServiceProvider().getSystemOnlineUserNames();
        if (userName != null) {
            usernames.remove(userName);
        }
        if (!usernames.isEmpty()) {
            EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserNotExistException(), usernames.toArray(new String[0])));
        }
    }

    /**
     * 从前端传来的岗位+部门的组合的ID的数组变成DepRole的ID的数组
     */
    @Override
    public Set<String> getDepRoleIdSetFromDepPostIds(String[] depPostIds) throws Exception {
        // Turns front-end department-post ids into dep-role ids. The root marker and the
        // no-department marker both become "decision-no-dep-roles"; pairs that resolve to no
        // dep-role are dropped. Null or empty input gives an empty set, which makes callers choose
        // their query without department filtering.
        Set<String> depRoleIds = new HashSet<>();

        if (ArrayUtils.isNotEmpty(depPostIds)) {
            for (String depPostId : depPostIds) {
                if (!ComparatorUtils.equals(depPostId, "decision-dep-root")
                        && !ComparatorUtils.equals(depPostId, "decision-no-dep-roles")) {
                    DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(depPostId);
                    depRole = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                            .getAuthorityContextProvider().getDepartmentController()
                            .getDepRole(depRole.getDepartmentId(), depRole.getPostId());
                    if (depRole != null) {
                        depRoleIds.add(depRole.getId());
                    }
                } else {
                    depRoleIds.add("decision-no-dep-roles");
                }
            }
        }

        return depRoleIds;
    }

    @Override
    public void checkReceiverAndCaptcha(String username, String captchaToken, String captcha, String receiver) throws Exception {
        // 校验发送申请和验证码输入是同一个用户
        if (!ComparatorUtils.equals(JwtUtils.parseJWT(captchaToken).getSubject(), username)) {
            // A token issued to another user is rejected before the KV store is read, so one
            // user's captcha cannot confirm another user's change.
            throw new CaptchaErrorException();
        }
        PlatformScaffoldKV captchaService = PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV();
        ReceiverAndCaptchaBean receiverAndCaptcha = (ReceiverAndCaptchaBean) captchaService.get(captchaToken);
        // An absent entry or an empty stored captcha both count as expired.
        if (receiverAndCaptcha == null) {
            throw new CaptchaTimeoutException();
        }
        String rightCaptcha = receiverAndCaptcha.getCaptcha();
        String rightReceiver = receiverAndCaptcha.getReceiver();
        if (StringUtils.isEmpty(rightCaptcha)) {
            throw new CaptchaTimeoutException();
        }
        if (!ComparatorUtils.equals(rightCaptcha, captcha)) {
            throw new CaptchaErrorException();
        }
        // The receiver must be the one the captcha was sent to, so a captcha sent to one number or
        // address cannot confirm a different one.
        if (!ComparatorUtils.equals(rightReceiver, receiver)) {
            throw new ReceiverErrorException();
        }
        // 仅需对验证码token进行删除即可
        captchaService.delete(captchaToken);
    }

    /**
     * 获取用户详情，额外信息
     */
    @Override
    public UserDetailInfoBean getUserDetailInfoByUser(User user) throws Exception {
        // Combines department, post and role details into one bean with the user's display name; a
        // null user throws NullPointerException at getDisplayName.
        UserDetailInfoBean userDetailInfo = new UserDetailInfoBean();
        UserDetailInfoBean depAndPostInfo = getDepAndPostInfo(user);
        UserDetailInfoBean customRoleInfo = getCustomRoleInfo(user);
        userDetailInfo.setDisplayName(user.getDisplayName());
        userDetailInfo.setDepartmentNames(depAndPostInfo.getDepartmentNames());
        userDetailInfo.setPostNames(depAndPostInfo.getPostNames());
        userDetailInfo.setDepartmentPosts(depAndPostInfo.getDepartmentPosts());
        userDetailInfo.setCustomRoleNames(customRoleInfo.getCustomRoleNames());
        return userDetailInfo;
    }

    @Override
    public boolean userSkip(String currentUserId, String filteringUserId, Set<String> adminUserIds) throws Exception {
        // Despite its name, true means "process this user": it is neither the caller nor in the
        // given admin set.
        return !ComparatorUtils.equals(currentUserId, filteringUserId) && !adminUserIds.contains(filteringUserId);
    }

    @Override
    public List<User> getInnerAdminUserList() throws Exception {
        // Inner admins are all admins minus those flagged with the EXTRA_SUPER_USER property,
        // looked up by its relateId.
        List<ExtraProperty> extraProperties = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController()
                .findUserExtraProperty(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", EXTRA_SUPER_USER)));
        Set<String> extraIdSet = extraProperties.stream().map(ExtraProperty::getRelateId).collect(Collectors.toSet());
        Set<String> innerIdSet = CollectionUtil.subtract(getAdminIdSet(), extraIdSet).stream().collect(Collectors.toSet());
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController()
                .findIn("id", innerIdSet, QueryFactory.create());
    }

    @Override
    public String getDepPost(String departmentId, String postId) throws Exception {
        // With no post the label is only the department's full path; otherwise the path and the
        // post name joined by "-".
        if (StringUtils.isEmpty(postId)) {
            return serviceContext.getService(DecisionDepartmentServiceProvider.class).getDepartmentFullPath(departmentId);
        }
        return serviceContext.getService(DecisionDepartmentServiceProvider.class).getDepartmentFullPath(departmentId)
                + "-"
                + serviceContext.getService(DecisionPostServiceProvider.class).getPostNameById(postId);
    }

    @Override
    public String getDepPostUserName(String userId, String departmentId, String postId) throws Exception {
        // When the post name is empty, the post part is left out and the label is "path-display
        // name"; otherwise it is "path-post-display name".
        if (StringUtils.isEmpty(serviceContext.getService(DecisionPostServiceProvider.class).getPostNameById(postId))) {
            return serviceContext.getService(DecisionDepartmentServiceProvider.class).getDepartmentFullPath(departmentId)
                    + "-"
                    + getUserByUserId(userId).getDisplayName();
        }
        return serviceContext.getService(DecisionDepartmentServiceProvider.class).getDepartmentFullPath(departmentId)
                + "-"
                + serviceContext.getService(DecisionPostServiceProvider.class).getPostNameById(postId)
                + "-"
                + getUserByUserId(userId).getDisplayName();
    }

    @Override
    public String getRoleText(String roleId) throws Exception {
        // Uses the text of the role from the role service; an unknown role id makes getText throw.
        return serviceContext.getService(DecisionRoleServiceProvider.class).getCustomRole(roleId).getText();
    }

    @Override
    public String getRoleUsername(String roleId, String userId) throws Exception {
        // Joins the role text and the user's display name with "-", for role-membership log
        // entries.
        return serviceContext.getService(DecisionRoleServiceProvider.class).getCustomRole(roleId).getText()
                + "-"
                + getUserByUserId(userId).getDisplayName();
    }

    @Override
    public boolean loginAuthenticChange(Passport oldPassport, Passport newPassport) {
        // A passport counts as changed when its mark type differs or AssistUtils.equals reports
        // the two passports as unequal.
        return !ComparatorUtils.equals(oldPassport.markType(), newPassport.markType()) ||
                !AssistUtils.equals(oldPassport, newPassport);
    }

    /**
     * 校验用户是否已经拥有互斥的 ProductKey
     */
    @Override
    public void checkExistedExclusiveProductKeys(String userId, List<Restriction> exclusiveRestrictions) throws Exception {
        // Finds the user's extra properties whose names start with this type's key or an excluded
        // key.
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.or(exclusiveRestrictions)).addRestriction(RestrictionFactory.eq("relatedId", userId));
        for (ExtraProperty extraProperty : PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().findUserExtraProperty(condition)) {
            UserProductType type = UserProductType.fromKey((UserProductTypeKey) PlatformUserKey.fromKey(extraProperty.getName()));
            // 已经存在互斥的用户产品类型
            if (!(type.allowMax() > 0 || type.isNoLimitEditOpen())) {
                // A held type with no positive maximum and no open edit mode does not block the
                // new type.
                continue;
            }
            // Any other held type found here blocks the grant, and updateEachPlatformUsers stops
            // at this user.
            throw new AddUserProductTypeException();
        }
    }
}
