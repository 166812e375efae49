/*
 * Exposes one endpoint under /fdl/integration/catalog that returns task capacity info from
 * IntegrationCatalogService.
 */
package com.fr.dp.catalog.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.catalog.application.services.IntegrationCatalogService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.GetMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;

import static com.fr.dp.controller.ResponseUtils.responseFail;
import static com.fr.dp.controller.ResponseUtils.responseSuccess;

@Controller
@RequestMapping("/fdl/integration/catalog")
public class IntegrationCatalogController {

    /**
     * Injected by Spring; getTaskCapacity uses it directly with no user id.
     */
    @Autowired
    private IntegrationCatalogService integrationCatalogService;

    /**
     * Needs a login cookie and goes through the AuthorityEntry check named
     * adminAuthorityEntityService. A service error is logged and answered with a bare
     * responseFail().
     */
    @GetMapping("/task/capacity/info")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "adminAuthorityEntityService")
    public DPResponse<?> getTaskCapacity(HttpServletRequest request) {
        try {
            return responseSuccess(integrationCatalogService.getTaskCapacityInfo());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail();
        }
    }
}
