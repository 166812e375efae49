/*
 * Hands out the local EscapeSqlLocalHelper only as a CheckSqlHelperProvider, so callers depend on
 * the interface alone.
 */
package com.fr.platform.scaffold.utils;

import com.fr.data.impl.CheckSqlHelperProvider;
import com.fr.data.impl.escapesql.local.EscapeSqlLocalHelper;

/**
 * 参数值中禁用词与特殊字符的检查, 使用本地的防注入配置
 */
public final class CheckSqlHelper {

    private CheckSqlHelper() {
    }

    public static CheckSqlHelperProvider getInstance() {
        return EscapeSqlLocalHelper.getInstance();
    }
}
