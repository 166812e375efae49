/*
 * Builds the relation (join) data for the Polars engine and returns commit metadata that names the
 * root table. load0 may first sort the tables on their join fields, then creates dictionary
 * mappings between paired dictionary-encoded string join columns, and last builds a join cache
 * table when config or a force flag asks for one. Sorting goes through sortRelationTableImpl,
 * which opens one transaction per table and passes it down to loadSorts or
 * loadSortsNoCreateSortKey; every branch of those ends by committing that transaction. Any failure
 * inside load0 is rethrown as PolarsEngineWrapException.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.base.SortKey;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.adapt.polars.impl.write.join.PolarsJoinCacheGenerator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.ETLOperators;
import com.solberix.base.relation.JoinEntityRelation;
import com.solberix.base.relation.RelationModel;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.spider.db.table.sync.loading.commit.RelationLoadCommitMeta;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.JoinEntity4EngineLoad;
import com.solberix.spider.impl.load.impl.RelationStrategy;
import com.solberix.spider.impl.load.impl.args.RelationArgs;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Registered for relation loads by PolarsUpdateRegister through the constructor reference, which
 * receives the table load extension.
 */
public class PolarsRelationStrategy extends RelationStrategy {


    public PolarsRelationStrategy(TableLoadExtension extension) {
        super(extension);
    }

    /**
     * Threshold of 65536 rows per distinct value; a sort column whose average number of rows per
     * value exceeds it is judged not worth a sort key.
     */
    private final int CONSTANTS = 1<<16;
    /**
     * Gathers statistics for the sort columns and returns false as soon as one column has no
     * positive distinct count, or its row count divided (integer division) by its distinct count
     * exceeds CONSTANTS. Example: 10,000,000 rows with 100 distinct values gives 100,000 > 65,536,
     * so false; with 1,000 distinct values it gives 10,000 and that column passes. An empty
     * statistics map yields true.
     */
    private boolean isGenerate(TableInfoBI tableInfoBI, List<SortSchema> sorts, String tableSchema) {
        Statistics statisticsResult = PolarsTableOperator.defaultOperator(tableSchema).calculateTableStatistics(tableInfoBI.name, sorts.stream().map(SortSchema::getName).collect(Collectors.toList()));
        long totalRowCount = statisticsResult.getTableStats().getRowsCount();
        Map<String, ColumnStatistics> colStatsMap = statisticsResult.getColStatsMap();
        for (ColumnStatistics value:colStatsMap.values()){
            if (value.getDistinctCount() <= 0L || totalRowCount / value.getDistinctCount() > CONSTANTS){
                return false;
            }
        }
        return true;
    }

    /**
     * Only the path where the statistics pass and createSortKey succeeds goes on to rewrite and
     * commit; the other two branches log a warning and commit.
     */
    private void loadSorts(RelationModel relationModel, TableInfoBI tableInfo, TransactionBI transactionBI, List<SortSchema> sortSchemas) {
        boolean isGenerate = isGenerate(tableInfo, sortSchemas , relationModel.getEntity().getTableSchema());
        if (isGenerate){
            // createSortKey reports success as a boolean; a false result leaves the table without
            // a new key, but the transaction is still committed below.
            boolean result = transactionBI.createSortKey(tableInfo, sortSchemas);
            if (result){
                loadSortsNoCreateSortKey(relationModel, tableInfo, transactionBI);
            }else {
                FineLoggerFactory.getLogger().warn("generate sortKeys failed  table {} columns {}" , tableInfo.name, sortSchemas);
                transactionBI.commit();
            }
        }else {
            FineLoggerFactory.getLogger().warn(" sortKeys Cardinal Number is high , no need generate sortKey,  table {} columns {}" , tableInfo.name, sortSchemas);
            transactionBI.commit();
        }
    }

