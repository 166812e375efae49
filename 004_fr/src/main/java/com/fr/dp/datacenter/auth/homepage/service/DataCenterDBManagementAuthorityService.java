/*
 * Decides whether a user may enter the data-center database management module. A user passes only
 * when they are available for the FDL product type and the homepage service grants them entry
 * under the DATACENTER_DB_MANAGE_ID constant.
 */
package com.fr.dp.datacenter.auth.homepage.service;

import com.fr.decision.webservice.impl.user.type.FDLUserProductType;
import com.fr.dp.auth.application.services.AuthorityEntityService;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.auth.domain.valueobject.AuthorityCheckResult;
import com.fr.dp.datacenter.auth.DataCenterAuthConstant;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

/**
 * 内部使用的数据库管理模块入口权限校验服务
 **/
@Service
public class DataCenterDBManagementAuthorityService implements AuthorityEntityService {
    public static final String BEAN_NAME = "dataCenterDBManagementAuthorityService";

    /**
     * Spring injects this field, so checkAuth only works on a container-managed instance; on a
     * plain new instance the field stays null.
     */
    @Autowired
    private HomePageAuthService homePageAuthService;

    @Override
    public AuthorityCheckResult checkAuth(String userId, List<String> authorityIds) {
        // The && stops early, so the homepage check runs only for users the product type accepts.
        return AuthorityCheckResult.result(FDLUserProductType.KEY.checkUserAvailable(userId) && homePageAuthService.checkEntryAuth(userId, DataCenterAuthConstant.DATACENTER_DB_MANAGE_ID));
    }
}
