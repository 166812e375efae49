/*
 * Extends Task with named stages: lookup by name or as a map, a membership test, cancelling
 * unterminated stages with a reason, and JSON export.
 */
package com.lorbenex.polars.execution.job;

import com.alibaba.fastjson.JSONObject;
import com.lorbenex.polars.execution.Stage;

import java.util.Map;
import java.util.Optional;

public interface Job extends Task {

    Optional<Stage> getStage(String stageName);

    Map<String, Stage> getStageMap();

    boolean contains(Stage stage);

    void cancelNotTerminatedStage(String reason);

    void collateTerminalState();

    Stage apply();

    JSONObject toJson();
}
