/*
 * Contract for the platform user service. It covers admin identification, user lookup by id, name,
 * request, cookie, mobile or email, and account creation, editing, deletion and import. It also
 * covers membership in departments, posts, roles and product types, along with passwords, captchas
 * and login authentication settings. The three type parameters tie the configuration beans
 * together. T is a global setting bean built over U and V, and U is a user data-set bean over the
 * sync source V. importUsers, getManualDataSetConfig, createUserDataSetBean and setGlobalConfig
 * all use these same types, so one implementation works on a single consistent bean family. Most
 * methods declare throws Exception; a few, such as isAdmin and the checkManagerUser family,
 * declare none.
 */
package com.fr.decision.service.authority;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authorize.Passport;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.sync.SyncUserStatus;
import com.fr.decision.sync.source.SyncSourceProvider;
import com.fr.decision.webservice.bean.authentication.PassportBean;
import com.fr.decision.webservice.bean.authentication.PassportsBean;
import com.fr.decision.webservice.bean.provider.user.UserDataSetBeanProvider;
import com.fr.decision.webservice.bean.provider.user.UserGlobalSetBeanProvider;
import com.fr.decision.webservice.bean.user.AccountChangeBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.bean.user.PlatformUserSearchBean;
import com.fr.decision.webservice.bean.user.ReceiverAndCaptchaBean;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.decision.webservice.bean.user.UserAvailableFilter;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserClearSelectAllBean;
import com.fr.decision.webservice.bean.user.UserDetailInfoBean;
import com.fr.decision.webservice.bean.user.UserImportOperation;
import com.fr.decision.webservice.bean.user.UserPlatformBean;
import com.fr.decision.webservice.bean.user.UserRolesBean;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.bean.user.UserUpdateBean;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.servlet.http.HttpServletRequest;

/**
 * 用户服务
 */
