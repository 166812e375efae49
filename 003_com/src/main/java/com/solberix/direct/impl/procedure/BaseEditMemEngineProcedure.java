/*
 * Answers an edit-time query from in-memory data rather than the database where it can. execute
 * flattens the criteria's entity tree into its leaf tables with getLimitTable. It rewrites the
 * same tree with translateLimitTable so that every leaf becomes a plain named entity. It then
 * gives the rewritten query to the acceleration service, together with TableSource entries that
 * pair each leaf's fetched data with its name and columns. Leaf data is fetched concurrently under
 * a query timeout, and any error on this path falls back to the inherited SQL execution.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.model.DataModel;
import com.solberix.base.concurrent.Fusion;
import com.solberix.base.concurrent.limit.ConcurrentResourceLimit;
import com.solberix.base.concurrent.limit.ConcurrentResourceLimitFactory;
import com.solberix.base.relation.EntryRelationImpl;
import com.solberix.base.relation.RelationModel;
import com.solberix.config.SystemConfigManager;
import com.solberix.direct.impl.direct.service.AccelerationService;
import com.solberix.direct.impl.direct.service.AccelerationServiceFactory;
import com.solberix.direct.impl.direct.service.ColumnInfo;
import com.solberix.direct.impl.direct.service.TableSchema;
import com.solberix.direct.impl.direct.service.TableSource;
import com.solberix.direct.impl.procedure.routing.strategy.BaseSqlQueryProcedure;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.EntityImpl;
import com.solberix.impl.criterion.entity.model.BasicModelEntityImpl;
import com.solberix.impl.criterion.entity.model.CalculateModelEntityImpl;
import com.solberix.impl.criterion.entity.model.CrossModelEntityImpl;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.entity.model.ModelRelationImpl;
import com.solberix.selector.api.DirectEngineExecutorService;
import com.solberix.selector.api.cache.DirectSqlCacheHelper;
import com.solberix.selector.api.cache.SqlCacheHelper;
import com.solberix.selector.impl.kill.QueryKillFactory;
import com.solberix.selector.impl.kill.QueryKillService;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.ImmutableUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 操作中查询
 */
public class BaseEditMemEngineProcedure extends BaseSqlQueryProcedure {

    /**
     * Static, so a single limit from editQueryLimit is shared by every instance of this procedure;
     * it guards only the queries whose leaf tables are not all cached.
     */
    private final static ConcurrentResourceLimit concurrentResourceLimit = ConcurrentResourceLimitFactory.editQueryLimit();
    /**
     * Used only to check whether each leaf table already has a cached result.
     */
    private final SqlCacheHelper sqlCacheHelper = new DirectSqlCacheHelper();

    @Override
    protected DataModel execute(BaseCriteria criteria) {
        try {
            AccelerationService service = AccelerationServiceFactory.getService();
            List<Table> limitTables = getLimitTable(criteria.getEntity());
            // The supplier delays fetching leaf data until a branch actually queries, so in the
            // limited branch the fetch itself also runs inside the resource limit.
            Supplier<TableSource[]> supplier = () -> {
                List<DataModel> dataModels = getDataModels(service, limitTables);
                return getTableSources(dataModels, limitTables);
            };
            Table queryTable = getQueryTable(criteria);
            // When every leaf is already cached the query skips the concurrency limit; an empty
            // leaf list never counts as a hit.
            if (isHit(limitTables)) {
                return service.query(queryTable, supplier.get());
            }
            return concurrentResourceLimit.resourceLimit(() -> service.query(queryTable, supplier.get()));
        } catch (Throwable throwable) {
            FineLoggerFactory.getLogger().error("Edit AccelerationService error,execut sql query");
            return super.execute(criteria);
        }
    }

    /**
     * 通过缓存实现判定
     */
    private boolean isHit(List<Table> tables) {
        // No leaves means no hit, so such queries still go through the limit.
        if (CollectionUtils.isEmpty(tables)) {
            return false;
        }
        return tables.stream().allMatch(this::isHit);
    }

    private boolean isHit(Table table) {
        // A table that cannot be cached counts as a miss, which makes the whole list a miss under
        // allMatch.
        if (sqlCacheHelper.canCache(table)) {
            return sqlCacheHelper.getDataFromCache(table).isPresent();
        }
        return false;
    }

    /**
     * Pairs the i-th data model with the i-th leaf table, so it relies on getDataModels returning
     * one model per leaf in leaf order; the loop length comes from dataModels. For leaves [A, B]
     * and models [mA, mB] the result is [TableSource(mA, schema of A), TableSource(mB, schema of
     * B)].
     */
    private TableSource[] getTableSources(List<DataModel> dataModels, List<Table> limitTables) {
        return IntStream.range(0, dataModels.size()).mapToObj(index -> {
            List<ColumnInfo> columnInfos = getColumnInfos(limitTables.get(index));
            // The schema name is the leaf's getTableName, the same name translateLimitTable gives
            // that leaf in the rewritten query, so the query refers to each leaf by the name its
            // data is supplied under.
            TableSchema tableSchema = new TableSchema(limitTables.get(index).getTableName(), columnInfos);
            return new TableSource(dataModels.get(index), tableSchema);
        }).toArray(TableSource[]::new);
    }

