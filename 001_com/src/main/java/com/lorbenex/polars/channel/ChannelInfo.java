/*
 * Describes how one gRPC channel should be opened: the target address, inbound size limits,
 * plaintext use, an optional default service config, retry settings and whether tracing is
 * enabled. Instances are immutable once built and can only be made through the nested builder. The
 * builder starts from fixed defaults and `build` checks that an address is present.
 * `ChannelManager` uses instances as cache keys, so equality and hashing cover every field.
 */
package com.lorbenex.polars.channel;

import com.lorbenex.polars.conf.GrpcTraceConfig;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.PolarsConstants;

import java.util.Map;
import java.util.Objects;

/**
 * This class is used to describe the attributes of a channel
 */
public class ChannelInfo {
    private final ClusterAddress address;
    private final long connectTimeOut;
    private final int connectMaxMessageSize;
    private final int connectMaxMetaDataSize;
    private final boolean isUsePlainText;
    /**
     * Handed to `defaultServiceConfig` when the channel is created; null means no service config
     * is applied. The map is held by reference, so it must not change while the instance is used
     * as a cache key, because `equals` and `hashCode` read its contents.
     */
    private final Map<String, ?> defaultConfig;

    private final boolean isEnableRetry;
    private final boolean isEnableGrpcTrace;
    /**
     * `maxRetryAttempts` only takes effect when `isEnableRetry` is true; otherwise `createChannel`
     * ignores it.
     */
    private final int maxRetryAttempts;

    /**
     * The parameter order differs from the field order: plaintext comes before the metadata size.
     * Any new field must be passed in the same position by `build`.
     */
    private ChannelInfo(ClusterAddress address, long connectTimeOut, int connectMaxMessageSize, boolean isUsePlainText,
                        int connectMaxMetaDataSize, Map<String, ?> defaultConfig, boolean isEnableRetry,
                        int maxRetryAttempts, boolean isEnableGrpcTrace) {
        this.address = address;
        this.connectTimeOut = connectTimeOut;
        this.connectMaxMessageSize = connectMaxMessageSize;
        this.isUsePlainText = isUsePlainText;
        this.connectMaxMetaDataSize = connectMaxMetaDataSize;
        this.defaultConfig = defaultConfig;
        this.isEnableRetry = isEnableRetry;
        this.isEnableGrpcTrace = isEnableGrpcTrace;
        this.maxRetryAttempts = maxRetryAttempts;
    }

    /**
     * Each call returns a fresh builder holding the defaults. Calls never share state.
     */
    public static ChannelInfoBuilder builder() {
        return new ChannelInfoBuilder();
    }

    /* Getter */
    public ClusterAddress getAddress() {
        return address;
    }

    public long getConnectTimeOut() {
        return connectTimeOut;
    }

    public int getConnectMaxMessageSize() {
        return connectMaxMessageSize;
    }

    public int getConnectMaxMetaDataSize() {
        return connectMaxMetaDataSize;
    }

