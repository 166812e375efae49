/*
 * Reads a remote engine's tables over the shared gRPC channel. Rows come through a bidirectional
 * stream: the iterator writes the same request each time it needs another block. The response
 * callbacks run on gRPC threads, Kryo-deserialize each block into a list of rows, and put it on a
 * queue that next() takes from. An empty list on the queue marks the end of the stream, whether it
 * completed or failed. On failure the converted exception is stored first, so next() can rethrow
 * it. Column types come from a separate blocking call.
 */
package com.solberix.spider.migration.client;

import com.lorbenex.grpc.shaded.com.google.common.base.Preconditions;
import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.ManagedChannel;
import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.exception.DSLoadException;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.migration.api.EngineIdentifier;
import com.solberix.spider.migration.api.TableDataFetcher;
import com.solberix.spider.migration.common.MigrationUtils;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.EngineMigrateProto;
import com.solberix.spider.rpc.generated.EngineMigrateServiceGrpc;
import com.fr.log.FineLoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TableDataFetcherClient implements TableDataFetcher {

    /**
     * 长连接。
     */
    private final ManagedChannel channel;

    private final EngineIdentifier identifier;

    public TableDataFetcherClient(ManagedChannel channel, EngineIdentifier identifier){
        this.channel = channel;
        this.identifier = identifier;
    }

    @Override
    public RowIterator openTableRowIterator(String tableName) {
        try {
            final EngineMigrateServiceGrpc.EngineMigrateServiceStub stub =
                    EngineMigrateServiceGrpc.newStub(channel);
            // 拿到请求流

            final RuntimeException[] t = new RuntimeException[1];
            // Unbounded, so the callbacks never block when blocks arrive faster than they are
            // read.
            final BlockingQueue<List<Object[]>> blockBlockingQueue = new LinkedBlockingQueue<>();
            final StreamObserver<EngineMigrateProto.GetTableDataRequest> observer = stub.getTableData(
                    new StreamObserver<EngineMigrateProto.TableDataBlock>() {
                        @Override
                        public void onNext(EngineMigrateProto.TableDataBlock tableDataBlock) {
                            List<Object[]> objects = (List<Object[]>) SerializeUtils.kryoDeserialize(tableDataBlock.getData());
                            blockBlockingQueue.add(objects);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // The error is stored before the end marker is queued, so the thread
                            // woken by take() already sees it and throws instead of just ending.
                            t[0] = RPCExceptionUtils.handle(throwable);
                            blockBlockingQueue.add(Collections.emptyList());
                            FineLoggerFactory.getLogger().error(throwable, "[TableDataFetcherClient] getData table:[{}] onError",
                                    tableName);
                        }

                        @Override
                        public void onCompleted() {
                            blockBlockingQueue.add(Collections.emptyList());
                            FineLoggerFactory.getLogger().info("[TableDataFetcherClient] getData table:[{}] completed",
                                    tableName);
                        }
            });

            // Built once and written again for every block pulled, so every request carries the
            // same identifier and table name.
            final EngineMigrateProto.GetTableDataRequest request =
                    EngineMigrateProto.GetTableDataRequest.newBuilder()
                    .setIdentifier(ByteString.copyFrom(MigrationUtils.identifierToBytes(identifier)))
                    .setName(tableName).build();

            // 构造一个RowIterator，按块从流中拉取数据
            return new RowIterator() {

                private boolean isOpen = false;

                // Row position within data; a value of -1 together with a null data means no block
                // has been taken yet.
                private int index = -1;

                private List<Object[]> data =null;

                @Override
                public void open() throws DSLoadException {
                    observer.onNext(request);
                    isOpen = true;
                }

                @Override
                public Object[] getRow() throws DSLoadException {
                    Preconditions.checkState(isOpen, "stream is not open.");
                    // Valid only after next() returned true; before that data is null and this
                    // throws NullPointerException.
                    return data.get(index);
                }


                @Override
                public boolean next() throws DSLoadException {
                    Preconditions.checkState(isOpen, "stream is not open");
                    if(t[0] != null){
                        throw t[0];
                    }
                    // Once the empty end marker has been taken, every further call returns false
                    // without writing a request or waiting.
                    if(data != null && data.isEmpty()){
                        return false;
                    }
                    index ++;
                    // Example: a 3-row block serves the calls where index is 0, 1 and 2. The
                    // fourth call reaches index 3, writes a request, takes the next block and
                    // resets index to 0.
                    if(data == null || index == data.size()){
                        observer.onNext(request);
                        try {
                            data = blockBlockingQueue.take();
                            index = 0;
                        } catch (InterruptedException e) {
                            FineLoggerFactory.getLogger().error("[TableDataFetcherClient] iterator interrupted.");
                            // Restores the interrupt flag that take() cleared, before failing the
                            // iteration.
                            Thread.currentThread().interrupt();
                            throw new RuntimeException(e);
                        }
                    }
                    if(t[0] != null){
                        throw t[0];
                    }
                    // An empty block from completion ends iteration here.
                    return !data.isEmpty();
                }

                @Override
                public void close() throws DSLoadException {
                    if(isOpen){
                        // Half-closes the request stream, so the server learns that no more
                        // requests will come.
                        observer.onCompleted();
                        isOpen = false;
                    }
                }

                @Override
                public boolean isOpen() {
                    return isOpen;
                }

                @Override
                public void cancel() {
                    isOpen = false;
                    // Calling onError on the request observer cancels the gRPC call; isOpen is
                    // cleared first, so later next() calls fail the open check.
                    observer.onError(new RuntimeException("user client canceled."));

                }
            };
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TableTypeInfo getTableTypeInfo(String tableName) {
        try {
            final EngineMigrateServiceGrpc.EngineMigrateServiceBlockingStub stub =
                    EngineMigrateServiceGrpc.newBlockingStub(channel);

            // Unary blocking call; MigrationUtils converts the reply into a TableTypeInfo.
            EngineMigrateProto.TableInfo info = stub.getTableInfo(
                    EngineMigrateProto.GetTableInfoRequest.newBuilder()
                    .setIdentifier(ByteString.copyFrom(MigrationUtils.identifierToBytes(identifier)))
                    .setName(tableName)
                    .build());

            return MigrationUtils.tableInfoToTypeInfo(info);
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }
}
