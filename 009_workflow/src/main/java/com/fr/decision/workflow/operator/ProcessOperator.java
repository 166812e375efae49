/*
 * Holds one node's operator setting: a type, a selection mode and a list of ids, each a user or a
 * role. It turns that setting into the forms the workflow needs: the ## text written by toString
 * and read back by ProcessOperatorManager.createOperator, a per-id completion map, the user ids
 * behind the roles, and JSON rows of who a task can be returned to. Role expansion is delegated to
 * ProcessOperatorManager, so the user-based queries reach the authority store on each call.
 */
package com.fr.decision.workflow.operator;

import com.fr.decision.workflow.util.WorkflowUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 一个节点上的处理人: 处理人类型、选取方式和处理人(用户或 "角色类型$$角色id")。
 * 文本形式为 类型##选取方式##处理人1##处理人2...
 */
public class ProcessOperator {

    /**
     * 选取方式: 由数据源决定处理人
     */
    public static final int DATA_SOURCE = 3;

    private final int type;
    private final int mode;
    private final String[] ids;

    public ProcessOperator(int type, int mode, String[] ids) {
        this.type = type;
        this.mode = mode;
        // A null array becomes empty, so every method can iterate ids without a null check; a
        // non-null array is kept as passed.
        this.ids = ids == null ? new String[0] : ids;
    }

    public int getType() {
        return type;
    }

    /**
     * @return 处理人: 用户id或角色
     */
    public String[] getIds() {
        // Returns a copy, so callers cannot alter the operator's ids.
        return ids.clone();
    }

    public int getOperatorCount() {
        return ids.length;
    }

    /**
     * @return 每个处理人的完成状态, 初始都为 0(未完成)
     */
    public JSONObject getOperateJSON() {
        JSONObject json = new JSONObject();
        for (String id : ids) {
            // Duplicate ids collapse into one key.
            json.put(id, 0);
        }
        return json;
    }

    /**
     * @return 所有处理用户的id, 角色展开为其成员
     */
    public String[] getAllUserId() {
        // LinkedHashSet drops users reached twice and keeps first-seen order. For example, ids
        // {alice, a role whose members are alice and bob} yield [alice's id, bob's id].
        Set<String> users = new LinkedHashSet<>();
        for (String id : ids) {
            for (String userId : ProcessOperatorManager.getAllUserId(id)) {
                users.add(userId);
            }
        }
        return users.toArray(new String[0]);
    }

    /**
     * @return 处理人是否为角色
     */
    public boolean isRole() {
        for (String id : ids) {
            // True as soon as any one id is not a plain user, so a mix of users and roles counts
            // as a role.
            if (ProcessOperatorManager.getOperatorType(id) != ProcessOperatorManager.USER) {
                return true;
            }
        }
        return false;
    }

    public boolean isUnderTakeBy(String userId) {
        // Expands every role again on each call.
        return ArrayUtils.contains(getAllUserId(), userId);
    }

    public boolean contains(String userId) {
        return isUnderTakeBy(userId);
    }

    public boolean isUseDataSource() {
        return mode == DATA_SOURCE;
    }

    /**
     * 把可以退回的处理人追加到数组中: 给出了 operatorId(路径上实际处理的人)时只有该处理人, 否则为全部处理人。
     * 每项为 {id, name, role, operated, needAllComplete, leapfrogBack}
     *
     * @param operatorJSON 任务实例的操作记录, 用于标出已操作过的处理人
     * @return 追加后的同一个数组
     */
    public JSONArray toJSONArray(JSONObject operatorJSON, boolean needAllComplete, JSONArray operations,
                                 String operatorId, boolean leapfrogBack) {
        // A non-empty operatorId narrows the rows to that one entry, even if it is not among ids.
        String[] targets = StringUtils.isNotEmpty(operatorId) ? new String[]{operatorId} : ids;
        for (String id : targets) {
            boolean role = ProcessOperatorManager.getOperatorType(id) != ProcessOperatorManager.USER;
            String userName = role ? id : WorkflowUtils.getUserNameById(WorkflowUtils.getUserIdFromStr(id));
            JSONObject entry = new JSONObject();
            entry.put("id", id);
            entry.put("name", role ? id : WorkflowUtils.getUserNameText(userName, false));
            entry.put("role", role);
            // Operation records may be keyed by the raw id or by the user name, so both are
            // checked; for a role the two are the same text.
            entry.put("operated", operatorJSON != null && (operatorJSON.has(id) || operatorJSON.has(userName)));
            entry.put("needAllComplete", needAllComplete);
            entry.put("leapfrogBack", leapfrogBack);
            operations.put(entry);
        }
        return operations;
    }

    @Override
    public String toString() {
        // Writes type##mode##id1##id2..., the body that createOperator parses; with no ids the
        // text is just type##mode.
        StringBuilder sb = new StringBuilder().append(type).append(ProcessOperatorManager.SEPARATOR).append(mode);
        for (String id : ids) {
            sb.append(ProcessOperatorManager.SEPARATOR).append(id);
        }
        return sb.toString();
    }
}
