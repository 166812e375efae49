/*
 * Identity of one task attempt, made of a name, a numeric id and an attempt counter. create takes
 * a fresh id from Ids.taskId and starts at attempt 0; createRetry keeps the name and id and adds
 * one to the attempt.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.spi.data.utils.Ids;

import java.util.Objects;

public class TaskIdentity {
    private final String taskName;
    private final long id;
    private final int attemptId;

    public TaskIdentity(String taskName, long id, int attemptId) {
        this.taskName = taskName;
        this.id = id;
        this.attemptId = attemptId;
    }

    public static TaskIdentity create(String taskName){
        return new TaskIdentity(taskName, Ids.taskId(), 0);
    }

    public static TaskIdentity createRetry(TaskIdentity taskIdentity){
        return new TaskIdentity(taskIdentity.taskName,taskIdentity.id, taskIdentity.attemptId+1);
    }

    public String getTaskName() {
        return taskName;
    }

    public long getId() {
        return id;
    }

    public int getAttemptId() {
        return attemptId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (!(o instanceof TaskIdentity)){
            return false;
        }
        TaskIdentity that = (TaskIdentity) o;
        // Only id and attemptId are compared, and hashCode uses the same two fields. Two
        // identities with different names but the same id and attempt are therefore equal.
        return id == that.id && attemptId == that.attemptId;
    }

    @Override
    public String toString() {
        // For example, name load, id 42 and attempt 1 print as load(42)#1.
        return taskName + "("+ id +")#" + attemptId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, attemptId);
    }
}
