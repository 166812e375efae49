/*
 * Exposes the schedule-task features as HTTP endpoints under /{version}/schedule, and each handler
 * hands its work to a shared singleton. Most handlers resolve the caller's user id from the
 * request through UserService and pass it to ScheduleTaskService with the bound body or path
 * values. The result is wrapped in Response.ok, or the handler returns Response.success when the
 * service call returns nothing. The executing-job summary comes from FineScheduler instead. The
 * controller keeps no state of its own beyond two paging defaults, so handlers need no call order
 * and any exception thrown by a service propagates unchanged.
 */
package com.fr.web.controller.schedule.web.api;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionHostChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.license.function.VT4FR;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.output.OutputFtp;
import com.fr.schedule.base.bean.output.OutputSFtp;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.feature.service.restriction.AttachParameter;
import com.fr.schedule.feature.service.restriction.TaskRestriction;
import com.fr.schedule.feature.service.v10.ScheduleTaskService;
import com.fr.scheduler.tool.FineScheduler;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The class-level VisitRefer and FunctionSupport annotations apply to every handler below, and
 * getScheduleTaskInfo adds a second VisitRefer. The version path variable is bound in each handler
 * but never read, so every version segment reaches the same logic.
 */
@Controller
@VisitRefer(refer = "decision-management-schedule")
@FunctionSupport(function = VT4FR.Schedule)
@RequestMapping("/{version}/schedule")
public class ScheduleTaskResource {

    /**
     * These are the fallbacks used by the paged task list when its query string omits or blanks
     * out page or count: page 1 and 10 rows per page.
     */
    private final static int PAGE_COUNT = 10;
    private final static int PAGE_NUM = 1;

    /**
     * Creates a task owned by the calling user. Like updateTask and both connection tests, it also
     * carries DecisionHostChecker, which the read-only handlers do not.
     */
    @RequestMapping(
            value = "/task",
            method = RequestMethod.POST
    )
    @ResponseBody
    @DecisionHostChecker
    public Response addTask(HttpServletRequest request,
                            @PathVariable("version") String version,
                            @RequestBody ScheduleTask task) throws Exception {
        // The user id is taken from the request rather than from the task body, so ownership
        // follows the logged-in session.
        ScheduleTaskService.getInstance().addTask(UserService.getInstance().getCurrentUserId(request), task);
        return Response.success();
    }

