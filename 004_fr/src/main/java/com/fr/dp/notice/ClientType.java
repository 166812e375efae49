package com.fr.dp.notice;

/**
 * 客户端类型
 */
public enum ClientType {
    /**
     * 钉钉
     */
    DingTalk,
    /**
     * 企业微信
     */
    WeChat,
    /**
     * 飞书
     */
    Feishu
}
