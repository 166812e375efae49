/*
 * Supplies the data-service app catalog settings to AbstractCatalogAuthService in the same way as
 * DataServiceCatalogAuthService, but with the app repository, the app node service and
 * DataServiceAppAuthorityType. Both injected fields are chosen by bean name, and the grade and
 * home-page services go to the superclass constructor.
 */
package com.fr.dp.auth.app.catalog.service;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.dp.auth.app.catalog.valueobject.DataServiceAppAuthorityType;
import com.fr.dp.auth.domain.catalog.repository.CatalogAuthRepository;
import com.fr.dp.auth.domain.grade.service.GradeAuthService;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.catalog.application.services.AbstractCatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

@Service
public class DataServiceAppCatalogAuthService extends AbstractCatalogAuthService {

    /**
     * Resolves to the DataServiceAppAuthRepository bean, whose getDAO fetches the app authority
     * controller.
     */
    @Autowired
    @Qualifier("dataServiceAppAuthRepository")
    private CatalogAuthRepository authRepository;

    @Autowired
    @Qualifier("dataServiceAppCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    public DataServiceAppCatalogAuthService(GradeAuthService gradeAuthService, HomePageAuthService homePageAuthService) {
        super(gradeAuthService, homePageAuthService);
    }

    @Override
    protected void refreshCatalog() {
        // The names returned are discarded; only the call itself matters here.
        catalogNodeService.getAllEntityNames();
    }

    @Override
    protected CatalogAuthRepository getAuthRepository() {
        return authRepository;
    }

    @Override
    protected AuthorityType getAuthorityType() {
        return DataServiceAppAuthorityType.TYPE;
    }

    @Override
    protected String getManageId() {
        // The same manage id that DataServiceCatalogAuthService returns.
        return "DP_SERVICE_MANAGEMENT";
    }
}
