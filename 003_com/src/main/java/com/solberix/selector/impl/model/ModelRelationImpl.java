/*
 * Pairs a CardinalNum with an ImportIntegrity as a ModelRelation value, and compares and hashes by
 * both. The fields are final and set once in the constructor.
 */
package com.solberix.selector.impl.model;

import com.solberix.selector.api.model.CardinalNum;
import com.solberix.selector.api.model.ImportIntegrity;
import com.solberix.selector.api.model.ModelRelation;
import com.fr.stable.AssistUtils;

public class ModelRelationImpl implements ModelRelation {
    private final CardinalNum cardinalNum;
    private final ImportIntegrity importIntegrity;

    public ModelRelationImpl(CardinalNum cardinalNum, ImportIntegrity importIntegrity) {
        this.cardinalNum = cardinalNum;
        this.importIntegrity = importIntegrity;
    }

    @Override
    public CardinalNum getCardinalNum() {
        return cardinalNum;
    }

    @Override
    public ImportIntegrity getImportIntegrity() {
        return importIntegrity;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the other object to be a ModelRelationImpl, so another ModelRelation
        // implementation holding the same two values is not equal.
        return o instanceof ModelRelationImpl
                && AssistUtils.equals(cardinalNum, ((ModelRelationImpl) o).cardinalNum)
                && AssistUtils.equals(importIntegrity, ((ModelRelationImpl) o).importIntegrity);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal relations get the same hash.
        return AssistUtils.hashCode(cardinalNum, importIntegrity);
    }
}
