/*
 * Wraps a single BIConfigTreeBean for a config-tree response. The chained setter stores the given
 * reference as it is, and equality, hashing and toString all go through AssistUtils on that one
 * field. Two responses are therefore equal when AssistUtils judges their trees equal.
 */
package com.solberix.api.fdl.service.bean.response;

import com.solberix.api.fdl.common.bean.bi.config.BIConfigTreeBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class ConfigTreeResponseBean implements Serializable {
    private static final long serialVersionUID = -1824709013080739452L;

    private BIConfigTreeBean tree;

    public BIConfigTreeBean getTree() {
        return tree;
    }

    public ConfigTreeResponseBean setTree(BIConfigTreeBean tree) {
        this.tree = tree;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfigTreeResponseBean
                && AssistUtils.equals(this.tree, ((ConfigTreeResponseBean) o).tree);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{tree});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
