/*
 * Holds an Oracle LogMiner read position as one SCN string, plus the inherited incremental
 * timestamp. Code outside the class must supply an SCN. The private no-argument constructor is
 * left for reflective creation.
 */
package com.fr.dp.savepoint.domain.dataobject;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OracleLogMinerSavePoint extends BaseSavePoint {

    private static final long serialVersionUID = 1L;

    /**
     * A null SCN is left out of the JSON instead of being written as null.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String scn;

    /**
     * Only reflection, such as Jackson's, can use this constructor. All other code goes through
     * the SCN constructor.
     */
    private OracleLogMinerSavePoint() {
    }

    public OracleLogMinerSavePoint(String scn) {
        this.scn = scn;
    }

    public String getScn() {
        return scn;
    }

    public void setScn(String scn) {
        this.scn = scn;
    }

    @Override
    public String toString() {
        return "OracleLogMinerSavePoint{" +
                "scn='" + scn + '\'' +
                '}';
    }
}
