/*
 * Holds user data source settings behind the UserDataSetBeanProvider interface, typed to
 * SyncSourceProvider: an on/off switch, an integer encoding choice and a custom encoding string,
 * each stored exactly as given.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.sync.source.SyncSourceProvider;
import com.fr.decision.webservice.bean.provider.user.UserDataSetBeanProvider;

/**
 * 用户数据来源的配置: 是否开启及密码编码方式
 */
public class UserDataSetBean implements UserDataSetBeanProvider<SyncSourceProvider> {

    private boolean turnOn;
    /**
     * The int code is stored and returned unchanged; the bean itself checks no range.
     */
    private int encryption;
    private String customEncrypt;

    public UserDataSetBean() {
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    @Override
    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }

    @Override
    public int getEncryption() {
        return encryption;
    }

    @Override
    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    @Override
    public String getCustomEncrypt() {
        return customEncrypt;
    }

    @Override
    public void setCustomEncrypt(String customEncrypt) {
        this.customEncrypt = customEncrypt;
    }
}
