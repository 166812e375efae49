/*
 * Reports whether a table matches ModelEntity through InnerEntityMatcher, with
 * TableHelper::isBasicEntity given as the predicate.
 */
package com.solberix.selector.translator.helper;

import com.solberix.api.criterion.Table;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.fr.engine.utils.InnerEntityMatcher;

public class ModelHelper {
    public static boolean hasModel(Table table) {
        return InnerEntityMatcher.match(table, ModelEntity.class, TableHelper::isBasicEntity);
    }
}
