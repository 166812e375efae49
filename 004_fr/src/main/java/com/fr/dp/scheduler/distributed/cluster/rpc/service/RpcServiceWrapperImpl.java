/*
 * Adapts the scheduler's RpcService to the comm-service contract. Single commands come back
 * wrapped in a ResultHolder, which carries either the value or a FineDPException. Stream commands
 * run inside a CommStreamPipe writer: each message is wrapped in a ResultHolder and written as a
 * JSON line, and the writer blocks on a latch until the stream closes or a write fails. After
 * that, any recorded error is rethrown.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc.service;

import com.fr.comm.common.http.utils.JSONSerializeUtils;
import com.fr.comm.stream.CommStreamPipe;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.cluster.rpc.serialize.ConfigurationJsonDeserializer;
import com.fr.dp.scheduler.distributed.cluster.rpc.serialize.ConfigurationJsonSerializer;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcService;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcStreamCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamCloser;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.fasterxml.jackson.databind.module.SimpleModule;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

@Component
@Conditional({ClusterLoadCondition.class})
public class RpcServiceWrapperImpl implements RpcServiceWrapper {

    private static final ScheduleLogger LOG = ScheduleLogger.withComponent(RpcServiceWrapperImpl.class.getSimpleName());

    @Autowired
    private RpcService service;

    // Configuration values travel over RPC as JSON strings
    static {
        // The static block runs once when the class loads and registers the module with the shared
        // JSONSerializeUtils, not with a per-call mapper.
        SimpleModule module = new SimpleModule();
        module.addSerializer(Configuration.class, new ConfigurationJsonSerializer());
        module.addDeserializer(Configuration.class, new ConfigurationJsonDeserializer());
        JSONSerializeUtils.registerSerializerModule(module);
    }

    @Override
    public <R> ResultHolder<R> executeCommand(RpcCommand<R> command) throws Exception {
        // Only FineDPException becomes an error result. Any other exception propagates to the comm
        // layer.
        try {
            R r = service.executeCommand(command);
            return new ResultHolder<>(r);
        } catch (FineDPException e) {
            LOG.error(e,"error occurred on executeCommand");
            return new ResultHolder<>(e);
        }
    }

    @Override
    public <R> CommStreamPipe executeStreamCommand(RpcStreamCommand<R> command) throws Exception {
        // Everything below runs inside the pipe's writer callback, so the callback only returns
        // once the latch is released.
        return CommStreamPipe.withWriter(out -> {
            OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            // The latch is released once, either by onClose or by the first write failure.
            CountDownLatch latch = new CountDownLatch(1);
            // The first error seen is kept here, whether it comes from a write or from onError. It
            // is checked after the wait.
            ResultHolder<Throwable> errorHolder = new ResultHolder<>();
            ResultHolder<StreamCloser> closerHolder = new ResultHolder<>();
            // The closer is stored only after executeStreamCommand returns. A write that fails
            // before then finds null and cannot close the stream.
            closerHolder.setValue(service.executeStreamCommand(command, new StreamConsumer() {
                @Override
                public void consume(Object msg) {
                    // Once an error is recorded, further messages are dropped instead of written
                    // to a broken stream.
                    if (errorHolder.getValue() == null) {
                        ResultHolder r = new ResultHolder(msg);
                        try {
                            // one JSON message per line
                            writer.write(JSONSerializeUtils.serialize(r));
                            writer.write("\n");
                            writer.flush();
                        } catch (Throwable e) {
                            errorHolder.setValue(e);
                            latch.countDown();
                            LOG.error(e, "write msg stream error");
                            StreamCloser closer = closerHolder.getValue();
                            if (closer != null) {
                                closer.close();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // onError only records the error. The writer keeps waiting until onClose
                    // counts the latch down.
                    errorHolder.setValue(e);
                }

                @Override
                public void onClose() {
                    latch.countDown();
                }
            }));

            // wait until the stream is closed or writing fails
            latch.await();
            // Checked exceptions are rethrown as they are. Other throwables, such as Errors, are
            // wrapped in RuntimeException.
            Throwable th = errorHolder.getValue();
            if (th != null) {
                if (th instanceof Exception) {
                    throw  (Exception)th;
                } else {
                    throw new RuntimeException(th);
                }
            }
        });
    }
}
