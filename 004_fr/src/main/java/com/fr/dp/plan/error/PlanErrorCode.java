/*
 * Defines the error codes for the plan domain, each pairing a code string with an English
 * description exposed through the ErrorCode getters. The constants cover plan and plan schedule
 * storage, plan–work relations, time and event scheduling, task groups and authorization checks.
 * Codes run from Plan_Error_001 to Plan_Error_053 in declaration order, so a new constant added at
 * the end takes the next number.
 */
package com.fr.dp.plan.error;

import com.fr.dp.exception.ErrorCode;

public enum PlanErrorCode implements ErrorCode {
    /**
     * The first two codes report failures counting relations in each direction, plans per work and
     * works per plan.
     */
    GET_WORK_TO_PLAN_COUNT_ERROR("Plan_Error_001","get plan count of task error"),
    GET_PLAN_TO_WORK_COUNT_ERROR("Plan_Error_002","get work count of plan error"),
    DELETE_PLAN_ERROR("Plan_Error_003","delete plan error"),
    GET_PLAN_ERROR("Plan_Error_004","get plan error"),
    PUT_PLAN_ERROR("Plan_Error_005","put plan error"),
    GET_PLAN_BY_SCHEDULE_ID_ERROR("Plan_Error_006","get plan error by schedule id"),
    GET_ALL_PLAN_ERROR("Plan_Error_007","get all plan error"),
    GET_ALL_PLAN_DETAIL_ERROR("Plan_Error_008","get all plan detail error"),
    /**
     * Relation deletes have one code for each key used to select rows: work id, plan id or
     * relation key.
     */
    DELETE_WORK_PLAN_RELATION_BY_WORK_ID_ERROR("Plan_Error_009","delete work and plan relation by work id error"),
    DELETE_WORK_PLAN_RELATION_BY_PLAN_ID_ERROR("Plan_Error_010","delete work and plan relation by plan id error"),
    DELETE_WORK_PLAN_RELATION_BY_KEY_ERROR("Plan_Error_011","delete work and plan relation by key error"),
    GET_WORK_PLAN_RELATION_BY_PLAN_ID_ERROR("Plan_Error_012","get work and plan relation by plan id error"),
    GET_WORK_PLAN_RELATION_BY_WORK_ID_ERROR("Plan_Error_013","get work and plan relation by work id error"),
    PUT_WORK_PLAN_RELATION_ERROR("Plan_Error_014","put work and plan relation error"),
    UPDATE_WORK_PLAN_RELATION_ERROR("Plan_Error_015","update work and plan relation error"),
    ADD_WORK_PLAN_RELATION_ERROR("Plan_Error_016","add work and plan relation error"),
    /**
     * Raised when a work schedule plan holds no work or more than one work.
     */
    WORK_SCHEDULE_PLAN_CONTAIN_ERROR_NUMBER_WORK("Plan_Error_017","work schedule plan contain no work or more than one work"),
    TIME_SCHEDULE_TRIGGER_PARSE_ERROR("Plan_Error_018","parse time schedule frequency error"),
    /**
     * These two codes cover removing every plan schedule, or every plan–work relation, for a given
     * version.
     */
    DELETE_ALL_PLAN_SCHEDULE_WITH_VERSION_ERROR("Plan_Error_019","delete plan for specified version error"),
    DELETE_ALL_PLAN_WORK_RELATION_ERROR("Plan_Error_020","delete plan and work relation for specified version error"),
    PLAN_IS_NOT_EXIST("Plan_Error_021","plan is not exist"),
    GET_ALL_PLAN_WORK_ERROR("Plan_Error_022","get all relations between plan and work"),
    /**
     * Two name clashes are told apart: a same-named plan that is being updated, and a same-named
     * plan that already exists.
     */
    UPDATE_PLAN_WITH_SAME_NAME_ERROR("Plan_Error_023","a plan with the same name is being updated"),
    EXIST_PLAN_WITH_SAME_NAME_ERROR("Plan_Error_024","a plan with the same name exists"),
    /**
     * Codes 025 to 028 belong to scheduling: unsupported schedule types, condition types event
     * scheduling can't take, cycles in work calls, and a work with more than one event schedule
     * plan.
     */
    NOT_SUPPORT_SCHEDULE_TYPE_ERROR("Plan_Error_025","the schedule type is not support"),
    EVENT_SCHEDULE_NOT_SUPPORT_CONDITION_TYPE_ERROR("Plan_Error_026","condition type not supported for event scheduling"),
    WORK_CALL_EXIST_CIRCLE_ERROR("Plan_Error_027","work call exist circle"),
    WORK_CONTAIN_MORE_SCHEDULE_PLAN("Plan_Error_028","work contain more than one event schedule plan"),
    GET_PLAN_SCHEDULE_BY_TYPE_ERROR("Plan_Error_029","error getting plan schedule by schedule type"),
    DEPENDENT_WORK_IS_EMPTY_ERROR("Plan_Error_030","dependent work cannot be empty"),
    GET_WORK_PLAN_RELATION_BY_PLAN_IDS_ERROR("Plan_Error_031","get work and plan relation by plan ids error"),
    GET_PLAN_SCHEDULE_BY_PLAN_ID_AND_SCHEDULE_TYPE_ERROR("Plan_Error_032","get plan schedule by plan ids and type error"),
    GET_PLAN_SCHEDULE_BY_IDS_ERROR("Plan_Error_033","get plan schedule by plan ids error"),
    INIT_WORK_TO_PLAN_ERROR("Plan_Error_034","init work to plan error"),
    INIT_WORK_DEPENDENCE_RELATION("Plan_Error_035","init work dependence relation error"),
    UPDATE_PLAN_ERROR("Plan_Error_036","update plan error"),
    SWITCH_PLAN_STATUS_ERROR("Plan_Error_037","switch schedule plan error"),
    GET_PLAN_BY_SCHEDULE_IDS_ERROR("Plan_Error_038","get plan schedule by plan id error"),
    GET_PLANS_DEPENDENCY_ON_CALENDAR_ERROR("Plan_Error_039","get plans dependency on calendar error"),
    GET_ALL_PLAN_WORKS_ERRORS("Plan_Error_040","get all plan works error"),
    /**
     * Codes 041 to 046 cover task group structure: multiple chains, cycles, group size, stream
     * type and empty groups.
     */
    DELETE_TASK_GROUP_RELATION_ERROR("Plan_Error_041","delete task group relation error, cause: exist multiple chain"),
    SAVE_TASK_GROUP_RELATION_ERROR("Plan_Error_042","save task group relation error, cause: exist circle"),
    /**
     * The limit of 500 appears only in this message text; the enum itself does not check it.
     */
    TASK_NUM_OF_GROUP_TOO_LARGE_ERROR("Plan_Error_043","task num of task group exceed 500"),
    STREAM_TYPE_ERROR("Plan_Error_044","stream type is not allowed"),
    EXIST_MULTI_CHAIN_ERROR("Plan_Error_045","exist multiple chain"),
    TASK_GROUP_EMPTY_ERROR("Plan_Error_046","task group is empty"),
    TIME_SCHEDULE_IN_EVENT_SCHEDULE_COMMIT_ERROR("Plan_Error_047","time schedule in event schedule commit error"),
    /**
     * These two codes cover authorization: missing rights over the tasks of a task group, and
     * adding or deleting a task without rights.
     */
    HAS_NO_AUTH_OF_ALL_TASK_OF_TASK_GROUP_ERROR("Plan_Error_048","has no auth of all task of task group"),
    ADD_OR_DELETE_TASK_WITH_HAS_NO_AUTH_ERROR("Plan_Error_049","add or delete task that has no auth"),
    TASK_GROUP_LINE_NOT_EXIST("Plan_Error_050","task group line not exist"),
    UNSUPPORTED_SCHEDULE_STATUS_SWITCH("Plan_Error_051","unsupported schedule status switch"),
    FUNCTION_POINT_NOT_AVAILABLE("Plan_Error_052","event schedule plan function point is not available"),
    UPDATE_TIME_SCHEDULE_PLAN_LOCK_ERROR("Plan_Error_053","try lock error when update time schedule plan")

    ;
    /**
     * Not final here, but the enum has no setters, so each value is fixed once the constant is
     * built.
     */
    private String code;
    private String description;

    PlanErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }
    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
