/*
 * Supplies the pipeline-specific parts to the shared catalog authorization flow of
 * AbstractCatalogAuthService: the repository that answers checks, the authority type, the
 * management id and a refresh hook. The grade and home-page auth services go to the base
 * constructor. The repository and node service are field-injected by bean name, so they are set
 * only after construction.
 */
package com.fr.dp.auth.catalog.service;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.dp.auth.PipelineAuthConstant;
import com.fr.dp.auth.catalog.valueobject.PipelineManageAuthorityType;
import com.fr.dp.auth.domain.catalog.repository.CatalogAuthRepository;
import com.fr.dp.auth.domain.grade.service.GradeAuthService;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.catalog.application.services.AbstractCatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

@Service
public class PipelineCatalogAuthService extends AbstractCatalogAuthService {

    @Autowired
    @Qualifier("pipelineAuthRepository")
    private CatalogAuthRepository authRepository;

    /**
     * This is the same service name that PipelineAuthorityDAOImpl uses with DPServiceFactory.
     */
    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    public PipelineCatalogAuthService(GradeAuthService service, HomePageAuthService homePageAuthService) {
        super(service, homePageAuthService);
    }

    @Override
    protected void refreshCatalog() {
        // The refresh only calls getAllEntityNames and ignores the returned names.
        catalogNodeService.getAllEntityNames();
    }

    @Override
    protected CatalogAuthRepository getAuthRepository() {
        return authRepository;
    }

    @Override
    protected AuthorityType getAuthorityType() {
        return PipelineManageAuthorityType.TYPE;
    }

    @Override
    protected String getManageId() {
        // PipelineVisitDetector reports this same id as its signal.
        return PipelineAuthConstant.PIPELINE_MANAGE_ID;
    }
}