    /**
     * Copies the original criteria through the builder and swaps in the translated entity, so
     * every other criteria setting is kept; getTable is inherited.
     */
    private Table getQueryTable(BaseCriteria baseCriteria) {
        Entity limitEntity = translateLimitTable(baseCriteria.getEntity());
        BaseCriteria query = new BaseCriteriaBuilder(baseCriteria).setEntity(limitEntity).build();
        return getTable(query);
    }

    private List<ColumnInfo> getColumnInfos(Table table) {
        List<ColumnInfo> columnInfos = new ArrayList<>();
        // A null table yields an empty column list rather than an error, and a null field list
        // does the same.
        if (table != null) {
            List<Field> fields;
            // For a complex entity the columns come from its inner table, not from the wrapper.
            if (table instanceof ComplexEntity) {
                fields = ImmutableUtils.immutable(((ComplexEntity) table).getTable().getFields());
            } else {
                fields = table.getFields();
            }
            if (fields != null) {
                for (Field field : fields) {
                    columnInfos.add(new ColumnInfo(field.getName(), field.getType()));
                }
            }
        }
        return columnInfos;
    }


    /**
     * Fetches every leaf's data in parallel on limitEntityService and gathers the results with a
     * timeout taken from the direct SQL query timeout setting, read as seconds.
     */
    private List<DataModel> getDataModels(AccelerationService accelerationService, List<Table> limitTables) {
        Fusion<DataModel> fusion = new Fusion<>();
        int sqlQueryTimeout = SystemConfigManager.getSystemConfig().getDirectSqlQueryTimeout();
        QueryKillService service = QueryKillFactory.getService();
        try {
            // The current query is registered with the kill service before any task starts, and
            // release in the finally block undoes this whether collection succeeds, times out or
            // throws.
            service.registerCurrent();
            // One async task per leaf, each added to the fusion in leaf order.
            limitTables.stream()
                    .forEach(limitTable -> fusion.add(service.supplyAsync(() -> accelerationService.tryGetData(limitTable)
                            .get(), DirectEngineExecutorService.limitEntityService)));
            return fusion.collectWithTimeout(sqlQueryTimeout, TimeUnit.SECONDS);
        } finally {
            service.release();
        }
    }

