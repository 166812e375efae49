/*
 * Builds a joined relation for a JoinEntity on a RelationBuilder. The root entity is scanned, its
 * columns are aliased and optionally limited; then each JoinEntityRelation scans, aliases and
 * limits its attached entity and joins it to the relation built so far, with equality conditions
 * on the relation's paired fields. Aliases come from EntityUtils.createFieldIndexName and are made
 * unique across the whole join by appending numbers. tableMapFieldName records each original alias
 * with its final one, so join keys are found under renamed columns. Nothing here clears
 * existedNames or tableMapFieldName, so one executor serves a single parse() call.
 */
package com.solberix.adapt.source.impl.join;

import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.utils.JoinEntityHelper;
import com.solberix.adapt.utils.RelationBuilderHelper;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.relation.JoinEntityRelation;
import com.solberix.base.relation.RelationModel;
import com.solberix.utils.EntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class RelationCacheExecutor {
    private final JoinEntity entity;
    private final List<JoinEntityRelation> joinEntityRelations;
    private final String relationName;
    private final RelationBuilder builder;
    private final ParserContext parserContext;
    /**
     * Holds every alias already projected during this parse, across all tables; fieldNameExist
     * checks it with a linear scan.
     */
    private List<String> existedNames = new ArrayList<>();

    /**
     * The outer key is a table key; each inner map goes from an alias before de-duplication to the
     * alias actually projected.
     */
    private final Map<String, Map<String, String>> tableMapFieldName = new HashMap<>();

    public RelationCacheExecutor(BaseCriteria baseCriteria, RelationBuilder builder, ParserContext parserContext) {
        // Throws ClassCastException when the criteria's entity is not a JoinEntity.
        this.entity = (JoinEntity) baseCriteria.getEntity();
        this.joinEntityRelations = entity.getRelations();
        this.builder = builder;
        // Computed once at construction and exposed only through getRelationName; parse() does not
        // use it.
        this.relationName = JoinEntityHelper.parseJoinName(entity);
        this.parserContext = parserContext;
    }

    public RelationCacheExecutor(JoinEntity entity, RelationBuilder builder, ParserContext parserContext) {
        this.entity = entity;
        this.joinEntityRelations = entity.getRelations();
        this.builder = builder;
        this.relationName = JoinEntityHelper.parseJoinName(entity);
        this.parserContext = parserContext;
    }

    public String getRelationName() {
        return relationName;
    }

    private void parseInit() {
        Entity rootEntity = entity.getRootEntity();
        RelationTable relationTable = RelationBuilderHelper.getTableDataSource(parserContext.getTableSpace(), rootEntity.getTableSchema(), rootEntity.getTableName());
        RelationBuilderHelper.scanFinalView(this.builder, parserContext.getTableSpace(), rootEntity.getTableSchema(), rootEntity.getTableName(), relationTable.getColNames());
        List<Field> fields = rootEntity.getFields();
        aliasFields(this.builder, rootEntity, fields);
        // The limit comes after the root table's projection and before every join, so it applies
        // to the root rows before they are joined.
        buildLimit(rootEntity);
    }

    private void buildLimit(Entity entity) {
        if (entity instanceof LimitEntity) {
            this.builder.limit(0, ((LimitEntity) entity).getLimit().getLimit());
        }
    }


    public RelationBuilder parse() {
        parseInit();
        for (JoinEntityRelation joinEntityRelation : joinEntityRelations) {
            JoinType joinType = joinEntityRelation.getJoinType();
            RelationModel primaryRelationModel = joinEntityRelation.getPrimaryRelationModel();
            RelationModel attachedRelationModel = joinEntityRelation.getAttachedRelationModel();
            // Left names use the primary entity's alias and go into the join unchanged. Right
            // names use the attached entity's alias and are mapped through tableMapFieldName in
            // parseRelationBuilder.
            String[] leftColNames = primaryRelationModel.getFields().stream().map(field -> EntityUtils.createFieldIndexName(primaryRelationModel.getEntity().getAlias(), field.getName())).toArray(String[]::new);
            String[] rightColNames = attachedRelationModel.getFields().stream().map(field -> EntityUtils.createFieldIndexName(attachedRelationModel.getEntity().getAlias(), field.getName())).toArray(String[]::new);
            // Each attached entity is joined onto the whole relation built so far, so relations
            // take effect in list order.
            parseRelationBuilder(attachedRelationModel.getEntity(), convert(joinType), leftColNames, rightColNames);
        }
        return builder;
    }

    private RelationBuilder parseRelationBuilder(Entity entity, JoinRelType joinType, String[] leftColNames, String[] rightColNames) {
        List<Field> fields = entity.getFields();
        RelationTable relationTable = RelationBuilderHelper.getTableDataSource(parserContext.getTableSpace(), entity.getTableSchema(), entity.getTableName());
        RelationBuilderHelper.scanFinalView(this.builder, parserContext.getTableSpace(), relationTable.getSchemaName(),
                relationTable.getTableName(), relationTable.getColNames());
        aliasFields(this.builder, entity, fields);
        // A limit on an attached entity applies to that table alone, before it is joined.
        buildLimit(entity);
        // right columns are looked up under their de-duplicated aliases
        List<RowExpression> joinExpressions = IntStream.range(0, leftColNames.length)
                .mapToObj(i -> this.builder.call(Operators.EQUALS,
                                this.builder.field(2, 0, leftColNames[i]),
                                this.builder.field(2, 1, tableMapFieldName.computeIfAbsent(entity.getAlias(), k -> new HashMap<>()).get(rightColNames[i])))
                ).collect(Collectors.toList());
        this.builder.join(joinType, parserContext.getN2nAllow(), joinExpressions);
        return this.builder;
    }


    private void aliasFields(RelationBuilder builder, Entity entity, List<Field> fields) {
        List<RowExpression> expressions = new ArrayList<>();
        for (Field field : fields) {
            String oriAlias = EntityUtils.createFieldIndexName(entity.getAlias(), field.getName());
            String alias = oriAlias;
            int i = 1;
            // Suffixes accumulate rather than replace. If a and a1 are both taken, a becomes a1
            // and then a12, because i is appended to the already suffixed name, and the loop stops
            // at a12.
            while (fieldNameExist(alias)) {
                alias = alias + i;
                i++;
            }
            // The alias is recorded before the next field is checked, so two fields of one table
            // that produce the same index name are also told apart.
            existedNames.add(alias);
            // Mappings are grouped under TableKeyHelper.key(entity). If an original alias repeats
            // under the same key, only the last final alias is kept.
            String tableKey = TableKeyHelper.key(entity);
            Map<String, String> subFieldMap = tableMapFieldName.computeIfAbsent(tableKey, k -> new HashMap<>());
            subFieldMap.put(oriAlias, alias);
            expressions.add(builder.alias(builder.field(field.getName()), alias));
        }
        builder.project(expressions);
    }

    private boolean fieldNameExist(String alias) {
        return existedNames.contains(alias);
    }

    private JoinRelType convert(JoinType joinType) {
        switch (joinType) {
            case INNER_JOIN:
                return JoinRelType.INNER;
            case LEFT_JOIN:

                return JoinRelType.LEFT;
            case RIGHT_JOIN:
                return JoinRelType.RIGHT;
            case FULL_JOIN:
            // A left-right merge join is built as a full outer join.
            case LEFT_RIGHT_MERGE_JOIN:
                return JoinRelType.FULL;
            default:
                throw new UnsupportedOperationException(joinType.name());
        }
    }

}
