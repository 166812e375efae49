/*
 * Holds a whole task group: its ID, plan, name, trigger and the set of task IDs it runs. It is
 * built either from a TaskGroupDTO or by joining a TaskGroupBasicEntity with a separately given
 * task ID set. It is turned back into a DTO, optionally with upstream and downstream counts, or
 * into a basic entity that leaves out the tasks.
 */
package com.fr.dp.schedule.event.domain.entity;

import com.fr.dp.schedule.event.TaskGroupTrigger;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupDTO;

import java.util.Set;

public class TaskGroupEntity {
    /**
     * uuid
     */
    private String id;

    /**
     * 定时调度计划id
     */
    private String planId;

    /**
     * 任务组名称
     */
    private String name;

    /**
     * 执行任务id列表
     */
    private Set<String> taskIds;

    /**
     * 任务组触发器
     */
    private TaskGroupTrigger judgement;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<String> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(Set<String> taskIds) {
        this.taskIds = taskIds;
    }

    public TaskGroupTrigger getJudgement() {
        return judgement;
    }

    public void setJudgement(TaskGroupTrigger judgement) {
        this.judgement = judgement;
    }

    public static TaskGroupEntity of(TaskGroupDTO taskGroupDTO){
        TaskGroupEntity taskGroupEntity = new TaskGroupEntity();
        taskGroupEntity.setId(taskGroupDTO.getId());
        taskGroupEntity.setName(taskGroupDTO.getName());
        taskGroupEntity.setPlanId(taskGroupDTO.getPlanId());
        // The DTO calls the task set "tasks"; here it is stored as taskIds.
        taskGroupEntity.setTaskIds(taskGroupDTO.getTasks());
        taskGroupEntity.setJudgement(taskGroupDTO.getJudgement());
        return taskGroupEntity;
    }

    /**
     * Builds the plain DTO first and then adds the two counts. For example, counts 2 and 0 give a
     * DTO with upstreamNum 2 and downstreamNum 0.
     */
    public TaskGroupDTO toTaskGroupDTO(int upstreamNum, int downStreamNum){
        TaskGroupDTO taskGroupDTO = toTaskGroupDTO();
        taskGroupDTO.setUpstreamNum(upstreamNum);
        taskGroupDTO.setDownstreamNum(downStreamNum);

        return taskGroupDTO;
    }

    /**
     * Leaves the upstream and downstream counts at the DTO's defaults.
     */
    public TaskGroupDTO toTaskGroupDTO(){
        TaskGroupDTO taskGroupDTO = new TaskGroupDTO();
        taskGroupDTO.setId(this.getId());
        taskGroupDTO.setName(this.getName());
        taskGroupDTO.setPlanId(this.getPlanId());
        taskGroupDTO.setTasks(this.getTaskIds());
        taskGroupDTO.setJudgement(this.getJudgement());

        return taskGroupDTO;
    }

    /**
     * Takes ID, name, plan and trigger from the basic entity and adds the given task IDs, so it
     * can combine a stored group with tasks loaded apart from it.
     */
    public static TaskGroupEntity of(TaskGroupBasicEntity taskGroupBasicEntity, Set<String> taskIds){
        TaskGroupEntity taskGroupEntity = new TaskGroupEntity();
        taskGroupEntity.setId(taskGroupBasicEntity.getId());
        taskGroupEntity.setName(taskGroupBasicEntity.getName());
        taskGroupEntity.setPlanId(taskGroupBasicEntity.getPlanId());
        taskGroupEntity.setTaskIds(taskIds);
        taskGroupEntity.setJudgement(taskGroupBasicEntity.getJudgement());

        return taskGroupEntity;
    }

    /**
     * Reads every field from the argument and none from this instance; the task IDs are dropped
     * because the basic entity has no field for them.
     */
    public TaskGroupBasicEntity toTaskGroupBasicEntity(TaskGroupEntity entity) {
        TaskGroupBasicEntity taskGroupBasicEntity = new TaskGroupBasicEntity();
        taskGroupBasicEntity.setId(entity.getId());
        taskGroupBasicEntity.setName(entity.getName());
        taskGroupBasicEntity.setPlanId(entity.getPlanId());
        taskGroupBasicEntity.setJudgement(entity.getJudgement());

        return taskGroupBasicEntity;
    }
}
