/*
 * Common parent for save points that carry an incremental timestamp. Unknown JSON properties are
 * skipped when reading, so stored records with extra fields still load.
 */
package com.fr.dp.savepoint.domain.dataobject;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseSavePoint implements SavePoint {

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private long incrementalTimestamp;

    public long getIncrementalTimestamp() {
        return incrementalTimestamp;
    }

    public void setIncrementalTimestamp(long incrementalSavePointTimestamp) {
        this.incrementalTimestamp = incrementalSavePointTimestamp;
    }
}
