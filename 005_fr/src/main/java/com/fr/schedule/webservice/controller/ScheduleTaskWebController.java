/*
 * Filters task controller calls by what one user may reach. visibleTaskIds collects the reachable
 * ids, restrict turns them into an id-in restriction on a query, and canReach tests a single id;
 * searches, info listings, deletes, reads and updates all pass through these. An admin instance
 * skips every check. For other users, each check loads every task id and may look up authority on
 * each one, so its cost grows with the number of tasks.
 */
package com.fr.schedule.webservice.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.schedule.authority.base.constant.type.authority.ScheduleManagementAuthorityType;
import com.fr.schedule.authority.controller.ScheduleAuthorityController;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskInfoBean;
import com.fr.schedule.base.controller.ScheduleTaskController;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.service.restriction.TaskRestriction;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Task access on behalf of a user: an administrator reaches every task, any other user the tasks
 * he created and those he holds schedule management authority on.
 */
public class ScheduleTaskWebController {

    /**
     * Fixed at construction and the only state kept; no user is stored, so one instance serves
     * every user of its kind.
     */
    private final boolean admin;

    public ScheduleTaskWebController(boolean admin) {
        this.admin = admin;
    }

    private static ScheduleTaskController tasks() {
        return ScheduleContext.getInstance().getScheduleTaskController();
    }

    /**
     * @return ids of the tasks the user may reach with the authority type
     */
    private Set<String> visibleTaskIds(String userId, AuthorityType type) throws Exception {
        // Fetched before the admin test because, for an admin, this full set is the answer; for
        // others it is the list of candidates for the authority check.
        Set<String> all = tasks().findAllTaskId(QueryFactory.create());
        if (admin) {
            return all;
        }
        // Keeps the tasks the user created first, then authorized tasks in the order of the full
        // set, with no duplicates.
        Set<String> result = new LinkedHashSet<String>();
        User user = UserService.getInstance().getUserByUserId(userId);
        // A missing user, or one with an empty name, adds no created tasks, but authority is still
        // checked by userId.
        String userName = user == null ? null : user.getUserName();
        if (StringUtils.isNotEmpty(userName)) {
            result.addAll(tasks().findAllTaskId(QueryFactory.create().addRestriction(RestrictionFactory.eq("creator", userName))));
        }
        ScheduleAuthorityController authority = AuthorityContext.getInstance().getAuthorityController(ScheduleAuthorityController.class);
        for (String id : all) {
            // Skips ids already found as created; for example, with 10 tasks of which the user
            // created 3, at most 7 authority lookups are made.
            if (!result.contains(id) && authority.doesUserHaveAuthority(userId, id, type)) {
                result.add(id);
            }
        }
        return result;
    }

    private QueryCondition restrict(String userId, QueryCondition condition) throws Exception {
        // A null condition becomes a new one; a given condition is changed in place, so a caller
        // who reuses it keeps the id restriction.
        QueryCondition cond = condition == null ? QueryFactory.create() : condition;
        if (!admin) {
            // Non-admins are always restricted by schedule management authority here, whatever
            // kind of access the caller needs.
            cond.addRestriction(RestrictionFactory.in("id", visibleTaskIds(userId, ScheduleManagementAuthorityType.TYPE)));
        }
        return cond;
    }

    private boolean canReach(String userId, String taskId) throws Exception {
        // Recomputes the whole visible set on each call, so deleteByIds with n ids does n full
        // scans.
        return admin || visibleTaskIds(userId, ScheduleManagementAuthorityType.TYPE).contains(taskId);
    }

    public DataList<ScheduleTask> searchTask(String userId, QueryCondition condition) throws Exception {
        return tasks().findWithTotalCount(restrict(userId, condition));
    }

    public DataList<ScheduleTask> searchTask(String userId, TaskRestriction restriction) throws Exception {
        QueryCondition condition = QueryFactory.create();
        if (StringUtils.isNotEmpty(restriction.getKeyword())) {
            condition.addRestriction(RestrictionFactory.or(
                    RestrictionFactory.like("taskName", restriction.getKeyword()),
                    RestrictionFactory.like("templatePath", restriction.getKeyword())));
        }
        // Zero is a real state and filters on equality; only negative values, such as the default,
        // skip this filter.
        if (restriction.getTaskState() >= 0) {
            condition.addRestriction(RestrictionFactory.eq("taskState", restriction.getTaskState()));
        }
        if (StringUtils.isNotEmpty(restriction.getCreator())) {
            condition.addRestriction(RestrictionFactory.eq("creator", restriction.getCreator()));
        }
        if (restriction.getRunTypes() != null && !restriction.getRunTypes().isEmpty()) {
            List<Restriction> runTypes = new ArrayList<Restriction>();
            for (Integer runType : restriction.getRunTypes()) {
                // outputStr lists each run type followed by a comma, so "3," never matches "13,"
                runTypes.add(RestrictionFactory.or(
                        RestrictionFactory.startWith("outputStr", runType + ","),
                        RestrictionFactory.like("outputStr", "," + runType + ",")));
            }
            // Each type builds its own check and the checks are joined with or, so matching any
            // one type is enough; for example, types 1 and 3 keep a task whose outputStr starts
            // with "3," or contains ",1,".
            condition.addRestriction(RestrictionFactory.or(runTypes.toArray(new Restriction[0])));
        }
        // Page and count below 1 are raised to 1; for example, page 2 with count 20 skips 20 and
        // takes 20. The id restriction that restrict adds later only narrows the rows this paging
        // covers.
        int page = Math.max(restriction.getPage(), 1);
        int count = Math.max(restriction.getCount(), 1);
        condition.skip((long) (page - 1) * count).count(count);
        return searchTask(userId, condition);
    }

