/*
 * Points the configured local root at a JUnit temp folder and creates a table in the cache
 * database through ExecuteContext. It sizes the table's folder on disk by summing its regular
 * files. The update and space services are then checked against that figure and against each
 * other, before and after the table is deleted. Another test puts a Java-serialized pair into a
 * relation-load request and expects reading it to fail with an InvalidClassException cause. The
 * root path in effect before each test is restored afterwards. Answers come through an observer
 * that keeps the last value and turns onError into a test failure.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.Type;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.local.LocalDB;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.JoinEntityStruct;
import com.solberix.spider.rpc.generated.LongInfo;
import com.solberix.spider.rpc.generated.StringInfo;
import com.solberix.spider.rpc.generated.UpdateProto;
import com.solberix.spider.rpc.generated.VoidInfo;
import com.fr.third.org.apache.commons.lang3.SerializationException;
import com.fr.third.org.apache.commons.lang3.tuple.MutablePair;

import java.io.InvalidClassException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Table existence, listing, space use and delete through the spider update and space services on
 * the local store under the configured root: a table of the cache database is found,
 * listed and sized by its files, the database size covers it, and after the delete it is gone.
 * A request whose payload is of a class that no message carries is refused when it is read.
 */
class UpdateServiceImplTest {

    /**
     * Read when the instance is built, before the test overrides it.
     */
    private final String rootPath = ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_ROOT_PATH);

    @AfterEach
    void restore() {
        ClientConfig.INSTANCE.set(ClientPropertyKey.LOCAL_ROOT_PATH.toString(), rootPath);
    }

    @Test
    void tableIsFoundListedSizedAndDeleted(@TempDir Path root) throws Exception {
        // Must come before getCacheDB, so that the cache table lands under the temp folder. The
        // config is global, hence the restore after each test.
        ClientConfig.INSTANCE.set(ClientPropertyKey.LOCAL_ROOT_PATH.toString(), root.toString());
        ((LocalDB) ExecuteContext.getCacheDB()).createTable("orders", Arrays.asList("id", "name"), Arrays.asList(Type.Long, Type.String));
        // The table's files are expected under root, then the cache database name, then orders;
        // the size check below rests on this folder.
        Path tableFolder = root.resolve(ExecuteContext.getCacheDBName()).resolve("orders");
        long tableBytes;
        try (java.util.stream.Stream<Path> files = Files.walk(tableFolder)) {
            // Only regular files are counted; getTableSpaceUsed must give this same total.
            tableBytes = files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        }
        UpdateServiceImpl update = new UpdateServiceImpl();
        SpaceServiceImpl space = new SpaceServiceImpl();

        assertTrue(exists(update, "orders"));
        assertFalse(exists(update, "nope"));
        Answer<UpdateProto.GetAllTableNameResult> names = new Answer<>();
        update.getAllTableName(VoidInfo.newBuilder().build(), names);
        // The names come back as a Java-serialized list. In the new temp root, orders is the only
        // table.
        List<String> tables = SerializeUtils.javaDeserialize(names.value.getData().toByteArray());
        assertEquals(List.of("orders"), tables);

        Answer<LongInfo> tableUsed = new Answer<>();
        space.getTableSpaceUsed(StringInfo.newBuilder().setData("orders").build(), tableUsed);
        // Rules out a trivial match: an empty folder would make the equality below pass at zero.
        assertTrue(tableBytes > 0);
        assertEquals(tableBytes, tableUsed.value.getData());
        Answer<LongInfo> dbUsed = new Answer<>();
        space.getDBSpaceUsed(VoidInfo.newBuilder().build(), dbUsed);
        // The database may hold files beyond this table, so only a lower bound is checked.
        assertTrue(dbUsed.value.getData() >= tableBytes);
        Answer<LongInfo> total = new Answer<>();
        Answer<LongInfo> usable = new Answer<>();
        space.getPartitionTotalSize(VoidInfo.newBuilder().build(), total);
        space.getPartitionUsableSize(VoidInfo.newBuilder().build(), usable);
        // Partition sizes depend on the machine, so only positivity and usable not exceeding total
        // are checked.
        assertTrue(total.value.getData() > 0 && usable.value.getData() <= total.value.getData());

        // The answer is thrown away; if the service reports an error through onError, the Answer
        // observer throws it as an AssertionError.
        update.deleteTable(StringInfo.newBuilder().setData("orders").build(), new Answer<VoidInfo>());
        assertFalse(exists(update, "orders"));
        Answer<LongInfo> afterDelete = new Answer<>();
        space.getTableSpaceUsed(StringInfo.newBuilder().setData("orders").build(), afterDelete);
        // A table that no longer exists is answered as 0 bytes, not as an error.
        assertEquals(0, afterDelete.value.getData());
    }

    @Test
    void relationLoadOfAClassNoMessageCarriesIsRefused() {
        // The payload is a Java-serialized MutablePair, which the service is expected to refuse
        // while it reads the request.
        UpdateProto.RelationReq request = UpdateProto.RelationReq.newBuilder().setJonEntity(JoinEntityStruct.newBuilder()
                .setData(SerializeUtils.javaSerializeToByteString(MutablePair.of("orders", "id")))).build();
        SerializationException refused = assertThrows(SerializationException.class,
                () -> new UpdateServiceImpl().specifyRelationLoad(request, new Answer<UpdateProto.CommitMetaStruct>()));
        // InvalidClassException as the cause means the class itself was rejected during
        // deserialization, not that the stream was malformed.
        assertInstanceOf(InvalidClassException.class, refused.getCause());
    }

    /**
     * Relies on the service calling onNext before isTableFileExist returns; otherwise answer.value
     * would be null.
     */
    private static boolean exists(UpdateServiceImpl update, String table) {
        Answer<BoolInfo> answer = new Answer<>();
        update.isTableFileExist(StringInfo.newBuilder().setData(table).build(), answer);
        return answer.value.getData();
    }

    /**
     * Keeps only the last value. onError becomes an AssertionError, so a failing call fails the
     * test inside the service call.
     */
    private static class Answer<T> implements StreamObserver<T> {
        T value;

        @Override
        public void onNext(T value) {
            this.value = value;
        }

        @Override
        public void onError(Throwable t) {
            throw new AssertionError(t);
        }

        @Override
        public void onCompleted() {
        }
    }
}
