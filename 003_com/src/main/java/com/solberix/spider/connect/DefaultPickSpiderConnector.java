/*
 * Routes each entity to the first predicated connector whose test accepts it, trying the six
 * built-in connectors in list order and then any registered through
 * ExtendPredicatedSpiderConnectorFactory. Read locks, version suppliers and executables all come
 * from the picked connector. Executables then pass through QueryLimitSelector, which drops
 * sections when the query is a bare limit. An entity that no connector accepts raises
 * UnsupportedOperationException.
 */
package com.solberix.spider.connect;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.procedure.ReadLock;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.LongSupplier;

public class DefaultPickSpiderConnector implements SpiderConnector {
    /**
     * Order matters: when two predicates accept the same entity, the earlier connector wins.
     */
    private final List<PredicatedSpiderConnector> connectorList = new ArrayList<>();

    public DefaultPickSpiderConnector() {
        connectorList.add(new SpiderTableConnector());
        connectorList.add(new SpiderTableLimitConnector());
        connectorList.add(new SpiderJoinConnector());
        connectorList.add(new SpiderJoinLimitConnector());
        connectorList.add(new SpiderDataModelConnector());
        connectorList.add(new SpiderSourceConnector());
    }

    @Override
    public ReadLock getReadLock(Entity entity) {
        return pick(entity).getReadLock(entity);
    }

    @Override
    public LongSupplier versionSupplier(Entity entity) {
        return pick(entity).versionSupplier(entity);
    }

    @Override
    public Executable getExecutable(BaseCriteria baseCriteria) {
        return optimize(getFullExecutable(baseCriteria), baseCriteria);
    }

    private Executable getFullExecutable(BaseCriteria baseCriteria) {
        PredicatedSpiderConnector pick = pick(baseCriteria.getEntity());
        FineLoggerFactory.getLogger().info("Picked {}", pick.getClass().getSimpleName());
        return pick.getExecutable(baseCriteria);
    }

    private PredicatedSpiderConnector pick(Entity entity) {
        // The extension list is read only when no built-in connector matches, and it is read
        // afresh on each pick, so later registrations take effect.
        return getFirstMatch(connectorList, entity).orElseGet(() -> getFirstMatch(ExtendPredicatedSpiderConnectorFactory
                .extendPredicatedSpiderConnectors(), entity).orElseThrow(() -> new UnsupportedOperationException("Spider Exec Engine does not support this entity " + entity)));
    }

    private Optional<PredicatedSpiderConnector> getFirstMatch(List<PredicatedSpiderConnector> connectorList, Entity entity) {
        return connectorList.stream().filter(c -> c.test(entity)).findFirst();
    }

    /**
     * Only criteria with a limit and nothing else pass the selector's test; any other criteria get
     * the full executable back.
     */
    private Executable optimize(Executable executable, BaseCriteria baseCriteria) {
        QueryLimitSelector selector = new QueryLimitSelector();
        if (selector.test(baseCriteria)) {
            return selector.apply(executable, baseCriteria.getLimit());
        }

        return executable;
    }
}