    /**
     * Reloads the table's data by running one select over the whole entity through
     * PolarsLoadUtils.loadEtl under the same table name, with the sort key already present on the
     * table.
     */
    private void loadSortsNoCreateSortKey(RelationModel relationModel, TableInfoBI tableInfo, TransactionBI transactionBI) {
        ArrayList<ETLOperator> etlOperators = new ArrayList<>();
        etlOperators.add(ETLOperators.select("select", new BaseCriteriaBuilder().setEntity(relationModel.getEntity()).build()));
        try {
            PolarsLoadUtils.loadEtl(tableInfo.name,relationModel.getEntity(),etlOperators);
            FineLoggerFactory.getLogger().info("sort RelationTable finish {}", tableInfo.name);
        } catch (Throwable e) {
            // Any Throwable during the reload is logged by message only, and the sort key is
            // dropped, so a failed reload leaves the table without a key; the commit below runs on
            // both paths.
            FineLoggerFactory.getLogger().error("sort RelationTable failed {}", e.getMessage());
            transactionBI.deleteSortKey(tableInfo);
        }
        // This commit closes the transaction opened in sortRelationTableImpl, whether the reload
        // succeeded or not.
        transactionBI.commit();
    }

    @Override
    protected CommitMeta load0(RelationArgs args) {
        try {
            JoinEntity joinEntity = args.getJoinEntity();
            String rootTableName = joinEntity.getRootEntity().getTableName();
            FineLoggerFactory.getLogger().info("begin polarsRelation update, root tableName {}", rootTableName);

            // Sorting happens only when sort-merge join support is on and the join entity is the
            // engine-load subtype; otherwise control goes straight to dictionary mapping and the
            // join cache.
            if (Constants.SUPPORT_SORT_MERGE_JOIN && joinEntity instanceof JoinEntity4EngineLoad ) {
                List<JoinEntityRelation> relations = joinEntity.getRelations();
                boolean multiPath = false;
                // An empty relation list makes this get(0) throw, and the catch below rethrows
                // that as PolarsEngineWrapException.
                List<Field> firstPrimary = relations.get(0).getPrimaryRelationModel().getFields();
                //影响查询最大的因素是relation关联了，先排序再关联。多路径在关联之前无法排序，需要在关联之后。只需要判断root表是否是多路径，如果是，将第一个relation与其它relation比较，判断非root表有多路径。
                for (int i = 1; i < relations.size(); i++) {
                    // Each later relation's primary fields are compared with the first relation's
                    // by position; a different count or any unequal field marks multiple paths.
                    // Example: the root joined on (a) and again on (a) stays single-path, while
                    // (a) then (b), or (a) then (a, b), is multi-path.
                    List<Field> tempFields = relations.get(i).getPrimaryRelationModel().getFields();
                    if (firstPrimary.size() == tempFields.size()) {
                        for (int j = 0; j <firstPrimary.size() ; j++) {
                            if (!firstPrimary.get(j).equals(tempFields.get(j))){
                                multiPath = true;
                                break;
                            }
                        }
                        if (multiPath){
                            break;
                        }
                    }else {
                        multiPath = true;
                        break;
                    }
                }
                // The root table, as the first relation's primary side, is sorted once here
                // whatever the path count.
                sortRelationTableImpl(relations.get(0).getPrimaryRelationModel());
                // With one join path every attached table is sorted on its join fields; with
                // several, only the first attached table is, since the root's single order matches
                // only the first relation's keys.
                if (!multiPath){
                    for (JoinEntityRelation relation : relations) {
                        sortRelationTableImpl(relation.getAttachedRelationModel());
                    }
                } else {
                    sortRelationTableImpl(relations.get(0).getAttachedRelationModel());
                }
            }
            // Dictionary mapping and join cache generation run on every load, after any sorting.
            loadDictionaryMapping(args);
            generatePolarsJoinTable(args);
            // The commit meta carries only the root table name as its final name.
            return RelationLoadCommitMeta.Builder.builder()
                    .finalName(rootTableName)
                    .build();
        } catch (Throwable e) {
            throw new PolarsEngineWrapException(e);
        }
    }

