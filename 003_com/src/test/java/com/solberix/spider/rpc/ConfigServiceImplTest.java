/*
 * Calls modifyProperty twice with the same log-level request, through an observer that records
 * only each answered flag. It then checks the stored config value and the system-out logger's
 * level. The level in effect before the test is read when the instance is built. After each test
 * it is written back to both the config and the logger, so later tests start from it.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.log.SpiderLogLevel;
import com.solberix.spider.log.SpiderServerSystemOutLoggerProvider;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.ConfigProto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Spider config, modify property: a new value is stored and answered true (a log level
 * change applies at once); setting the value it already has is answered false.
 */
class ConfigServiceImplTest {

    /**
     * Read before the test body changes anything; JUnit builds a fresh instance for each test
     * method by default.
     */
    private final String oldLevel = ClientConfig.INSTANCE.get(ClientPropertyKey.LOG_LEVEL);

    @AfterEach
    void restore() {
        ClientConfig.INSTANCE.set(ClientPropertyKey.LOG_LEVEL.toString(), oldLevel);
        // Both are reset because the test checks them separately: the config value and the
        // logger's debug state.
        SpiderServerSystemOutLoggerProvider.getInstance().setLevel(SpiderLogLevel.from(oldLevel));
    }

    @Test
    void modifyPropertyStoresNewValueOnly() {
        ConfigProto.PropertyStruct request = ConfigProto.PropertyStruct.newBuilder()
                .setKey(ClientPropertyKey.LOG_LEVEL.toString()).setValue("DEBUG").build();
        List<Boolean> answers = new ArrayList<>();
        StreamObserver<BoolInfo> observer = new StreamObserver<BoolInfo>() {
            @Override
            public void onNext(BoolInfo value) {
                answers.add(value.getData());
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onCompleted() {
            }
        };

        // Two separate service instances are used, so the second one sees DEBUG already stored;
        // the stored value lives outside the service object.
        new ConfigServiceImpl().modifyProperty(request, observer);
        new ConfigServiceImpl().modifyProperty(request, observer);

        // Order matters: the first call answers true and the repeat answers false. Only onNext is
        // recorded, so an error sent through onError would show up here as a missing answer.
        assertEquals(Arrays.asList(true, false), answers);
        assertEquals("DEBUG", ClientConfig.INSTANCE.get(ClientPropertyKey.LOG_LEVEL));
        assertTrue(SpiderServerSystemOutLoggerProvider.getInstance().isDebugEnabled());
    }
}
