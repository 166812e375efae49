/*
 * Holder for a task type with a task count and a capacity. The constructor sets all three, and
 * nothing checks that the count fits the capacity or that either value is non-negative.
 */
package com.fr.dp.catalog.interfaces.dto;

public class TaskCapacityInfoBean {

    private int taskSize;

    private int capacity;

    private String taskType;

    public TaskCapacityInfoBean(int taskSize, int capacity,String taskType) {
        this.taskSize = taskSize;
        this.capacity = capacity;
        this.taskType = taskType;
    }

    public int getTaskSize() {
        return taskSize;
    }

    public void setTaskSize(int taskSize) {
        this.taskSize = taskSize;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }


    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
