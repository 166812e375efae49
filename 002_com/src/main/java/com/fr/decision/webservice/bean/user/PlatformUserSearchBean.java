/*
 * Extends the user search with an array of user type codes that generateUserProductTypes turns
 * into UserProductType values.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.impl.user.type.UserProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * 按授权用户类型查询用户
 */
public class PlatformUserSearchBean extends UserSearchBean {

    /**
     * 授权用户类型值
     */
    private int[] userTypes;

    public int[] getUserTypes() {
        return userTypes;
    }

    public void setUserTypes(int[] userTypes) {
        this.userTypes = userTypes;
    }

    /**
     * @return 已注册的授权用户类型; 未指定时为空列表
     */
    public List<UserProductType> generateUserProductTypes() {
        List<UserProductType> types = new ArrayList<>();
        if (userTypes != null) {
            // Codes are converted in array order with duplicates kept, so {1, 1} gives two
            // entries, each from UserProductType.fromInteger(1).
            for (int userType : userTypes) {
                types.add(UserProductType.fromInteger(userType));
            }
        }
        return types;
    }
}
