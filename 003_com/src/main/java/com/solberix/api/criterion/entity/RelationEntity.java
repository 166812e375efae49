package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.base.driver.DriverType;
import com.solberix.base.relation.EntryRelation;

import java.util.List;

/**
 * An entity built from a primary entity and entities attached to it by relations. Its fields are
 * the fields of all of them, renamed where names clash.
 */
public interface RelationEntity extends Entity {

    DriverType DRIVER_TYPE = DefaultDriverTypes.RELATION;

    /**
     * @return the entity the field of the given (new) name comes from, or null
     */
    Entity getBaseEntryByProjection(String newFieldName);

    Entity getPrimaryEntity();

    List<Entity> getAttachedTableEntries();

    /**
     * @return the relation that has the entity on either side, or null
     */
    EntryRelation getRelationByEntry(Entity entity);

    boolean isPrimary();

    /**
     * Whether the projection reads only fields of the primary entity (a row count always does).
     */
    boolean isPrimaryProjection(Projection projection);

    /**
     * @return the name the field of the given new name has in its own entity
     */
    String getOriginalFieldName(String newFieldName);

    JoinType getJoinType();
}
