package com.fr.decision.webservice.interceptor.detector;

/**
 * 访问某功能(由标识区分)前的权限检测
 */
public interface VisitDetector {

    /**
     * @return 功能标识, 与接口上 VisitRefer 的 refer 对应
     */
    String signal();

    /**
     * @return 功能名称的国际化键
     */
    String getVisitDetectorLocaleKey();

    /**
     * @return 用户是否可以访问该功能
     */
    boolean permit(String userId) throws Exception;
}
