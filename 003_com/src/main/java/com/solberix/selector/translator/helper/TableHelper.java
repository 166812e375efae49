/*
 * Inspects a tree of criteria, composite, CTE, model and join entities to answer source questions:
 * which dialect it reads through, which direct and SQL entities it holds, and whether it reads
 * from a SQL source or a row-limited entity. Most methods pass a visitor to
 * BIDirectEntityUtils.accept that recurses into child tables and then collects every hit, returns
 * the first hit, or ORs the answers. Dialect lookup searches the table first; when that gives a
 * Polars dialect, it falls back to the dialects of the ETL operators applied to it.
 */
package com.solberix.selector.translator.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.DirectEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.dialect.PolarsDirectDialect;
import com.solberix.api.operator.ETLOperator;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.impl.operator.ETLJoinOperator;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.impl.operator.ETLUnionOperator;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;
import com.fr.engine.utils.InnerEntityMatcher;
import com.fr.third.javax.annotation.Nonnull;
import com.fr.third.javax.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class TableHelper {

    /**
     * Inclusive upper bound on a LimitEntity's row limit for isLimitSource.
     */
    private static final int LIMIT = 100001;

    /**
     * Runs two searches with InnerEntityMatcher.getFirst. The first looks for a DirectEntity that
     * has a dialect and also passes isSQLSource, under a predicate that leaves out direct Excel
     * entities. Only if that finds nothing does the second accept any DirectEntity with a dialect.
     * Returns null when both fail.
     */
    @Nullable
    public static Dialect getDialect(Table table) {
        Optional<Table> dbTable = InnerEntityMatcher.getFirst(table,
                t -> t instanceof DirectEntity && isSQLSource(t) &&
                        ((DirectEntity) t).getDialect() != null,
                t -> isBasicEntity(t) && !isDirectExcelEntity(t));
        if (dbTable.isPresent()) {
            return dbTable.map(t -> ((DirectEntity) t).getDialect())
                    .orElse(null);
        }
        Optional<Table> directTable = InnerEntityMatcher.getFirst(table,
                t -> t instanceof DirectEntity &&
                        ((DirectEntity) t).getDialect() != null,
                TableHelper::isBasicEntity);
        if (directTable.isPresent()) {
            return directTable.map(t -> ((DirectEntity) t).getDialect())
                    .orElse(null);
        }
        return null;
    }

    /**
     * Only a Polars root dialect is replaced; in that case the ETL operators decide, and the
     * result may be null, another operator's dialect, or a new PolarsDirectDialect.
     */
    @Nullable
    public static Dialect getDialect(Table table,
                                     List<ETLOperator> etlOperatorList) {
        Dialect rootDialect = getDialect(table);
        if (!DirectDialectUtils.isPolarsDirectDialect(rootDialect)) {
            // 非polars数据集不需要考虑重定向
            return rootDialect;
        }
        return TableHelper.getDialect(etlOperatorList);
    }

    /**
     * Delegates to InnerEntityMatcher.match, with DirectEntity as the class to find and
     * isBasicEntity as the extra predicate.
     */
    public static boolean isDirectEntity(Table table) {
        return InnerEntityMatcher.match(table, DirectEntity.class,
                TableHelper::isBasicEntity);
    }

    public static boolean isBasicEntity(Table table) {
        return BIDirectEntityUtils.accept(table, new BasicEntityVisitor());
    }

    public static boolean isDirectExcelEntity(Table table) {
        return table instanceof DirectEntity && ((DirectEntity) table).isExcel();
    }

    /**
     * Collects each DirectEntity reachable in the tree, in depth-first visit order. The list is
     * never null, is empty when nothing matches, and keeps duplicates.
     */
    @Nonnull
    public static List<DirectEntity> getDirectEntities(Table table) {
        List<DirectEntity> directEntities = new ArrayList<>();
        BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Void>() {
            @Override
            public Void visit(MultipleEntity table) {
                List<Table> tables = table.getTables();
                for (Table t : tables) {
                    BIDirectEntityUtils.accept(t, this);
                }
                return null;
            }

            @Override
            public Void visit(BaseCriteria table) {
                BIDirectEntityUtils.accept(table.getEntity(), this);
                return null;
            }


            // SQL entities are leaves here; only those that are also a DirectEntity are collected.
            @Override
            public Void visit(AbstractSqlEntity table) {
                if (table instanceof DirectEntity) {
                    directEntities.add((DirectEntity) table);
                }
                return null;
            }

            @Override
            public Void visit(ComplexEntity table) {
                BIDirectEntityUtils.accept(table.getTable(), this);
                return null;
            }

            @Override
            public Void visit(CTEEntity table) {
                BIDirectEntityUtils.accept(table.getTable(), this);
                return null;
            }

            @Override
            public Void visit(ModelEntity table) {
                for (Entity entity : table.getAllEntities()) {
                    BIDirectEntityUtils.accept(entity, this);
                }
                return null;
            }

            // A JoinEntity's members are visited first, so a join that is itself a DirectEntity is
            // added after its members.
            @Override
            public Void visit(Entity table) {
                if (table instanceof JoinEntity) {
                    JoinEntity joinEntity = (JoinEntity) table;
                    List<Entity> entities = joinEntity.getEntities();
                    for (Entity entity : entities) {
                        BIDirectEntityUtils.accept(entity, this);
                    }
                }
                if (table instanceof DirectEntity) {
                    directEntities.add((DirectEntity) table);
                }
                return null;
            }
        });
        return directEntities;
    }

    /**
     * True when any branch reaches an AbstractSqlEntity; a MultipleEntity is true if any of its
     * tables is.
     */
    public static boolean isSQLSource(Table table) {
        return BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Boolean>() {
            @Override
            public Boolean visit(MultipleEntity table) {
                return table.getTables().stream().anyMatch(t -> BIDirectEntityUtils.accept(t, this));
            }

            @Override
            public Boolean visit(BaseCriteria table) {
                Entity entity = table.getEntity();
                // A select-one criteria never counts as a SQL source, whatever entity it wraps.
                if (BIDirectEntityUtils.isSelectOne(table)) {
                    return false;
                }
                return BIDirectEntityUtils.accept(entity, this);
            }
            

            @Override
            public Boolean visit(AbstractSqlEntity table) {
                return true;
            }

            @Override
            public Boolean visit(ComplexEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public Boolean visit(CTEEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            // Any other entity, a join included, answers false without looking at its members.
            @Override
            public Boolean visit(Entity table) {
                return false;
            }
        });
    }

    /**
     * Returns the first AbstractSqlEntity found depth-first. It tries the children of multiple,
     * model and join entities in order, stops at the first non-null result, and gives null when
     * none is found.
     */
    @Nullable
    public static AbstractSqlEntity getSqlEntity(Table table) {
        return BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<AbstractSqlEntity>() {
            @Override
            public AbstractSqlEntity visit(MultipleEntity table) {
                List<Table> tables = table.getTables();
                for (Table t : tables) {
                    AbstractSqlEntity sqlEntity = BIDirectEntityUtils.accept(t, this);
                    if (sqlEntity != null) {
                        return sqlEntity;
                    }
                }
                return null;
            }

            @Override
            public AbstractSqlEntity visit(BaseCriteria table) {
                Entity entity = table.getEntity();
                return BIDirectEntityUtils.accept(entity, this);
            }

            @Override
            public AbstractSqlEntity visit(AbstractSqlEntity table) {
                return table;
            }

            @Override
            public AbstractSqlEntity visit(ComplexEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public AbstractSqlEntity visit(CTEEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public AbstractSqlEntity visit(ModelEntity table) {
                for (Entity entity : table.getAllEntities()) {
                    AbstractSqlEntity accept = BIDirectEntityUtils.accept(entity, this);
                    if (accept != null) {
                        return accept;
                    }
                }
                return null;
            }

            @Override
            public AbstractSqlEntity visit(Entity table) {
                if (table instanceof JoinEntity) {
                    JoinEntity joinEntity = (JoinEntity) table;
                    List<Entity> entities = joinEntity.getEntities();
                    for (Entity entity : entities) {
                        AbstractSqlEntity accept = BIDirectEntityUtils.accept(entity, this);
                        if (accept != null) {
                            return accept;
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * True when some branch reaches a LimitEntity whose limit is set and at most LIMIT; select-one
     * criteria answer false, as in isSQLSource.
     */
    public static boolean isLimitSource(Table table) {
        return BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Boolean>() {

            @Override
            public Boolean visit(MultipleEntity table) {
                return table.getTables().stream().anyMatch(t -> BIDirectEntityUtils.accept(t, this));
            }

            @Override
            public Boolean visit(BaseCriteria table) {
                Entity entity = table.getEntity();
                if (BIDirectEntityUtils.isSelectOne(table)) {
                    return false;
                }
                return BIDirectEntityUtils.accept(entity, this);
            }

            @Override
            public Boolean visit(AbstractSqlEntity table) {
                return (table instanceof LimitEntity) && isLimitEntityRowsLessThanHundredThousand((LimitEntity) table);
            }

            // A ComplexEntity is tested only as itself; its inner table is not searched.
            @Override
            public Boolean visit(ComplexEntity table) {
                return (table instanceof LimitEntity) && isLimitEntityRowsLessThanHundredThousand((LimitEntity) table);
            }

            // A recursive CTE is tested only as itself, while a non-recursive one is judged by its
            // inner table.
            @Override
            public Boolean visit(CTEEntity table) {
                if (table.isRecursive()) {
                    return (table instanceof LimitEntity) && isLimitEntityRowsLessThanHundredThousand((LimitEntity) table);
                }
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }


            @Override
            public Boolean visit(ModelEntity table) {
                return table.getAllEntities().stream().anyMatch(t -> BIDirectEntityUtils.accept(t, this));
            }

            @Override
            public Boolean visit(Entity table) {
                if (table instanceof LimitEntity) {
                    return isLimitEntityRowsLessThanHundredThousand((LimitEntity) table);
                }
                return false;
            }
        });
    }

    /**
     * A LimitEntity with no limit object answers false. For example, a limit of 100001 passes and
     * 100002 does not.
     */
    private static boolean isLimitEntityRowsLessThanHundredThousand(LimitEntity limitEntity) {
        if (limitEntity.getLimit() == null) {
            return false;
        }
        return limitEntity.getLimit().getLimit() <= LIMIT;
    }

    /**
     * Gathers the dialect of each selected table and of each union's right-hand criteria. For each
     * join, the right-hand operator list goes through this same method. Other operator types add
     * nothing.
     */
    private static Dialect getDialect(List<ETLOperator> etlOperatorList) {
        Set<Dialect> dialectSet = new HashSet<>();
        for (ETLOperator etlOperator : etlOperatorList) {
            if (etlOperator instanceof ETLSelectTableOperator) {
                dialectSet.add(getDialect(((ETLSelectTableOperator) etlOperator).getBaseCriteria()));
            } else if (etlOperator instanceof ETLJoinOperator) {
                dialectSet.add(getDialect(((ETLJoinOperator) etlOperator).getRightEtlOperationList()));
            } else if (etlOperator instanceof ETLUnionOperator) {
                List<BaseCriteria> baseCriteriaList = ((ETLUnionOperator) etlOperator).getRightCriteriaList();
                for (BaseCriteria baseCriteria : baseCriteriaList) {
                    dialectSet.add(getDialect(baseCriteria));
                }
            }
        }
        // A non-Polars dialect wins whenever one is present. For example, {Polars, null} gives a
        // new PolarsDirectDialect, {Polars, D} gives D, and an empty operator list gives null.
        Dialect otherDialect = dialectSet.stream().filter(dialect -> dialect != null && !DirectDialectUtils.isPolarsDirectDialect(dialect)).findFirst().orElse(null);
        boolean containsDirectExcel = dialectSet.stream().anyMatch(DirectDialectUtils::isPolarsDirectDialect);
        return containsDirectExcel && otherDialect == null ? new PolarsDirectDialect() : otherDialect;
    }
}