    /**
     * Every join field sorts ascending with nulls last. No sort key, or an empty one, creates a
     * key and sorts. The same set of names is compared with size plus containsAll, ignoring order:
     * if the key is already ordered nothing is rewritten, and if not the table is only rewritten. Any
     * other set deletes the old key first and then rebuilds it.
     */
    private void sortRelationTableImpl(RelationModel relationModel) {
        // Every branch below ends in a commit of the transaction begun here, either directly or
        // inside loadSorts and loadSortsNoCreateSortKey.
        List<Field> orderFields = relationModel.getFields();
        ArrayList<SortSchema> sortSchemas = new ArrayList<>();
        for (Field orderField : orderFields) {
            sortSchemas.add(new SortSchema(orderField.getName(), SortOrder.ASC_NULLS_LAST));
        }
        List<String> newSortKey = sortSchemas.stream().map(SortSchema::getName).collect(Collectors.toList());
        TableInfoBI tableInfo = PolarsTableOperator.defaultOperator(relationModel.getEntity().getTableSchema()).getTableInfo(relationModel.getEntity().getTableName());
        TransactionBI transactionBI = PolarsSpace.create().begin(tableInfo.tablespace);
        Optional<SortKey> optionalSortKey = transactionBI.getSortKey(tableInfo);
        if (optionalSortKey.isPresent()) {
            SortKey sortKey = optionalSortKey.get();
            List<String> sortKeys = sortKey.getOrders().stream().map(SortSchema::getName).collect(Collectors.toList());
            if (sortKeys.isEmpty()) { // 没有生成过sortKey
                loadSorts(relationModel, tableInfo, transactionBI, sortSchemas);
            } else {
                // Because containsAll ignores order, an existing ordered key on (b, a) counts as a
                // match for a request on (a, b), and the table is left as it is.
                if (sortKeys.size() == newSortKey.size() && sortKeys.containsAll(newSortKey)) {
                    if (!sortKey.isOrdered()) {      // 之前没有排序，数据遍历遍历，重新生排序
                        loadSortsNoCreateSortKey(relationModel, tableInfo, transactionBI);
                    } else {
                        FineLoggerFactory.getLogger().info("already generate sortColumns no need regenerate  table {} columns {}" , tableInfo.name, sortSchemas);
                        transactionBI.commit();
                    }
                } else {
                    // sortKey key发生了改变，删除老的sortKey重新生成并排序
                    transactionBI.deleteSortKey(tableInfo);
                    loadSorts(relationModel, tableInfo, transactionBI, sortSchemas);
                }
            }
        } else {
            // 关联表没有生成过sortKey
            loadSorts(relationModel, tableInfo, transactionBI, sortSchemas);
        }
    }

    /**
     * For each relation, creates dictionary mappings between paired join columns when both sides
     * are string columns stored with a dictionary layout. Fields are paired by position, so the
     * attached model must have at least as many fields as the primary one. One transaction on the
     * primary table's tablespace is opened and committed per relation, even when no mapping is
     * created.
     */
    protected void loadDictionaryMapping(RelationArgs args) {
        FineLoggerFactory.getLogger().info("begin load dictionaryMapping");
        List<JoinEntityRelation> relations = args.getJoinEntity().getRelations();
        for (JoinEntityRelation relation : relations) {
            RelationModel primaryRelationModel = relation.getPrimaryRelationModel();
            RelationModel attachedRelationModel = relation.getAttachedRelationModel();
            List<Field> primaryOrderField = primaryRelationModel.getFields();
            List<Field> attachOrderFields = attachedRelationModel.getFields();
            String primarySchema = primaryRelationModel.getEntity().getTableSchema();
            String primaryTableName = primaryRelationModel.getEntity().getTableName();
            String attachSchema = attachedRelationModel.getEntity().getTableSchema();
            String attachTableName = attachedRelationModel.getEntity().getTableName();
            TableInfoBI tableInfo = PolarsTableOperator.defaultOperator(primarySchema).getTableInfo(primaryTableName);
            TableInfoBI attachTableInfo = PolarsTableOperator.defaultOperator(attachSchema).getTableInfo(attachTableName);
            TransactionBI transactionBI = PolarsSpace.create().begin(tableInfo.tablespace);
            // Names of the primary table's string columns that use a dictionary layout; only these
            // can take part in a mapping, and the next list holds the same for the attached table.
            List<String> result = Arrays.stream(tableInfo.columns)
                    .filter(columnInfo -> columnInfo.getFieldType().getDataType().isString() && (Object) columnInfo.getFieldType().getDataLayoutType() instanceof DictionaryDataLayoutType)
                    .map(ColumnInfo::getName).collect(Collectors.toList());
            List<String> attachResult = Arrays.stream(attachTableInfo.columns)
                    .filter(columnInfo -> columnInfo.getFieldType().getDataType().isString() && (Object) columnInfo.getFieldType().getDataLayoutType() instanceof DictionaryDataLayoutType)
                    .map(ColumnInfo::getName).collect(Collectors.toList());
            for (int i = 0; i < primaryOrderField.size(); i++) {
                String primary = primaryOrderField.get(i).getName();
                String attach = attachOrderFields.get(i).getName();
                // Example: primary field "city" paired with attached field "city_name" gets a
                // mapping only if each name is in its own table's dictionary string list;
                // otherwise the pair is just logged.
                if (result.contains(primary) && attachResult.contains(attach)) {
                    transactionBI.createDictionaryMapping(tableInfo.schemaName, tableInfo.tablespace, primaryTableName, primary, attachTableName, attach);
                } else {
                    FineLoggerFactory.getLogger().info("no need generate dictionaryMapping primaryTableName {} , columnName {}, attachTableName {}, columnName {}", primaryTableName, primary, attachTableName, attach);
                }
            }
            transactionBI.commit();
        }
    }

