package com.fr.store.detector;

import com.fr.store.detector.assist.DetectorParameterCollection;

/**
 * 状态服务器探测: 读出当前配置, 测试新配置, 测试通过后保存
 */
public interface Detector {

    /**
     * @return 是否处理该类型的状态服务器
     */
    boolean accept(String type);

    String getType();

    Detector build();

    /**
     * @return 当前配置, 带实时的节点状态
     */
    DetectorParameterCollection getStateServiceConfig() throws Exception;

    /**
     * @return 保存的配置, 不访问网络
     */
    DetectorParameterCollection getPersistStateServiceConfig() throws Exception;

    /**
     * 测试新配置并保存
     *
     * @return 新配置与原配置是否相同
     */
    boolean pingAndSet(DetectorParameterCollection parameterCollection) throws Exception;

    /**
     * 只测试新配置
     */
    void ping(DetectorParameterCollection parameterCollection) throws Exception;

    /**
     * @return 保存的配置能否连通
     */
    boolean testConnection() throws Exception;
}
