/*
 * Runs the client API against a live cluster server and checks each call's outcome, throwing
 * RuntimeException when a result differs from what is expected. Each public test gets its Space
 * from getSimpleSpaceAndCheck. That helper opens a direct-mode Session, proves the link with an
 * echo and wraps the session in a Space. A test then sets up table spaces, schemas, tables,
 * resource spaces or transactions, calls the method under check, and unwraps the returned Result
 * into the subtype it expects. Some tests count as passing when a specific exception is caught and
 * printed. The tests keep no shared fields, so the only state they share is on the server, where
 * names such as default_ts, ABC and t1 are reused from test to test.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.DropSchemaInfo;
import com.lorbenex.polars.LoadSchemaInfo;
import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.UnloadSchemaInfo;
import com.lorbenex.polars.api.APIExperimentExtends;
import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.BoolResult;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.InfoResult;
import com.lorbenex.polars.api.IterableDataSource;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.ResourceSpaceInfo;
import com.lorbenex.polars.api.ResourceSpaceInfoResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.StringListResult;
import com.lorbenex.polars.api.SuccessResult;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.TableSpaceInfo;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.cmd.CommandOperation;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.AppendLakeWriteInfo;
import com.lorbenex.polars.api.lake.LakeWriter;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.api.meta.ResourceInfoType;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.proto.AliveWorkerMachineInfoList;
import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.api.proto.NodesInfoProto;
import com.lorbenex.polars.api.proto.OptionalMachineInfoProto;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.client.SimpleLakeBaseOperation;
import com.lorbenex.polars.client.StreamInfoResult;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.io.BlockContainer;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.server.meta.TaskInfoProto;
import com.lorbenex.polars.server.meta.TaskStateType;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.spi.data.tools.BlockConstructPrinter;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.BlockGod;
import com.lorbenex.polars.tools.DataPipelineConsumerTool;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.grpc.ClientInterceptor;
import io.grpc.StatusRuntimeException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Every member is static and there is no instance state, so each test depends only on the session
 * it opens and on whatever the server already holds.
 */
public class SessionTest extends ClusterDbTestUtils {
    public static Session getSimpleSession(ClientInterceptor... clientInterceptors){
        // Every test reaches the server on the loopback address at preferred port 12701 in direct
        // mode, so changing these values moves all tests to another server at once.
        Config.Builder builder = Config.newBuilder().setDirectMode().setServerIP("127.0.0.1").setServerPreferPort(12701);
        Config config = builder.build();
        // The varargs interceptors go straight to the driver, and an empty array is passed when a
        // caller supplies none.
        Driver driver = Driver.createInstance(config, clientInterceptors);
        // The Session comes from apply() on the newly created driver, and the caller owns it from
        // here on.
        return driver.apply();
    }

    /**
     * Forwards the interceptors unchanged, so a test that needs gRPC interceptors gets them on the
     * checked session.
     */
    public static Space getSimpleSpaceAndCheck(ClientInterceptor... clientInterceptors){
        Session session = getSimpleSession(clientInterceptors);
        Commands controller = Commands.create(session);
        // The echo is a full round trip to the server, and unwrap yields an empty Optional when
        // the reply is not an OperationResult.
        Optional<OperationResult> resultOptional = controller.echo("OK").unwrap(OperationResult.class);
        // checkArgument throws when there was no OperationResult, so an unreachable server stops
        // the test here, before any table space or schema is touched.
        Preconditions.checkArgument(resultOptional.isPresent(), "与server端连接失败");
        // The Space wraps the same session that was just checked, and tests reach that session
        // again through getSession.
        return Space.create(session);
    }

