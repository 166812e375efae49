/*
 * Exposes an HTTP GET endpoint that starts the manual migration of archived execution records
 * through UpgradeService. The annotations require a logged-in cookie token and a check by the
 * data-development authority service. The method itself also rejects users who are not admins.
 * Every failure, including the non-admin rejection, is logged and returned as a failure response
 * instead of being thrown.
 */
package com.fr.dp.upgrade.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.exception.UpgradeErrorCode;
import com.fr.dp.upgrade.service.UpgradeService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;

/**
 * 手动升级相关接口
 *
 */
@Controller
@RequestMapping("/fdl/dev/upgrade")
public class UpgradeController {

    @Autowired
    private UpgradeService upgradeService;

    /**
     * 手动升级历史归档数据进日志数据库，仅支持管理员操作
     */
    @RequestMapping(value = "/migrate/record", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> migrateRecordToLogDb(HttpServletRequest request) throws Exception {
        // The user id comes from the request's login token. The admin check below depends on it.
        String userId = AuthUtils.getUserIdFromRequest(request);
        try {
            if (!UserService.getInstance().isAdmin(userId)) {
                // Thrown inside the try, so a non-admin caller gets the same failure response as a
                // migration error.
                throw FineDPException.asException(UpgradeErrorCode.MIGRATE_RECORD_ERROR);
            }
            upgradeService.migrateRecord();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // The exception's message is used as the response message.
            return ResponseUtils.responseFail(e.getMessage(), e);
        }
        return ResponseUtils.responseSuccess();
    }

}
