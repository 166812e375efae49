/*
 * Holds the BI setup steps shared by the master node and the BI module. One step reflectively
 * raises protobuf's default nesting limit so deep relation trees can be decoded. Another registers
 * BI aggregators, dictionary builders and stores, and a planner program that removes subqueries,
 * applies pushdown and pruning rules with common table expression variants, then date planning and
 * the default planner. The last step teaches both row expression encoders to write BiCustomFormula
 * and the byte-array encoder to read it back.
 */
package com.lorbenex.polars.bi;

import com.lorbenex.dic.BIIntDictionaryWritableBuilder;
import com.lorbenex.dic.BISliceDictionaryWritableBuilder;
import com.lorbenex.polars.bi.formula.custom.BiCustomFormula;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.operator.join.LookupSourceBuilderFactory;
import com.lorbenex.polars.block.planner.CommonTableExpressionPlanner;
import com.lorbenex.polars.block.planner.LogicalPlanner;
import com.lorbenex.polars.block.planner.LogicalPlannerProgram;
import com.lorbenex.polars.block.planner.LogicalPlanners;
import com.lorbenex.polars.block.planner.RuleSetLogicalPlanner;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.rule.CoreRules;
import com.lorbenex.polars.block.planner.rule.InlineProjections;
import com.lorbenex.polars.block.planner.rule.RemoveRedundantIdentityProjections;
import com.lorbenex.polars.block.planner.rule.RemoveRenameProjections;
import com.lorbenex.polars.block.planner.rule.addproject.AddProjectBeforeAggregate;
import com.lorbenex.polars.block.planner.rule.filterdown.FilterMergeFilter;
import com.lorbenex.polars.block.planner.rule.prune.PruneDataSource;
import com.lorbenex.polars.block.planner.rule.prune.PruneLimitColumns;
import com.lorbenex.polars.block.planner.rule.prune.PruneProjectColumns;
import com.lorbenex.polars.block.planner.rule.subquery.FilterSubQueryRemove;
import com.lorbenex.polars.block.planner.rule.subquery.ProjectSubQueryRemove;
import com.lorbenex.polars.core.BiAccessoryColumnProcessor;
import com.lorbenex.polars.datasource.PushLimitIntoDataSource;
import com.lorbenex.polars.datasource.polars.DateLogicalPlanner;
import com.lorbenex.polars.datasource.polars.TruncDateAccessoryColumnPlanner;
import com.lorbenex.polars.dic.DictionaryStoreFactory;
import com.lorbenex.polars.dic.ubsmapping.DictionaryMappingRocksStore;
import com.lorbenex.polars.dic.ubsmapping.DictionaryMappingUbsStore;
import com.lorbenex.polars.dic.ubsmapping.NToNLookupSourceBuilderExtendFactoryImpl;
import com.lorbenex.polars.etl.AccessoryColumnProcessors;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.proto.BicustomformulaMeta;
import com.lorbenex.polars.gen.aggregation.BiMinMaxStringAggregators;
import com.lorbenex.polars.proto.v2.row_expression.BICustomFormulaProto;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilders;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.transform.proto.RowExpressionTransformer;
import com.lorbenex.polars.transform.proto.Transform2ProtoUtils;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.utils.PolarsSerializeUtils;
import com.fr.script.AbstractFunction;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BIModuleUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(BIModuleUtils.class);

    /**
     * Failure is logged, not thrown, so startup continues with the old limit. Messages nested
     * deeper than that limit then fail to decode with a "too many levels of nesting" error.
     */
    public static void modifyGrpcRecursionLimit() {
        try {
            Class<?> codeInputStream = Class.forName("com.lorbenex.polars.protobuf.CodedInputStream");
            Field defaultRecursionLimit = codeInputStream.getDeclaredField("defaultRecursionLimit");
            defaultRecursionLimit.setAccessible(true);
            // The field is static, so null is passed as the target. The new value applies to every
            // CodedInputStream created afterwards through that default.
            defaultRecursionLimit.set(null, Constants.RELATIONNODE_DEPTH_LIMIT);
            // Accessibility is turned back off once the value is written; the new value stays.
            defaultRecursionLimit.setAccessible(false);

        } catch (IllegalAccessException | NoSuchFieldException | ClassNotFoundException e) {
            // The message names depth 100 as the point where nesting errors appear once this
            // change has failed.
            LOGGER.error("Grpc codeInputStream modify defaultRecursionLimit failed, " +
                    "may be cause <Protocol message had too many levels of nesting> exception, " +
                    "when relation node depth greater than 100" , e);
        }
    }

    /**
     * Registers BI string min/max aggregators, the N-to-N lookup builder, the int and string
     * dictionary builders and the UBS and Rocks dictionary store creators, then builds and
     * installs the full planner program.
     */
    public static void registerRules() {
        // min agg / max agg
        Aggregators.registerMinMaxStringAgg(BiMinMaxStringAggregators.class);

        LookupSourceBuilderFactory.registerNToNLookupSourceBuilderExtendFactory(new NToNLookupSourceBuilderExtendFactoryImpl());
        DictionaryBuilders.registerIntDictionaryBuilder(BIIntDictionaryWritableBuilder::new);
        DictionaryBuilders.registerStringDictionaryBuilder(BISliceDictionaryWritableBuilder::new);
        DictionaryStoreFactory.registerDictionaryUbsStoreFactoryCreator(DictionaryMappingUbsStore::new);
        DictionaryStoreFactory.registerDictionaryStoreFactoryCreator(DictionaryMappingRocksStore::new);
        // Logical Planner
        CoreRules.addRule(new PushLimitIntoDataSource());
        // The BI rules are added straight into the set that getPushDownPredicate returns, through
        // addAll further down, instead of into a separate set. Whether that changes CoreRules' own
        // set depends on whether the getter hands back its own set.
        Set<Rule<?>> rules = CoreRules.getPushDownPredicate();
        ImmutableSet<Rule<?>> biRules = ImmutableSet.of(
                new InlineProjections(),
                new AddProjectBeforeAggregate(),
                new PruneProjectColumns(),
                new PruneDataSource(),
                new PruneLimitColumns(),
                new RemoveRedundantIdentityProjections(),
                new RemoveRenameProjections(),
                new FilterMergeFilter()

        );

        rules.addAll(biRules);
        // Runs all pushdown and BI rules as one rule set, then the trunc-date accessory column
        // planner on its result.
        LogicalPlanner planner = LogicalPlanners.sequence(
                new RuleSetLogicalPlanner(rules),
                new TruncDateAccessoryColumnPlanner()
        );
        // Handles filter and project subqueries on their own, ahead of the main rules, so later
        // rules see a plan without subqueries.
        LogicalPlanner subQueryRemove = new RuleSetLogicalPlanner(ImmutableSet.of(new FilterSubQueryRemove(), new ProjectSubQueryRemove()));
        AccessoryColumnProcessors.INSTANCE.register(new BiAccessoryColumnProcessor());

        // Order matters: the plan first has subqueries removed, then the same removal runs inside
        // common table expressions, then the main rules run on the plan and inside those
        // expressions. Date planning and the default planner run last.
        LogicalPlannerProgram.INSTANCE.registerPlanner(LogicalPlanners.sequence(
                subQueryRemove,
                CommonTableExpressionPlanner.optimizePlanner(subQueryRemove),
                planner,
                CommonTableExpressionPlanner.optimizePlanner(planner),
                new DateLogicalPlanner(),
                LogicalPlanners.getDefault()));
    }


    /**
     * Registers three codecs. Both encoders write argument expressions, function and return type,
     * but only the RowExpressionEncodeUtil format gets a decoder here.
     */
    public static void registerBiCustomFormulaEncode() {
        //注册protobuf序列化
        RowExpressionTransformer.registerSerializeRowExpression(BiCustomFormula.class, o -> {
            BiCustomFormula biCustomFormula = (BiCustomFormula) o;
            BICustomFormulaProto.Builder builder = BICustomFormulaProto.newBuilder();
            for (RowExpression expression : biCustomFormula.getArguments()) {
                builder.addRowExpressions(RowExpressionTransformer.transformRowExpression(expression));
            }
            // The function class name is stored with dots replaced by slashes, so "a.b.Fun" is
            // written as "a/b/Fun".
            String className = biCustomFormula.getFun().getClass().getName();
            builder.setClassName(className.replace(".", "/"));
            builder.setReturnType(Transform2ProtoUtils.transformDataType(biCustomFormula.getType()));
            return builder.build().toByteString();
        });
        RowExpressionEncodeUtil.registerSerializeRowExpression(BiCustomFormula.class, o -> {
            BiCustomFormula biCustomFormula = (BiCustomFormula) o;
            BicustomformulaMeta.BICustomFormulaProto.Builder builder = BicustomformulaMeta.BICustomFormulaProto.newBuilder();
            for (RowExpression expression : biCustomFormula.getArguments()) {
                builder.addRowExpressions(RowExpressionEncodeUtil.rowExpression2Proto(expression));
            }
            // This format keeps the function object itself as Java-serialized bytes and the return
            // type as its name. That is what lets the decoder below rebuild the same instance.
            builder.setFun(ByteString.copyFrom(PolarsSerializeUtils.javaSerialize(biCustomFormula.getFun())));
            builder.setReturnType(biCustomFormula.getType().getName());
            return builder.build().toByteArray();
        });
        // Reverses the encoder above: each argument is decoded recursively, the function bytes are
        // Java-deserialized and cast to AbstractFunction, and the type name is resolved back to a
        // DataType.
        RowExpressionEncodeUtil.registerDeserializeRowExpressionMap(BiCustomFormula.class, rowExpression -> {
            try {
                BicustomformulaMeta.BICustomFormulaProto biCustomFormulaProto = BicustomformulaMeta.BICustomFormulaProto.parseFrom(rowExpression);
                List<RowExpression> rowExpressions = biCustomFormulaProto.getRowExpressionsList().stream().map(f -> RowExpressionEncodeUtil.deserialize(f.toByteArray())).collect(Collectors.toList());
                AbstractFunction abstractFunction = (AbstractFunction) PolarsSerializeUtils.javaDeserialize(biCustomFormulaProto.getFun().toByteArray());
                DataType dataType = DataTypes.resolveDataTypeFromString(biCustomFormulaProto.getReturnType());
                return new BiCustomFormula(abstractFunction, rowExpressions, dataType);
            } catch (Throwable e) {
                // Any failure, including a bad cast or unknown type name, surfaces as one
                // unchecked exception that keeps the cause.
                throw new RuntimeException("RowExpression Deserialize Byte failed", e);
            }
        });
    }

}
