/*
 * Builds a real spider database in a JUnit temporary folder and encodes its folder and name as an
 * identifier. It then calls the migration service the way a remote client would: a unary
 * table-info call, a bidirectional data stream fed one request per block, and a table-info call
 * for an absent table. A small observer collects each call's answers, keeping the values, the last
 * error and whether the call completed. A second test only checks that cancelling the data stream
 * before any request does not throw.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.local.LocalDB;
import com.solberix.spider.local.LocalDBManager;
import com.solberix.spider.migration.common.MigrationUtils;
import com.solberix.spider.migration.common.SpiderEngineIdentifier;
import com.solberix.spider.rpc.generated.EngineMigrateProto;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Engine migration through the spider service: for a spider database in a folder, named
 * by an identifier sent as bytes, the service answers a table's column names and types, streams
 * the rows the local store holds ending with an empty block, and answers an error for a table that is not there.
 */
class EngineMigrateServiceImplTest {

    @Test
    void answersTableInfoAndStreamsDataOfSpiderDatabase(@TempDir Path root) throws Exception {
        // The manager is obtained for the temp folder path, and that same path goes into the
        // identifier below. createTable takes names, types and initial rows in the same column
        // order.
        LocalDB db = (LocalDB) LocalDBManager.get(root.toString()).createDB("db");
        db.createTable("orders", Arrays.asList("id", "name"), Arrays.asList(Type.Long, Type.String),
                Arrays.asList(new Object[]{1L, "ann"}, new Object[]{2L, "bob"}));
        // The identifier carries both folder and database name, so the service can reach the
        // database the test just made; it travels as raw bytes.
        ByteString identifier = ByteString.copyFrom(MigrationUtils.identifierToBytes(new SpiderEngineIdentifier(root.toString(), "db")));
        EngineMigrateServiceImpl service = new EngineMigrateServiceImpl();

        Answers<EngineMigrateProto.TableInfo> info = new Answers<>();
        service.getTableInfo(EngineMigrateProto.GetTableInfoRequest.newBuilder().setIdentifier(identifier).setName("orders").build(), info);
        // The error, if any, becomes the failure message, so a failed check shows why the call did
        // not complete.
        assertTrue(info.completed, String.valueOf(info.error));
        // Only the first answer is read, and it is turned back into names and types to compare
        // with what createTable was given.
        TableTypeInfo typeInfo = MigrationUtils.tableInfoToTypeInfo(info.values.get(0));
        assertEquals(Arrays.asList("id", "name"), typeInfo.getColumnNames());
        assertEquals(Arrays.asList(Type.Long, Type.String), typeInfo.getColumnTypes());

        Answers<EngineMigrateProto.TableDataBlock> blocks = new Answers<>();
        // getTableData returns the request side of the stream, and the service answers each onNext
        // on it through blocks.
        StreamObserver<EngineMigrateProto.GetTableDataRequest> request = service.getTableData(blocks);
        // one request a block: the rows, then the empty block that ends the table
        request.onNext(EngineMigrateProto.GetTableDataRequest.newBuilder().setIdentifier(identifier).setName("orders").build());
        // The second request for the same table receives the empty block. The test relies on both
        // rows fitting into the first block.
        request.onNext(EngineMigrateProto.GetTableDataRequest.newBuilder().setIdentifier(identifier).setName("orders").build());
        request.onCompleted();
        assertTrue(blocks.completed, String.valueOf(blocks.error));
        // A block's data is a Kryo-serialized list of Object arrays. The rows are mapped to lists
        // because assertEquals compares arrays by identity.
        List<Object[]> rows = SerializeUtils.kryoDeserialize(blocks.values.get(0).getData());
        assertEquals(Arrays.asList(Arrays.asList(1L, "ann"), Arrays.asList(2L, "bob")),
                rows.stream().map(Arrays::asList).collect(java.util.stream.Collectors.toList()));
        List<Object[]> end = SerializeUtils.kryoDeserialize(blocks.values.get(blocks.values.size() - 1).getData());
        assertTrue(end.isEmpty());

        Answers<EngineMigrateProto.TableInfo> missing = new Answers<>();
        service.getTableInfo(EngineMigrateProto.GetTableInfoRequest.newBuilder().setIdentifier(identifier).setName("nope").build(), missing);
        // An unknown table yields an error and no value, rather than an empty TableInfo.
        assertTrue(missing.values.isEmpty() && missing.error != null);
    }

    @Test
    void clientCancelBeforeFirstRequestEndsQuietly() {
        Answers<EngineMigrateProto.TableDataBlock> blocks = new Answers<>();
        StreamObserver<EngineMigrateProto.GetTableDataRequest> request = new EngineMigrateServiceImpl().getTableData(blocks);
        // onError on the request side must be tolerated even before any table was opened.
        assertDoesNotThrow(() -> request.onError(new RuntimeException("cancelled")));
    }

    /**
     * Records without throwing, so results are asserted after the service call returns rather than
     * inside it.
     */
    private static class Answers<T> implements StreamObserver<T> {
        final List<T> values = new ArrayList<>();
        Throwable error;
        boolean completed;

        @Override
        public void onNext(T value) {
            values.add(value);
        }

        @Override
        public void onError(Throwable t) {
            error = t;
        }

        @Override
        public void onCompleted() {
            completed = true;
        }
    }
}
