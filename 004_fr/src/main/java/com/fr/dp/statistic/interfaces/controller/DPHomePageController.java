/*
 * Serves the home-page list of tasks the signed-in user edited most recently. The GET handler asks
 * each injected ModuleDependentService that reports itself registered for that user's edit
 * history. It merges the lists, orders them by parsed edit time with the newest first, and returns
 * at most ten. Any failure while gathering or sorting is logged, and the caller gets an empty list
 * inside a success response rather than an error.
 */
package com.fr.dp.statistic.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.statistic.application.services.ModuleDependentService;
import com.fr.dp.statistic.interfaces.dto.TaskEditHistoryDTO;
import com.fr.dp.util.TimeUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

@Controller
@RequestMapping(value = {"/fdl/home"})
public class DPHomePageController {

    // Spring injects every ModuleDependentService bean; services whose registered() is false are
    // skipped on each request.
    @Autowired
    private List<ModuleDependentService> moduleDependentServices;

    @RequestMapping(value = "/edit/last", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getLastEdit(
            HttpServletRequest request) throws Exception {
        // The user id is read outside the try, so a failure here propagates instead of becoming an
        // empty list.
        String userId = UserService.getInstance().getCurrentUserId(request);
        List<TaskEditHistoryDTO> result;
        try {
            List<TaskEditHistoryDTO> editHistory = new ArrayList<>();
            for (ModuleDependentService service : moduleDependentServices) {
                if (service.registered()) {
                    editHistory.addAll(service.getEditHistory(userId));
                }
            }
            // The cast is needed because reversed() leaves the lambda parameter typed as Object.
            // Example: services returning 4, 5 and 6 entries give 15, and the 10 with the largest
            // timestamps are kept.
            result = editHistory.stream().sorted(Comparator.comparingLong(o -> TimeUtil.getTimestamp(((TaskEditHistoryDTO) o).getEditTime())).reversed()).limit(10).collect(Collectors.toList());
        } catch (Exception e) {
            DPLogger.getLogger().error("get edit history error", e);
            result = Collections.emptyList();
        }
        return ResponseUtils.responseSuccess(result);
    }
}
