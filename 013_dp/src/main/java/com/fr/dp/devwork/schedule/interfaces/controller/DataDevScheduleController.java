/*
 * Exposes two login-checked POST endpoints under the data development schedule path. One passes a
 * trigger group to the shared schedule task service for checking and returns its result. The other
 * counts the child nodes of a catalog node that are returned for the current user, splits them by
 * publish state and adds a schedule summary from DataDevScheduleService. Both catch any exception,
 * log it and return a failure response carrying a message key, so the error does not reach the
 * caller.
 */
package com.fr.dp.devwork.schedule.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.devwork.schedule.application.services.DataDevScheduleService;
import com.fr.dp.devwork.work.application.services.DataDevWorkService;
import com.fr.dp.log.DPLogger;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.feature.service.v10.ScheduleTaskService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping("/fdl/dev/work/schedule")
public class DataDevScheduleController {

    @Autowired
    private DataDevScheduleService scheduleService;

    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    private DataDevWorkService dataDevWorkService;

    @RequestMapping(value = "/trigger/check", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> checkTrigger(@RequestBody TriggerGroup triggerGroup) {
        try {
            return ResponseUtils.responseSuccess(ScheduleTaskService.getInstance().checkTrigger(triggerGroup));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Check_Triggers_Error", e);
        }
    }


    @PostMapping("/tasks/summary")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getScheduleSummary(HttpServletRequest request, @RequestBody NodeFindDTO nodeFindDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            List<INode> nodes = this.catalogNodeService.getNodeChildren(userId, nodeFindDTO);
            Map<String, Object> result = new HashMap<>();
            result.put("totalCount", nodes.size());
            // The two counts split the nodes by == and != against DEVELOPMENT, so they always add
            // up to totalCount, and any other state, null included, counts as published. Example:
            // two DEVELOPMENT nodes and one node in any other state give developmentCount 2 and
            // publishedCount 1.
            result.put("developmentCount", nodes.stream().filter(n -> n.getPublishState() == PublishState.DEVELOPMENT).count());
            result.put("publishedCount", nodes.stream().filter(n -> n.getPublishState() != PublishState.DEVELOPMENT).count());
            result.put("existScheduleAmount", scheduleService.getScheduleSummary(nodes));
            return ResponseUtils.responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("Dec-Plugin_Prep_Get_Tasks_Summary_Error", e);
        }
    }
}
