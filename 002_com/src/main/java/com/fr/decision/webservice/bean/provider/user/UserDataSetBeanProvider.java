/*
 * Switches a user source on or off and reads or sets its password encoding: an int code plus the
 * name of a custom encoding class.
 */
package com.fr.decision.webservice.bean.provider.user;

import com.fr.decision.sync.source.SyncSourceProvider;

/**
 * 用户数据来源(手动维护或同步)的配置
 */
public interface UserDataSetBeanProvider<V extends SyncSourceProvider> {

    void setTurnOn(boolean turnOn);

    /**
     * @return 密码编码方式
     */
    int getEncryption();

    void setEncryption(int encryption);

    /**
     * @return 自定义密码编码类
     */
    String getCustomEncrypt();

    void setCustomEncrypt(String customEncrypt);
}
