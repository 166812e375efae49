/*
 * Accepts only join and multiple entities and rewrites each through the join helpers with the full
 * matcher type. It then forwards read locks, version suppliers and executables to the connector
 * the factory currently supplies, so this class reads no data itself.
 */
package com.solberix.spider.impl.fast.engine;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.spider.compute.join.relation.matcher.MatcherType;
import com.solberix.spider.connect.Executable;
import com.solberix.spider.connect.PredicatedSpiderConnector;
import com.solberix.spider.connect.SpiderConnectorFactory;
import com.solberix.spider.impl.JoinEntityHelper;
import com.solberix.spider.impl.MultipleEntityHelper;
import com.solberix.spider.procedure.ReadLock;

import java.util.function.LongSupplier;

/**
 * Serves joins of the query model (join and multiple entities) by turning them into joins of the
 * engine's cached relations, which the default connectors then read.
 */
public class SpiderJoinEntityConnector extends PredicatedSpiderConnector {

    @Override
    public boolean test(Entity entity) {
        // The casts in transform and getExecutable rely on this test: any entity that is not a
        // join entity is taken to be a multiple entity.
        return entity instanceof JoinEntity || entity instanceof MultipleEntity;
    }

    /**
     * Both branches pass MatcherType.FULL, so read locks and version suppliers are looked up with
     * the same matcher type.
     */
    private static Entity transform(Entity entity) {
        if (entity instanceof JoinEntity) {
            return JoinEntityHelper.transformJoinEntity((JoinEntity) entity, MatcherType.FULL);
        }
        return MultipleEntityHelper.transformJoinEntity((MultipleEntity) entity, MatcherType.FULL);
    }

    @Override
    public ReadLock getReadLock(Entity entity) {
        return SpiderConnectorFactory.INSTANCE.get().getReadLock(transform(entity));
    }

    @Override
    public LongSupplier versionSupplier(Entity entity) {
        return SpiderConnectorFactory.INSTANCE.get().versionSupplier(transform(entity));
    }

    @Override
    public Executable getExecutable(BaseCriteria baseCriteria) {
        // Picks the helper by the entity type of the criteria, as transform does for entities, and
        // rewrites the whole criteria rather than only its entity.
        BaseCriteria transformed = baseCriteria.getEntity() instanceof JoinEntity
                ? JoinEntityHelper.transformJoinCriteria(baseCriteria)
                : MultipleEntityHelper.transformJoinCriteria(baseCriteria);
        return SpiderConnectorFactory.INSTANCE.get().getExecutable(transformed);
    }
}
