/*
 * Extension point that plugins register under XML_TAG. The manager looks providers up by this tag
 * and collects the handlers each one returns from getHandlers.
 */
package com.fr.dp.integration.core.taskgroup.writer.plugin;

import com.fr.stable.fun.mark.Mutable;

import java.util.List;

/**
 * @Description 这里是一个扩展点，用于在消费消息后执行自定义逻辑
 * 这个接口要与{@link PipelinePostConsumeHandler}一起使用来实现自定义逻辑
 * <p>
 * 系统消费消息到目标库后，会调用{@link PipelinePostConsumeHandlerProvider#getHandlers()}获取处理器
 */
public interface PipelinePostConsumeHandlerProvider extends Mutable {

    String XML_TAG = "PipelinePostConsumeHandlerProvider";

    int CURRENT_LEVEL = 1;

    /**
     * 获取处理器
     *
     * @return
     */
    List<PipelinePostConsumeHandler> getHandlers();

}
