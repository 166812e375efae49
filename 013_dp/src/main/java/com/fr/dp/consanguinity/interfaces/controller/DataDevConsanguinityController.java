/*
 * Exposes one POST endpoint that returns the lineage graph around a task. The handler resolves the
 * calling user from the request's login cookie and converts the integer type and level from the
 * JSON body into enums. It passes the task id, user id and both enums to
 * DataDevConsanguinityService and wraps the resulting bean in a success response.
 */
package com.fr.dp.consanguinity.interfaces.controller;

import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.DataDevAuthorityEntry;
import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.consanguinity.domain.valueobject.RelationType;
import com.fr.dp.consanguinity.interfaces.dto.ConsanguinityRequestDto;
import com.fr.dp.consanguinity.services.DataDevConsanguinityService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;

/**
 * 血缘视图相关controller
 *
 */
@Controller
@RequestMapping("/fdl/dev/consanguinity")
public class DataDevConsanguinityController {

    @Autowired
    private DataDevConsanguinityService consanguinityService;

    /**
     * 获取血缘视图
     *
     * @param request HttpServletRequest请求
     * @param consanguinityRequestDto  任务请求DTO
     * @return DP返回响应
     */
    @PostMapping("/relationship")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DataDevAuthorityEntry(targetIndex = 1)
    public DPResponse<?> getTaskConsanguinity(HttpServletRequest request, @RequestBody ConsanguinityRequestDto consanguinityRequestDto) {
        try {
            // 通过cookies获取当前用户id
            String userId = DecisionServiceManager.getInstance()
                    .getService(DecisionUserServiceProvider.class).getUserByRequest(request)
                    .getId();
            ConsanguinityType consanguinityType = ConsanguinityType.getConsanguinityType(consanguinityRequestDto.getConsanguinityType());
            // An unknown or absent level resolves to BOTH rather than failing, so level 7 returns
            // direct parents and children.
            RelationType relationType = RelationType.getRelationType(consanguinityRequestDto.getRelationLevel());
            return ResponseUtils.responseSuccess(consanguinityService.getTaskConsanguinity(consanguinityRequestDto.getTaskId(), userId, consanguinityType, relationType));
        } catch (Exception exception) {
            DPLogger.getLogger().error(exception.getMessage(), exception);
            return ResponseUtils.responseFail("Get consanguinity relationship error,", exception);
        }
    }
}
