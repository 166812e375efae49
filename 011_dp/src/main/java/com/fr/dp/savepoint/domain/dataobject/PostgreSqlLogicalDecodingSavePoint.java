/*
 * Holds a PostgreSQL logical decoding position: a replication slot name and an LSN. It implements
 * SavePoint directly instead of extending BaseSavePoint, so it has no incremental timestamp.
 * Unknown JSON fields are ignored on read, and null fields are omitted on write.
 */
package com.fr.dp.savepoint.domain.dataobject;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostgreSqlLogicalDecodingSavePoint implements SavePoint {

    private static final long serialVersionUID = 1L;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String replicationSlotName;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String lsn;

    /**
     * Only reflection can use this constructor. Other code must pass both values through the
     * public one.
     */
    private PostgreSqlLogicalDecodingSavePoint() {

    }

    public PostgreSqlLogicalDecodingSavePoint(String replicationSlotName, String lsn) {
        this.replicationSlotName = replicationSlotName;
        this.lsn = lsn;
    }

    public String getReplicationSlotName() {
        return replicationSlotName;
    }

    public String getLsn() {
        return lsn;
    }
}
