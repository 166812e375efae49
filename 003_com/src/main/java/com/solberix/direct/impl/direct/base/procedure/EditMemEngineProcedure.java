/*
 * Runs direct queries through an AccelerationService over data fetched per leaf table, and falls
 * back to DirectSqlQueryProcedure's SQL path on any failure. execute collects the leaf tables of
 * the criteria's table and rewrites the table tree so each leaf becomes an EntityImpl with the
 * same name and fields. The service then queries that rewritten table against TableSources built
 * from the fetched data. Leaf data is fetched concurrently under the query-kill service with the
 * configured SQL timeout. When every leaf is already in the SQL cache, the query runs directly;
 * otherwise it runs inside the shared edit-query concurrency limit.
 */
package com.solberix.direct.impl.direct.base.procedure;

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
import com.solberix.config.SystemConfigManager;
import com.solberix.direct.impl.direct.service.AccelerationService;
import com.solberix.direct.impl.direct.service.AccelerationServiceFactory;
import com.solberix.direct.impl.direct.service.ColumnInfo;
import com.solberix.direct.impl.direct.service.TableSchema;
import com.solberix.direct.impl.direct.service.TableSource;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.EntityImpl;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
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

public class EditMemEngineProcedure extends DirectSqlQueryProcedure {

    /**
     * Static, so this limit is shared by all instances; it guards only queries whose leaf tables
     * are not all cached.
     */
    private static final ConcurrentResourceLimit concurrentResourceLimit = ConcurrentResourceLimitFactory.editQueryLimit();

    /**
     * Used only to check whether each leaf table's data is already in the SQL cache.
     */
    private final SqlCacheHelper sqlCacheHelper = new DirectSqlCacheHelper();

    @Override
    protected DataModel execute(DirectCriteria criteria) {
        try {
            AccelerationService service = AccelerationServiceFactory.getService();
            List<Table> limitTables = getLimitTable(criteria.getTable());
            // The supplier defers fetching, so on the limited path the leaf fetches also run
            // inside the resource limit.
            Supplier<TableSource[]> supplier = () -> {
                List<DataModel> dataModels = getDataModels(service, limitTables);
                return getTableSources(dataModels, limitTables);
            };
            Table queryTable = getQueryTable(criteria);
            if (isHit(limitTables)) {
                return service.query(queryTable, supplier.get());
            } else {
                return concurrentResourceLimit.resourceLimit(() -> service.query(queryTable, supplier.get()));
            }
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error("Edit AccelerationService error,execute sql query", t);
            return super.execute(criteria);
        }
    }

    private boolean isHit(List<Table> tables) {
        // An empty leaf list counts as a miss, so such a query goes through the concurrency limit.
        if (CollectionUtils.isEmpty(tables)) {
            return false;
        }
        return tables.stream().allMatch(this::isHit);
    }

    private boolean isHit(Table table) {
        // A table that cannot be cached counts as a miss, so a single uncacheable leaf sends the
        // whole query through the limit.
        if (sqlCacheHelper.canCache(table)) {
            return sqlCacheHelper.getDataFromCache(table).isPresent();
        }
        return false;
    }

    private List<DataModel> getDataModels(AccelerationService accelerationService, List<Table> limitTables) {
        // Each leaf fetch is submitted asynchronously on limitEntityService through the kill
        // service, and Fusion gathers the results within the configured timeout in seconds. The
        // current query is registered before submitting and released in finally, even when
        // collecting fails.
        Fusion<DataModel> fusion = new Fusion<>();
        int sqlQueryTimeout = SystemConfigManager.getSystemConfig().getDirectSqlQueryTimeout();
        QueryKillService service = QueryKillFactory.getService();
        try {
            service.registerCurrent();
            limitTables.stream().forEach(limitTable ->
                    fusion.add(service.supplyAsync(() -> accelerationService.tryGetData(limitTable).get(),
                            DirectEngineExecutorService.limitEntityService)));
            return fusion.collectWithTimeout(sqlQueryTimeout, TimeUnit.SECONDS);
        } finally {
            service.release();
        }
    }