    public DataList<ScheduleTaskInfoBean> getScheduleTaskInfo(String userId, int page, int pageStep, String taskName, AuthorityType type) throws Exception {
        List<ScheduleTaskInfoBean> all = getAllAuthorityTasksInfo(userId, type);
        List<ScheduleTaskInfoBean> matched = new ArrayList<ScheduleTaskInfoBean>();
        for (ScheduleTaskInfoBean bean : all) {
            // Filters in memory with a case-sensitive substring match; a task with a null name is
            // kept only when no name is asked for.
            if (StringUtils.isEmpty(taskName) || (bean.getTaskName() != null && bean.getTaskName().contains(taskName))) {
                matched.add(bean);
            }
        }
        // Pages in memory with clamps: a page of 0 or below acts as 1, and a page past the end
        // gives an empty list. For example, 45 matches with pageStep 20 on page 3 give items 40 to
        // 44, with a total of 45.
        int from = Math.min(Math.max(page - 1, 0) * pageStep, matched.size());
        int to = Math.min(from + pageStep, matched.size());
        // Copies the sublist so the returned page is not a view of the local list.
        return new DataList<ScheduleTaskInfoBean>().list(new ArrayList<ScheduleTaskInfoBean>(matched.subList(from, to))).totalCount(matched.size());
    }

    public List<ScheduleTaskInfoBean> getAllAuthorityTasksInfo(String userId, AuthorityType type) throws Exception {
        QueryCondition condition = QueryFactory.create();
        if (!admin) {
            // A null type falls back to schedule management authority.
            condition.addRestriction(RestrictionFactory.in("id", visibleTaskIds(userId, type == null ? ScheduleManagementAuthorityType.TYPE : type)));
        }
        return tasks().getScheduleTaskInfo(condition);
    }

    /**
     * @return the ids that were deleted: those the user may reach
     */
    public List<String> deleteByIds(String userId, String[] ids) throws Exception {
        List<String> deleted = new ArrayList<String>();
        // Ids the user cannot reach are left out instead of failing the call; the returned list
        // tells the caller which ones went.
        for (String id : ids) {
            if (canReach(userId, id)) {
                deleted.add(id);
            }
        }
        // Skips the remove call entirely when nothing is left to delete.
        if (!deleted.isEmpty()) {
            tasks().remove(deleted.toArray(new String[0]));
        }
        return deleted;
    }

    /**
     * Deletes every task the user may reach.
     */
    public void clear(String userId) throws Exception {
        // Admins query the ids directly; others delete only what visibleTaskIds grants under
        // schedule management authority.
        Set<String> ids = admin ? tasks().findAllTaskId(QueryFactory.create()) : visibleTaskIds(userId, ScheduleManagementAuthorityType.TYPE);
        if (!ids.isEmpty()) {
            tasks().remove(ids.toArray(new String[0]));
        }
    }

    public Set<String> findAllTaskName(String userId) throws Exception {
        return tasks().findAllTaskName(restrict(userId, QueryFactory.create()));
    }

    public ScheduleTask getByTaskName(String userId, String taskName) throws Exception {
        // Looks the name up among all tasks, then hides a task the user cannot reach, so an
        // unreachable task and a missing one both give null.
        ScheduleTask task = tasks().getByTaskName(taskName, QueryFactory.create());
        return task != null && canReach(userId, task.getId()) ? task : null;
    }

    public ScheduleTask getById(String userId, String taskId) throws Exception {
        // The check runs before the load, so nothing is read for an unreachable id.
        return canReach(userId, taskId) ? tasks().getById(taskId) : null;
    }

    public ScheduleTask getOriginTaskById(String userId, String taskId) throws Exception {
        return canReach(userId, taskId) ? tasks().getOriginTaskById(taskId) : null;
    }

    /**
     * Adds the task; its creator is the user when the task names none.
     */
    public void addTask(String userId, ScheduleTask task) throws Exception {
        // Fills the creator only when it is empty; an unknown user leaves it empty. Adding checks
        // no authority, so any user may add a task.
        if (StringUtils.isEmpty(task.getCreator())) {
            User user = UserService.getInstance().getUserByUserId(userId);
            if (user != null) {
                task.setCreator(user.getUserName());
            }
        }
        tasks().add(task);
    }

    /**
     * Updates a task the user may reach.
     *
     * @throws IllegalAccessException when the user may not reach the task
     */
    public void updateTask(String userId, ScheduleTask task) throws Exception {
        // The check uses the task's id, so a task renamed in the update is still judged by the
        // task it already is.
        if (!canReach(userId, task.getId())) {
            throw new IllegalAccessException("No authority on schedule task " + task.getTaskName());
        }
        tasks().update(task);
    }
}
