package com.lorbenex.polars.execution;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.Closeable;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Closeable hand-off of blocks from a producer to a consumer; the state queries tell finished,
 * failed and cancelled producers apart.
 */
public interface BlockPipeline extends Closeable {

    /**
     * 打开一个管道，按需启动相应的生产者
     */
    void open();

    /**
     * 当前管道返回的所有块是否都已经分配，并前面的管道已经停止供给了（没有更多可能的块被返回了）
     */
    boolean upstreamEmpty();

    /**
     * 已经把前面管道的所有块都取完，前面管道没有更多可能的块了
     */
    boolean isProducerFinished();

    /**
     * 生产者是否因为异常退出
     */
    boolean isProducerFailed();

    /**
     * 生产者是否因为取消而退出
     */
    boolean isProducerCancelled();


    /**
     * 如果前面管道没有更多的块了且已经被取了，那么会返回一个空的supplier
     * 生产者异常退出/消费者取消/生产者取消/超时 都会抛出异常。
     *
     * @return 如果没有更多的块会返回一个null 如果供给的生产者异常返回会抛出异常 {@link ErrorCodeException}
     * 如果任务被取消了会抛出取消的异常 {@link BlockIteratorCancelException}
     * 生产者超时未被启动相当于任务被取消了也会发起取消异常。
     * 建议调用前先调用{@link #upstreamEmpty()}方法
     * 存在并发问题，对于实现方而言，supplier应该尽可能没有阻塞调用，并立即唤醒并尽快更新bock数量
     */
    Supplier<Optional<Block>> tryGetBlock();

    /**
     * 带有超时参数 tryGetBlock
     *
     * @param timeoutMs   最大等待超时，总时间如果等待超过这个时间了就会返回一个null
     * @param checkStepMs 检查超时间隔，非阻塞时为1ms
     * @return 当前得到数据块
     */
    default Supplier<Optional<Block>> tryGetBlock(long timeoutMs, int checkStepMs) {
        // Timed polling is optional; an implementation that does not override it rejects every
        // call.
        throw new UnsupportedOperationException();
    }

    /**
     * 如果当前还没有取到块，那么会根据 {@link #upstreamEmpty()} 进行等到
     *
     * @return 返回当前管道的元信息
     */
    Optional<BlockMeta> getBlockMeta();

    /**
     * 消费者取消
     *
     * @param message 取消信息
     */
    void consumeCancel(String message);

    /**
     * 生产者取消消息
     *
     * @return 取消生产者取消消息
     */
    Optional<String> getProduceCancelMessage();

    /**
     * 生产者失败消息
     *
     * @return 生产者失败消息
     * 调用此方法前需要确保{@link #isProducerFailed()} ()}为ture
     */
    Optional<String> getProduceFailedMessage();

    /**
     * 生产者失败异常
     *
     * @return 生产者失败异常
     * 调用此方法前需要确保{@link #isProducerFailed()} ()}为ture
     */
    Optional<Throwable> getProduceFailedException();


    /**
     * 注册生产者色结束事件回调 一般是为了判断是否需要生产者主动结束
     */
    void registerProduceEndCallback(Consumer<Boolean> callback);


    /**
     * Paired with registerProduceEndCallback, whose callbacks receive a Boolean.
     */
    void fireProduceEndCallback();

}