    public boolean isUsePlainText() {
        return isUsePlainText;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public Map<String, ?> getDefaultConfig() {
        return defaultConfig;
    }

    public boolean isEnableRetry() {
        return isEnableRetry;
    }

    public int getMaxRetryAttempts() {
        return maxRetryAttempts;
    }

    public boolean isEnableGrpcTrace() {
        return isEnableGrpcTrace;
    }

    /**
     * All nine fields are compared, and `defaultConfig` is compared by content. For example, two
     * builders given only the same address build equal instances, so they map to one cached
     * channel.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChannelInfo that = (ChannelInfo) o;
        return connectTimeOut == that.connectTimeOut &&
                connectMaxMessageSize == that.connectMaxMessageSize &&
                connectMaxMetaDataSize == that.connectMaxMetaDataSize &&
                isUsePlainText == that.isUsePlainText &&
                isEnableRetry == that.isEnableRetry &&
                isEnableGrpcTrace == that.isEnableGrpcTrace &&
                maxRetryAttempts == that.maxRetryAttempts &&
                Objects.equals(address, that.address) &&
                Objects.equals(defaultConfig, that.defaultConfig);
    }

    /**
     * Hashes the same fields that `equals` compares, which keeps the two consistent for `HashMap`
     * and `ConcurrentHashMap` keys.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                address,
                connectTimeOut,
                connectMaxMessageSize,
                connectMaxMetaDataSize,
                isUsePlainText,
                defaultConfig,
                isEnableRetry,
                isEnableGrpcTrace,
                maxRetryAttempts
        );
    }


    /**
     * A mutable builder with chainable setters. The one exception is `setEnableGrpcTrace`, which
     * returns nothing.
     */
    public static class ChannelInfoBuilder {

        /**
         * No default exists for the address, so `build` fails unless `setAddress` is called.
         */
        private ClusterAddress address;
        private long connectTimeOut = PolarsConstants.DEFAULT_CONNECTION_TIMEOUT;
        private int connectMaxMessageSize = PolarsConstants.DEFAULT_CONNECTION_MESSAGE_SIZE;
        /**
         * The metadata limit starts from the same constant as the message-size limit.
         */
        private int connectMaxMetaDataSize = PolarsConstants.DEFAULT_CONNECTION_MESSAGE_SIZE;
        private boolean isUsePlainText = true;
        private boolean isEnableRetry = false;
        /**
         * Read when each builder is constructed, so a builder keeps the trace setting that was
         * current at that moment.
         */
        private boolean isEnableGrpcTrace = GrpcTraceConfig.isEnableZipkinTrace();
        /**
         * Used only if retry is enabled; five attempts by default.
         */
        private int maxRetryAttempts = 5;
        private Map<String, ?> defaultConfig = null;

        private ChannelInfoBuilder() {

        }

        /* Getter */
        public ClusterAddress getAddress() {
            return address;
        }

        public ChannelInfoBuilder setAddress(ClusterAddress address) {
            this.address = address;
            return this;
        }

        public long getConnectTimeOut() {
            return connectTimeOut;
        }

        public ChannelInfoBuilder setConnectTimeOut(long connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public int getConnectMaxMessageSize() {
            return connectMaxMessageSize;
        }

        public ChannelInfoBuilder setConnectMaxMessageSize(int connectMaxMessageSize) {
            this.connectMaxMessageSize = connectMaxMessageSize;
            return this;
        }

        public boolean isUsePlainText() {
            return isUsePlainText;
        }

        public ChannelInfoBuilder setUsePlainText(boolean usePlainText) {
            isUsePlainText = usePlainText;
            return this;
        }

        public int getConnectMaxMetaDataSize() {
            return connectMaxMetaDataSize;
        }

        public ChannelInfoBuilder setConnectMaxMetaDataSize(int connectMaxMetaDataSize) {
            this.connectMaxMetaDataSize = connectMaxMetaDataSize;
            return this;
        }

        public boolean isEnableRetry() {
            return isEnableRetry;
        }

        public ChannelInfoBuilder setEnableRetry(boolean enableRetry) {
            isEnableRetry = enableRetry;
            return this;
        }

        public ChannelInfoBuilder setMaxRetryAttempts(int maxRetryAttempts) {
            this.maxRetryAttempts = maxRetryAttempts;
            return this;
        }

        public Map<String, ?> getDefaultConfig() {
            return defaultConfig;
        }

        public ChannelInfoBuilder setDefaultConfig(Map<String, ?> defaultConfig) {
            this.defaultConfig = defaultConfig;
            return this;
        }

        public boolean isEnableGrpcTrace() {
            return isEnableGrpcTrace;
        }

        public void setEnableGrpcTrace(boolean enableGrpcTrace) {
            isEnableGrpcTrace = enableGrpcTrace;
        }


        /**
         * 没有address就抛异常
         *
         * @return ChannelInfo
         */
        public ChannelInfo build() {
            // Only the address is validated. Timeouts, sizes and the retry count are passed
            // through unchecked.
            Preconditions.checkArgument(address != null, "Don't have address");
            return new ChannelInfo(address, connectTimeOut, connectMaxMessageSize,
                    isUsePlainText, connectMaxMetaDataSize, defaultConfig, isEnableRetry, maxRetryAttempts, isEnableGrpcTrace);
        }
    }
}
