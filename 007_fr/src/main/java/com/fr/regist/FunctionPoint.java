package com.fr.regist;

import com.fr.license.exception.RegistEditionException;

/**
 * 许可中的功能点
 */
public interface FunctionPoint {

    /**
     * @return 功能点在许可中的编号
     */
    int getMarker();

    String getLocaleKey();

    /**
     * @return 当前许可是否支持该功能
     */
    boolean isSupport();

    /**
     * @throws RegistEditionException 当前许可不支持该功能时
     */
    void checkSupport() throws RegistEditionException;
}
