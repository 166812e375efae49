package com.fr.plugin.dp.component.domain.entities;

import com.fr.common.annotations.Open;
import com.fr.dp.devwork.work.component.api.ComponentProvider;
import com.fr.dp.util.Configuration;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * Base for component configs filled from JSON through the setters. Subclasses supply config for
 * the executor, rendering and checking.
 */
@Open
public abstract class  AbstractComponentProvider implements ComponentProvider {


    /**
     * 记录该配置的版本号
     */
    @JsonProperty(
            required = true
    )
    private Integer pluginVersion;

    /**
     * pluginVersion is a boxed Integer returned as int, so calling this before a version is set
     * throws NullPointerException on unboxing.
     */
    public int getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(int pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    /**
     * <br>基本属性</br>
     *<br> 1、id String，标识该控件，需唯一。</br>
     *<br> 2、name String，标识该控件的名称。</br>
     *<br> 3、note String，标识该控件的备注。</br>
     *<br> 4、executeLogic String，如果有自定义逻辑，则携带脚本在此。</br>
     *<br> 5、disabled boolean，当停用时不执行该控件</br>
     */
    private String id;
    private String name;
    private String note;
    private String executeLogic;
    /**
     * disabled defaults to false, so a component runs unless the JSON sets it.
     */
    private boolean disabled;

    /**
     * <br>获取该控件的唯一标识</br>
     * @return 该控件的唯一标识
     */
    public String getId() {
        return id;
    }

    /**
     * <br>获取该控件的名称</br>
     * @return 该控件的名称
     */
    public String getName() {
        return name;
    }

    /**
     * <br>用于在json中赋值</br>
     * @param id 该控件的唯一标识
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * <br>用于在json中赋值</br>
     * @param name 该控件的显示名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * <br>获取该控件的备注</br>
     * @return 该控件的备注
     */
    public String getNote() {
        return note;
    }

    /**
     * <br>用于在json中赋值</br>
     * @param note 该控件的备注
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * <br>获取该控件配置的执行逻辑</br>
     * @return  执行逻辑
     */
    public String getExecuteLogic() {
        return executeLogic;
    }

    /**
     * <br>用于在json中赋值</br>
     * @param executeLogic  执行逻辑
     */
    public void setExecuteLogic(String executeLogic) {
        this.executeLogic = executeLogic;
    }


    /**
     * <br>获取该控件是否停用</br>
     * @return 是否停用
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * <br>用于在json中赋值</br>
     * <br>当控件停用时，不执行该控件</br>
     * @param disable 是否停用
     */
    public void setDisabled(boolean disable) {
        this.disabled = disable;
    }

    /**
     * Returns this same object, not a copy, so changes made through the result change this
     * provider.
     */
    public Object toEntity() {
        return this;
    }

    /**
     * add config to executor
     * @param configuration
     */
    public abstract Map<String, Object> addConfig(Configuration configuration);



    /**
     * 渲染
     */
    public abstract Map<String , String> renderConf();
    /**
     * 解析 renderConf返回的map，刷新控件内容
     */
    @Override
    public abstract AbstractComponentProvider render(Map<String, String> msg);


    /**
     * 用于校验
     */
    public abstract List<String> check();


}
