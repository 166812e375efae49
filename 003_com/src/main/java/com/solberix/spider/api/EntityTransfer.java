package com.solberix.spider.api;

import com.solberix.api.criterion.entity.Entity;

/**
 * Turns an entity into the entity to be read instead, within the given context.
 *
 * @param <C> the context of the conversion
 */
public interface EntityTransfer<C> {

    Entity convert(Entity entity, C context);
}
