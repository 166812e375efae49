/*
 * Computes the output schema of a serialized plan node without executing it. The node is
 * Base64-decoded into a NodeProto and rebuilt as a PlanNode inside a probe transaction on the
 * given table space. Its output columns then become a BlockMeta, returned as MetaProto bytes.
 * Constants.POLARS_NATIVE_SUPPORTED decides whether the columns come from the logical plan or from
 * a physical plan.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryPlanContextImpl;
import com.lorbenex.polars.core.phys.QueryPlanner;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.server.worker.WorkerServerUtils;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.ProbeTxnUtils;

import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExplainPhysicalMetaCommand extends CommandBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExplainPhysicalMetaCommand.class);
    public static final String COMMAND_NAME = "explainPhysicalMeta";

    public static final String PARAMETER_NODE = "node";

    public static final String PARAMETER_TABLESPACE = "tableSpace";

    public ExplainPhysicalMetaCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{PARAMETER_NODE, PARAMETER_TABLESPACE};
    }

    @Override
    protected byte[] run(Properties properties) {
        String tableSpace = properties.getProperty(PARAMETER_TABLESPACE);
        // The transaction is opened before the try so the finally block commits it on every path,
        // including failures thrown while decoding or planning.
        long txn = ProbeTxnUtils.beginTxn(dbManager, tableSpace);
        try {
            // The node parameter is standard Base64 of a serialized NodeProto; a decode or parse
            // error ends in the catch below.
            NodeProto node = NodeProto.parseFrom(Base64.getDecoder().decode(properties.getProperty(PARAMETER_NODE)));
            // The same txn id and table space are given to Proto2Server and to the data source
            // consumer, so plan building runs against this probe transaction.
            TransactionProto transaction = TransactionProto.newBuilder().setId(txn).setTableSpace(tableSpace).build();
            PlanNode planNode = Proto2Server.buildPlanNode(dbManager, transaction, node,
                    new WorkerServerUtils.DataSourceConsumer(dbManager, transaction));
            // With native support the output variables of the logical plan give the schema
            // directly, and no physical planning is done.
            if (Constants.POLARS_NATIVE_SUPPORTED) {
                ImmutableList<VariableReferenceExpression> outputVariables = planNode.getOutputVariables();
                MetaProto proto = Server2Proto.transformMeta(BlockMeta.create(outputVariables));
                return proto.toByteArray();
            }

            // Otherwise the plan is lowered to a QueryNode. Its output fields, resolved against a
            // context bound to the same transaction, become the schema.
            QueryPlanner planner = new QueryPlanner();
            QueryPlanContextImpl context = new QueryPlanContextImpl(dbManager, ProbeTransaction.create(dbManager, tableSpace, txn).getTxn());
            QueryNode queryNode = planner.plan(planNode, context);
            List<Field> outputFields = queryNode.getOutputFields(context);
            BlockMeta meta = BlockMeta.create(outputFields);
            MetaProto proto = Server2Proto.transformMeta(meta);
            return proto.toByteArray();
        } catch (Exception e) {
            // Every failure is logged and rethrown as IllegalArgumentException wrapping the cause.
            LOGGER.error(e.getMessage(), e);
            throw new IllegalArgumentException(e);
        } finally {
            ProbeTxnUtils.commitTxn(dbManager, tableSpace, txn);
        }
    }
}
