package com.fr.dp.component.domain.valueobject;

import com.fr.dp.lineage.domain.valueobject.AbstractLineageResource;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * Records lineage for a SQL development node, carrying the ids and names of the node and of its
 * work.
 */
public class SqlScriptResourceVO extends AbstractLineageResource implements ComponentResourceVO {

    /**
     * The enum name is passed to the parent as this resource's lineage type.
     */
    public static final String LINEAGE_RESOURCE_TYPE = ComponentResourceType.DEV_SQL_DEVELOP.name();

    private String nodeId;
    private String workId;
    private String workName;
    private String nodeName;

    /**
     * Jackson fills the fields through this constructor by property name. For positional calls,
     * note that the order is nodeId, workId, nodeName, workName, which differs from the order of
     * the field declarations.
     */
    @JsonCreator
    public SqlScriptResourceVO(@JsonProperty("nodeId") String nodeId, @JsonProperty("workId") String workId,
                               @JsonProperty("nodeName") String nodeName, @JsonProperty("workName") String workName) {
        super(LINEAGE_RESOURCE_TYPE);
        this.nodeId = nodeId;
        this.workId = workId;
        this.nodeName = nodeName;
        this.workName = workName;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public String getWorkId() {
        return workId;
    }

    @Override
    public String getWorkName() {
        return workName;
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }
}
