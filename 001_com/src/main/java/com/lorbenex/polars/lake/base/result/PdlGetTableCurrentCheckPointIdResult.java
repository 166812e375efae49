/*
 * Carries a checkpoint id that may be absent. A null passed to the constructor comes back from
 * getCheckPointId as Optional.empty(), never as null.
 */
package com.lorbenex.polars.lake.base.result;

import java.util.Optional;

public class PdlGetTableCurrentCheckPointIdResult extends PdlStatementResult{
    private final String checkPointId;

    public PdlGetTableCurrentCheckPointIdResult(String checkPointId) {
        this.checkPointId = checkPointId;
    }

    public Optional<String> getCheckPointId() {
        return Optional.ofNullable(checkPointId);
    }
}
