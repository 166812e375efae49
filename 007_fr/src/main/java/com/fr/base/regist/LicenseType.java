/*
 * Lists the license sources, each tied to a fixed int code from 0 to 4, which LicenseConfigManager
 * stores in place of the enum.
 */
package com.fr.base.regist;

/**
 * 服务器类型, 用于注册
 */
public enum LicenseType {

    File(0),//本地文件

    Dongle(1),//加密锁

    PrivateServer(2),//私有服务器

    PublicServer(3),//公有服务器

    LocalContainer(4);//本地容器

    private int description;

    private LicenseType(int description) {
        this.description = description;
    }

    public int toInt() {
        return description;
    }

    /**
     * Searches values() linearly by code; an unmatched code, e.g. 5 or -1, yields File rather than
     * null.
     */
    public static LicenseType parse(int description) {
        LicenseType[] types = LicenseType.values();
        for (LicenseType type : types) {
            if (type.toInt() == description) {
                return type;
            }
        }
        return LicenseType.File;
    }
}
