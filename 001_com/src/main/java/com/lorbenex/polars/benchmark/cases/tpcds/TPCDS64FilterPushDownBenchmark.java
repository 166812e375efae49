package com.lorbenex.polars.benchmark.cases.tpcds;

import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.tools.BenchmarkTools;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 测试tpcds 64 在filter pushdown的表现
 */
@BenchmarkCase
public class TPCDS64FilterPushDownBenchmark extends AbstractDBBenchmark {
    public static final String UUID = "4f71b6bc-2ccf-4f23-b7f7-589bb494a84b";
    /**
     * The name is the simple class name, so renaming the class changes the name given to the base
     * constructor and to executeAll.
     */
    public static final String NAME = TPCDS64FilterPushDownBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDS64FilterPushDownBenchmark.class);


    public TPCDS64FilterPushDownBenchmark(XDBCross probe, String tableSpace, String runnerIp) {
        super(probe, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    /**
     * Standalone entry point. It starts a local server and runs this case through runBenchmark,
     * writing results to the console.
     */
    public static void main(String[] args) throws MetadataStorageManagerException {
        // Only exactly one argument is read as the configuration source. With none or several,
        // BenchmarkConf keeps whatever it already holds, and getHome and getRunnerIp read from
        // that.
        if (args.length == 1) {
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        // try-with-resources closes the server when the run ends or throws.
        try (DBManagerService server = new DBManagerServer(options)) {
            server.start();
            // run benchmark
            TPCDS64FilterPushDownBenchmark benchmark = new TPCDS64FilterPushDownBenchmark(XDBCross.wrapXDB(server), "TPC-DS_ts", BenchmarkConf.getRunnerIp());
            // The pool has one thread per available processor, for example 8 threads on an 8-core
            // machine.
            benchmark.updateEnv(
                    new BenchmarkProperties(new Properties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    /**
     * Builds part of TPC-DS 64. store_sales is joined with store, date_dim, customer_address and
     * item, filtered on item columns, then grouped. The query text is kept for reference.
     */
    @Override
    protected Map<String, Long> runOnce() {
        /*
cs_ui as
(select cs_item_sk
        ,sum(cs_ext_list_price) as sale,sum(cr_refunded_cash+cr_reversed_charge+cr_store_credit) as refund
  from catalog_sales ,catalog_returns
  where cs_item_sk = cr_item_sk
    and cs_order_number = cr_order_number
  group by cs_item_sk
  having sum(cs_ext_list_price)>2*sum(cr_refunded_cash+cr_reversed_charge+cr_store_credit)),
cross_sales as
(select i_product_name product_name
     ,i_item_sk item_sk
     ,s_store_name store_name
     ,s_zip store_zip
     ,ad1.ca_street_number b_street_number
     ,ad1.ca_street_name b_streen_name
     ,ad1.ca_city b_city
     ,ad1.ca_zip b_zip
     ,ad2.ca_street_number c_street_number
     ,ad2.ca_street_name c_street_name
     ,ad2.ca_city c_city
     ,ad2.ca_zip c_zip
     ,d1.d_year as syear
     ,d2.d_year as fsyear
     ,d3.d_year s2year
     ,count(*) cnt
     ,sum(ss_wholesale_cost) s1
     ,sum(ss_list_price) s2
     ,sum(ss_coupon_amt) s3
  FROM   store_sales
        ,store_returns
        ,cs_ui
        ,date_dim d1
        ,date_dim d2
        ,date_dim d3
        ,store
        ,customer
        ,customer_demographics cd1
        ,customer_demographics cd2
        ,promotion
        ,household_demographics hd1
        ,household_demographics hd2
        ,customer_address ad1
        ,customer_address ad2
        ,income_band ib1
        ,income_band ib2
        ,item
  WHERE  ss_store_sk = s_store_sk AND
         ss_sold_date_sk = d1.d_date_sk AND
         ss_customer_sk = c_customer_sk AND
         ss_cdemo_sk= cd1.cd_demo_sk AND
         ss_hdemo_sk = hd1.hd_demo_sk AND
         ss_addr_sk = ad1.ca_address_sk and
         ss_item_sk = i_item_sk and
         ss_item_sk = sr_item_sk and
         ss_ticket_number = sr_ticket_number and
         ss_item_sk = cs_ui.cs_item_sk and
         c_current_cdemo_sk = cd2.cd_demo_sk AND
         c_current_hdemo_sk = hd2.hd_demo_sk AND
         c_current_addr_sk = ad2.ca_address_sk and
         c_first_sales_date_sk = d2.d_date_sk and
         c_first_shipto_date_sk = d3.d_date_sk and
         ss_promo_sk = p_promo_sk and
         hd1.hd_income_band_sk = ib1.ib_income_band_sk and
         hd2.hd_income_band_sk = ib2.ib_income_band_sk and
         cd1.cd_marital_status <> cd2.cd_marital_status and
         i_color in ('maroon','burnished','dim','steel','navajo','chocolate') and
         i_current_price between 35 and 35 + 10 and
         i_current_price between 35 + 1 and 35 + 15
group by i_product_name
       ,i_item_sk
       ,s_store_name
       ,s_zip
       ,ad1.ca_street_number
       ,ad1.ca_street_name
       ,ad1.ca_city
       ,ad1.ca_zip
       ,ad2.ca_street_number
       ,ad2.ca_street_name
       ,ad2.ca_city
       ,ad2.ca_zip
       ,d1.d_year
       ,d2.d_year
       ,d3.d_year
)

         */

        ProbeTransaction txn = probe.begin();
        // Each get() has no presence check, so every table must already exist. All five snapshots
        // are taken in one transaction, which is committed before the plan is built.
        SnapTable store_sales = txn.getLatestSnapTableByTableIdentifier(TableIdentifier.create("store_sales")).get();
        SnapTable store = txn.getLatestSnapTableByTableIdentifier4Test("store").get();
        SnapTable date_dim = txn.getLatestSnapTableByTableIdentifier4Test("date_dim").get();
        SnapTable customer_address = txn.getLatestSnapTableByTableIdentifier4Test("customer_address").get();
        SnapTable item = txn.getLatestSnapTableByTableIdentifier4Test("item").get();
        txn.commit();

        // Each tableScan(...).join(...) adds one table to the plan built so far. In every key pair
        // the store_sales column comes first and the scanned table's column second.
        PlanNodeBuilder builder = PlanNodeBuilder.create(store_sales);
        builder.tableScan(store).join(JoinNode.JoinType.INNER,
                        new Pair<>("ss_store_sk", "s_store_sk"))
                .tableScan(date_dim).join(JoinNode.JoinType.INNER, new Pair<>("ss_sold_date_sk", "d_date_sk"))
                .tableScan(customer_address).join(JoinNode.JoinType.INNER, new Pair<>("ss_addr_sk", "ca_address_sk"))
                .tableScan(item).join(JoinNode.JoinType.INNER,
                        new Pair<>("ss_item_sk", "i_item_sk"));

        // The filter sits above all four joins although it reads only item columns. The price test
        // is written as price >= 35 and 45 >= price, the inclusive range of "between 35 and 35 +
        // 10". A price of 45 passes and 45.01 fails. The second between of the query is not built.
        builder.filter(RowExpressions.and(
                new IN(builder.field("i_color"),
                        new ConstantExpression("maroon", DataTypes.STRING),
                        new ConstantExpression("burnished", DataTypes.STRING),
                        new ConstantExpression("dim", DataTypes.STRING),
                        new ConstantExpression("steel", DataTypes.STRING),
                        new ConstantExpression("navajo", DataTypes.STRING),
                        new ConstantExpression("chocolate", DataTypes.STRING)),
                RowExpressions.and(
                        RowExpressions.gte(builder.field("i_current_price"), RowExpressions.constant(35)),
                        RowExpressions.gte(RowExpressions.constant(45), builder.field("i_current_price")))
                ));

        // Only one date_dim and one customer_address are joined, so d_year and the four ca_
        // columns each appear once here. The query above groups by three years and two addresses.
        // COUNT is taken over ss_promo_sk where the query uses count(*).
        builder.aggregate(builder.groupingKeys("i_product_name", "i_item_sk", "s_store_name",
                        "s_zip", "ca_street_number", "ca_street_name", "ca_city", "ca_zip", "d_year"),
                builder.aggregateCallBuilder()
                        .add("ss_promo_sk", AggregateSignature.Aggregation.COUNT)
                        .add("ss_wholesale_cost", AggregateSignature.Aggregation.SUM).add("ss_list_price", AggregateSignature.Aggregation.SUM)
                        .add("ss_coupon_amt", AggregateSignature.Aggregation.SUM)
                        .build());

        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // Returns an empty map.
        return ImmutableMap.of();
    }
}
