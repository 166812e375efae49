/*
 * Contract for maintaining positions and their assignment to departments, and for listing,
 * building trees of and searching department positions; every method declares throws Exception.
 */
package com.fr.decision.service.authority;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.bean.user.DepPostUpdateBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;

import java.util.List;
import java.util.Map;

/**
 * 职位管理服务
 */
public interface DecisionPostServiceProvider extends ServiceContextAware {

    /**
     * @return 新职位的id
     */
    String addPosition(String postName) throws Exception;

    void deletePosition(String postId) throws Exception;

    void updatePosition(String postId, String newPostName) throws Exception;

    /**
     * @return 变更的部门职位数
     */
    int updateDepPositions(String departmentId, DepPostUpdateBean depPostUpdateBean) throws Exception;

    /**
     * Maps a position id back to its name, the counterpart of the id that addPosition returns.
     */
    String getPostNameById(String postId) throws Exception;

    /**
     * Keyword queries over all positions or under one department, each taking the current user's
     * id.
     */
    List<DepartmentPostBean> getPositions(String currentUserId, String keyword) throws Exception;

    List<DepartmentPostBean> getPositionsUnderParentDepartment(String currentUserId, String departmentId, String keyword) throws Exception;

    List<DepartmentPostBean> getDepPositionsUnderParentDepartment(String currentUserId, String departmentId, boolean containNoDep, AuthorityType authorityType) throws Exception;

    /**
     * getDepRoleRoot takes an AuthorityType, while getDepartmentPostTree takes only the user id.
     */
    List<DepartmentPostBean> getDepRoleRoot(String currentUserId, AuthorityType authorityType) throws Exception;

    List<DepartmentPostBean> getDepartmentPostTree(String currentUserId) throws Exception;

    /**
     * There are three searchDepPositions overloads: a list form, a paged Map form with page and
     * count, and a paged form that adds an OperationType creationType argument.
     */
    List<DepartmentPostBean> searchDepPositions(String currentUserId, String keyword, AuthorityType authorityType) throws Exception;

    Map<String, Object> searchDepPositions(String currentUserId, int page, int count, String keyword, AuthorityType authorityType) throws Exception;

    Map<String, Object> searchDepPositions(String currentUserId, int page, int count, String keyword, AuthorityType authorityType, OperationType creationType) throws Exception;
}