    public static void testGetTableSpaces() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // The table space is ensured first, so it must appear in the list even when the server
        // started empty.
        session.ensureTableSpace("default_ts");
        Result result = session.getTableSpaces();
        Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);

        // get() throws NoSuchElementException when the result is not a StringListResult, so the
        // test then fails with that exception rather than with the message below.
        StringListResult stringListResult = resultOptional.get();
        if(!stringListResult.getList().contains("default_ts")){
            throw new RuntimeException("stringListResult.getList().contains(\"default_ts\") != true");
        }
    }

    public static void testGetSchemaTableNames() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("default_ts");
        // Creates schema ABC inside default_ts with an empty property map, and the Result is not
        // inspected, so any problem here shows up only through the later lookup.
        session.createSchema(SchemaDescription.create("default_ts","ABC","SimpleSchema",new HashMap<>()));
        //create simple table
        Block block = BlockBuilder.create(
                BlockMeta.create(
                        new ColumnMeta("name", DataTypes.STRING),
                        new ColumnMeta("age", DataTypes.INT),
                        new ColumnMeta("score", DataTypes.FLOAT)
                )
        ).appendRows(new Object[0][]).build();
        // The block has zero rows and exists only for its BlockMeta of three columns: name STRING,
        // age INT and score FLOAT. Utils.Table.create turns that meta into a TableInfo builder.
        TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
        builder.name("t1");
        // Places t1 in schema ABC of default_ts, which is the pair that getSchemaTableNames
        // queries below.
        builder.setTableSpace("default_ts").setSchemaName("ABC");
        TableInfo info = builder.build();
        session.createTable(info);

        // Lists the table names of schema ABC, and t1 must be among them for the test to pass.
        Result result = session.getSchemaTableNames("default_ts","ABC");
        Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);

        StringListResult stringListResult = resultOptional.get();
        if(!stringListResult.getList().contains("t1")){
            throw new RuntimeException("stringListResult.getList().contains(\"t1\") != true");
        }
    }

    public static void testGetSchemaNames() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("default_ts");
        // Builds the same schema and table as testGetSchemaTableNames, but this test checks the
        // schema list of the table space instead of the table list.
        session.createSchema(SchemaDescription.create("default_ts","ABC","SimpleSchema",new HashMap<>()));
        //create simple table
        Block block = BlockBuilder.create(
                BlockMeta.create(
                        new ColumnMeta("name", DataTypes.STRING),
                        new ColumnMeta("age", DataTypes.INT),
                        new ColumnMeta("score", DataTypes.FLOAT)
                )
        ).appendRows(new Object[0][]).build();
        TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
        builder.name("t1");
        builder.setTableSpace("default_ts").setSchemaName("ABC");
        TableInfo info = builder.build();
        session.createTable(info);

        // Needs only the table space name, and ABC must be among the returned schema names.
        Result result = session.getSchemaNames("default_ts");
        Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);

        StringListResult stringListResult = resultOptional.get();
        if(!stringListResult.getList().contains("ABC")){
            throw new RuntimeException("stringListResult.getList().contains(\"ABC\") != true");
        }
    }

    public static void testEnsureTableSpace() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // Takes the same steps as testGetTableSpaces, calling the string overload of
        // ensureTableSpace.
        session.ensureTableSpace("default_ts");
        Result result = session.getTableSpaces();
        Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);

        StringListResult stringListResult = resultOptional.get();
        if(!stringListResult.getList().contains("default_ts")){
            throw new RuntimeException("stringListResult.getList().contains(\"default_ts\") != true");
        }
    }

    public static void testEnsureTableSpace2() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // Covers the overload that takes a TableSpaceInfo with type NORMAL, and the name must
        // still appear in the plain string list.
        session.ensureTableSpace(
                TableSpaceInfo.create("default_ts", TableSpaceInfo.SpaceType.NORMAL)
        );
        Result result = session.getTableSpaces();
        Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);

        StringListResult stringListResult = resultOptional.get();
        if(!stringListResult.getList().contains("default_ts")){
            throw new RuntimeException("stringListResult.getList().contains(\"default_ts\") != true");
        }
    }


    /**
     * The schema is checked indirectly, by creating t1 inside it and then finding t1 through
     * getSchemaTableNames.
     */
    public static void testCreateSchema() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("default_ts");
        session.createSchema(SchemaDescription.create("default_ts","ABC","SimpleSchema",new HashMap<>()));
        //create simple table
        Block block = BlockBuilder.create(
                BlockMeta.create(
                        new ColumnMeta("name", DataTypes.STRING),
                        new ColumnMeta("age", DataTypes.INT),
                        new ColumnMeta("score", DataTypes.FLOAT)
                )
        ).appendRows(new Object[0][]).build();
        TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
        builder.name("t1");
        builder.setTableSpace("default_ts").setSchemaName("ABC");
        TableInfo info = builder.build();
        session.createTable(info);

        Result result = session.getSchemaTableNames("default_ts","ABC");
        Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);

        StringListResult stringListResult = resultOptional.get();
        if(!stringListResult.getList().contains("t1")){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    public static void testDropSchema() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("default_ts");
        session.createSchema(SchemaDescription.create("default_ts","ABC","SimpleSchema",new HashMap<>()));
        //create simple table
        Block block = BlockBuilder.create(
                BlockMeta.create(
                        new ColumnMeta("name", DataTypes.STRING),
                        new ColumnMeta("age", DataTypes.INT),
                        new ColumnMeta("score", DataTypes.FLOAT)
                )
        ).appendRows(new Object[0][]).build();
        TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
        builder.name("t1");
        builder.setTableSpace("default_ts").setSchemaName("ABC");
        TableInfo info = builder.build();
        session.createTable(info);

        // The schema is unloaded and then dropped, both calls taking the same table space, schema
        // and third argument, and afterwards ABC must no longer be listed under default_ts.
        session.unloadSchema(new UnloadSchemaInfo("default_ts","ABC","4test"));
        session.dropSchema(new DropSchemaInfo("default_ts","ABC","4test"));

        Result result = session.getSchemaNames("default_ts");
        Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);

        StringListResult stringListResult = resultOptional.get();
        if(stringListResult.getList().contains("ABC")){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    public static void testLoadSchemaAndUnloadSchema() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("tablespace1");
        session.ensureTableSpace("tablespace2");

        // The schema is created only in tablespace1, and loadSchema below is what links it to
        // tablespace2.
        session.createSchema(SchemaDescription.create("tablespace1","ABC","SimpleSchema",new HashMap<>()));

        // LoadSchemaInfo takes tablespace1, tablespace2 and ABC in that order. After the table is
        // created, ABC is unloaded from both table spaces and must then be absent from the schema
        // list of tablespace2.
        session.loadSchema(new LoadSchemaInfo("tablespace1","tablespace2","ABC"));

        Block block = BlockBuilder.create(
                BlockMeta.create(
                        new ColumnMeta("name", DataTypes.STRING),
                        new ColumnMeta("age", DataTypes.INT),
                        new ColumnMeta("score", DataTypes.FLOAT)
                )
        ).appendRows(new Object[0][]).build();
        TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
        builder.name("t1");
        builder.setTableSpace("tablespace1").setSchemaName("ABC");
        TableInfo info = builder.build();
        session.createTable(info);

        session.unloadSchema(new UnloadSchemaInfo("tablespace1","ABC","4test"));
        // The second unload uses a different third argument from the first, and the schema listing
        // of tablespace2 below is the only check in this test.
        session.unloadSchema(new UnloadSchemaInfo("tablespace2","ABC","4test2"));

        Result result = session.getSchemaNames("tablespace2");
        Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);

        StringListResult stringListResult = resultOptional.get();
        if(stringListResult.getList().contains("ABC")){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    public static void testCreateTable() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("tablespace");
        session.createSchema(SchemaDescription.create("tablespace","ABC","SimpleSchema",new HashMap<>()));
        //create simple table
        Block block = BlockBuilder.create(
                BlockMeta.create(
                        new ColumnMeta("name", DataTypes.STRING),
                        new ColumnMeta("age", DataTypes.INT),
                        new ColumnMeta("score", DataTypes.FLOAT)
                )
        ).appendRows(new Object[0][]).build();
        TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
        builder.name("t1");
        builder.setTableSpace("tablespace").setSchemaName("ABC");
        TableInfo info = builder.build();
        // createTable's Result is not checked, so a failed creation surfaces at the lookup below.
        session.createTable(info);

        // Uses the three-argument lookup. The cast throws ClassCastException when the server
        // answers with another Result type, and getTableInfo().get() throws when the Optional is
        // empty.
        Result result3 = session.getTableInfo("tablespace","ABC","t1");
        TableInfoResult tableInfoResult = (TableInfoResult) result3;
        info = tableInfoResult.getTableInfo().get();
        // Compares the name field of the returned TableInfo, which gives the server's view of the
        // table rather than the local builder's.
        if(!info.name.equals("t1")){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }

    }

    public static void testGetTableInfo1() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("tablespace");
        // This test creates its schema under the name default_schema because the lookup below
        // names no schema.
        session.createSchema(SchemaDescription.create("tablespace","default_schema","SimpleSchema",new HashMap<>()));
        //create simple table
        Block block = BlockBuilder.create(
                BlockMeta.create(
                        new ColumnMeta("name", DataTypes.STRING),
                        new ColumnMeta("age", DataTypes.INT),
                        new ColumnMeta("score", DataTypes.FLOAT)
                )
        ).appendRows(new Object[0][]).build();
        TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
        builder.name("t1");
        builder.setTableSpace("tablespace").setSchemaName("default_schema");
        TableInfo info = builder.build();
        session.createTable(info);

        // The two-argument form names no schema, and this test expects it to find t1 in
        // default_schema.
        Result result3 = session.getTableInfo("tablespace","t1");
        TableInfoResult tableInfoResult = (TableInfoResult) result3;
        info = tableInfoResult.getTableInfo().get();
        if(!info.name.equals("t1")){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    public static void testGetTableInfo2() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("tablespace");
        session.createSchema(SchemaDescription.create("tablespace","ABC","SimpleSchema",new HashMap<>()));
        //create simple table
        Block block = BlockBuilder.create(
                BlockMeta.create(
                        new ColumnMeta("name", DataTypes.STRING),
                        new ColumnMeta("age", DataTypes.INT),
                        new ColumnMeta("score", DataTypes.FLOAT)
                )
        ).appendRows(new Object[0][]).build();
        TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
        builder.name("t1");
        builder.setTableSpace("tablespace").setSchemaName("ABC");
        TableInfo info = builder.build();
        session.createTable(info);

        Result result3 = session.getTableInfo("tablespace","ABC","t1");
        TableInfoResult tableInfoResult = (TableInfoResult) result3;
        info = tableInfoResult.getTableInfo().get();
        if(!info.name.equals("t1")){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    /**
     * Passes when NoSuchElementException escapes the try, which happens when deleteTable's result
     * does not unwrap as a StringListResult. Any other exception propagates, and if the unwrap
     * does succeed the method simply returns.
     */
    public static void testDeleteTable(){
        try {
            Space space = getSimpleSpaceAndCheck();
            Session session = space.getSession();
            session.ensureTableSpace("tablespace");
            session.createSchema(SchemaDescription.create("tablespace", "ABC", "SimpleSchema", new HashMap<>()));
            //create simple table
            Block block = BlockBuilder.create(
                    BlockMeta.create(
                            new ColumnMeta("name", DataTypes.STRING),
                            new ColumnMeta("age", DataTypes.INT),
                            new ColumnMeta("score", DataTypes.FLOAT)
                    )
            ).appendRows(new Object[0][]).build();
            TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
            builder.name("t1");
            builder.setTableSpace("tablespace").setSchemaName("ABC");
            TableInfo info = builder.build();
            session.createTable(info);

            // Uses the three-argument delete, and its result is unwrapped only to reach the catch
            // below.
            Result result = session.deleteTable("tablespace", "ABC", "t1");
            Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);
            StringListResult stringListResult = resultOptional.get();
        }catch (NoSuchElementException ex){
            System.out.println("NoSuchElementException符合预期");
        }
    }

    public static void testDeleteTable2() throws Exception {
        try {
            Space space = getSimpleSpaceAndCheck();
            Session session = space.getSession();
            session.ensureTableSpace("tablespace");
            // The table goes into default_schema because the two-argument deleteTable below names
            // no schema.
            session.createSchema(SchemaDescription.create("tablespace", "default_schema", "SimpleSchema", new HashMap<>()));
            //create simple table
            Block block = BlockBuilder.create(
                    BlockMeta.create(
                            new ColumnMeta("name", DataTypes.STRING),
                            new ColumnMeta("age", DataTypes.INT),
                            new ColumnMeta("score", DataTypes.FLOAT)
                    )
            ).appendRows(new Object[0][]).build();
            TableInfo.Builder builder = Utils.Table.create(block.getBlockMeta());
            builder.name("t1");
            builder.setTableSpace("tablespace").setSchemaName("default_schema");
            TableInfo info = builder.build();
            session.createTable(info);

            // Uses the two-argument delete, and the same NoSuchElementException rule as
            // testDeleteTable decides the outcome.
            Result result = session.deleteTable("tablespace", "t1");
            Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);
            StringListResult stringListResult = resultOptional.get();
        }catch (NoSuchElementException ex){
            System.out.println("NoSuchElementException符合预期");
        }
    }

    public static void testDeleteTableSpace() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("tablespace");
        // The table space is deleted right after it is ensured, and it must then be missing from
        // getTableSpaces.
        session.deleteTableSpace("tablespace");

        Result result = session.getTableSpaces();
        Optional<StringListResult> resultOptional = result.unwrap(StringListResult.class);

        StringListResult stringListResult = resultOptional.get();
        if(stringListResult.getList().contains("tablespace")){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }


    public static void testBegin() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("tablespace");

        // A transaction just opened on the table space must report isFinish as false. The cast
        // assumes isFinish returns a BoolResult.
        Transaction txn = session.begin("tablespace");
        BoolResult result = (BoolResult) txn.isFinish();
        if (result.getValue()){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    public static void testCommit() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("tablespace");

        Transaction txn = session.begin("tablespace");
        // After commit, isFinish must report true.
        txn.commit();
        BoolResult result = (BoolResult) txn.isFinish();
        if (!result.getValue()){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    public static void testRollback() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        session.ensureTableSpace("tablespace");

        Transaction txn = session.begin("tablespace");
        // After rollback, isFinish must report true as well, so both ways of ending a transaction
        // mark it finished.
        txn.rollback();
        BoolResult result = (BoolResult) txn.isFinish();
        if (!result.getValue()){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    public static void testRename() throws Exception {
        // Passes when rename throws UnsupportedOperationException. Other exceptions propagate, and
        // the method also returns normally if rename succeeds.
        try {
            Space space = getSimpleSpaceAndCheck();
            Session session = space.getSession();
            session.ensureTableSpace("tablespace");
            //注意！该方法不支持，验证通即可
            session.rename("tablespace", "a", "b", 11L);
        }catch (UnsupportedOperationException ex){
            System.out.println("UnsupportedOperationException 符合预期");
        }
    }


    public static void testCreateResourceSpace() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // The checks below expect the name and the uuid to be abc, the created timestamp 100, the
        // memory capacity 1024 and the task size 333. Every constructor value must therefore come
        // back from getResourceSpace unchanged.
        session.createResourceSpace(new ResourceSpaceInfo("abc", 100L, "abc", 1024L, 333));
        Result result = session.getResourceSpace("abc");
        Optional<ResourceSpaceInfoResult> resultOptional = result.unwrap(ResourceSpaceInfoResult.class);
        // get() throws NoSuchElementException when getResourceSpace does not answer with a
        // ResourceSpaceInfoResult, and getObj gives the stored info.
        ResourceSpaceInfo spaceInfo = resultOptional.get().getObj();
        if (!spaceInfo.getSpaceName().equals("abc")) {
            throw new RuntimeException("!spaceInfo.getSpaceName().equals(\"abc\")");
        }

        if (!spaceInfo.getUuid().equals("abc")) {
            throw new RuntimeException("!spaceInfo.getUuid().equals(\"abc\")");
        }

        if (spaceInfo.getCreatedTimestamp() != 100) {
            throw new RuntimeException("spaceInfo.getCreatedTimestamp() != 100");
        }

        if (spaceInfo.getMemoryCapacity() != 1024) {
            throw new RuntimeException("spaceInfo.getMemoryCapacity() != 1024");
        }

        if (spaceInfo.getTaskSize() != 333) {
            throw new RuntimeException("spaceInfo.getTaskSize() != 333");
        }
    }

    public static void testGetResourceSpace() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // Takes the same steps and makes the same five field checks as testCreateResourceSpace.
        session.createResourceSpace(new ResourceSpaceInfo("abc", 100L, "abc", 1024L, 333));
        Result result = session.getResourceSpace("abc");
        Optional<ResourceSpaceInfoResult> resultOptional = result.unwrap(ResourceSpaceInfoResult.class);
        ResourceSpaceInfo spaceInfo = resultOptional.get().getObj();

        if (!spaceInfo.getSpaceName().equals("abc")) {
            throw new RuntimeException("!spaceInfo.getSpaceName().equals(\"abc\")");
        }

        if (!spaceInfo.getUuid().equals("abc")) {
            throw new RuntimeException("!spaceInfo.getUuid().equals(\"abc\")");
        }

        if (spaceInfo.getCreatedTimestamp() != 100) {
            throw new RuntimeException("spaceInfo.getCreatedTimestamp() != 100");
        }

        if (spaceInfo.getMemoryCapacity() != 1024) {
            throw new RuntimeException("spaceInfo.getMemoryCapacity() != 1024");
        }

        if (spaceInfo.getTaskSize() != 333) {
            throw new RuntimeException("spaceInfo.getTaskSize() != 333");
        }

    }

    /**
     * After deletion the lookup must fail to unwrap as a ResourceSpaceInfoResult. That failure
     * throws NoSuchElementException from get(), which is caught as the expected outcome.
     */
    public static void testDeleteResourceSpace() throws Exception {
        try {
            Space space = getSimpleSpaceAndCheck();
            Session session = space.getSession();
            session.createResourceSpace(new ResourceSpaceInfo("abc", 100L, "abc", 1024L, 333));
            // This lookup's result is discarded, and it only runs between creation and deletion.
            session.getResourceSpace("abc");
            session.deleteResourceSpace("abc");
            Result result = session.getResourceSpace("abc");
            Optional<ResourceSpaceInfoResult> resultOptional = result.unwrap(ResourceSpaceInfoResult.class);
            ResourceSpaceInfo spaceInfo = resultOptional.get().getObj();
        }catch (NoSuchElementException ex){
            System.out.println("NoSuchElementException 符合预期");
        }

    }

    /**
     * getRes parses each figure from its InfoResult string, and every one of the three memory
     * kinds must be strictly positive.
     */
    public static void testGetResourceInfo() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        //system mem info
        long qrySysMem = getRes(session, ResourceInfoType.SYS_MEM);
        long qryCacheMem = getRes(session, ResourceInfoType.CACHE_MEM);
        long qryCalMem = getRes(session, ResourceInfoType.CALCULATE_MEM);

        // A zero or negative figure fails the test, and the failing value is put in the message.
        if (qrySysMem <= 0) {
            throw new RuntimeException("qrySysMem:" + qrySysMem);
        }
        if (qryCacheMem <= 0) {
            throw new RuntimeException("qryCacheMem:" + qryCacheMem);
        }
        if (qryCalMem <= 0) {
            throw new RuntimeException("qryCalMem:" + qryCalMem);
        }
    }

    //command


    /**
     * 此例将执行 Commands.getWorkerMachineInfo ${param}
     * @throws Exception
     */
    public static void testOpenOperationChannelAndGetWorkerMachineInfo() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // Sends the command to the master selected by NodeSelector with an empty parameter string.
        Result result = session.openOperationChannel(NodeSelector.createMasterSelector())
                .sendOperation(new CommandOperation(Commands.getWorkerMachineInfo, ""));
        Optional<OperationResult> operationResult = result.unwrap(OperationResult.class);
        if (!operationResult.isPresent()) {
            throw new RuntimeException("!operationResult.isPresent()");
        }
        OperationResult workerInfo = operationResult.get();
        byte[] byteData = workerInfo.getByteData();
        // The reply bytes are a protobuf AliveWorkerMachineInfoList. Exactly two machine entries
        // are expected, so this test suits a server whose cluster reports two machines.
        AliveWorkerMachineInfoList proto = AliveWorkerMachineInfoList.parseFrom(byteData);
        List<OptionalMachineInfoProto> machineInfosList = proto.getMachineInfosList();
        if (machineInfosList.size() != 2) {
            throw new RuntimeException("machineInfosList.size() != 2");
        }
    }


    /**
     * 此例将执行 Commands.getNodeId ${param}
     * @throws Exception
     */
    public static void testOpenOperationChannelAndGetNodeId() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // The parameter is empty, and the reply bytes carry the node id as text.
        Result result = session.openOperationChannel(NodeSelector.createMasterSelector())
                .sendOperation(new CommandOperation(Commands.getNodeId, ""));
        Optional<OperationResult> operationResult = result.unwrap(OperationResult.class);
        if (!operationResult.isPresent()) {
            throw new RuntimeException("!operationResult.isPresent()");
        }
        OperationResult workerInfo = operationResult.get();
        byte[] byteData = workerInfo.getByteData();
        // new String without a charset decodes with the platform default, and the decoded id must
        // equal localhost.
        if (!new String(byteData).equals("localhost")) {
            throw new RuntimeException("!new String(byteData).equals(\"localhost\")");
        }
    }


    /**
     * 此例将执行 Commands.scanTableDisk ${param}
     * @throws Exception
     */
    public static void testOpenOperationChannelAndScanTableDisk() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        // The table space and the transaction exist before createTable runs, and the table's
        // latest version must be 0 before the write.
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        Wormhole wormhole = space.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTable(space);
        try {
            long version = wormhole.getLatestTable(SimpleDataTools.SIMPLE_TABLE_NAME).getVersion();
            if (version != 0)
                throw new RuntimeException("version != 0");

            // syncWrite writes the single simple block from SimpleDataTools to the table at the
            // version just read, using a WRITE destination. Any exception in the try rolls the
            // transaction back and is rethrown as RuntimeException.
            wormhole.syncWrite(
                    new ETLTask(
                            "TestClusterWrite",
                            DataFlow.create(
                                    Transformation.create(
                                            RelationBuilder.create(
                                                    new BlockDataSource("TestCluster", SimpleDataTools.getSimpleBlock())
                                            ).build()
                                    ),
                                    Destination.create(SimpleDataTools.SIMPLE_TABLE_NAME, version, Destination.Type.WRITE)
                            )
                    )
            );
            wormhole.commit();
        }catch (Exception ex){
            wormhole.rollback();
            ex.printStackTrace();
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
        // Produces one key=value line per pair, so the command receives the table space, schema
        // and table name each followed by a newline.
        String parameter = buildParameter(new String[]{"tableSpace", "tableSchema", "tableName"},
                new String[]{SimpleDataTools.SIMPLE_TABLE_SPACE, SimpleDataTools.SIMPLE_SCHEMA_NAME,
                        SimpleDataTools.SIMPLE_TABLE_NAME});
        Session session = space.getSession();
        Result result = session.openOperationChannel(NodeSelector.createMasterSelector())
                .sendOperation(new CommandOperation(Commands.scanTableDisk, parameter));
        Optional<OperationResult> operationResult = result.unwrap(OperationResult.class);
        if (!operationResult.isPresent()) {
            throw new RuntimeException("!operationResult.isPresent()");
        }
        OperationResult workerInfo = operationResult.get();
        byte[] byteData = workerInfo.getByteData();
        // The scan output is only printed and never checked, so any reply that unwraps as an
        // OperationResult passes.
        String s = new String(byteData);
        System.out.println(s);
    }

    /**
     * 此例将执行 Commands.getNodesStateInfo ${param}
     * @throws Exception
     */
    public static void testOpenOperationChannelAndGetNodesStateInfo() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        // Produces the single line withinTime=600 followed by a newline, the value being passed to
        // the command as text.
        String parameter = buildParameter(new String[]{"withinTime"}, new String[]{"600"});
        Session session = space.getSession();
        Result result = session.openOperationChannel(NodeSelector.createMasterSelector())
                .sendOperation(new CommandOperation(Commands.getNodesStateInfo, parameter));
        Optional<OperationResult> operationResult = result.unwrap(OperationResult.class);
        if (!operationResult.isPresent()) {
            throw new RuntimeException("!operationResult.isPresent()");
        }
        OperationResult workerInfo = operationResult.get();
        byte[] byteData = workerInfo.getByteData();
        // The reply is a protobuf NodesInfoProto, and exactly two node states are expected.
        NodesInfoProto proto = NodesInfoProto.parseFrom(byteData);
        if (proto.getNodesStateList().size() != 2) {
            throw new RuntimeException("proto.getNodesStateList().size() != 2");
        }
    }


    /**
     * 此例将执行 Commands.echo ${param}
     * @throws Exception
     */
    public static void testOpenOperationChannelAndEcho() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        // Builds msg=OK followed by a newline. This echo goes through the operation channel,
        // unlike the controller.echo call in getSimpleSpaceAndCheck.
        String parameter = buildParameter(new String[]{"msg"}, new String[]{"OK"});
        Session session = space.getSession();
        Result result = session.openOperationChannel(NodeSelector.createMasterSelector())
                .sendOperation(new CommandOperation(Commands.echo, parameter));
        Optional<OperationResult> operationResult = result.unwrap(OperationResult.class);
        if (!operationResult.isPresent()) {
            throw new RuntimeException("!operationResult.isPresent()");
        }
        // isOk must be true, and on failure the message includes the reply bytes decoded with the
        // default charset.
        if (!operationResult.get().isOk()) {
            throw new RuntimeException("!operationResult.get().isOk():" + new String(operationResult.get().getByteData()));
        }
        // Decoding is explicitly UTF-8 here, and the echoed text must be exactly OK, the message
        // value without the key or the newline.
        String answer = new String(operationResult.get().getByteData(), StandardCharsets.UTF_8);
        if (!answer.equals("OK")) {
            throw new RuntimeException("!answer.equals(\"OK\")");
        }
    }


    /**
     * 此例将执行 Commands.explainPhysicalMeta ${param}
     * @throws Exception
     */
    public static void testOpenOperationChannelAndExplainPhysicalMeta() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        // getTableDataSource creates and fills the table base in default_ts and returns a data
        // source over it, so the relation built here is a plain scan of that table.
        TableDataSource base = getTableDataSource(space.getSession());
        RelationBuilder builder = RelationBuilder.create(base);
        Session session = space.getSession();
        Commands controller = Commands.create(session);
        // The relation tree is converted to its protobuf form and sent as a ByteString for table
        // space default_ts.
        Result result = controller.explainPhysicalMeta("default_ts", API2Proto.transformNode(builder.build()).toByteString());
        Optional<OperationResult> operationResult = result.unwrap(OperationResult.class);
        if (!operationResult.isPresent()) {
            throw new RuntimeException("!operationResult.isPresent()");
        }
        OperationResult workerInfo = operationResult.get();
        byte[] byteData = workerInfo.getByteData();
        // The reply bytes are a protobuf MetaProto, which is turned into a BlockMeta so that
        // column types and names can be checked.
        MetaProto metaProto = MetaProto.parseFrom(byteData);
        BlockMeta meta = Proto2API.transformBlockMeta(metaProto);
        // Column 0 was declared with DIC_LAYOUT_TYPE in getTableDataSource and must come back as a
        // low-card field type.
        if (!FieldTypes.isLowCard(meta.getFieldType(0))) {
            throw new RuntimeException("FieldTypes.isLowCard(meta.getFieldType(0)) != true");
        }
        if (!meta.getName(0).equals("姓名")) {
            throw new RuntimeException("!meta.getName(0).equals(\"姓名\")");
        }

        // Column 1 was declared as DATE and must keep a date data type, while column 2 is checked
        // only by name and the array column not at all.
        if (!DataTypes.isDate(meta.getFieldType(1).getDataType())) {
            throw new RuntimeException("DataTypes.isDate(meta.getFieldType(1).getDataType()) != true");
        }
        if (!meta.getName(1).equals("时间")) {
            throw new RuntimeException("!meta.getName(1).equals(\"时间\")");
        }

        if (!meta.getName(2).equals("成绩")) {
            throw new RuntimeException("!meta.getName(2).equals(\"成绩\")");
        }
    }


    /**
     * Submits an asynchronous write of 5000 blocks. Then, after 400 ms, a separate thread cancels
     * the task by its name and table space, and the test passes only if the write's callback
     * reports an error.
     */
    public static void testProvideExtendsAndCancelTask() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        createTable(space);
        Thread.sleep(1000);
        Wormhole wormhole = space.begin(SimpleDataTools.SIMPLE_TABLE_SPACE);
        Session session = space.getSession();
        APIExperimentExtends apiExperimentExtends = session.provideExtends();
        // The thread is created here but started only after the write has been submitted, and the
        // Result of cancelTask is discarded.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = apiExperimentExtends.cancelTask("TestClusterWrite", SimpleDataTools.SIMPLE_TABLE_SPACE, "want to cancel");
            }
        });

        // A one-element array lets the anonymous callback assign the outcome. Its first value
        // stays in place if no callback fires.
        final String[] res = {"Don't complete"};
        // Either callback counts the latch down once, and await below blocks with no timeout until
        // one of them has run.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            // The table must be at version 0, meaning it has never been written, and the write
            // targets that version.
            long version = wormhole.getLatestTable(SimpleDataTools.SIMPLE_TABLE_NAME).getVersion();
            if (version != 0)
                throw new RuntimeException("version != 0");

            // Uses the same task name, TestClusterWrite, that the cancel thread passes, which is
            // how cancelTask finds this write.
            AsyncResult write = wormhole.write(
                    new ETLTask(
                            "TestClusterWrite",
                            DataFlow.create(
                                    Transformation.create(
                                            RelationBuilder.create(
                                                    new BlockDataSource("TestCluster", ClusterTestTools.getSimpleBlocks(5000))
                                            ).build()
                                    ),
                                    Destination.create(SimpleDataTools.SIMPLE_TABLE_NAME, version, Destination.Type.WRITE)
                            )
                    )
            );
            write.setCallback(new AsyncResultCallback() {
                @Override
                public void onError(Throwable e) {
                    res[0] = "error";
                    countDownLatch.countDown();
                }


                @Override
                public void onCompleted() {
                    res[0] = "complete";
                    countDownLatch.countDown();
                }
            });
            // The cancel starts 400 ms after submission, and commit follows at once without
            // waiting for the write's callback.
            Thread.sleep(400);
            thread.start();
            wormhole.commit();
        } catch (Exception ex) {
            wormhole.rollback();
            ex.printStackTrace();
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
        countDownLatch.await();
        // Only the error outcome passes, so a write that completes despite the cancel fails the
        // test.
        if (!res[0].equals("error")) {
            throw new RuntimeException("!res[0].equals(\"error\")");
        }
    }

    /**
     * Writes about a million rows from a streaming source and polls the extension API until the
     * task is in the RUN state while table A is writing blocks, then commits in the middle of the
     * write.
     */
    public static void testProvideExtendsAndGetTask() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        String tableSpace = "default";
        space.ensureTableSpace(tableSpace);
        Wormhole txn = space.begin(tableSpace);
        try {

            int blockCount = 1024;
            int rowSize = 1024;
            // 1024 blocks of 1024 rows each gives 1,048,576 rows, supplied block by block by the
            // container.
            BlockContainer container = BlockGod.stdData(blockCount, rowSize);


            // createTable
            TableInfo.Builder tableInfoBuilder = Utils.Table.create(container.getBlockMeta().get());
            // Table A takes its columns from the container's BlockMeta, so the streamed blocks
            // match the table's layout.
            tableInfoBuilder.name("A");
            tableInfoBuilder.setTableSpace(tableSpace);
            TableInfo tableInfo = tableInfoBuilder.build();
            space.createTable(tableInfo);


            RelationBuilder relationBuilder = RelationBuilder.create();
            // The source named B pulls blocks from the shared container on demand instead of
            // holding them all, and its iterator is consumed as the write proceeds.
            DataSource dataSource = new IterableDataSource("B") {
                @Override
                public Iterator<Block> getBlockIterator() {
                    return new AbstractIterator<Block>() {
                        @Override
                        protected Block computeNext() {
                            // nextBlock advances the container and returns false once it is
                            // exhausted. endOfData then marks the iterator finished, and the null
                            // return is not used.
                            if (container.nextBlock(new EmptyContext())) {

                                // The two get() calls unwrap the current block and throw if either
                                // level is empty.
                                return container.getCurrentBlock(new EmptyContext()).get().get();
                            } else {
                                endOfData();
                                return null;
                            }
                        }
                    };
                }


                @Override
                public BlockMeta getBlockMeta() {
                    return container.getBlockMeta().get();
                }


                @Override
                public List<String> getColNames() {
                    return Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h");
                }


                // There is nothing to release, so the container is not closed from here.
                @Override
                public void close() throws IOException {

                }
            };
            // The relation is a single scan of the streaming source, and it is built before the
            // write is submitted.
            RelationNode relationNode = relationBuilder.scan(dataSource).build();

            // Reads table A back from the server, so the destination uses the server's name and
            // version rather than the local builder's.
            tableInfo = space.getTableInfo(tableSpace, "A");
            AsyncResult result = txn.write(
                    new ETLTask(
                            "test",
                            DataFlow.create(
                                    Transformation.create(relationNode),
                                    Destination.create(tableInfo.name, tableInfo.version)
                            )
                    )
            );
            // Stays 0 until either callback sets it to 1, and the polling loop reads it to detect
            // a write that ended early.
            final AtomicInteger finished = new AtomicInteger();
            result.setCallback(new AsyncResultCallback() {
                @Override
                public void onError(Throwable e) {
                    // Write errors are printed and mark the write finished, so the loop below
                    // stops instead of waiting for a RUN state that will not come.
                    e.printStackTrace();
                    finished.set(1);
                }


                @Override
                public void onCompleted() {
                    finished.set(1);
                }
            });
            Session session = space.getSession();
            APIExperimentExtends extend = session.provideExtends();
            // Gives the write a short head start before the first poll of getTask.
            Thread.sleep(50);
            // The normal way out of this loop is the break after commit. That needs three things at
            // once: the task must unwrap as a SuccessResult, its state must be RUN, and table "A"
            // must report BLOCK_WRITING. Every pass pauses before polling again, and the loop
            // throws if the write finishes first.
            OUT:
            while (true) {
                if (finished.get() != 0) {
                    throw new RuntimeException("task finished before RUN");
                }
                Result task = extend.getTask("test", tableSpace);
                Optional<SuccessResult> taskResult = task.unwrap(SuccessResult.class);
                if (taskResult.isPresent()) {
                    // The SuccessResult's object is cast to TaskInfoProto, and the cast throws if
                    // the server returns another kind of object.
                    TaskInfoProto taskInfoProto = (TaskInfoProto) taskResult.get().getObj();
                    TaskStateType type = taskInfoProto.getState();
                    if (type == TaskStateType.RUN) {
                        // The table's operation type is read through the same transaction that is
                        // running the write.
                        TableInfo.OperationType operationType = txn.getPolarsTableInfo("A").operationType;
                        if (operationType == TableInfo.OperationType.BLOCK_WRITING) {
                            // Commit comes 100 ms after BLOCK_WRITING is seen, so the write is
                            // still in progress when the transaction commits.
                            Thread.sleep(100);
                            txn.commit();
                            break OUT;
                        } else {
                            Thread.sleep(10);
                        }
                    }
                }
                Thread.sleep(10);
            }

        } catch (Exception ex) {
            // Any failure, including the early-finish check, rolls the transaction back and is
            // rethrown with a generic message.
            txn.rollback();
            ex.printStackTrace();
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    /**
     * The connection id must be non-empty, and a StatusRuntimeException from the RPC layer is
     * printed instead of failing. The finally block calls System.exit(1), which ends the JVM
     * whether the check passed, failed or threw, so no exception ever leaves this method.
     */
    public static void testGetConnectionId() throws Exception {
        try {
            Space space = getSimpleSpaceAndCheck();
            Session session = space.getSession();
            String connectionId = session.getConnectionId();
            if (connectionId.isEmpty()) {
                throw new RuntimeException("请检查该方法是否存在兼容问题");
            }
        }catch (StatusRuntimeException ex){
            System.out.println(ex);
        }finally {
            System.exit(1);
        }
    }

    public static void testGetNodesBySelector() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // The worker-any selector must match exactly one node.
        List<NodeDetailInfo> nodeDetailInfos = session.getNodesBySelector(NodeSelector.createWorkerAnySelector());
        if(nodeDetailInfos.size() != 1){
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }
    }

    public static void testGetLakeBaseOperation() throws Exception {
        Space space = getSimpleSpaceAndCheck();
        Session session = space.getSession();
        // The cast means this test needs getLakeBaseOperation to return a SimpleLakeBaseOperation.
        SimpleLakeBaseOperation simpleLakeBaseOperation = (SimpleLakeBaseOperation) session.getLakeBaseOperation();
        try {
            // start runs before any other lake call, and close in the finally block pairs with it.
            simpleLakeBaseOperation.start(5000L);
            TableIdentifier tableIdentifier = TableIdentifier.create("default_db", "default_schema", "testFinePoint");
            // The table takes the 17 columns from testDataInfo, with no partition fields and an
            // empty property map, and it is created only if absent.
            simpleLakeBaseOperation.createTableIfNotExisted(tableIdentifier, testDataInfo(), new PartitionField[0], new HashMap<>());
            // An append writer with an empty options map is created, and init must run before
            // append.
            LakeWriter writer = simpleLakeBaseOperation.createWriter(tableIdentifier, new AppendLakeWriteInfo(), new HashMap<>());
            writer.init();
            // generateData builds 100 rows in the column order of testDataInfo, so the block
            // matches the table just created.
            Block block = generateData(100);
            Future<AppendBlockResult> append = writer.append(block);
            // Future.get blocks until the append finishes and rethrows any failure as an
            // ExecutionException.
            AppendBlockResult appendBlockResult = append.get();
            if (!appendBlockResult.isOk()) {
                throw new RuntimeException("appendBlockResult.isOk() != true");
            }
            Map<String, String> tablePropertiesRes = simpleLakeBaseOperation.getTableProperties(tableIdentifier);

            Map<String, String> needUpdate = new HashMap<>();
            needUpdate.put("a", "1");
            needUpdate.put("b", "2");
            needUpdate.put("c", "3");


            // Keys a, b and c must be absent before the update, so the check passes only on a
            // table that has not received them yet.
            for (Map.Entry<String, String> entry : needUpdate.entrySet()) {
                if(tablePropertiesRes.get(entry.getKey()) != null){
                    throw new RuntimeException("tablePropertiesRes.get(entry.getKey()) != null");
                }
            }

            // All three keys are sent in a single updateTableProperties call.
            simpleLakeBaseOperation.updateTableProperties(tableIdentifier,needUpdate);

            tablePropertiesRes = simpleLakeBaseOperation.getTableProperties(tableIdentifier);
            for (Map.Entry<String, String> entry : needUpdate.entrySet()) {
                // The expected value is compared against the fetched one, so a key that is still
                // missing yields null and fails.
                if(!entry.getValue().equals(tablePropertiesRes.get(entry.getKey()))){
                    throw new RuntimeException("!entry.getValue().equals(tablePropertiesRes.get(entry.getKey()))");
                }
            }

            Map<String,String> conf = new HashMap<>();
            // The catalog gets a single catalog-impl entry, and the test checks only that the
            // catalog exists after creation and is gone after dropCatalog.
            conf.put("catalog-impl","aaa");
            simpleLakeBaseOperation.createCatalog("catalogtest",conf);
            if(!simpleLakeBaseOperation.isCatalogExist("catalogtest")){
                throw new RuntimeException("simpleLakeBaseOperation.isCatalogExist(\"catalogtest\") != true");
            }

            simpleLakeBaseOperation.dropCatalog("catalogtest");
            if(simpleLakeBaseOperation.isCatalogExist("catalogtest")){
                throw new RuntimeException("simpleLakeBaseOperation.isCatalogExist(\"catalogtest\") != false");
            }

            // The statement is SHOW TBLPROPERTIES followed by the identifier's string form. Each
            // run is given a fresh query id made of the prefix queryMeta_ and a random UUID.
            StatementResult statementResult = simpleLakeBaseOperation.executeSql(String.format("SHOW TBLPROPERTIES %s", tableIdentifier.toString()), "queryMeta_" + UUID.randomUUID());


            DataPipeline dataPileLine = statementResult.getDataPileLine();
            AtomicInteger count = new AtomicInteger();
            // Each block from the pipeline is printed and counted, and at least one block is
            // required.
            DataPipelineConsumerTool.consumerDataPipeline(dataPileLine, block0 -> {
                System.out.println(BlockConstructPrinter.print(block0));

                count.getAndIncrement();
            });
            if(count.get() <= 0){
                throw new RuntimeException("count.get() <= 0");
            }



            // Repeats the query through the overload that takes an extra map, here empty, and
            // applies the same at-least-one-block rule.
            statementResult = simpleLakeBaseOperation.executeSql(String.format("SHOW TBLPROPERTIES %s", tableIdentifier.toString()), "queryMeta_" + UUID.randomUUID(), new HashMap<>());


            dataPileLine = statementResult.getDataPileLine();
            AtomicInteger count2 = new AtomicInteger();
            DataPipelineConsumerTool.consumerDataPipeline(dataPileLine, block0 -> {
                System.out.println(BlockConstructPrinter.print(block0));
                count2.getAndIncrement();
            });
            if(count2.get() <= 0){
                throw new RuntimeException("count2.get() <= 0");
            }
            // The table is dropped with the boolean flag set, and afterwards getTableInfo must
            // return an empty Optional.
            simpleLakeBaseOperation.dropTable(tableIdentifier, true);

            Optional<TableInfo> tableInfo = simpleLakeBaseOperation.getTableInfo(tableIdentifier);
            if(tableInfo.isPresent()){
                throw new RuntimeException("tableInfo.isPresent() != false");
            }
        } finally {
            // The lake operation is closed and the JVM then exits with status 1, whatever the
            // outcome of the steps above.
            simpleLakeBaseOperation.close();
            System.exit(1);
        }
    }

    /**
     * Builds rowSize rows whose 17 values follow the order of testDataInfo. Each row gets its own
     * random uuid and the current time in milliseconds as a double, while every other value
     * repeats.
     */
    private static Block generateData(long rowSize) {
        ColumnInfo[] columnInfos = SessionTest.testDataInfo();
        BlockBuilder blockBuilder = BlockBuilder.create(BlockMeta.create(columnInfos));
        Random random = new Random();
        ObjectMapper objectMapper = new ObjectMapper();
        // The JSON object is built once before the loop, so every row's body column carries the
        // same string, including a single random rows value between 0 and 9,999,999.
        ObjectNode objectNode = objectMapper.createObjectNode();
        objectNode.put("traceId", UUID.randomUUID().toString());
        objectNode.put("dagId", UUID.randomUUID().toString());
        objectNode.put("tableId", UUID.randomUUID().toString());
        objectNode.put("tableName", UUID.randomUUID().toString());
        objectNode.put("userName", UUID.randomUUID().toString());
        objectNode.put("beginTime", new Date().toString());
        objectNode.put("endTime", new Date().toString());
        objectNode.put("type", "analyse");
        objectNode.put("rows", random.nextInt(10000000));
        objectNode.put("preTableIds", UUID.randomUUID().toString());
        // A long counter matches the long parameter, and a rowSize of zero yields a block with no
        // rows.
        for (long i = 0; i < rowSize; i++) {
            // In testDataInfo order, the values fill uuid, time, biFullVersion, body,
            // cloudVersion, comment, consume 0, finish 0, frFullVersion, id XS03, ip, memory 0,
            // source -1, text, title, type single_update and username.
            blockBuilder.appendRow(new Object[]{UUID.randomUUID().toString(), (double) System.currentTimeMillis(), "biFullVersion"
                    , objectNode.toString(), "cloudVersion"
                    , "", 0, 0, "-9999",
                    "XS03", "", 0, -1,
                    "", "", "single_update", ""
            });
        }
        return blockBuilder.build();
    }

    /**
     * Defines 17 columns, of which only uuid and time are non-nullable. The id column uses the
     * NULLABLE_STRING constant, and the others wrap their base type with createNullable.
     */
    private static ColumnInfo[] testDataInfo() {

        ColumnInfo[] columnInfosArr = new ColumnInfo[]{
                ColumnInfo.column("uuid", DataTypes.STRING),
                ColumnInfo.column("time", DataTypes.DOUBLE),
                ColumnInfo.column("biFullVersion", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("body", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("cloudVersion", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("comment", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("consume", DataTypes.createNullable(DataTypes.DOUBLE)),
                ColumnInfo.column("finish", DataTypes.createNullable(DataTypes.DOUBLE)),
                ColumnInfo.column("frFullVersion", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("id", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("ip", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("memory", DataTypes.createNullable(DataTypes.DOUBLE)),
                ColumnInfo.column("source", DataTypes.createNullable(DataTypes.DOUBLE)),
                ColumnInfo.column("text", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("title", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("type", DataTypes.createNullable(DataTypes.STRING)),
                ColumnInfo.column("username", DataTypes.createNullable(DataTypes.STRING))
        };

        return columnInfosArr;
    }

    /**
     * Returns a copy of the meta in which every string column's field type is wrapped as low-card
     * and every other column keeps its field type. For example, (name STRING, age INT) becomes
     * (name low-card STRING, age INT).
     */
    private static BlockMeta convert2LowCardMeta(BlockMeta blockMeta) {
        List<Variable> variables = new ArrayList<>();
        for (int i = 0; i < blockMeta.size(); i++) {
            DataType dataType = blockMeta.getFieldType(i).getDataType();
            if (DataTypes.isString(dataType)) {
                variables.add(ColumnInfo.column(blockMeta.getName(i), FieldTypes.createLowCard(blockMeta.getFieldType(i))));
            } else {
                variables.add(ColumnInfo.column(blockMeta.getName(i), blockMeta.getFieldType(i)));
            }
        }
        return BlockMeta.create(variables);
    }

    private static TableDataSource getTableDataSource(Session session) {
        String tableName = "base";
        session.ensureTableSpace("default_ts");
        // Table base is stored with CLUSTER storage and has four columns: a dictionary-layout
        // string, a date, a nullable int and an int array.
        TableInfo.Builder builder = TableInfo.builder();
        builder.setName(tableName);
        builder.setTableSpace("default_ts");
        builder.setStorageType(TableInfo.StorageType.CLUSTER);
        builder.column("姓名", FieldTypes.create(DataTypes.STRING, FieldTypes.DIC_LAYOUT_TYPE));
        builder.column("时间", DataTypes.DATE);
        builder.column("成绩", DataTypes.NULLABLE_INT);
        builder.column("数组", DataTypes.createArray(DataTypes.INT));
        TableInfo tableInfo = builder.build();
        Result result1 = session.createTable(tableInfo);
        // createTable must report ok, and otherwise the helper throws before writing any data.
        if (!result1.ok()) {
            throw new RuntimeException("请检查该方法是否存在兼容问题");
        }

        List<Block> blockList = new ArrayList<>();
        // The write block's meta takes only each column's data type, so the dictionary layout of
        // the first column is not carried into the block.
        BlockMeta blockMeta = BlockMeta.create(Arrays.stream(tableInfo.columns).map(info -> ColumnInfo.column(info.name, info.type.getDataType())).collect(Collectors.toList()));
        BlockBuilder blockBuilder = BlockBuilder.create(blockMeta);
        // Writes the single row that the explain test reads back through the data source.
        blockBuilder.appendRow(new Object[]{"李四", java.sql.Date.valueOf("2011-02-03"), 90, new Integer[]{1, 2}});
        blockList.add(blockBuilder.build());

        Transaction txn = session.begin("default_ts");
        RelationBuilder etl = RelationBuilder.create(new BlockDataSource(tableName, blockList.toArray(new Block[0])));
        // The destination is table base at version 0, the version of a table that has just been
        // created.
        DataFlow dataFlow = DataFlow.create(Transformation.create(etl.build()), Destination.create(tableName, 0L));
        // The cast assumes this transaction's write returns a StreamInfoResult, and commit happens
        // only after Utils.syncTask has run on it.
        StreamInfoResult writeResult = (StreamInfoResult) txn.write(new ETLTask(dataFlow));
        Utils.syncTask(writeResult);
        txn.commit();

        // The returned source wraps the TableInfo as read back from the server after the commit,
        // and each unwrap or get throws if the lookup fails.
        return new TableDataSource(new SimpleRelationTable(session.getTableInfo("default_ts", tableName).unwrap(TableInfoResult.class).get().getTableInfo().get()));
    }


    /**
     * The InfoResult's text must parse as a long. Non-numeric text throws NumberFormatException,
     * and a non-InfoResult reply throws NoSuchElementException.
     */
    private static long getRes(Session session, ResourceInfoType resourceInfoType) {
        Result resourceInfo = session.getResourceInfo(resourceInfoType);
        return Long.parseLong(resourceInfo.unwrap(InfoResult.class).get().getInfo());
    }

    /**
     * Writes key=value followed by a newline for each index. For example, keys {msg} and values
     * {OK} give msg=OK and a newline. Values are not escaped, so an = or newline inside a value
     * goes through as is.
     */
    private static String buildParameter(String[] keyList, String[] valueList) {
        // The two arrays must be the same length, and a mismatch throws before any text is built.
        Preconditions.checkArgument(keyList.length == valueList.length, "length not match");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keyList.length; i++) {
            stringBuilder.append(keyList[i]).append('=').append(valueList[i]).append('\n');
        }
        return stringBuilder.toString();
    }


    /**
     * The table space is ensured before the table so that creation always has a table space to go
     * into.
     */
    private static void createTable(Space space) {
        space.ensureTableSpace(SimpleDataTools.SIMPLE_TABLE_SPACE);
        createTableIfAbsent(space);
    }


    /**
     * Delegates to ClusterTestTools with the simple table space, schema and table names, the same
     * names the write tests use as their destination.
     */
    private static void createTableIfAbsent(Space space) {
        ClusterTestTools.createTableIfAbsent(space, SimpleDataTools.SIMPLE_TABLE_SPACE,
                SimpleDataTools.SIMPLE_SCHEMA_NAME, SimpleDataTools.SIMPLE_TABLE_NAME);
    }
}
