/*
 * Gives the primary and attached relation models of one relation; implementations must be
 * serializable.
 */
package com.solberix.base.relation;

import java.io.Serializable;

public interface EntryRelation extends Serializable {
    RelationModel getPrimaryRelationModel();

    RelationModel getAttachedRelationModel();
}
