/*
 * Keeps drivers in the order they were registered and finds the driver for an entity by asking
 * each one in turn whether it matches.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class EntityDriverContainer {
    private final List<EntityDriver> drivers;

    public EntityDriverContainer() {
        this.drivers = new ArrayList<>();
    }

    public void registerDriver(EntityDriver driver) {
        CollectionUtils.putIfNotNull(drivers, driver);
    }

    public EntityDriver findDriver(Entity entity) {
        // The first match in registration order wins, so the order of registration decides
        // precedence when predicates overlap. If nothing matches, it throws
        // UnsupportedOperationException naming the entity type.
        return drivers.stream()
                .filter(driver -> driver.isMatch(entity))
                .findFirst()
                .orElseThrow(() -> new UnsupportedOperationException("no match entity for " + entity.getEntityType()));
    }

    /**
     * After clear, findDriver throws for every entity until drivers are registered again.
     */
    public void clear() {
        drivers.clear();
    }
}
