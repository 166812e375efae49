/*
 * Converts a request's privilege bean into the list of authority details that the controllers use.
 * Each integer type and value is mapped through its enum's fromInteger lookup.
 */
package com.fr.decision.webservice.utils;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口的权限数据与控制器的权限数据之间的转换
 */
public class ControllerFactoryUtils {

    private ControllerFactoryUtils() {
    }

    /**
     * @return 各项权限的类型与值, 顺序与请求中一致
     */
    public static List<AuthorityDetail> getAuthorityDetailsFromPrivilege(PrivilegeBean privilegeBean) {
        List<AuthorityDetail> details = new ArrayList<>();
        // A null bean or a null value array gives an empty, mutable list, never null.
        if (privilegeBean == null || privilegeBean.getValues() == null) {
            return details;
        }
        for (PrivilegeDetailBean value : privilegeBean.getValues()) {
            // Each entry produces exactly one detail, so duplicate entries in the request stay
            // duplicated in the result.
            details.add(new AuthorityDetail()
                    .authorityType(AuthorityType.fromInteger(value.getPrivilegeType()))
                    .authorityValue(AuthorityValue.fromInteger(value.getPrivilegeValue())));
        }
        return details;
    }
}