public interface DecisionUserServiceProvider<T extends UserGlobalSetBeanProvider<U, V>, U extends UserDataSetBeanProvider<V>, V extends SyncSourceProvider>
        extends ServiceContextAware {

    /**
     * Declares no checked exception, unlike getAdminUserIdList and getAdminIdSet, so it can be
     * called inside boolean expressions without a try block.
     */
    boolean isAdmin(String userId);

    /**
     * Admin ids come back both as a List and as a Set; the Set form matches the adminUserIds
     * argument that userSkip expects.
     */
    List<String> getAdminUserIdList() throws Exception;

    Set<String> getAdminIdSet() throws Exception;

    User getUserByUserId(String userId) throws Exception;

    void initSuperUserCustomRoleIds() throws Exception;

    void forbidUser(String userId, boolean isEnable) throws Exception;

    UserBean getUserAccount(String username) throws Exception;

    User getUserByUserName(String username) throws Exception;

    void addUser(UserBean userBean) throws Exception;

    /**
     * checkUserLegal and checkByLimitType declare no exceptions, so any rejection they raise must
     * be unchecked; checkUsernameLegal names SpecialCharProhibitException explicitly.
     */
    void checkUserLegal(UserBean userBean);

    void checkUsernameLegal(String username) throws SpecialCharProhibitException;

    void checkByLimitType(String targetName, CharLimitType charLimitType);

    void deleteSoftData(String deletedName) throws Exception;

    void checkDuplicatedUser(String username) throws Exception;

    /**
     * There are three ways to resolve the current user id: from a user name, from the request, or
     * from the request's cookie.
     */
    String getCurrentUserId(String username) throws Exception;

    String getCurrentUserId(HttpServletRequest req) throws Exception;

    String getCurrentUserIdFromCookie(HttpServletRequest req) throws Exception;

    /**
     * Import is driven by a U data-set bean, the same type that getManualDataSetConfig returns and
     * createUserDataSetBean creates.
     */
    SyncUserStatus importUsers(String currentUserName, U userDataSetBean, UserImportOperation userImportOperation) throws Exception;

    U getManualDataSetConfig() throws Exception;

    void editUser(UserBean userBean, String currentUserId) throws Exception;

    void editUserInfo(UserBean userBean) throws Exception;

    void resetPassword(UserBean userBean) throws Exception;

    void editAccount(String oldUsername, UserBean userBean) throws Exception;

    Map<String, String> sendCaptcha(String username, String type, String receiver) throws Exception;

    void editMobile(String username, AccountChangeBean accountChangeBean) throws Exception;

    void editEmail(String username, AccountChangeBean accountChangeBean) throws Exception;

    int deleteUsers(UserUpdateBean userUpdateBean) throws Exception;

    void deleteAllCommonUsers(String userName) throws Exception;

    UserBean getUser(String userId) throws Exception;

    UserDetailInfoBean getUserDetailInfoByUserId(String userId) throws Exception;

    UserDetailInfoBean getUserDetailInfoByUsername(String username) throws Exception;

    /**
     * The getAllUsers overloads add filters step by step. The second adds searchBy, an
     * availability filter and OperationType varargs, which may be left empty. The third packs the
     * search options into a UserSearchBean with an onlyEmail flag.
     */
    Map<String, Object> getAllUsers(String username, int page, int count, String keyword, String sortBy, boolean asc) throws Exception;

    Map<String, Object> getAllUsers(String username, int page, int count, String keyword, String sortBy, boolean asc, String searchBy, UserAvailableFilter available, OperationType... creationTypes) throws Exception;

    Map<String, Object> getAllUsers(String username, UserSearchBean userSearchBean, boolean onlyEmail, OperationType... creationTypes) throws Exception;

    /**
     * The webservice UserController is written fully qualified because the simple name
     * UserController in this file refers to the imported com.fr.decision.authority.controller
     * type.
     */
    Map<String, Object> getAllUsers(String currentUserId, com.fr.decision.webservice.utils.controller.UserController userController, UserSearchBean userSearchBean, boolean onlyEmail, Restriction... extra) throws Exception;

    Map<String, Object> getAllUsersOnlyBasicInfo(String currentUserId, com.fr.decision.webservice.utils.controller.UserController userController, UserSearchBean userSearchBean) throws Exception;

    long getUserCount(String userId, String keyword) throws Exception;

    Map<String, Object> getDepartmentPostUsers(String username, String departmentId, String postId, UserSearchBean searchAdditionBean) throws Exception;

    void updateDepartmentPostUsers(String departmentId, String postId, UserUpdateBean userUpdateBean) throws Exception;

    /**
     * Department-post, role and platform membership each have a cleanup and selectAll pair
     * returning int; the role and platform pairs take a UserClearSelectAllBean instead of a
     * UserSearchBean.
     */
    int cleanupDepartmentPostSelectedUsers(String username, String departmentId, String postId, UserSearchBean userSearchBean) throws Exception;

    int selectAllDepartmentPostUsers(String username, String departmentId, String postId, UserSearchBean userSearchBean) throws Exception;

    Map<String, Object> getRoleUsers(String username, String roleId, UserSearchBean searchAdditionBean) throws Exception;

    int cleanupRoleSelectedUsers(String username, String roleId, UserClearSelectAllBean userClearAllBean) throws Exception;

    int selectAllRoleUsers(String username, String roleId, UserClearSelectAllBean userSelectAllBean) throws Exception;

    int updateRoleUsers(String roleId, UserUpdateBean userUpdateBean) throws Exception;

    /**
     * Adds users by name, unlike updateRoleUsers, which takes a UserUpdateBean, and returns a list
     * of strings.
     */
    List<String> batchAddRoleUsers(String currentUserId, String roleId, List<String> usernames) throws Exception;

    List<UserPlatformBean> getEachPlatformUserInfos() throws Exception;

    Map<String, Object> getEachPlatformUsers(String username, UserProductType productType, UserSearchBean searchAdditionBean) throws Exception;

    Map<String, Object> getPlatformUsers(String username, PlatformUserSearchBean searchBean) throws Exception;

    int updateEachPlatformUsers(String userId, UserProductType userProductType, UserUpdateBean userUpdateBean) throws Exception;

    /**
     * Takes raw id arrays for additions and removals and declares no exception, so it reports
     * through its boolean rather than a checked throw.
     */
    boolean checkUpdateEachPlatformUsers(String userId, String[] addIds, String[] removeIds);

    int cleanupEachPlatformSelectedUsers(String username, UserProductType userProductType, UserClearSelectAllBean userClearAllBean) throws Exception;

    int selectAllEachPlatformUsers(String username, UserProductType userProductType, UserClearSelectAllBean userSelectAllBean) throws Exception;

    void cleanupUserProductType() throws Exception;

    void openUserProductEdit(int userType, boolean open, String userName) throws Exception;

    boolean isUserProductEditOpen(int userType);

    /**
     * The getter declares no exception, while the setter does.
     */
    PassportsBean getLoginAuthenticConfig();

    void setLoginAuthenticConfig(PassportsBean loginAuthenticBean) throws Exception;

    /**
     * checkManagerUsers works on a set with an excludeSelf flag, while the checkManagerUser
     * overloads take a single id, one of them adding an AuthorityType; none of them declares an
     * exception.
     */
    boolean checkManagerUsers(Set<String> userIds, String managerUserId, boolean excludeSelf);

    boolean checkManagerUser(String userId, String managerUserId);

    boolean checkManagerUser(String userId, String managerUserId, AuthorityType authorityType);

    List<User> getUsersByAuthorityIds(String[] ids) throws Exception;

    List<User> getUsersByCustomName(String customName) throws Exception;

    List<User> getUsersByDepartmentName(String departmentName) throws Exception;

    /**
     * These are request-based lookups that return the User itself, alongside the id-returning
     * getCurrentUserId forms.
     */
    User getUserByRequest(HttpServletRequest req) throws Exception;

    User getUserByRequestCookie(HttpServletRequest req) throws Exception;

    /**
     * The only User lookup here that declares no exception.
     */
    User getUserByUserIdWithoutException(String userId);

    Map<String, String> getUserValidationTool(String username) throws Exception;

    /**
     * Mobile and email lookups each come in two forms, user names as strings or full User objects,
     * and both forms return lists.
     */
    List<String> getUserNamesFromMobile(String mobile) throws Exception;

    List<String> getUserNamesFromEmail(String email) throws Exception;

    List<User> getUsersFromEmail(String email) throws Exception;

    List<User> getUsersFromMobile(String mobile) throws Exception;

    String changePasswordByOldPwd(PasswordChangeBean passwordChangeBean) throws Exception;

    void addAdminUser(UserBean userBean) throws Exception;

    List<String> getAdminUserNameList() throws Exception;

    List<User> getAdminUserList() throws Exception;

    List<String> getUserExtraProperties(User user) throws Exception;

    void setGlobalConfig(String currentUserName, T globalSetBean) throws Exception;

    void setUserLanguage(String userName, String language) throws Exception;

    String getUserLanguage(String userName) throws Exception;

    UserDetailInfoBean getDepAndPostInfo(User user) throws Exception;

    UserDetailInfoBean getCustomRoleInfo(User user) throws Exception;

    void updateUserRoles(String currentUserId, UserBean userBean) throws Exception;

    void updateUserDepartmentPost(String currentUserId, UserBean userBean) throws Exception;

    List<DepartmentPostBean> getUserDepartmentTree(String currentUserId, String targetUserId) throws Exception;

    /**
     * Returns void while receiving two sets next to the DepRole list, so any department and post
     * ids it derives reach the caller through those sets.
     */
    void depRoles2DepartmentPostIdList(List<DepRole> depRoleList, Set<String> departmentIdSet, Set<String> postIdSet);

    void attachAuthorityDetail(String currentUserId, Map<String, DepartmentPostBean> departmentPostBeanMap) throws Exception;

    List<RoleBean> getTargetUserRoles(String currentUserId, String targetUserId) throws Exception;

    UserRolesBean getUserDepAndCustomRoles(String userName) throws Exception;

    Set<String> getInvalid(Set<String> userIds) throws Exception;

    String resetUserPasswordEncryption(String currentUserId);

    /**
     * Receives the PasswordValidator and the default password together with a QueryCondition, so
     * the caller chooses which encoding is applied.
     */
    void resetDefaultPassword(QueryCondition condition, PasswordValidator passwordValidator, String defaultPassword) throws Exception;

    void testPassport(PassportBean passportBean) throws Exception;

    void kickOutOtherOnlineUsers(String userName);

    Set<String> getDepRoleIdSetFromDepPostIds(String[] depPostIds) throws Exception;

    void checkReceiverAndCaptcha(String username, String captchaToken, String captcha, String receiver) throws Exception;

    UserDetailInfoBean getUserDetailInfoByUser(User user) throws Exception;

    /**
     * Takes the admin id set as an argument, so a caller looping over many users can fetch
     * getAdminIdSet once and pass it each time.
     */
    boolean userSkip(String currentUserId, String filteringUserId, Set<String> adminUserIds) throws Exception;

    List<User> getInnerAdminUserList() throws Exception;

    String getDepPost(String departmentId, String postId) throws Exception;

    String getDepPostUserName(String userId, String departmentId, String postId) throws Exception;

    String getRoleText(String roleId) throws Exception;

    String getRoleUsername(String roleId, String userId) throws Exception;

    boolean loginAuthenticChange(Passport oldPassport, Passport newPassport);

    void checkExistedExclusiveProductKeys(String userId, List<Restriction> exclusiveRestrictions) throws Exception;

    /**
     * These factories declare no exceptions: createUserDataSetBean returns the U type, and the two
     * passport factories build a PassportsBean either from an OperationType-to-Passport map or
     * with no input.
     */
    U createUserDataSetBean();

    PassportsBean createPassportsBean(Map<OperationType, Passport> passports);

    PassportsBean createDefaultPassportsBean();
}