    /**
     * Validates a trigger group without saving anything, and returns whatever verdict the service
     * computes.
     */
    @RequestMapping(
            value = "/trigger",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Response checkTrigger(HttpServletRequest request,
                                 @PathVariable("version") String version,
                                 @RequestBody TriggerGroup triggerGroup) throws Exception {
        // No user id is passed, so this check depends only on the posted trigger group.
        return Response.ok(ScheduleTaskService.getInstance().checkTrigger(triggerGroup));
    }

    /**
     * Lists tasks currently executing, scoped by the caller's user id.
     */
    @RequestMapping(
        value = "/executing",
        method = RequestMethod.GET
    )
    @ResponseBody
    public Response getExecutingTask(HttpServletRequest request,
                                     @PathVariable("version") String version) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().getExecutingTask(UserService.getInstance().getCurrentUserId(request)));
    }

    /**
     * Mirrors addTask but calls updateTask. The task's identity comes from the posted body,
     * because no id is in the path.
     */
    @RequestMapping(
        value = "/task",
        method = RequestMethod.PUT
    )
    @ResponseBody
    @DecisionHostChecker
    public Response updateTask(HttpServletRequest request,
                               @PathVariable("version") String version,
                               @RequestBody ScheduleTask task) throws Exception {
        ScheduleTaskService.getInstance().updateTask(UserService.getInstance().getCurrentUserId(request), task);
        return Response.success();
    }

    /**
     * Filters tasks by the posted TaskRestriction. POST carries a structured filter that a query
     * string could not easily hold.
     */
    @RequestMapping(
            value = "/task/search",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Response searchScheduleTasks(HttpServletRequest request,
                                        @PathVariable("version") String version,
                                        @RequestBody TaskRestriction taskRestriction) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().searchTasks(UserService.getInstance().getCurrentUserId(request), taskRestriction));
    }


    /**
     * The privilegeType path segment is bound as an int, so a non-numeric segment fails binding
     * before this method runs.
     */
    @RequestMapping(value = "/task/list/{privilegeType}", method = RequestMethod.GET)
    @VisitRefer(refer = "decision-management-authority")
    @ResponseBody
    public Response getScheduleTaskInfo(HttpServletRequest request,
                                        @PathVariable("version") String version,
                                        @PathVariable("privilegeType") int privilegeType,
                                        @RequestParam(value = "page", required = false) String pageStr,
                                        @RequestParam(value = "count", required = false) String countStr,
                                        @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // Paging starts from the defaults and is overridden only by a non-blank parameter. For
        // example, ?page=3 with no count yields page 3 and count 10.
        int page = PAGE_NUM;
        if (StringUtils.isNotBlank(pageStr)) {
            // Integer.valueOf throws NumberFormatException on text such as "abc". Zero or negative
            // numbers pass through unchanged to the service.
            page = Integer.valueOf(pageStr);
        }
        int count = PAGE_COUNT;
        if (StringUtils.isNotBlank(countStr)) {
            count = Integer.valueOf(countStr);
        }
        // The keyword may be null when absent. It is forwarded as-is along with the resolved page,
        // count and privilegeType.
        return Response.ok(ScheduleTaskService.getInstance().getScheduleTaskInfo(UserService.getInstance().getCurrentUserId(request), page, count, keyword, privilegeType));
    }


    /**
     * Overloads the paged handler's name, but Spring routes by mapping, so /listAll reaches this
     * unpaged variant that asks the service for every task under the given privilegeType.
     */
    @RequestMapping(
            value = "/task/listAll/{privilegeType}",
            method = RequestMethod.GET
    )
    @VisitRefer(refer = "decision-management-authority")
    @ResponseBody
    public Response getScheduleTaskInfo(HttpServletRequest request,
                                        @PathVariable("version") String version,
                                        @PathVariable("privilegeType") int privilegeType) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().getAllAuthorityScheduleTasksInfo(UserService.getInstance().getCurrentUserId(request), privilegeType));
    }


    /**
     * Deletes the tasks whose ids are in the posted JSON array, acting as the calling user. An
     * empty array is forwarded as-is.
     */
    @RequestMapping(
            value = "/task/deletes",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Response deleteTasksByIds(HttpServletRequest request,
                                     @PathVariable("version") String version,
                                     @RequestBody String[] ids) throws Exception {
        ScheduleTaskService.getInstance().deleteTasks(UserService.getInstance().getCurrentUserId(request), ids);
        return Response.success();
    }

    /**
     * Takes no body and asks the service to delete all tasks for the calling user, whatever
     * deleteAllTasks scopes that to.
     */
    @RequestMapping(value = "/task/deletes/all", method = RequestMethod.POST)
    @ResponseBody
    public Response deleteTaskRecordByIds(HttpServletRequest request,
                                          @PathVariable("version") String version) throws Exception {
        ScheduleTaskService.getInstance().deleteAllTasks(UserService.getInstance().getCurrentUserId(request));
        return Response.success();
    }


    /**
     * Triggers one immediate run of the identified task and returns the service's result.
     */
    @RequestMapping(
            value = "/task/{taskId}/once",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Response onceStartTask(HttpServletRequest request,
                                  @PathVariable("version") String version,
                                  @PathVariable("taskId") String taskId) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().onceStartTask(UserService.getInstance().getCurrentUserId(request), taskId));
    }


    /**
     * Reports whether a task name is taken. The name is bound through FinePathVariable rather than
     * Spring's PathVariable, and no user id is passed, so the check is not scoped to the caller.
     */
    @RequestMapping(
            value = "/task/{taskName}/exists",
            method = RequestMethod.GET
    )
    @ResponseBody
    public Response checkTaskExits(HttpServletRequest request,
                                   @PathVariable("version") String version,
                                   @FinePathVariable("taskName") String taskName) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().checkTaskExists(taskName));
    }


    /**
     * Toggles or sets the task's state as changeTaskState decides, for the calling user.
     */
    @RequestMapping(
            value = "/task/{taskId}/state",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Response changeScheduleState(HttpServletRequest request,
                                        @PathVariable("version") String version,
                                        @PathVariable("taskId") String taskId) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().changeTaskState(UserService.getInstance().getCurrentUserId(request), taskId));
    }

    /**
     * Shares its name with two other overloads. Only the mapping matters for routing, and this one
     * returns the task names visible to the caller.
     */
    @RequestMapping(
            value = "/task/names",
            method = RequestMethod.GET
    )
    @ResponseBody
    public Response changeScheduleState(HttpServletRequest request,
                                        @PathVariable("version") String version) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().getAllTaskNames(UserService.getInstance().getCurrentUserId(request)));
    }

    /**
     * Passes the posted AttachParameter to the service's restriction method without a user id and
     * returns its result.
     */
    @RequestMapping(
            value = "/task/restriction",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Response changeScheduleState(HttpServletRequest request,
                                        @PathVariable("version") String version,
                                        @RequestBody AttachParameter params) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().restriction(params));
    }


    /**
     * Tries the posted FTP settings without saving a task. Success is reported only if testFtp
     * returns without throwing, and a failure surfaces as the thrown exception.
     */
    @RequestMapping(
            value = "/task/ftp/test",
            method = RequestMethod.POST
    )
    @ResponseBody
    @DecisionHostChecker
    public Response testFtp(HttpServletRequest request,
                            @PathVariable("version") String version,
                            @RequestBody OutputFtp ftp) throws Exception {
        ScheduleTaskService.getInstance().testFtp(ftp);
        return Response.success();
    }

    /**
     * Same as testFtp but for SFTP settings, delegating to testSFtp.
     */
    @RequestMapping(
            value = "/task/sftp/test",
            method = RequestMethod.POST
    )
    @ResponseBody
    @DecisionHostChecker
    public Response testSFtp(HttpServletRequest request,
                             @PathVariable("version") String version,
                             @RequestBody OutputSFtp ftp) throws Exception {
        ScheduleTaskService.getInstance().testSFtp(ftp);
        return Response.success();
    }

    /**
     * Unlike the other handlers, this one declares a LoginStatusChecker reading the token from the
     * cookie.
     */
    @RequestMapping(
            value = "/info/executing",
            method = RequestMethod.GET
    )
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ResponseBody
    public Response getExecutingJobInfo(HttpServletRequest request,
                                        @PathVariable("version") String version) throws Exception {
        // Reads the summary straight from FineScheduler with no user id, so nothing here narrows
        // it to the caller.
        return Response.ok(FineScheduler.getInstance().getExecutingInfo());
    }


    /**
     * Returns every configured mail account from the service. The servlet response is bound but
     * unused.
     */
    @RequestMapping(
        value = "/email/account/all",
        method = RequestMethod.GET
    )
    @ResponseBody
    public Response getAllEmailAccounts(HttpServletRequest req, HttpServletResponse res,
                                                  @PathVariable("version") String version) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().getAllAccount());
    }

    /**
     * Returns the service's default mail account, passing no request data to it.
     */
    @RequestMapping(
        value = "/email/account/default",
        method = RequestMethod.GET
    )
    @ResponseBody
    public Response getDefaultEmailAccount(HttpServletRequest req, HttpServletResponse res,
                                                  @PathVariable("version") String version) throws Exception {
        return Response.ok(ScheduleTaskService.getInstance().getDefaultAccount());
    }

}
