package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.authority.UpdatePrivilegeResult;

import java.util.List;

/**
 * 以某个用户的身份查看和分配权限
 */
public interface PrivilegeController {

    /**
     * 按操作描述(授权对象、被授权实体)更新权限
     */
    UpdatePrivilegeResult updatePrivilege(String currentUserId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception;

    /**
     * @param checkManage 是否只包括当前用户可管理的部门职位
     * @return 部门职位树及各节点对该实体的权限
     */
    List<CarrierBean> getDepartmentPostTreesByEntity(String currentUserId, DepartmentController departmentController, boolean checkManage,
                                                     String entityId, String entityType) throws Exception;
}
