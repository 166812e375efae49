package com.lorbenex.polars.data.service;

import com.lorbenex.polars.spi.data.Block;

import java.util.Optional;

/**
 * 计算节点的客户端使用的接口，向上游拉取数据的接口
 */
public interface CalculationDataService {

    /**
     * 上游是否还有数据
     *
     * @param taskId  目标任务ID
     * @param channel 目标数据通道ID
     * @return 是否还有上游，true表示上游已经结束
     */
    boolean upstreamEmpty(String taskId, int channel);

    /**
     * 根据Token获取数据
     *
     * @param taskId        目标任务ID
     * @param channel       目标数据通道ID
     * @param sequenceNumber 想要获取的序列号
     * @param blocking      是否同步阻塞
     * @return 生产后的数据
     */
    Optional<Block> getBlock(String taskId, int channel, long sequenceNumber, boolean blocking);

    /**
     * 获取上游可用的Token范围
     *
     * @param taskId        目标任务ID
     * @param channel       目标数据通道ID
     * @return 返回可用范围对象
     */
    TokenRange getRange(String taskId, int channel);

    /**
     * 向上游确认消费完成，在{@link #getBlock(String, int, long, boolean)}后必须执行确认命令，为了保证数据缓存在上游的一致性
     *
     * @param taskId  目标任务ID
     * @param channel 目标数据通道ID
     * @param nextSequenceNumber    所有序列号为 <= sequenceNumber 的请求均视为已经被成功消费
     */
    void ack(String taskId, int channel, long nextSequenceNumber);

    /**
     * 探测上游节点是否还可用，或者任务状态是否还是正常的
     *
     * @param taskId  目标任务ID
     * @param channel 目标数据通道ID
     * @return 返回检测结果，若为空，表示无异常，否则包含了推荐错误状态，错误信息，异常情况
     */
    Optional<ErrorInfo> isOk(String taskId, int channel);

    /**
     * 通知上游节点，计算发生正常结束
     *
     * @param taskId  目标任务ID
     * @param channel 目标数据通道ID
     */
    void endTaskChannelData(String taskId, int channel);

    /**
     * 通知上游节点，由于某种原因计算被终止。
     * @param taskId     目标任务ID
     * @param channel 目标数据通道ID
     * @param reason 终止的原因
     */
    void cancelTaskChannelData(String taskId, int channel, String reason);

    /**
     * Kinds of failure that isOk can report through ErrorInfo.
     */
    enum ErrorType {
        /**
         * 取消
         */
        CANCEL,
        /**
         * 异常终止
         */
        ABORT,
        /**
         * IO等异常
         */
        ERROR
    }

    /**
     * 上游可用序列号的范围值
     */
    class TokenRange {
        private final long[] tokens;
        private final boolean isFinished;

        /**
         * The tokens array is stored as given, and getTokens returns that same array.
         */
        public TokenRange(long[] tokens, boolean isFinished) {
            this.tokens = tokens;
            this.isFinished = isFinished;
        }

        public long[] getTokens() {
            return tokens;
        }

        /**
         * An empty range counts as ended for any token. Only the last element is compared, so the
         * tokens must be ascending. Example: with tokens {3,4,5}, token 6 is past the end but
         * token 5 is not.
         */
        public boolean isTokenEnd(long token) {
            if (tokens.length == 0) {
                return true;
            }
            return tokens[tokens.length - 1] < token;
        }

        public boolean isFinished() {
            return isFinished;
        }
    }

    /**
     * 错误信息
     */
    class ErrorInfo {
        private final ErrorType type;
        private final String info;
        private final Throwable error;

        public ErrorInfo(ErrorType type, String info, Throwable error) {
            this.type = type;
            this.info = info;
            this.error = error;
        }

        public ErrorType getType() {
            return type;
        }

        public String getInfo() {
            return info;
        }

        public Throwable getError() {
            return error;
        }
    }
}
