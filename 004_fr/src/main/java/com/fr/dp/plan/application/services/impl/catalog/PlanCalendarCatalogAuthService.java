/*
 * Supplies the calendar catalog's hooks to the shared catalog authorization base class. The entry
 * check and the all-task check pass for every user id. The repository used is the one qualified
 * for the calendar catalog. Refreshing the catalog means asking the calendar node service for all
 * entity names.
 */
package com.fr.dp.plan.application.services.impl.catalog;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.dp.auth.domain.catalog.repository.CatalogAuthRepository;
import com.fr.dp.auth.domain.grade.service.GradeAuthService;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.catalog.application.services.AbstractCatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

/**
 * 调度日历(calendar)页面的权限service, 目前calendar不支持权限管理, 所以入口与全部任务的权限校验都返回true.
 */
@Service
public class PlanCalendarCatalogAuthService extends AbstractCatalogAuthService {
    @Autowired
    @Qualifier("planCalendarCatalogAuthRepository")
    private CatalogAuthRepository authRepository;
    @Autowired
    @Qualifier("planCalendarCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    public PlanCalendarCatalogAuthService(GradeAuthService gradeAuthService,
                                          HomePageAuthService homePageAuthService) {
        super(gradeAuthService, homePageAuthService);
    }

    @Override
    protected boolean hasEntryAuth(String userId) {
        // Every user id, including null, gets entry access, because no check is made.
        return true;
    }

    @Override
    protected boolean hasAllTaskAuth(String userId) {
        // Every user is treated as having authority over all calendar tasks, so no per-task
        // filtering happens here.
        return true;
    }

    @Override
    protected void refreshCatalog() {
        // Only the side effect of loading the names matters; the returned names are discarded.
        catalogNodeService.getAllEntityNames();
    }

    @Override
    protected CatalogAuthRepository getAuthRepository() {
        return authRepository;
    }

    @Override
    protected AuthorityType getAuthorityType() {
        // No authority type is supplied for the calendar catalog, so the base class receives null
        // here.
        return null;
    }

    @Override
    protected String getManageId() {
        return "";
    }
}
