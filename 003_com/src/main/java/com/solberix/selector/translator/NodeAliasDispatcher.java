/*
 * Declares storage of the column aliases a node gives its group dimensions, its summary dimensions
 * and earlier group columns, together with the node's name.
 */
package com.solberix.selector.translator;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.AggDimension;

public interface NodeAliasDispatcher {
    String getGroupColumnAlias(Dimension dimension);

    void setGroupColumnAlias(Dimension dimension, String group);

    String getSummaryColumnAlias(AggDimension dimension);

    void setSummaryColumnAlias(AggDimension dimension, String summary);

    String getEarlierGroupColumnAlias(Dimension dimension);

    /**
     * Kept apart from the current group alias, so one dimension can hold both at once.
     */
    void setEarlierGroupColumnAlias(Dimension dimension, String group);

    String getNodeName();

    void setNodeName(String table);

}
