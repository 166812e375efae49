/*
 * A component holding a file-transfer reader and writer. It extends AbstractComponent directly, so
 * it has no line list. Rendering, checking, configuration building and id changes each act on both
 * nodes in reader-then-writer order. build returns a configuration with "reader" and "writer"
 * sections, each stamped with the caller's componentId.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.infrastructure.check.ComponentCheckUtils;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.FileTransferNode;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.DPConstants;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@JsonDeserialize(using = FileTransferComponentDeserializer.class)
public class FileTransferComponent extends AbstractComponent {

    private ICoordinateFileTransferNode reader;
    private ICoordinateFileTransferNode writer;

    public ICoordinateFileTransferNode getReader() {
        return reader;
    }

    public void setReader(ICoordinateFileTransferNode reader) {
        this.reader = reader;
    }

    public ICoordinateFileTransferNode getWriter() {
        return writer;
    }

    public void setWriter(ICoordinateFileTransferNode writer) {
        this.writer = writer;
    }

    @Override
    public Component executeRender(List<DPParam> params) {
        // Only id and name are copied to the rendered component.
        FileTransferComponent renderedComponent = new FileTransferComponent();
        renderedComponent.setId(id);
        renderedComponent.setName(name);
        renderReader(renderedComponent, params);
        renderWriter(renderedComponent, params);
        return renderedComponent;
    }

    private void renderReader(FileTransferComponent renderedComponent, List<DPParam> params) {
        // The argument is evaluated first, so render reads the unrendered content. The rendered
        // content is then stored on this component's own reader object, which is shared with
        // renderedComponent.
        reader.setNodeContent(getReader().getNodeContent().render(params));
        reader.setNodeType(getReader().getNodeType());
        renderedComponent.setReader(reader);
    }

    private void renderWriter(FileTransferComponent renderedComponent, List<DPParam> params) {
        // Same pattern as the reader, so this component and the rendered one share one writer
        // object that holds the rendered content.
        writer.setNodeContent(getWriter().getNodeContent().render(params));
        writer.setNodeType(getWriter().getNodeType());
        renderedComponent.setWriter(writer);
    }

    public List<FileTransferNode> getFileTransferNodes() {
        // Returns a new list with the reader's content first and the writer's second.
        return Stream.of(reader, writer).map(e -> e.getNodeContent()).collect(Collectors.toList());
    }

    @Override
    public Object toEntity() {
        Map<String, Object> entity = JsonUtil.objectToMap(this);
        entity.put("reader", reader.toDto());
        entity.put("writer", writer.toDto());
        return entity;
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {
        FileTransferNode readContent = getReader().getNodeContent();
        FileTransferNode writeContent = getWriter().getNodeContent();

        BuildLog componentBuildLog = BuildLog.Builder.aBuildLog(workBuildLog.getId()).withNodeName(getName()).build();
        // Names are set on the node contents before checking so the check messages use them. This
        // renames this component's nodes.
        readContent.setName(DPConstants.ComponentName.FILE_TRANS_SOURCE);
        writeContent.setName(DPConstants.ComponentName.FILE_TRANS_TARGET);

        // No base-info or memory check is done here, only each node's own check.
        readContent.check(componentBuildLog);
        writeContent.check(componentBuildLog);
        ComponentCheckUtils.addComponentBuildLogToWork(componentBuildLog, workBuildLog);
    }

    public Configuration build(Configuration configuration) {
        Configuration build = Configuration.newDefault();

        Configuration reader = getReader().getNodeContent().build();
        // Only componentId is copied from the passed configuration into each section, and its
        // other keys are ignored.
        reader.set("componentId", configuration.get("componentId"));
        build.set("reader", reader);

        Configuration writer = getWriter().getNodeContent().build();
        writer.set("componentId", configuration.get("componentId"));
        build.set("writer", writer);

        return build;
    }

    @Override
    public void changeId(Map<String, String> idMap) {
        // Ids change only in the two node contents; no base-class id change is made here.
        List<ICoordinateFileTransferNode> nodes = Stream.of(reader, writer).collect(Collectors.toList());
        for (ICoordinateFileTransferNode transferNode : nodes) {
            transferNode.getNodeContent().changeId(idMap);
        }
    }

}
