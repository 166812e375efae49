/*
 * Offers one POST endpoint that takes a formula in a FormulaRequestBean and returns the type
 * computed by DPFormulaService.getFormulaType as the success payload. It needs a cookie login but,
 * unlike most controllers here, carries no AuthorityEntry annotation.
 */
package com.fr.dp.node.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.application.services.DPFormulaService;
import com.fr.dp.node.domain.entities.valueobject.FormulaRequestBean;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/fdl/formula")
public class DPFormulaController {

    @Autowired
    DPFormulaService dpFormulaService;

    /**
     * 获取公式返回值类型
     *
     * @param formulaRequestBean 公式
     */
    @RequestMapping(value = "/type", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getResultType(
            HttpServletRequest request,
            HttpServletResponse response,
            @RequestBody FormulaRequestBean formulaRequestBean) {
        try {
            return ResponseUtils.responseSuccess(dpFormulaService.getFormulaType(formulaRequestBean));
        } catch (Throwable e) {
            DPLogger.getLogger().error("formula get type error.", e);
            return ResponseUtils.responseFail("FDL_Common_Formula_Get_Result_Type_Error", e);
        }
    }
}