    /**
     * 满足条件时生成polars关联cache表。
     * <p>
     * 未开启关联cache配置且非强制加载时直接返回；只对本次修改过的附表添加关联字段。
     */
    public void generatePolarsJoinTable(RelationArgs args) {
        try {
            JoinEntity entity = args.getJoinEntity();
            boolean force = false;
            // Only the engine-load subtype can carry the force flag; any other join entity is
            // never forced.
            if (entity instanceof JoinEntity4EngineLoad) {
                force = ((JoinEntity4EngineLoad) entity).isForceLoadJoinTable();
            }
            if (!ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_POLARS_JOIN_CACHE) && !force) {
                return;
            }
            // 获取本次修改的表
            Set<String> modifyTables = args.getModifyTables();
            // The cache table's name is the root table name with a fixed prefix.
            String destName = "##R#" + entity.getRootEntity().getTableName();
            PolarsJoinCacheGenerator generator = new PolarsJoinCacheGenerator(destName, entity.getRootEntity().getTableName(), entity);
            for (JoinEntityRelation relation : entity.getRelations()) {
                RelationModel primaryRelationModel = relation.getPrimaryRelationModel();
                RelationModel attachedRelationModel = relation.getAttachedRelationModel();
                List<Field> primaryFields = primaryRelationModel.getFields();
                List<Field> attachFields = attachedRelationModel.getFields();
                String primaryTableName = primaryRelationModel.getEntity().getTableName();
                // Only one level of relations is accepted: every primary side must be the root
                // table, or checkArgument throws and the catch below rethrows it as
                // RuntimeException.
                Preconditions.checkArgument(primaryTableName.equals(entity.getRootEntity().getTableName()),"not support relation floor more than 1");
                String attachTableName = attachedRelationModel.getEntity().getTableName();
                if (modifyTables.contains(attachTableName)){
                    // Join field pairs are added by position, and only for attached tables changed
                    // in this load.
                    for (int i = 0; i < primaryFields.size(); i++) {
                        generator.addJoin(attachTableName, primaryFields.get(i).getName(), attachFields.get(i).getName());
                    }
                }
            }
            // A forced run generates unconditionally; otherwise the generator's own conditionCheck
            // decides, even when no joins were added above.
            if (force || generator.conditionCheck()) {
                generator.generate();
            }
        } catch (Throwable t) {
            // Any failure, including the precondition above, surfaces as a RuntimeException whose
            // message ends with the throwable's string form.
            throw new RuntimeException("generate polars join table error." + t);
        }
    }
}
