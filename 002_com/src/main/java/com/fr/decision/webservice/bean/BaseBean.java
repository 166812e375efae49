/*
 * Serializable base for beans; subclasses may override getEntityType, which returns -1 here.
 */
package com.fr.decision.webservice.bean;

import java.io.Serializable;

/**
 * 接口收发的数据对象的基类
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @return 迁移中的实体类型; 不参与迁移的数据为 -1
     */
    public int getEntityType() {
        return -1;
    }
}
