/*
 * Groups the four personnel controllers for users, departments, posts and custom roles behind one
 * interface, so a caller can reach each through a single handle.
 */
package com.fr.decision.authority.controller.personnel;

import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;

/**
 * 人员(用户、部门、职位、角色)控制器的集合
 */
public interface PersonnelController {

    UserController getUserController();

    DepartmentController getDepartmentController();

    PostController getPostController();

    CustomRoleController getCustomRoleController();
}
