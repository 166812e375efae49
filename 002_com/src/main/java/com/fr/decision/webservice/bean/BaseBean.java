package com.fr.decision.webservice.bean;

import java.io.Serializable;

/**
 * 接口收发的数据对象的基类
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
