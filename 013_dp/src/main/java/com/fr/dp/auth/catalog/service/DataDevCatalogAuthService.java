/*
 * Supplies the data-development specifics to the shared catalog authorization logic in
 * AbstractCatalogAuthService: the node service and repository to use, the authority type to check,
 * and the management id that guards them. The grade and home-page auth services are passed up
 * through the constructor, while the two catalog beans are field-injected by qualifier.
 */
package com.fr.dp.auth.catalog.service;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.dp.auth.catalog.valueobject.DataDevCatalogAuthorityType;
import com.fr.dp.auth.domain.catalog.repository.CatalogAuthRepository;
import com.fr.dp.auth.domain.grade.service.GradeAuthService;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.catalog.application.services.AbstractCatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

@Service
public class DataDevCatalogAuthService extends AbstractCatalogAuthService{

    /**
     * The qualifier selects the data-development CatalogNodeService bean by name. Spring fills
     * injected fields after the constructor has run, so this is still null during construction.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    /**
     * Chosen by qualifier in the same way as the node service, and handed to the base class
     * through getAuthRepository.
     */
    @Autowired
    @Qualifier("dataDevCatalogAuthRepository")
    private CatalogAuthRepository authRepository;

    @Autowired
    public DataDevCatalogAuthService(GradeAuthService gradeAuthService, HomePageAuthService homePageAuthService) {
        super(gradeAuthService, homePageAuthService);
    }


    @Override
    protected void refreshCatalog() {
        // Only the call is made here; the returned entity names are not used.
        catalogNodeService.getAllEntityNames();
    }

    @Override
    protected CatalogAuthRepository getAuthRepository() {
        return authRepository;
    }

    @Override
    protected AuthorityType getAuthorityType() {
        return DataDevCatalogAuthorityType.TYPE;
    }

    @Override
    protected String getManageId() {
        // The same id that DataDevHomePageKey and DataDevEntryAuthorityService use, which ties
        // catalog authorization to that home-page entry.
        return "DP_MANAGEMENT";
    }
}