    /**
     * Walks the entity tree depth first and collects its leaves in visit order. Joins and unions,
     * nested criteria, non-recursive CTEs and model entities are descended into. SQL entities,
     * complex entities, recursive CTEs and any other entity are kept as leaves. For a multiple
     * entity over a SQL entity S and a non-recursive CTE over entity E, the result is [S, E].
     */
    private List<Table> getLimitTable(Table table) {
        List<Table> tables = new ArrayList<>();
        BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Void>() {
            @Override
            public Void visit(MultipleEntity table) {
                table.getTables().forEach(subTable -> BIDirectEntityUtils.accept(subTable, this));
                return null;
            }

            @Override
            public Void visit(BaseCriteria table) {
                BIDirectEntityUtils.accept(table.getEntity(), this);
                return null;
            }

            @Override
            public Void visit(AbstractSqlEntity table) {
                tables.add(table);
                return null;
            }

            @Override
            public Void visit(ComplexEntity table) {
                tables.add(table);
                return null;
            }

            @Override
            public Void visit(CTEEntity table) {
                // A recursive CTE stays a single leaf, which matches translateLimitTable, where it
                // also becomes one named entity.
                if (table.isRecursive()) {
                    tables.add(table);
                    return null;
                }
                BIDirectEntityUtils.accept(table.getTable(), this);
                return null;
            }

            @Override
            public Void visit(ModelEntity table) {
                // Every entity that getAllEntities returns for the model is walked in turn.
                table.getAllEntities().forEach(subTable -> BIDirectEntityUtils.accept(subTable, this));
                return null;
            }

            @Override
            public Void visit(Entity table) {
                tables.add(table);
                return null;
            }
        });
        return tables;
    }

    /**
     * Rebuilds the entity tree with the same shape, replacing each leaf that getLimitTable would
     * collect with an EntityImpl that carries the leaf's name and fields. A null table gives null.
     */
    private Entity translateLimitTable(Table table) {
        if (table == null) {
            return null;
        }
        return BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Entity>() {

            private Entity getEntityImpl(Table sourceTable) {
                // Only the name and fields are carried over; the leaf's own inner structure is
                // dropped, since its data reaches the service separately as a TableSource under
                // that name.
                return new EntityImpl(sourceTable.getTableName(), sourceTable.getFields().toArray(new Field[0]));
            }

            // Rebuilds a model relation with the entities on both sides translated, keeping the
            // relation fields and the relation type.
            private ModelRelation getModelRelation(ModelRelation modelRelation) {
                RelationModel primaryRelation = modelRelation.getPrimaryRelationModel();
                RelationModel attachedRelation = modelRelation.getAttachedRelationModel();
                EntryRelationImpl newEntryRelationImpl = new EntryRelationImpl(primaryRelation.getFields(),
                        BIDirectEntityUtils.accept(primaryRelation.getEntity(), this),
                        attachedRelation.getFields(),
                        BIDirectEntityUtils.accept(attachedRelation.getEntity(), this));
                return new ModelRelationImpl(newEntryRelationImpl, modelRelation.getRelationType());
            }

            @Override
            public Entity visit(MultipleEntity table) {
                List<Table> tables = table.getTables().stream().map(subTable -> BIDirectEntityUtils.accept(subTable, this))
                        .collect(Collectors.toList());
                // A MultipleEntityImpl is rebuilt with its join conditions; every other multiple
                // entity is rebuilt as a UnionEntity with its declared fields.
                if (table instanceof MultipleEntityImpl) {
                    return new MultipleEntityImpl.Builder().tables(tables)
                            .combinations(table.getCombinations())
                            .conditions(table.getJoinOnConditions())
                            .name(table.getTableName())
                            .build();
                } else {
                    return new UnionEntity.Builder().tables(tables)
                            .combinations(table.getCombinations())
                            .fields(table.getFields())
                            .name(table.getTableName())
                            .build();
                }
            }

            @Override
            public Entity visit(BaseCriteria table) {
                Entity entity = BIDirectEntityUtils.accept(table.getEntity(), this);
                // A nested criteria keeps all its settings and only has its entity replaced.
                return new BaseCriteriaBuilder(table).setEntity(entity).build();
            }

            @Override
            public Entity visit(AbstractSqlEntity table) {
                return getEntityImpl(table);
            }

            @Override
            public Entity visit(ComplexEntity table) {
                return getEntityImpl(table);
            }

            // A recursive CTE becomes a single leaf named after the CTE; a non-recursive one is
            // replaced by the translated table it wraps.
            @Override
            public Entity visit(CTEEntity table) {
                if (table.isRecursive()) {
                    return getEntityImpl(table);
                }
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public Entity visit(ModelEntity table) {
                // Only the three known model kinds are rebuilt; any other kind throws, which
                // execute catches and turns into the SQL fallback.
                if (table instanceof BasicModelEntityImpl) {
                    BasicModelEntityImpl basicModelEntity = (BasicModelEntityImpl) table;
                    Entity primary = BIDirectEntityUtils.accept(basicModelEntity.getPrimaryEntity(), this);
                    List<Entity> attachEntities = basicModelEntity.getAttachEntities().stream()
                            .map(subTable -> BIDirectEntityUtils.accept(subTable, this))
                            .collect(Collectors.toList());
                    List<ModelRelation> modelRelations = basicModelEntity.getRelations().stream().map(this::getModelRelation).collect(Collectors.toList());
                    return new BasicModelEntityImpl(basicModelEntity.getAlias(), primary, attachEntities, modelRelations);
                } else if (table instanceof CalculateModelEntityImpl) {
                    CalculateModelEntityImpl calculateModelEntity = (CalculateModelEntityImpl) table;
                    List<Entity> entities = calculateModelEntity.getEntities().stream()
                            .map(subTable -> BIDirectEntityUtils.accept(subTable, this))
                            .collect(Collectors.toList());
                    List<ModelRelation> modelRelations = calculateModelEntity.getRelations().stream().map(this::getModelRelation).collect(Collectors.toList());
                    return new CalculateModelEntityImpl(calculateModelEntity.getAlias(), entities, modelRelations);
                } else if (table instanceof CrossModelEntityImpl) {
                    CrossModelEntityImpl crossModelEntity = (CrossModelEntityImpl) table;
                    Entity primary = BIDirectEntityUtils.accept(crossModelEntity.getPrimaryModel(), this);
                    List<Entity> attachEntities = crossModelEntity.getAttachModels().stream()
                            .map(subTable -> BIDirectEntityUtils.accept(subTable, this))
                            .collect(Collectors.toList());
                    return new CrossModelEntityImpl(crossModelEntity.getAlias(), primary, attachEntities);
                }
                throw new UnsupportedOperationException("unSupported Other ModelEntity");
            }

            @Override
            public Entity visit(Entity table) {
                return getEntityImpl(table);
            }
        });
    }

}