    private TableSource[] getTableSources(List<DataModel> dataModels, List<Table> limitTables) {
        // Models are paired with leaf tables by index, so the results must come back in
        // limitTables order. Each TableSchema takes the leaf's table name and its field names and
        // types.
        return IntStream.range(0, dataModels.size()).mapToObj(index -> {
            List<ColumnInfo> columnInfos = getColumnInfos(limitTables.get(index));
            TableSchema tableSchema = new TableSchema(limitTables.get(index).getTableName(), columnInfos);
            return new TableSource(dataModels.get(index), tableSchema);
        }).toArray(TableSource[]::new);
    }

    private Table getQueryTable(DirectCriteria directCriteria) {
        Table limitTable = translateLimitTable(directCriteria.getTable());
        DirectCriteria query = new DirectCriteriaBuilder(directCriteria).setTable(limitTable).build();
        return getTable(query);
    }

    /**
     * For a ComplexEntity the fields come from its inner table; a null table or a null field list
     * gives an empty list.
     */
    private List<ColumnInfo> getColumnInfos(Table table) {
        List<ColumnInfo> columnInfos = new ArrayList<>();
        if (table != null) {
            List<Field> fields;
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
     * Flattens the table tree into leaves in visiting order. Multiple entities, base criteria,
     * non-recursive CTEs and model entities are descended into. SQL entities, complex entities,
     * recursive CTEs and plain entities are collected whole.
     */
    private List<Table> getLimitTable(Table table) {
        List<Table> tables = new ArrayList<>();
        BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Void>() {
            @Override
            public Void visit(MultipleEntity table) {
                table.getTables().stream().forEach(subTable -> BIDirectEntityUtils.accept(subTable, this));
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
                if (table.isRecursive()) {
                    tables.add(table);
                } else {
                    BIDirectEntityUtils.accept(table.getTable(), this);
                }
                return null;
            }

            @Override
            public Void visit(ModelEntity table) {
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
     * Follows the same traversal as getLimitTable but rebuilds the tree, replacing each collected
     * leaf with an EntityImpl, so the leaves carry the names used by the TableSchemas.
     */
    private Table translateLimitTable(Table table) {
        return BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Table>() {
            @Override
            public Table visit(MultipleEntity table) {
                List<Table> tables = table.getTables().stream().map(subTable -> BIDirectEntityUtils.accept(subTable, this))
                        .collect(Collectors.toList());
                // A MultipleEntityImpl keeps its join-on conditions; any other MultipleEntity is
                // rebuilt as a UnionEntity carrying its own fields.
                if (table instanceof MultipleEntityImpl) {
                    return new MultipleEntityImpl.Builder().tables(tables).combinations(table.getCombinations())
                            .conditions(table.getJoinOnConditions()).name(table.getTableName()).build();
                } else {
                    return new UnionEntity.Builder().tables(tables).combinations(table.getCombinations())
                            .fields(table.getFields()).name(table.getTableName()).build();
                }
            }

            @Override
            public Table visit(BaseCriteria table) {
                // The cast requires the rewritten entity to be an Entity; the criteria is then
                // rebuilt around it.
                Entity entity = (Entity) BIDirectEntityUtils.accept(table.getEntity(), this);
                return new BaseCriteriaBuilder(table).setEntity(entity).build();
            }

            @Override
            public Table visit(AbstractSqlEntity table) {
                return getEntityImpl(table);
            }

            @Override
            public Table visit(ComplexEntity table) {
                return getEntityImpl(table);
            }

            // Keeps only the table name and fields, which is all the matching TableSchema
            // describes.
            public Table getEntityImpl(Table sourceTable) {
                return new EntityImpl(sourceTable.getTableName(),
                        sourceTable.getFields().toArray(new Field[0]));
            }

            @Override
            public Table visit(CTEEntity table) {
                if (table.isRecursive()) {
                    return getEntityImpl(table);
                } else {
                    return BIDirectEntityUtils.accept(table.getTable(), this);
                }
            }

            @Override
            public Table visit(Entity table) {
                return getEntityImpl(table);
            }

        });
    }

}
