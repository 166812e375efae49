/*
 * Command-line tool that does one of three jobs, chosen by the "type" system property. It can
 * export the tables named in .pls files into a data file, import such data into a polars server,
 * or rewrite .pls files so that every table's "ver" is 0. Export and import both open a session
 * through getPolarsSession. For export, each table query is wrapped in SimpleDataPipelineIterator
 * and handed to PlsTableExpUtils. For import, PlsTableExpUtils supplies a block iterator per table
 * and each one goes to writeData2Polars, which recreates the table and writes the blocks. Every
 * table operation uses the "default_ts" space name.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.lorbenex.polars.api.utils.PlsTableExpUtils;
import com.lorbenex.polars.api.utils.SimpleBlockIteratorDataSource;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.SimpleFieldType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class TableDataRunner {

    /**
     * All settings come from system properties; args is ignored. A missing "type" makes the string
     * switch throw NullPointerException. A missing or non-numeric "port" makes Integer.parseInt
     * throw NumberFormatException for exp and imp.
     */
    public static void main(String[] args) throws Exception {
        show();
        String type = System.getProperty("type");
        String ip = System.getProperty("ip");
        String port = System.getProperty("port");
        String mode = System.getProperty("mode");
        if(mode==null) {
            System.out.println("mode is null, set default cluster");
            mode = "cluster";
        }
        switch (type) {
            case "exp":
                Session exportSession = getPolarsSession(ip,Integer.parseInt(port),mode);
                String plsFolder = System.getProperty("plsFolder");
                String savePath = System.getProperty("savePath");
                // Each pair carries the schema in left and the table name in right. The lambda
                // turns a pair into a query iterator over that table's rows.
                Set<Pair<String,String>> schemaTables = PlsTableExpUtils.extractTableNameFromPls(plsFolder);
                PlsTableExpUtils.exportDataFromSchemaNames(schemaTables,schemaTable->getTableData(exportSession,schemaTable.left,schemaTable.right),savePath);
                break;
            case "imp":
                Session importSession = getPolarsSession(ip,Integer.parseInt(port),mode);
                String tmpExpFolder = System.getProperty("tmpExpFolder");
                String isNotZip = System.getProperty("isNotZip");
                String isDeleteTable = System.getProperty("deleteTable");
                // An absent deleteTable property means existing tables are dropped and reimported.
                if(isDeleteTable==null){
                    isDeleteTable = "true";
                }
                // The values are copied into effectively final locals because the lambdas below
                // capture them.
                String finalMode = mode;
                // Only the exact string "true" selects import from an already unpacked folder. Any
                // other value, including an absent property, unpacks dataFile into tmpExpFolder
                // first.
                if ("true".equals(isNotZip)) {
                    String finalIsDeleteTable = isDeleteTable;
                    PlsTableExpUtils.importDataFromFolder(tmpExpFolder, (schemaTable, blockIterator) ->
                            writeData2Polars(importSession, schemaTable.left, schemaTable.right, blockIterator,
                                    finalMode,finalIsDeleteTable)
                    );
                } else {
                    String dataFile = System.getProperty("dataFile");
                    String finalIsDeleteTableFromZip = isDeleteTable;
                    PlsTableExpUtils.importDataFromZipFile(dataFile, tmpExpFolder, (schemaTable, blockIterator) ->
                            writeData2Polars(importSession, schemaTable.left, schemaTable.right, blockIterator,
                                    finalMode, finalIsDeleteTableFromZip)
                    );
                }
                break;
            case "trans":
                String srcPlsFolder = System.getProperty("plsFolder");
                String destPlsFolder = System.getProperty("destFolder");
                // This path needs no session, so ip, port and mode are not used here.
                transVersionToZero(srcPlsFolder, destPlsFolder);
                break;
            default:
                throw new UnsupportedOperationException(type);
        }
    }

    /**
     * Prints usage text in Chinese describing each system property. It runs at the start of every
     * invocation, before any validation.
     */
    private static void show(){
        System.out.println("需要的参数如下：\n" +
                "ip：polars的ip\n" +
                "port：polars的端口\n" +
                "mode：polars的类型。可配置为standalone和cluster，默认为cluster\n" +
                "type：执行的类型，目前已有exp imp trans\n" +
                "----exp    执行导出\n" +
                "--------plsFolder      pls所在的文件夹\n" +
                "--------savePath       导出的数据所在的位置，比如xxx/xxx/data.zip\n" +
                "----imp    执行导入\n" +
                "--------isNotZip       如果数据已经解压到临时文件夹，那可以直接基于临时文件夹导入。dataFile文件可以不设置\n" +
                "--------dataFile       导出的数据压缩文件的路径\n" +
                "--------tmpExpFolder   解压缩数据文件所需要的临时文件夹\n" +
                "----trans  将pls中ver字段改为0\n" +
                "--------plsFolder      pls所在的文件夹\n" +
                "--------destFolder     trans过的pls保存到的文件夹");
    }

    /**
     * The source must be a directory, or checkArgument fails before anything is written. Only
     * files ending in ".pls" are processed. Each output keeps the source file name in
     * destPlsFolder, overwriting any existing file of that name.
     */
    private static void transVersionToZero(String srcPlsFolder, String destPlsFolder) {
        File file = new File(srcPlsFolder);
        Preconditions.checkArgument(file.isDirectory(), "Need pls folder, but get : " + srcPlsFolder);
        File[] files = file.listFiles(pathname -> pathname.getName().endsWith(".pls"));
        File destFolder = new File(destPlsFolder);
        // mkdirs also creates missing parent folders and does nothing if the folder exists.
        destFolder.mkdirs();
        for (File subFile : files) {
            String oldJsonData = TaskRecord.readJsonData(subFile.toPath());
            // reset the "ver" field of every table to 0
            String newJson = HiHiDataUtils.resolveAndModifyJsonTable(oldJsonData, table -> {
                // Copying into a LinkedHashMap leaves the parsed map untouched and keeps the key
                // order. An existing "ver" key keeps its position, while a missing one is appended
                // last. The value is a Long 0.
                LinkedHashMap<String, Object> newTable = new LinkedHashMap<>(table);
                newTable.put("ver", 0L);
                return newTable;
            });
            Path destFilePath = destFolder.toPath().resolve(subFile.getName());
            byte[] data = newJson.getBytes(StandardCharsets.UTF_8);
            try (FileOutputStream fileOutputStream = new FileOutputStream(destFilePath.toFile())) {
                fileOutputStream.write(data);
            } catch (IOException e) {
                // A write failure stops the loop, so files after the failing one are not
                // converted.
                throw new RuntimeException("Write json data failed,path:" + destFilePath.toFile().getAbsolutePath(), e);
            }
        }
    }

    /**
     * The mode picks the connection style: "cluster" uses setDirectMode and "standalone" uses
     * setDirectStandaloneMode. Any other string throws before connecting. Driver.init must run
     * with the built config before Driver.create returns a session.
     */
    private static Session getPolarsSession(String ip, int port,String mode) {
        Config.Builder builder = Config.newBuilder().setServerIP(ip).setServerPreferPort(port);
        switch (mode){
            case "cluster":
                builder.setDirectMode();
                break;
            case "standalone":
                builder.setDirectStandaloneMode();
                break;
            default:
                throw new UnsupportedOperationException(mode);
        }
        Driver.init(builder.build());
        return Driver.create();
    }

    /**
     * Looks up the table in "default_ts", opens a wormhole and queries the whole table through a
     * plain table source. The query name gets the current milliseconds appended. The caller still
     * has to open the returned iterator.
     */
    private static BlockIterator<Void> getTableData(Session session, String schema, String tableName) {
        Space space = Space.create(session);
        TableInfo tableInfo = space.getTableInfo("default_ts", schema, tableName);
        Wormhole wormhole = space.begin("default_ts");
        RelationNode relationNode = RelationBuilder
                .create(new TableDataSource(RelationTable.create(tableInfo)))
                .build();
        return new SimpleDataPipelineIterator(wormhole.query(relationNode, "exportTableData_" + System.currentTimeMillis()));
    }


    /**
     * Adapts a DataPipeline to BlockIterator; the Void context is ignored. After construction,
     * open, each empty fetch and close, checkPipeline turns a failed pipeline state into a
     * RuntimeException. That exception carries the failure message, or an empty string if there is
     * none, and the failure cause.
     */
    private static class SimpleDataPipelineIterator implements BlockIterator<Void> {

        private final DataPipeline dataPipeline;
        /**
         * Holds the last block returned by nextBlock; it stays null until the first successful
         * fetch.
         */
        protected Block currentBlock = null;

        public SimpleDataPipelineIterator(DataPipeline dataPipeline) {
            this.dataPipeline = dataPipeline;
            // Checking here reports a query that failed at start before open is called.
            checkPipeline();
        }

        @Override
        public void open(Void context) {
            dataPipeline.open();
            checkPipeline();
        }

        @Override
        public boolean nextBlock(Void context) {
            // Fetches until a block arrives or the upstream is empty; each empty fetch is followed
            // by a state check that throws on failure. An interrupted thread also ends iteration.
            while (!(dataPipeline.upstreamEmpty() || Thread.currentThread().isInterrupted())) {
                Optional<Block> blockOptional = dataPipeline.tryFetchBlock();
                if (blockOptional.isPresent()) {
                    currentBlock = blockOptional.get();
                    return true;
                }
                checkPipeline();
            }
            return false;
        }

        @Override
        public Supplier<Optional<Block>> getCurrentBlock(Void context) {
            // The supplier reads currentBlock when get is called, not when it is created, so it
            // reflects the latest nextBlock. Optional.of throws if no block has been fetched yet,
            // so callers must call nextBlock first and get true.
            return () -> Optional.of(currentBlock);
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            return dataPipeline.getBlockMeta();
        }

        @Override
        public void close() throws IOException {
            // The state check runs after close so that a failure raised during shutdown is still
            // reported.
            dataPipeline.close();
            checkPipeline();
        }

        public void checkPipeline() {
            if (!dataPipeline.isCorrectState()) {
                throw new RuntimeException(dataPipeline.getFailedMessage().orElse(""), dataPipeline.getFailedException().orElse(null));
            }
        }
    }

    /**
     * Returns the number of rows written, summed from the written blocks, or 0 when an existing
     * table is kept.
     */
    private static long writeData2Polars(Session session, String schema, String tableName, BlockIterator<Void> blockIterator, String polarsMode, String isDeleteTable) {
        TableInfo.StorageType storageType = null;
        // Standalone mode creates VIRTUAL tables and cluster mode creates CLUSTER tables. Any
        // other mode throws before the space is touched.
        switch (polarsMode){
            case "standalone":
                storageType = TableInfo.StorageType.VIRTUAL;
                break;
            case "cluster":
                storageType = TableInfo.StorageType.CLUSTER;
                break;
            default:
                throw new UnsupportedOperationException("polars mode : " + polarsMode);
        }
        Space space = Space.create(session);
        Optional<TableInfo> tableInfoOptional = space.getTableInfoOptional("default_ts", schema, tableName);
        if (tableInfoOptional.isPresent()) {
            // The comparison ignores case, so "TRUE" also deletes. When deletion is off, an
            // existing table is kept only if its storage type equals the wanted one; otherwise it
            // is still deleted and reimported.
            if(isDeleteTable.toLowerCase().equals("true")) {
                System.out.println(String.format("Table:%s has exist, delete then reimport.", TableIdentifier.create("default_ts", schema, tableName)));
                space.deleteTable("default_ts", schema, tableName);
            }else {
                if(storageType.equals(tableInfoOptional.get().storageType)) {
                    System.out.println(String.format("Table:%s has exist, skip", TableIdentifier.create("default_ts", schema, tableName).toString()));
                    return 0;
                }
                System.out.println(String.format("Table:%s has exist, but not match storage type, delete then reimport. Want type: %s    Exist type: %s", TableIdentifier.create("default_ts", schema, tableName),storageType,tableInfoOptional.get().storageType));
                space.deleteTable("default_ts", schema, tableName);
            }
        }
        // The new table's columns come from the iterator's block meta, so the meta must be present
        // before any block is read.
        Optional<BlockMeta> blockMeta = blockIterator.getBlockMeta();
        Preconditions.checkArgument(blockMeta.isPresent());
        Preconditions.checkState(space.createTable(
                TableInfo.create("default_ts", schema, tableName,
                        Arrays.stream(blockMeta.get().getVariables()).map(v -> {
                            FieldType fieldType = v.getFieldType();
                            // Each column keeps its data type, layout type and index type, but its
                            // compression is set to LZ4 whatever the source used.
                            return ColumnInfo.column(v.getName(), new SimpleFieldType(fieldType.getDataType(), FieldTypes.LZ4_COMPRESS_TYPE, fieldType.getDataLayoutType(), fieldType.getDataIndexType()));
                        }).toArray(ColumnInfo[]::new),
                        0L, TableInfo.TableType.XDB, storageType)
        ));
        // The table is read back to get the version that the Destination below must target.
        tableInfoOptional = space.getTableInfoOptional("default_ts", schema, tableName);
        Preconditions.checkState(tableInfoOptional.isPresent());
        // The AtomicLong works as a mutable counter that the anonymous consumer can capture.
        AtomicLong rowSizeCounter = new AtomicLong(0);
        Wormhole wormhole = space.begin("default_ts");
        SimpleBlockIteratorDataSource simpleBlockIteratorDataSource = new SimpleBlockIteratorDataSource<>(tableName, blockIterator);
        simpleBlockIteratorDataSource.setBlockConsumer(new Consumer<Block>() {
            @Override
            public void accept(Block block) {
                // Called for each block the data source passes on, adding that block's row count
                // to the running total.
                rowSizeCounter.addAndGet(block.getRowSize());
            }
        });
        // syncWrite runs the ETL task. It reads every block from the iterator through a relation
        // over the data source and writes them into the table at the version read back above.
        wormhole.syncWrite(new ETLTask("importData_" + System.currentTimeMillis(),
                DataFlow.create(
                        Transformation.create(
                                RelationBuilder.create(simpleBlockIteratorDataSource).build()),
                        Destination.create(schema, tableName, tableInfoOptional.get().getVersion(), Destination.Type.WRITE))
                )
        );
        // The write becomes visible only after commit, so the version printed next is read after
        // the commit.
        wormhole.commit();
        System.out.println("Import version : "+space.getTableInfoOptional("default_ts", schema, tableName).get().version);
        return rowSizeCounter.get();
    }
}
