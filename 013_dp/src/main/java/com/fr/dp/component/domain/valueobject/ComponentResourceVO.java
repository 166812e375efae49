/*
 * The node and work ids and names shared by component lineage resources.
 */
package com.fr.dp.component.domain.valueobject;

public interface ComponentResourceVO {

    String getNodeId();

    String getWorkId();

    String getNodeName();

    String getWorkName();

}
