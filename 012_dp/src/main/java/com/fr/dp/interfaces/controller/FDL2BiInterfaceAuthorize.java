/*
 * Checks whether a user may use one named connection by asking the connection authority service,
 * fetched by bean name, and returning its accept flag.
 */
package com.fr.dp.interfaces.controller;

import com.fr.dp.auth.application.services.AuthorityEntityService;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.util.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * 数据连接API 权限验证, 数据连接鉴权等
 */
public class FDL2BiInterfaceAuthorize {

    public static boolean hasConnectionPermission(String userId, String connectionName) {
        // An empty connection name is allowed without any lookup.
        if (StringUtils.isEmpty(connectionName)) {
            return true;
        }
        AuthorityEntityService authorityEntityService = DPServiceFactory.getService("connectionAuthorityEntityService", AuthorityEntityService.class);
        List<String> connList = Collections.singletonList(connectionName);

        return authorityEntityService.checkAuth(userId, connList).isAccept();
    }
}
