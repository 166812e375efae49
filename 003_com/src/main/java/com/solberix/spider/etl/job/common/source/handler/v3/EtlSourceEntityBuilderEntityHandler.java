package com.solberix.spider.etl.job.common.source.handler.v3;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.spider.etl.job.common.EtlDescription;
import com.solberix.spider.etl.job.common.EtlExecuteContext;
import com.solberix.spider.procedure.ReadLock;
import com.solberix.spider.procedure.SingleReadLock;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the source entity of an ETL before its SQL is built: every stored table and stream source
 * it reads is recorded in the context's description, and the stored tables are read-locked while
 * the SQL runs, so no commit replaces them meanwhile.
 */
public class EtlSourceEntityBuilderEntityHandler {

    private final Entity entity;
    private final EtlExecuteContext context;

    public EtlSourceEntityBuilderEntityHandler(Entity entity, EtlExecuteContext context) {
        this.entity = entity;
        this.context = context;
    }

    /**
     * Returns the entity the SQL is built from: the stored tables keep their names, which are also
     * the names of their views.
     */
    public Entity handle() {
        EtlDescription description = context.getDescription();
        List<SpiderEntity> tables = new ArrayList<>();
        BIDirectEntityUtils.accept(entity, new BIDirectEntityVisitor<Void>() {
            @Override
            public Void visit(MultipleEntity table) {
                table.getTables().forEach(t -> BIDirectEntityUtils.accept(t, this));
                return null;
            }

            @Override
            public Void visit(BaseCriteria table) {
                return BIDirectEntityUtils.accept(table.getEntity(), this);
            }

            @Override
            public Void visit(AbstractSqlEntity table) {
                // A SQL entity carries its own statement and reads no stored table.
                return null;
            }

            @Override
            public Void visit(ComplexEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public Void visit(CTEEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public Void visit(Entity table) {
                if (table instanceof SpiderEntity) {
                    SpiderEntity spiderEntity = (SpiderEntity) table;
                    description.addTable(spiderEntity.getTableName(), spiderEntity.getTableSchema());
                    tables.add(spiderEntity);
                } else if (table instanceof DSJoinEntity) {
                    DSJoinEntity joinEntity = (DSJoinEntity) table;
                    // With a valid cache the engine scans the join cache instead of the tables the
                    // SQL names.
                    if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_POLARS_JOIN_CACHE)
                            && description.isJoinCacheValid(joinEntity)) {
                        throw new UnsupportedOperationException("join cache of " + joinEntity.getTableName() + " can not be read by sql");
                    }
                    accept(joinEntity.getLeftEntity());
                    accept(joinEntity.getRightEntity());
                } else if (table instanceof JoinEntity) {
                    ((JoinEntity) table).getEntities().forEach(this::accept);
                } else if (table instanceof SourceEntity) {
                    description.addSource(table.getTableName());
                }
                return null;
            }

            private void accept(Table table) {
                BIDirectEntityUtils.accept(table, this);
            }
        });
        List<ReadLock> locks = new ArrayList<>();
        tables.forEach(table -> locks.add(new SingleReadLock(table)));
        locks.forEach(lock -> context.addProcess(lock::waitLockOrThrow, lock::unlock));
        return entity;
    }
}
