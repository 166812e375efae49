package com.fr.dp.conf.bean.postgres;

/**
 * gaussdb 目标库使用独立的类来处理
 */
public class GaussDBTargetConfigBean extends PGTargetConfigBean {
}
