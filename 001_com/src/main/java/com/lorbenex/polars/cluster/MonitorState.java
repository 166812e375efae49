/*
 * Monitor lifecycle states; isDone marks CRASHED and OFFLINE as terminal and the other three as
 * live.
 */
package com.lorbenex.polars.cluster;

public enum MonitorState {
  INIT(false),
  RUNNING(false),
  MISSING(false),
  CRASHED(true),
  OFFLINE(true);

  private final boolean doneState;

  MonitorState(boolean doneState) {
    this.doneState = doneState;
  }

  public boolean isDone() {
    return doneState;
  }
}
