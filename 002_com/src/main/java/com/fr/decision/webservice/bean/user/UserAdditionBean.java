/*
 * Extends UserBean for user lists with full-path position names and an ordered map from role id to
 * role name. The overloads taking DepRole and CustomRole arrays derive these and also fill the
 * inherited departmentPostIds and roleIds, keeping the name and id views aligned index by index.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.authority.base.AuthorityConstants;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户列表中的一个用户, 附带其部门职位与角色
 */
public class UserAdditionBean extends UserBean {

    private String[] depPostNames;
    private Map<String, String> roleIdNames;

    public UserAdditionBean() {
    }

    public UserAdditionBean(String email, boolean enable, String mobile, String realName, String username, String id) {
        super(email, enable, mobile, realName, username, id);
    }

    public String[] getDepPostNames() {
        return depPostNames;
    }

    public void setDepPostNames(String[] depPostNames) {
        this.depPostNames = depPostNames;
    }

    /**
     * 部门职位的全路径名
     */
    public void setDepPostNames(DepRole[] depRoles) {
        // Names keep the order of depRoles; the array must not be null, and an empty one gives an
        // empty array.
        String[] names = new String[depRoles.length];
        for (int i = 0; i < depRoles.length; i++) {
            names[i] = depRoles[i].getFullPath();
        }
        this.depPostNames = names;
    }

    /**
     * 部门职位的唯一id: 部门id, 有职位时为 部门id@@@职位id
     */
    public void setDepartmentPostIds(DepRole[] depRoles) {
        String[] ids = new String[depRoles.length];
        for (int i = 0; i < depRoles.length; i++) {
            DepRole depRole = depRoles[i];
            // An empty post id gives just the department id: department "d1" with post "p2" gives
            // "d1" plus the splitter plus "p2", and with no post just "d1".
            ids[i] = StringUtils.isEmpty(depRole.getPostId()) ? depRole.getDepartmentId()
                    : depRole.getDepartmentId() + AuthorityConstants.DEPARTMENT_POST_SPLITTER + depRole.getPostId();
        }
        setDepartmentPostIds(ids);
    }

    public Map<String, String> getRoleIdNames() {
        return roleIdNames;
    }

    public void setRoleIdNames(Map<String, String> roleIdNames) {
        this.roleIdNames = roleIdNames;
    }

    /**
     * 角色id到角色名
     */
    public void setRoleIdNames(CustomRole[] roles) {
        // LinkedHashMap keeps the role order; if two roles share an id, the later name wins in the
        // map, while the ids array still lists both.
        Map<String, String> idNames = new LinkedHashMap<>();
        String[] ids = new String[roles.length];
        for (int i = 0; i < roles.length; i++) {
            idNames.put(roles[i].getId(), roles[i].getName());
            ids[i] = roles[i].getId();
        }
        this.roleIdNames = idNames;
        setRoleIds(ids);
    }
}
