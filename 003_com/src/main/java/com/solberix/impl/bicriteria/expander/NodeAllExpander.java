/*
 * Expands every child and every depth, either without limit or for a counted number of levels
 * below the starting node. In counted mode each child step hands down a new expander with one
 * level fewer. When the count is used up, no child expander is returned.
 */
package com.solberix.impl.bicriteria.expander;

import com.solberix.api.bicriteria.expander.Expander;
import com.fr.stable.AssistUtils;

public class NodeAllExpander implements Expander {
    private boolean allLevel;
    private int level;
    private int baseLevel;

    public NodeAllExpander() {
        allLevel = true;
    }

    public NodeAllExpander(int level) {
        this.level = level;
        this.baseLevel = level;
        this.allLevel = false;
    }

    protected NodeAllExpander(int level, int baseLevel) {
        this.level = level;
        this.baseLevel = baseLevel;
        this.allLevel = false;
    }

    @Override
    public boolean isChildExpand(Object childValue) {
        return true;
    }

    @Override
    public Expander getChildExpander(Object childValue) {
        if (allLevel) {
            return this;
        }
        // Example: starting from level 2, children get level 1 and grandchildren level 0. The step
        // below that returns null. baseLevel is passed down unchanged, so every generated expander
        // still records the starting count.
        if (level < 1) {
            return null;
        }
        return new NodeAllExpander(level - 1, baseLevel);
    }

    @Override
    public boolean isExpand(int depth) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NodeAllExpander
                && AssistUtils.equals(allLevel, ((NodeAllExpander) obj).allLevel)
                &&
                AssistUtils.equals(level, ((NodeAllExpander) obj).level)
                &&
                AssistUtils.equals(baseLevel, ((NodeAllExpander) obj).baseLevel);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(allLevel, level, baseLevel);
    }
}
