package com.fr.decision.service.authority.impl;

import com.fr.decision.PlatformModules;
import com.fr.decision.authority.base.AuthorityConstants;
import com.fr.decision.service.authority.DecisionDepartmentServiceProvider;
import com.fr.decision.service.authority.DecisionPostServiceProvider;
import com.fr.decision.service.authority.DecisionRoleServiceProvider;
import com.fr.decision.webservice.bean.user.DepPostUpdateBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.bean.user.RoleBean;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Organisation structure, through the services the department, position and custom-role resources call: a
 * department with a child department and a position, and a custom role, are created, listed as a tree, renamed and
 * deleted.
 */
class DecisionDepartmentServiceProviderImplTest {

    @Test
    void departmentsPositionsAndRolesAreCreatedListedRenamedAndDeleted() throws Exception {
        String adminId = PlatformModules.start();
        DecisionDepartmentServiceProvider departments = PlatformModules.service(DecisionDepartmentServiceProvider.class);
        DecisionPostServiceProvider posts = PlatformModules.service(DecisionPostServiceProvider.class);
        DecisionRoleServiceProvider roles = PlatformModules.service(DecisionRoleServiceProvider.class);

        String parent = departments.addDepartment(AuthorityConstants.DECISION_DEP_ROOT, "org_sales");
        String child = departments.addDepartment(parent, "org_north");
        String post = posts.addPosition("org_manager");
        DepPostUpdateBean depPosts = new DepPostUpdateBean();
        depPosts.setAddPostIds(new String[]{post});
        assertEquals(1, posts.updateDepPositions(parent, depPosts));
        RoleBean role = new RoleBean();
        role.setText("org_auditor");
        String roleId = roles.addCustomRole(adminId, role);

        Map<String, String> tree = texts(posts.getDepartmentPostTree(adminId));
        assertEquals("org_sales@" + AuthorityConstants.DECISION_DEP_ROOT, tree.get(parent));
        assertEquals("org_north@" + parent, tree.get(child));
        assertEquals("org_manager@" + parent, tree.get(parent + "@@@" + post));
        assertEquals("org_sales-org_north", departments.getDepartmentFullPath(child));

        departments.editDepartment(child, "org_south");
        posts.updatePosition(post, "org_lead");
        role.setText("org_reviewer");
        roles.editCustomRole(roleId, role);
        assertEquals("org_south@" + parent, texts(departments.getDepartmentTree(adminId)).get(child));
        assertEquals("org_lead", posts.getPostNameById(post));
        assertEquals("org_reviewer", roles.getCustomRole(roleId).getText());

        roles.deleteCustomRole(roleId);
        posts.deletePosition(post);
        departments.deleteDepartment(parent);
        assertFalse(texts(departments.getDepartmentTree(adminId)).containsKey(child));
        assertTrue(posts.getPositions(adminId, "org_").isEmpty());
        assertEquals(0L, ((Number) roles.getCustomRoles(adminId, 1, 10, "org_", null).get("total")).longValue());
    }

    /**
     * @return node id to "text@parent id"
     */
    private static Map<String, String> texts(List<DepartmentPostBean> nodes) {
        return nodes.stream().collect(Collectors.toMap(DepartmentPostBean::getId, n -> n.getText() + "@" + n.getPId()));
    }
}
