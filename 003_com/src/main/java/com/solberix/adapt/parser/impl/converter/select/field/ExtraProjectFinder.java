/*
 * Holds a caller-supplied set of Items, each pairing a priority with a Projection. Subclasses add
 * to this set while walking a projection tree.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

import java.util.Set;

public class ExtraProjectFinder {

    /**
     * The constructor stores the caller's set reference, so anything added here shows up in the
     * caller's set.
     */
    protected Set<Item> extraProjects;

    public ExtraProjectFinder(Set<Item> extraProjects) {
        this.extraProjects = extraProjects;
    }

    public Set<Item> getExtraProjects() {
        return extraProjects;
    }

    public static class Item {
        private final int priority;
        private final Projection projection;

        public Item(int priority, Projection projection) {
            this.priority = priority;
            this.projection = projection;

        }

        public int getPriority() {
            return priority;
        }

        public Projection getProjection() {
            return projection;
        }

        @Override
        public int hashCode() {
            return AssistUtils.hashCode(priority, projection);
        }

        /**
         * Two Items are equal only when both priority and projection match. The same projection
         * stored at different priorities therefore gives separate set entries.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Item
                    && AssistUtils.equals(priority, ((Item) obj).priority)
                    && AssistUtils.equals(projection, ((Item) obj).projection);
        }
    }
}
