/*
 * Service contract for granting, recovering, reusing and querying authorities between carriers and
 * entities, and for the global authority configuration. Every method except
 * checkUserAssignAuthority declares throws Exception; that one declares only NoPrivilegeException.
 */
package com.fr.decision.service.authority;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.bean.authority.AuthorityConfigBean;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.authority.ReuseBean;
import com.fr.decision.webservice.bean.authority.UpdatePrivilegeResult;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 权限管理服务: 授权、回收、复用和权限查询
 */
public interface DecisionAuthorityServiceProvider extends ServiceContextAware {

    /**
     * authorityRecovery and findAuthorityIfRecovery take the same PrivilegeOperator type, so a
     * single operator object can drive both the lookup and the recovery.
     */
    void authorityRecovery(PrivilegeOperator privilegeOperator) throws Exception;

    PrivilegeBean findAuthorityIfRecovery(PrivilegeOperator privilegeOperator) throws Exception;

    Map<String, Object> getAuthorityEntityByCarrier(PrivilegeOperator privilegeOperator) throws Exception;

    /**
     * Takes the carrier as separate type and id strings, plus the acting user's id and an
     * externalType string, rather than a PrivilegeOperator like the reads.
     */
    UpdatePrivilegeResult updateAuthorityEntityByCarrier(String currentUserId, String carrierType, String carrierId, PrivilegeBean privilegeBean, String externalType) throws Exception;

    Map<String, Object> getAuthorityCarrierByEntity(PrivilegeOperator privilegeOperator) throws Exception;

    /**
     * The getCarriersByEntity overloads differ as follows. This one takes page and count with no
     * controller. The next adds a UserController and Restriction varargs, which may be left empty.
     * The third drops the user id and takes a role QueryCondition and AuthorityType varargs.
     */
    Map<String, Object> getCarriersByEntity(String userId, PrivilegeOperator privilegeOperator, int page, int count, String keyword) throws Exception;

    Map<String, Object> getCarriersByEntity(String userId, UserController controller, PrivilegeOperator privilegeOperator, int page, int count, String keyword, Restriction... extra) throws Exception;

    Map<String, Object> getCarriersByEntity(PrivilegeOperator privilegeOperator, int page, int count, String keyword, QueryCondition roleCondition, AuthorityType... authorityTypes) throws Exception;

    List<CarrierBean> getDepartmentPostTreeByEntity(String currentUserId, DepartmentController departmentController, String entityId, String entityType) throws Exception;

    /**
     * The second overload adds an explicit PrivilegeController; this one takes none.
     */
    UpdatePrivilegeResult updateCarrierAuthorityByEntity(String currentUserId, String carrierType, String entityId, PrivilegeBean privilegeBean, String externalType) throws Exception;

    UpdatePrivilegeResult updateCarrierAuthorityByEntity(String currentUserId, PrivilegeController privilegeController, String carrierType, String entityId, PrivilegeBean privilegeBean, String externalType) throws Exception;

    void setAuthorityReuse(String userId, ReuseBean reuseBean) throws Exception;

    AuthorityConfigBean getAuthorityConfig() throws Exception;

    void setAuthorityConfig(AuthorityConfigBean authorityConfig) throws Exception;

    long getAuthorityNums() throws Exception;

    /**
     * Signals refusal by throwing NoPrivilegeException rather than returning a flag;
     * authorityTypes is annotated NotNull and externalType Nullable, so callers must pass a set
     * but may pass null for the type.
     */
    void checkUserAssignAuthority(String userId, Set<String> entityIds, @NotNull Set<AuthorityType> authorityTypes, @Nullable String externalType) throws NoPrivilegeException;

}
