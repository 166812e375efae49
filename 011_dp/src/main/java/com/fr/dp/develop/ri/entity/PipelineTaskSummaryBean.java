/*
 * Holds task counts for a pipeline summary: the total number of tasks, plus how many are idle,
 * running, in error or paused.
 */
package com.fr.dp.develop.ri.entity;

public class PipelineTaskSummaryBean {

	/**
	 * With the no-argument constructor every count starts at 0.
	 */
	private int taskAmount;
	private int idleAmount;
	private int runningAmount;
	private int errorAmount;
	private int pausedAmount;

	public PipelineTaskSummaryBean() {
	}

	/**
	 * Every argument is an int, so swapping two of them still compiles; nothing checks that the
	 * four status counts add up to taskAmount.
	 */
	public PipelineTaskSummaryBean(int taskAmount, int idleAmount, int runningAmount, int errorAmount, int pausedAmount) {
		this.taskAmount = taskAmount;
		this.idleAmount = idleAmount;
		this.runningAmount = runningAmount;
		this.errorAmount = errorAmount;
		this.pausedAmount = pausedAmount;
	}

	public int getTaskAmount() {
		return taskAmount;
	}

	public int getIdleAmount() {
		return idleAmount;
	}

	public int getRunningAmount() {
		return runningAmount;
	}

	public int getErrorAmount() {
		return errorAmount;
	}

	public int getPausedAmount() {
		return pausedAmount;
	}

	public void setTaskAmount(int taskAmount) {
		this.taskAmount = taskAmount;
	}

	public void setIdleAmount(int idleAmount) {
		this.idleAmount = idleAmount;
	}

	public void setRunningAmount(int runningAmount) {
		this.runningAmount = runningAmount;
	}

	public void setErrorAmount(int errorAmount) {
		this.errorAmount = errorAmount;
	}

	public void setPausedAmount(int pausedAmount) {
		this.pausedAmount = pausedAmount;
	}
}
