/*
 * Adapts a plugin-supplied ComponentProvider to the Component contract. Identity, disabled state,
 * execute logic and the persisted entity are all read and written through the provider, which is
 * the only state held. Rendering for execution or preview, and creating preview executors, throw
 * UnsupportedOperationException. executeCheck turns the provider's check messages into a single
 * build-log failure. buildJobSnapshot packs the provider's class name, mapped job type name and
 * JSON entity into the job configuration, then merges in the provider's extra config. JSON
 * conversion uses the dedicated plugin serializer and deserializer.
 */
package com.fr.dp.devwork.work.component.api;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.work.component.serializer.PluginComponentDeserializer;
import com.fr.dp.devwork.work.component.serializer.PluginComponentSerializer;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.WorkLogLevelUtils;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.param.DPParam;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fr.third.org.apache.commons.lang3.RandomStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @Description 基于 {@link ComponentProvider} 构建的插件里的节点
 */
@JsonSerialize(using = PluginComponentSerializer.class)
@JsonDeserialize(using = PluginComponentDeserializer.class)
public class PluginComponent implements Component {

    private final ComponentProvider provider;

    public PluginComponent(ComponentProvider provider) {
        this.provider = provider;
    }

    public ComponentProvider getProvider() {
        return provider;
    }

    @Override
    public String getId() {
        return provider.getId();
    }

    @Override
    public String getName() {
        return provider.getName();
    }

    @Override
    public void setId(String id) {
        provider.setId(id);
    }

    @Override
    public void setName(String name) {
        provider.setName(name);
    }

    @Override
    public String getExecuteLogic() {
        return provider.getExecuteLogic();
    }

    @Override
    public void setExecuteLogic(String executeLogic) {
        provider.setExecuteLogic(executeLogic);
    }

    @Override
    public boolean isDisabled() {
        return provider.isDisabled();
    }

    @Override
    public void setDisabled(boolean disable) {
        provider.setDisabled(disable);
    }

    @Override
    public void replaceId(Map<String, String> idMapper) {
        // Generates a 16-character alphanumeric id in lower case; the old-to-new pair goes into
        // the caller's idMapper, e.g. "n1" maps to the new random id, so references to the old id
        // can be remapped.
        String newId = RandomStringUtils.randomAlphanumeric(16).toLowerCase();
        String oldId = getId();
        setId(newId);
        idMapper.put(oldId, newId);
    }

    /**
     * Delegates to the interface default, which does nothing.
     */
    @Override
    public void decrypt(String decryptType) {
        Component.super.decrypt(decryptType);
    }

    @Override
    public void encrypt(String encryptType) {
        Component.super.encrypt(encryptType);
    }

    @Override
    public void changeId(Map<String, String> idMap) {
        Component.super.changeId(idMap);
    }

    @Override
    public Object toEntity() {
        // The persisted form is whatever the provider exposes, not this wrapper.
        return provider.toEntity();
    }

    @Override
    public PreviewExecutor createPreviewExecutor(String chosenId, PreviewType previewType, int previewIndex, List<DPParam> params) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Component previewRender(List<DPParam> params) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> createFocusPoint() {
        return new HashMap<>();
    }

    /**
     * Marked final: plugin components cannot be rendered for execution, and subclasses cannot
     * change that.
     */
    @Override
    public final Component executeRender(List<DPParam> params) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void executeCheck(BuildLog workBuildLog) {
        List<String> check = provider.check();
        // Each message from the provider's check becomes a failed validity result; an empty list
        // means nothing is written to the log.
        List<ValidityResult> results = check.stream().map(ValidityResult::ofFalse).collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(results)) {
            StringBuilder stringBuilder = new StringBuilder();
            // Joins the messages with newlines and no trailing newline, e.g. ["a", "b"] gives
            // "a\nb".
            for (int i = 0; i < results.size(); i++) {

                if (i != results.size() - 1) {
                    stringBuilder.append(results.get(i).getMessage()).append("\n");
                } else {
                    stringBuilder.append(results.get(i).getMessage());
                }
            }
            // One failure entry per call, filed under the provider's name.
            workBuildLog.subNodeFail(provider.getName(), stringBuilder.toString());
        }
    }

    @Override
    public final JobSnapshot buildJobSnapshot(Configuration workConfiguration) {
        JobSnapshot.Builder builder = new JobSnapshot.Builder();
        builder.setId(this.getId());
        builder.setName(this.getName());
        builder.setConditionType(this.getExecuteLogic());
        // Job settings go into a fresh configuration, kept separate from the work's configuration.
        Configuration configuration = Configuration.newDefault();
        // componentclassName
        configuration.set("type", this.getProvider().getClass().getSimpleName());
        // A PluginComponentType's typeName is this same simple name, so a registered plugin type
        // resolves to its type id; otherwise the name itself is kept.
        configuration.set("jobTypeName", ComponentNameTypeMapping.getInstance().getType(this.getProvider().getClass().getSimpleName()));
        configuration.set("component", JsonUtil.toJsonString(toEntity()));
        // Priority is copied from the work level into each job.
        configuration.set("priority", workConfiguration.get("priority"));
        builder.setConfiguration(configuration);
        JobSnapshot jobSnapshot = builder.build();

        String workId = workConfiguration.getString("buildWorkId");
        String workVersion = workConfiguration.getString("workVersion");
        LogLevel level = WorkLogLevelUtils.getWorkLogLevel(workId, workVersion);
        // Sets the log level on the caller's work configuration before addConfig runs, so the
        // provider can read it alongside buildWorkId and workVersion.
        workConfiguration.set("workLogLevel", level);
        Configuration jobConf = jobSnapshot.getConfiguration();
        Map<String, Object> extraConfig = provider.addConfig(workConfiguration);
        // Provider entries are applied last, on the snapshot's own configuration, after the fixed
        // keys.
        extraConfig.forEach(jobConf::set);
        return jobSnapshot;
    }
}
