/*
 * Contract for a node of a work: identity, disabled state and execute logic, plus hooks for id
 * regeneration, rendering with parameters, pre-build checks, tag creation and building the
 * scheduler JobSnapshot. The defaults make encrypt, decrypt and changeId do nothing and make the
 * persisted entity the component itself. They also make preview rendering the same as execute
 * rendering and reject preview executors.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface Component {

    /**
     * 获取id
     *
     * @return String
     */
    String getId();

    String getName();

    void setId(String id);

    void setName(String name);

    String getExecuteLogic();

    void setExecuteLogic(String executeLogic);

    boolean isDisabled();

    void setDisabled(boolean disabled);

    default void decrypt(String decryptType) {

    }

    default void encrypt(String encryptType) {

    }

    default void changeId(Map<String, String> idMap) {
    }

    /**
     * 节点里的数据源信息
     *
     * @return 实体可持久化的pojo
     */
    default Object toEntity() {
        return this;
    }

    /**
     * 重新生成id
     * @param idMapper 本次的临时id到新的map
     */
    void replaceId(Map<String, String> idMapper);

    /**
     * 构建 {@link JobSnapshot} 调度任务快照
     */
    JobSnapshot buildJobSnapshot(Configuration workConfiguration);

    /**
     * Components that support preview must override this, because the default throws
     * UnsupportedOperationException.
     */
    default PreviewExecutor createPreviewExecutor(String chosenId,
                                                  PreviewType previewType,
                                                  int previewIndex,
                                                  List<DPParam> params) {
        throw new UnsupportedOperationException();
    }

    /**
     * 执行前渲染
     */
    Component executeRender(List<DPParam> params);

    /**
     * 预览前渲染
     */
    default Component previewRender(List<DPParam> params) {
        return executeRender(params);
    }

    /**
     * 构建前检查
     */
    void executeCheck(BuildLog workBuildLog);

    /**
     * 创建标签
     */
    Map<String, Object> createFocusPoint();

    /**
     * Excluded from JSON; the default flat view is a one-element list holding only this component.
     */
    @JsonIgnore
    default List<Component> getFlatComponents() {
        return Stream.of(this)
                .collect(Collectors.toList());
    }
}
