/*
 * Supplies the data-service catalog settings that AbstractCatalogAuthService asks for through its
 * protected hooks: the repository, the node service, the authority type and the manage id. Both
 * injected fields are picked by bean name, and the grade and home-page services go straight to the
 * superclass constructor.
 */
package com.fr.dp.auth.api.catalog.service;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.dp.auth.api.catalog.valueobject.DataServiceAuthorityType;
import com.fr.dp.auth.domain.catalog.repository.CatalogAuthRepository;
import com.fr.dp.auth.domain.grade.service.GradeAuthService;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.catalog.application.services.AbstractCatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

/**
 * @description  数据服务权限管理服务
 */
@Service
public class DataServiceCatalogAuthService extends AbstractCatalogAuthService {

    /**
     * Picked by bean name rather than by type; getAuthRepository hands this repository to the base
     * class.
     */
    @Autowired
    @Qualifier("dataServiceAuthRepository")
    private CatalogAuthRepository authRepository;

    @Autowired
    @Qualifier("dataServiceCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    public DataServiceCatalogAuthService(GradeAuthService gradeAuthService, HomePageAuthService homePageAuthService) {
        super(gradeAuthService, homePageAuthService);
    }

    @Override
    protected void refreshCatalog() {
        // The returned names are not used, so only the call on the node service matters here.
        catalogNodeService.getAllEntityNames();
    }

    @Override
    protected CatalogAuthRepository getAuthRepository() {
        return authRepository;
    }

    @Override
    protected AuthorityType getAuthorityType() {
        return DataServiceAuthorityType.TYPE;
    }

    @Override
    protected String getManageId() {
        return "DP_SERVICE_MANAGEMENT";
    }
}
