package com.fr.tenant.util;

import com.fr.tenant.Tenant;
import com.fr.tenant.context.TenantContext;

/**
 * 租户工具
 */
public class TenantUtils {

    private static final String SEPARATOR = "_";

    private TenantUtils() {
    }

    /**
     * @return 默认租户下为名称本身，其他租户下为 名称_租户id
     */
    public static String tenantIdConcat(String name) {
        Tenant tenant = TenantContext.getCurrent();
        if (tenant == null || tenant.isDefault()) {
            return name;
        }
        return name + SEPARATOR + tenant.getId();
    }
}
