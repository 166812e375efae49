package com.fr.regist;

import com.fr.regist.failrecord.RegisterFailReason;

/**
 * 运行时session检查，可用于控制站点并发数，数据库连接数
 */
public interface RuntimeLicenseChecker {
    /**
     * 检查是否需要添加session
     * @param license 注册信息
     * @return 是否可以添加
     */
    boolean check(License license);

    /**
     * 获取失败原因
     * @return fail reason
     */
    RegisterFailReason getFailReason();
}
