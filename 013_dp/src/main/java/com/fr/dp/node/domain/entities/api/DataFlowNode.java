package com.fr.dp.node.domain.entities.api;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.dto.DataFlowNodeDto;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

/**
 * 流程的数据节点抽象设计
 */
public abstract class DataFlowNode
        extends AbstractNode {


    /**
     * 当前数据节点的数据流类型
     *
     * @return 类型
     */
    public abstract PluginType pluginType();


    /**
     * 校验器，子类节点校验实现方法
     * 子类实现时应该注意继承处理父类校验逻辑
     *
     * @param flowParsePath 数据流执行目录
     * @param nodeList      执行流节点集合
     * @param lineList      执行流连线集合
     * @param nodeBuildLog  数据流构建日志
     */
    public abstract void check(String flowParsePath,
                               List<DataFlowNode> nodeList,
                               List<IDataFlowLine> lineList,
                               BuildLog nodeBuildLog);


    /**
     * 构建数据构建配置文件
     *
     * @param flowParsePath  数据流执行目录
     * @param nodeList       执行流节点集合
     * @param lineList       执行流连线集合
     * @param configurationBuilder 配置构建组件
     */
    public abstract void build(String flowParsePath,
                               List<DataFlowNode> nodeList,
                               List<IDataFlowLine> lineList,
                               ConfigurationBuilder configurationBuilder);


    /**
     * 根据数据预览类型创建预览执行器
     *
     * @param previewType 数据预览类型
     * @param nodeList    执行节点集合
     * @param lineList    执行流连线集合
     * @param paramList   参数集合
     * @param size        限制大小
     * @param <PARAM> 执行参数类型
     * @param <RESULT> 执行结果类型
     * @param <BEAN> BEAN类型
     * @return 预览执行器
     */
    public abstract <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN>
        createPreviewExecutor(PreviewType previewType,
                              List<DataFlowNode> nodeList,
                              List<IDataFlowLine> lineList,
                              List<DPParam> paramList,
                              int size);

    /**
     * 根据条件创建预览执行器
     *
     * @param nodeList     执行节点集合
     * @param lineList     执行流连线集合
     * @param paramList    数据参数集合
     * @param previewTimes 数据预览次数
     * @param datasetId    数据集ID
     * @return 预览执行器
     */
    public abstract PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList,
                                                          List<IDataFlowLine> lineList,
                                                          List<DPParam> paramList,
                                                          int previewTimes,
                                                          String datasetId);


    /**
     * 根据参数列表渲染出对应的节点
     *
     * @param param 参数
     * @return 节点
     */
    @Override
    public DataFlowNode render(List<DPParam> param) {
        //默认不支持参数渲染
        return this;
    }

    /**
     * 预览时,节点参数渲染
     *
     * @param paramList 参数
     * @return 渲染过的节点
     */
    public DataFlowNode renderOnPreview(List<DPParam> paramList) {
        // Preview delegates to render, so nodes that override render get the same parameter
        // substitution in preview unless they override this too.
        return render(paramList);
    }

    /**
     * 是否强制使用spark引擎执行
     *
     * @return true - 强制使用spark引擎执行该数据流
     */
    public boolean forceSparkCompute() {
        // Off by default; a node returns true to force Spark for the whole data flow it belongs
        // to.
        return false;
    }


    /**
     * Emits the minimal step entry: only stepId and the plugin type. pluginType() must not return
     * null, or type() fails here.
     */
    public void buildSimpleConfig(ConfigurationBuilder configurationBuilder) {
        Configuration node = Configuration.newDefault();
        node.set("stepId", id);
        node.set("type", pluginType().type());
        configurationBuilder.addNode(node);
    }

    /**
     * 转成dto
     *
     * @param dto 多层次节点树DTO
     */
    public void toDto(DataFlowNodeDto dto) {
        // Stores the node object itself as the DTO content, so later changes to this node show
        // through the DTO.
        dto.setNodeContent(this);
    }


    /***
     * 校验类的节点
     * @param upNodeList 校验的节点的跟节点
     * @param downNodeList 校验节点的接连
     * @param validityResultList 校验的结果集合
     */
    public abstract void checkRelationship(List<DataFlowNode> upNodeList,
                                           List<DataFlowNode> downNodeList,
                                           List<ValidityResult> validityResultList);


    /**
     * 拷贝参数
     *
     * @param sourceNode 原节点
     * @param targetNode copy节点
     */
    protected void copyDataFlowNode(DataFlowNode sourceNode, DataFlowNode targetNode) {
        // Subclasses with extra fields call this, then copy their own fields onto targetNode.
        copyNode(sourceNode, targetNode);
    }

}
