package com.fr.dp.devwork.work.component.api;

import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;

/**
 * jobflow 中的组件元素
 */
public interface ComponentProvider {
    /**
     * 获取组件 id
     *
     * @return 组件 id
     */
    public String getId();

    /**
     * 获取组件名称
     *
     * @return 组件名称
     */
    public String getName();

    /**
     * Counterpart of getId; the interface sets no rule on the format or uniqueness of the id.
     */
    public void setId(String id);

    public void setName(String name);

    public String getExecuteLogic();

    public void setExecuteLogic(String executeLogic);

    /**
     * Disabled state is a plain boolean with a matching setter, so it can be toggled on an
     * existing component.
     */
    public boolean isDisabled();

    public void setDisabled(boolean disabled);

    /**
     * 转化为实体类
     *
     * @return 返回组件实体类
     */
    public Object toEntity();

    /**
     * 添加配置
     *
     * @param config 配置
     * @return 每个组件添加的属性
     */
    public Map<String, Object> addConfig(Configuration config);

    /**
     * 渲染配置
     *
     * @return 渲染的配置
     */
    public Map<String, String> renderConf();

    /**
     * 渲染配置
     *
     * @param configMap configMap
     * @return 渲染的配置
     */
    public ComponentProvider render(Map<String, String> configMap);

    /**
     * 配置检测
     *
     * @return error messages
     */
    List<String> check();


}
