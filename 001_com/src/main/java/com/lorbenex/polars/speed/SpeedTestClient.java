/*
 * Measures bandwidth and request rate against a speed test gRPC service over one plaintext
 * channel. testSpeed first streams bufferCount buffers of bufferSize to the server through a
 * client-streaming call whose marshaller writes a shared byte array. It then asks the server for a
 * stream that SpeedBytesObserver times, and logs MB/s figures from the average, largest and
 * smallest gaps. testIOPS runs four call styles in turn, each through getIOPS, which starts worker
 * threads, joins them and turns their elapsed times into requests per second. testSpeed, testIOPS,
 * close and both bandwidth getters are synchronized on the client.
 */
package com.lorbenex.polars.speed;

import com.lorbenex.polars.AutoCloseableBeforeShutDown;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.server.speed.SpeedBytesProto;
import com.lorbenex.polars.server.speed.SpeedTestInfoProto;
import com.lorbenex.polars.server.speed.SpeedTestResponse;
import com.lorbenex.polars.server.speed.SpeedTestServiceGrpc;
import com.lorbenex.polars.server.speed.TestRequestInfo;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.MethodDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.ClientCallStreamObserver;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ClientResponseObserver;
import io.grpc.stub.StreamObserver;

import java.text.NumberFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpeedTestClient extends AutoCloseableBeforeShutDown {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpeedTestClient.class);
    /**
     * Defaults for main: a 1 MiB buffer sent 10 times, and 100000 messages on each of 4 threads
     * for the request rate tests.
     */
    private static final int DEFAULT_MESSAGE_SIZE = 1024 * 1024;
    private static final int DEFAULT_TIMES = 10;
    private static final int DEFAULT_IOPS_MESSAGE_COUNT = 100000;
    private static final int DEFAULT_IOPS_THREAD_COUNT = 4;
    /**
     * Generated async stub, used for the unary and streaming request rate calls.
     */
    private final SpeedTestServiceGrpc.SpeedTestServiceStub stub;
    /**
     * Generated blocking stub; each call waits for its reply.
     */
    private final SpeedTestServiceGrpc.SpeedTestServiceBlockingStub blockingStub;
    /**
     * Custom stub whose two bandwidth methods use marshaller, so payload bytes come from the
     * prepared array rather than from the message fields.
     */
    private final SpeedTestServiceStub speedTestStub;
    /**
     * One marshaller per client, shared by the custom stub's methods and by each upload observer;
     * its buffer is prepared when an upload starts and released when getClient2ServerSpeed
     * returns.
     */
    private final SpeedTestMarshaller marshaller = new SpeedTestMarshaller();
    /**
     * When false, the upload observer writes every buffer on its first ready callback without
     * checking isReady; when true, it writes only while the transport reports ready and resumes on
     * the next callback.
     */
    private final boolean isBackPressureControl;
    /**
     * Not final because close sets it to null after a finished shutdown, so a second close skips
     * it.
     */
    private ManagedChannel channel;

    public SpeedTestClient(String ip, int port) {
        this(ip, port, false);
    }

    public SpeedTestClient(String ip, int port, boolean isBackPressureControl) {
        // Raises the inbound limit to the largest int, so download messages are not rejected by
        // the default gRPC size cap.
        int MAX_MESSAGE_SIZE = Integer.MAX_VALUE;
        channel = ManagedChannelBuilder.forAddress(ip, port)
                .usePlaintext().maxInboundMessageSize(MAX_MESSAGE_SIZE).build();
        blockingStub = SpeedTestServiceGrpc.newBlockingStub(channel);
        stub = SpeedTestServiceGrpc.newStub(channel);
        speedTestStub = new SpeedTestServiceStub(channel);
        this.isBackPressureControl = isBackPressureControl;
    }

    /**
     * These four helpers give the worker threads access to the generated stubs; each wraps one
     * service method.
     */
    private void callSync(TestRequestInfo testInfo) {
        // Blocks until the reply arrives, so each SyncThread call is one full round trip.
        blockingStub.call(testInfo);
    }

    private void callASync(TestRequestInfo testInfo, StreamObserver<TestRequestInfo> observer) {
        stub.call(testInfo, observer);
    }

    private void streamSendToClient(TestRequestInfo testInfo, StreamObserver<TestRequestInfo> observer) {
        stub.streamSendToClient(testInfo, observer);
    }

    private StreamObserver<TestRequestInfo> streamReceiveFromClient(StreamObserver<TestRequestInfo> observer) {
        // Returns the request side of the stream; the passed observer receives the replies.
        return stub.streamReceiveFromClient(observer);
    }

    /**
     * 测试上行带宽，每次发送buffer大小都一样
     */
    public synchronized SpeedTestResponse getClient2ServerSpeed(SpeedTestInfoProto speedTestInfoProto) throws Throwable {
        // The finally releases the buffer that beforeStart prepared, whether the upload succeeds,
        // fails or times out.
        try {
            Client2ServerObserver client2ServerObserver = new Client2ServerObserver(
                    speedTestInfoProto,
                    marshaller,
                    isBackPressureControl);
            // Starting the call makes gRPC hand the stream to beforeStart, which installs the
            // handler that sends the buffers; waitFor then blocks until completion, error or the
            // wait timeout.
            speedTestStub.getClient2ServerSpeed(client2ServerObserver);
            return client2ServerObserver.waitFor();
        } finally {
            marshaller.releaseBuffer();
        }
    }

    /**
     * 测试下行带宽，每次发送buffer大小都一样
     */
    public synchronized SpeedTestResponse getServer2ClientSpeed(SpeedTestInfoProto testInfo) throws Throwable {
        SpeedTestResponseObserver observer = new SpeedTestResponseObserver();
        // The wrapping observer measures the gaps between messages and passes only its summary to
        // observer, which waits up to the wait timeout carried in testInfo.
        speedTestStub.getServer2ClientSpeed(testInfo, new SpeedBytesObserver(observer));
        return observer.waitFor(testInfo.getWaitTimeOut());
    }

    @Override
    public synchronized void close() {
        // The parent close runs first, then the channel is shut down.
        super.close();
        if (channel != null) {
            try {
                // Waits at most 5 seconds; if interrupted, the error is logged and channel stays
                // set, so a later close tries again.
                channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
                channel = null;
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
            }
        }
    }

    public void testSpeed(int bufferSize, int times) throws Throwable {
        // Uses a one-minute wait timeout and logs through LOGGER.
        testSpeed(bufferSize, times, TimeUnit.MINUTES.toMillis(1), info -> LOGGER.info(info));
    }

    public void testIOPS(int threadCount, int messageCount) throws Throwable {
        testIOPS(threadCount, messageCount, info -> LOGGER.info(info));
    }

    public double getSyncIOPS(int threadCount, int reqCount) throws Exception {
        // Each supplier builds a fresh worker of one call style; all styles extend SyncThread, so
        // getIOPS handles them alike.
        return getIOPS(threadCount, reqCount, () -> new SyncThread(this, reqCount));
    }


    public double getASyncIOPS(int threadCount, int reqCount) throws Exception {
        return getIOPS(threadCount, reqCount, () -> new AsyncThread(this, reqCount));
    }

    public double getStreamSendToClientIOPS(int threadCount, int reqCount) throws Exception {
        return getIOPS(threadCount, reqCount, () -> new StreamSendThread(this, reqCount));
    }

    public double getStreamReceiveFromClientIOPS(int threadCount, int reqCount) throws Exception {
        return getIOPS(threadCount, reqCount, () -> new StreamReceive(this, reqCount));
    }

    /**
     * @return 每秒请求多少次
     */
    private double getIOPS(int threadCount, int reqCount, Supplier<SyncThread> supplier) throws Exception {
        // All threads are built before any starts, and all are joined before any time is read.
        SyncThread[] threads = new SyncThread[threadCount];
        for (int i = 0; i < threadCount; i++) {
            threads[i] = supplier.get();
        }

        for (Thread thread : threads) {
            thread.start();
        }

        for (Thread thread : threads) {
            thread.join();
        }

        // getTime measures up to the moment it is called, so each figure runs from that thread's
        // start mark to this loop, after every thread has finished.
        long totalTime = 0;
        for (SyncThread thread : threads) {
            totalTime += thread.getTime();
        }

        // Total requests divided by mean elapsed seconds. With 4 threads, 100000 requests each and
        // times summing to 8000 ms, the mean is 8000 / 4 / 1000.0 = 2.0 s, giving 400000 / 2.0 =
        // 200000 per second. The mean in milliseconds is truncated by long division before it is
        // converted to seconds.
        return threadCount * reqCount / (totalTime / threadCount / 1000.0);
    }

    public synchronized void testSpeed(int bufferSize, int times, long timeOut, Consumer<String> logger) throws Throwable {
        // The same request drives both directions: bufferCount is the number of buffers, and
        // waitTimeOut bounds each wait in milliseconds.
        SpeedTestInfoProto testInfo = SpeedTestInfoProto.newBuilder()
                .setBufferCount(times)
                .setBufferSize(bufferSize)
                .setWaitTimeOut(timeOut)
                .build();
        SpeedTestResponse client2ServerSpeed = getClient2ServerSpeed(testInfo);
        // Uses the default locale, so grouping and decimal marks follow it.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();

        numberFormat.setMaximumFractionDigits(2);
        // Each rate is one buffer over one gap: with a 1048576-byte buffer and a 10000000 ns
        // average gap, 1.0 MB / 0.01 s gives 100 MB/S; the largest gap yields the min rate and the
        // smallest gap the max rate.
        double B2MB = 1024.0 * 1024.0;
        double nano2Second = 1000_000_000.0;
        logger.accept(String.format("start speed test, bufferSize is %sM, times %s",
                numberFormat.format(bufferSize / B2MB), times));
        logger.accept("upLoad avg " +
                // 带宽为 avg byte/avg nano second
                numberFormat.format(bufferSize / B2MB / (client2ServerSpeed.getAvg() / nano2Second)) + " MB/S");
        logger.accept("upLoad min " +
                // 带宽为 avg byte/max nano second
                numberFormat.format(bufferSize / B2MB / (client2ServerSpeed.getMax() / nano2Second)) + " MB/S");
        logger.accept("upLoad max " +
                // 带宽为 avg byte/min nano second
                numberFormat.format(bufferSize / B2MB / (client2ServerSpeed.getMin() / nano2Second)) + " MB/S");

        // The download runs only after the upload has returned, reusing the same test info.
        SpeedTestResponse server2ClientSpeed = getServer2ClientSpeed(testInfo);
        logger.accept("downLoad avg " +
                // 带宽为 avg byte/avg nano second
                numberFormat.format(bufferSize / B2MB / (server2ClientSpeed.getAvg() / nano2Second)) + " MB/S");
        logger.accept("downLoad min " +
                // 带宽为 avg byte/max nano second
                numberFormat.format(bufferSize / B2MB / (server2ClientSpeed.getMax() / nano2Second)) + " MB/S");
        logger.accept("downLoad max " +
                // 带宽为 avg byte/min nano second
                numberFormat.format(bufferSize / B2MB / (server2ClientSpeed.getMin() / nano2Second)) + " MB/S");
    }

    /**
     * Runs the four styles one after another, each with new threads, so their timings do not
     * overlap.
     */
    public synchronized void testIOPS(int threadCount, int messageCount, Consumer<String> logger) throws Throwable {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();

        numberFormat.setMaximumFractionDigits(2);

        logger.accept(String.format("start iops test, threadCount is %s, messageCount is %s",
                threadCount, messageCount));

        logger.accept("sync iops is " + numberFormat.format(getSyncIOPS(threadCount, messageCount)) + "/s");

        logger.accept("async iops is " + numberFormat.format(getASyncIOPS(threadCount, messageCount)) + "/s");

        logger.accept("stream receive iops is " + numberFormat.format(getStreamReceiveFromClientIOPS(threadCount, messageCount)) + "/s");

        logger.accept("stream send iops is " + numberFormat.format(getStreamSendToClientIOPS(threadCount, messageCount)) + "/s");
    }


    /**
     * Positional arguments, each optional: buffer size, buffer count, thread count, message count,
     * server address, port, and a flag that turns on back pressure control; missing ones take the
     * defaults.
     */
    public static void main(String[] args) throws Throwable {
        // buffer size in byte
        int bufferSize = args.length < 1 ? DEFAULT_MESSAGE_SIZE : Integer.parseInt(args[0]);
        int times = args.length < 2 ? DEFAULT_TIMES : Integer.parseInt(args[1]);
        int threadCount = args.length < 3 ? DEFAULT_IOPS_THREAD_COUNT : Integer.parseInt(args[2]);
        int messageCount = args.length < 4 ? DEFAULT_IOPS_MESSAGE_COUNT : Integer.parseInt(args[3]);
        String ip = args.length < 5 ? Config.DEFAULT_SERVER_IP : args[4];
        int port = args.length < 6 ? 20206 : Integer.parseInt(args[5]);
        boolean readyCheck = args.length < 7 ? false : Boolean.parseBoolean(args[6]);
        SpeedTestClient speedTestClient = new SpeedTestClient(ip, port, readyCheck);
        speedTestClient.testSpeed(bufferSize, times, TimeUnit.MINUTES.toMillis(1), System.out::println);
        speedTestClient.testIOPS(threadCount, messageCount, System.out::println);
    }



    /**
     * Worker base class that issues count blocking calls in a row; subclasses reuse count,
     * startTime and client and replace run.
     */
    public static class SyncThread extends Thread {

        /**
         * StreamReceive decrements this as it sends, so its value after a run is not the request
         * count.
         */
        public int count;
        long startTime;
        SpeedTestClient client;

        public SyncThread(SpeedTestClient client, int count) {
            this.client = client;
            this.count = count;
        }

        @Override
        public void run() {
            TestRequestInfo info = TestRequestInfo.newBuilder().setCount(0).build();
            for (int i = 0; i < count; i++) {
                // Timing starts at the second call, so the first call is left out of getTime; with
                // fewer than two calls startTime is never set.
                if (i == 1) {
                    startTime = System.currentTimeMillis();
                }
                client.callSync(info);
            }
        }

        long getTime() {
            return System.currentTimeMillis() - startTime;
        }
    }

    /**
     * Issues all count unary calls without waiting, then blocks until every call has replied or
     * failed.
     */
    public static class AsyncThread extends SyncThread {

        public AsyncThread(SpeedTestClient client, int count) {
            super(client, count);
        }

        @Override
        public void run() {
            TestRequestInfo info = TestRequestInfo.newBuilder().setCount(0).build();
            // One count per call: a reply counts down on onNext and a failure on onError, so
            // onCompleted has nothing to add.
            CountDownLatch latch = new CountDownLatch(count);
            StreamObserver<TestRequestInfo> streamObserver = new StreamObserver<TestRequestInfo>() {

                @Override
                public void onNext(TestRequestInfo info) {
                    latch.countDown();
                }

                @Override
                public void onError(Throwable throwable) {
                    latch.countDown();
                }

                @Override
                public void onCompleted() {

                }
            };
            for (int i = 0; i < count; i++) {
                if (i == 1) {
                    startTime = System.currentTimeMillis();
                }
                client.callASync(info, streamObserver);
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for one stream of count messages; timing starts at the first message, and
     * run returns once count messages have arrived.
     */
    public static class StreamSendThread extends SyncThread {

        public StreamSendThread(SpeedTestClient client, int count) {
            super(client, count);
        }

        @Override
        public void run() {
            TestRequestInfo info = TestRequestInfo.newBuilder().setCount(count).build();
            CountDownLatch latch = new CountDownLatch(count);

            client.streamSendToClient(info, new StreamObserver<TestRequestInfo>() {

                @Override
                public void onNext(TestRequestInfo testInfo) {
                    // The latch holds its full count only before the first message, so that
                    // message marks the start.
                    if (latch.getCount() == count) {
                        startTime = System.currentTimeMillis();
                    }
                    latch.countDown();
                }

                @Override
                public void onError(Throwable throwable) {
                    // On failure the latch is drained so that run does not wait for messages that
                    // will never come.
                    while (latch.getCount() > 0) {
                        latch.countDown();
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams count messages to the server in one client-streaming call and returns on the first
     * reply, error or completion.
     */
    public static class StreamReceive extends SyncThread {

        public StreamReceive(SpeedTestClient client, int count) {
            super(client, count);
        }

        @Override
        public void run() {

            TestRequestInfo info = TestRequestInfo.newBuilder().setCount(count).build();

            // One count is enough because any of the three callbacks ends the wait.
            CountDownLatch latch = new CountDownLatch(1);

            client.streamReceiveFromClient(new ClientResponseObserver<TestRequestInfo, TestRequestInfo>() {

                private ClientCallStreamObserver<TestRequestInfo> clientCallStreamObserver;
                private boolean completed;

                @Override
                public void beforeStart(ClientCallStreamObserver<TestRequestInfo> clientCallStreamObserver) {
                    this.clientCallStreamObserver = clientCallStreamObserver;
                    clientCallStreamObserver.setOnReadyHandler(new Runnable() {
                        @Override
                        public void run() {
                            // completed stops a resend when gRPC calls the handler again; once
                            // inside, the inner loop sends every message without rechecking
                            // isReady and leaves count at -1.
                            while (clientCallStreamObserver.isReady() && !completed) {
                                while (count-- > 0) {
                                    // startTime is 0 only before the first send, so the clock
                                    // starts there.
                                    if (startTime == 0) {
                                        startTime = System.currentTimeMillis();
                                    }
                                    clientCallStreamObserver.onNext(info);
                                }
                                completed = true;
                                clientCallStreamObserver.onCompleted();
                            }
                        }
                    });

                }

                @Override
                public void onNext(TestRequestInfo testInfo) {
                    latch.countDown();
                }

                @Override
                public void onError(Throwable throwable) {
                    latch.countDown();
                }

                @Override
                public void onCompleted() {
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class, so its method descriptors use the enclosing client's marshaller: the upload
     * method swaps in the request marshaller and the download method swaps in the response
     * marshaller, while the other sides keep the generated ones.
     */
    private class SpeedTestServiceStub extends AbstractAsyncStub<SpeedTestServiceStub> {
        private MethodDescriptor<SpeedBytesProto, SpeedTestResponse> client2ServerMethod;
        private MethodDescriptor<SpeedTestInfoProto, SpeedBytesProto> server2ClientMethod;

        private SpeedTestServiceStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
            client2ServerMethod = SpeedTestServiceGrpc
                    .getGetClient2ServerSpeedMethod().toBuilder()
                    .setRequestMarshaller(marshaller)
                    .build();
            server2ClientMethod = SpeedTestServiceGrpc
                    .getGetServer2ClientSpeedMethod().toBuilder()
                    .setResponseMarshaller(marshaller)
                    .build();
        }

        private SpeedTestServiceStub(Channel channel) {
            super(channel, CallOptions.DEFAULT);
            client2ServerMethod = SpeedTestServiceGrpc
                    .getGetClient2ServerSpeedMethod().toBuilder()
                    .setRequestMarshaller(marshaller)
                    .build();
            server2ClientMethod = SpeedTestServiceGrpc
                    .getGetServer2ClientSpeedMethod().toBuilder()
                    .setResponseMarshaller(marshaller)
                    .build();
        }

        /**
         * AbstractStub calls this when it derives a copy with new call options; the copy rebuilds
         * both descriptors.
         */
        @Override
        protected SpeedTestServiceStub build(Channel channel, CallOptions callOptions) {
            return new SpeedTestServiceStub(channel, callOptions);
        }

        public StreamObserver<SpeedBytesProto> getClient2ServerSpeed(StreamObserver<SpeedTestResponse> responseObserver) {
            // Returns the request observer; since getClient2ServerSpeed passes a
            // ClientResponseObserver, gRPC calls its beforeStart before the call starts.
            return ClientCalls.asyncClientStreamingCall(
                    getChannel().newCall(client2ServerMethod, getCallOptions()), responseObserver);
        }

        public void getServer2ClientSpeed(SpeedTestInfoProto request,
                                          StreamObserver<SpeedBytesProto> responseObserver) {
            // Sends the request once; each returned buffer reaches responseObserver as a message
            // holding only the byte count that parse reads from available().
            ClientCalls.asyncServerStreamingCall(
                    getChannel().newCall(server2ClientMethod, getCallOptions()), request, responseObserver);
        }
    }

    /**
     * Drives one upload: the ready handler writes the buffers and completes the stream, and
     * waitFor blocks for the summary. count is shared between the handler and waitFor and is
     * touched only under this object's lock.
     */
    static class Client2ServerObserver implements ClientResponseObserver<SpeedBytesProto, SpeedTestResponse> {
        private ClientCallStreamObserver<SpeedBytesProto> clientCallStreamObserver;
        private int count;
        private SpeedTestInfoProto speedTestInfoProto;
        private final SpeedTestMarshaller marshaller;
        private final boolean isBackPressureControl;
        private CountDownLatch latch = new CountDownLatch(1);
        private SpeedTestResponse.Builder builder = SpeedTestResponse.newBuilder();
        /**
         * A non-null placeholder that onNext clears, so a call that ends without any response
         * makes waitFor throw it.
         */
        private Throwable t = new RuntimeException("complete before receive one message !");

        public Client2ServerObserver(SpeedTestInfoProto speedTestInfoProto, SpeedTestMarshaller marshaller, boolean isBackPressureControl) {
            this.speedTestInfoProto = speedTestInfoProto;
            this.marshaller = marshaller;
            this.isBackPressureControl = isBackPressureControl;
        }

        @Override
        public void beforeStart(ClientCallStreamObserver<SpeedBytesProto> clientCallStreamObserver) {
            // Must come before the first write, since drainTo fails on an unprepared buffer.
            marshaller.prepareBuffer(speedTestInfoProto.getBufferSize());
            this.clientCallStreamObserver = clientCallStreamObserver;
            this.count = speedTestInfoProto.getBufferCount();
            // count moves through three states: above zero sends one buffer, zero completes the
            // stream and moves to -1, and below zero does nothing. With bufferCount 2 the handler
            // sends, sends, then completes. Each message carries only bufferSize; the marshaller
            // writes the actual bytes.
            clientCallStreamObserver.setOnReadyHandler(() -> {
                synchronized (this) {
                    while (isReady()) {
                        if (count > 0) {
                            clientCallStreamObserver.onNext(SpeedBytesProto.newBuilder()
                                    .setBufferSize(speedTestInfoProto.getBufferSize())
                                    .build());
                            count--;
                        } else if (count == 0) {
                            count--;
                            clientCallStreamObserver.onCompleted();
                            break;
                        } else {
                            break;
                        }
                    }
                }
            });
        }

        /**
         * Without back pressure control this is always true, so one handler run sends every
         * buffer.
         */
        private boolean isReady() {
            return !isBackPressureControl || clientCallStreamObserver.isReady();
        }

        @Override
        public void onNext(SpeedTestResponse speedTestResponse) {
            t = null;
            // Merging keeps the fields of every response received, with later values replacing
            // earlier ones.
            builder.mergeFrom(speedTestResponse);
        }

        @Override
        public void onError(Throwable throwable) {
            // Replaces the placeholder with the real error, which waitFor rethrows.
            t = throwable;
            latch.countDown();
        }

        @Override
        public void onCompleted() {
            latch.countDown();
        }

        public SpeedTestResponse waitFor() throws Throwable {
            // Writing stops before this returns, and a timed-out call is cancelled. A timeout with
            // no response throws the initial exception held in t.
            boolean done = latch.await(speedTestInfoProto.getWaitTimeOut(), TimeUnit.MILLISECONDS);
            synchronized (this) {
                count = -1;
                if (!done) {
                    clientCallStreamObserver.cancel("wait timed out", null);
                }
            }
            if (t != null) {
                throw t;
            }
            return builder.build();
        }
    }

    /**
     * Collects a single response for the download test; waitFor returns it after completion or
     * throws the call's error.
     */
    static class SpeedTestResponseObserver implements StreamObserver<SpeedTestResponse> {
        SpeedTestResponse response;
        CountDownLatch latch = new CountDownLatch(1);
        Throwable t;

        @Override
        public void onNext(SpeedTestResponse speedTestResponse) {
            // Only the last response is kept.
            this.response = speedTestResponse;
        }

        @Override
        public void onError(Throwable throwable) {
            this.t = throwable;
            latch.countDown();
        }

        @Override
        public void onCompleted() {
            latch.countDown();
        }

        SpeedTestResponse waitFor(long timeout) throws Throwable {
            // After a timeout with no response and no error, this throws a TimeoutException rather
            // than returning null.
            if (!latch.await(timeout, TimeUnit.MILLISECONDS) && t == null && response == null) {
                throw new TimeoutException("no response within " + timeout + " ms");
            }
            if (t != null) {
                throw t;
            }
            // After onCompleted with no message, this returns null.
            return response;
        }
    }


}
