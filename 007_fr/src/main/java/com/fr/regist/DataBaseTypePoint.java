package com.fr.regist;

/**
 * 数据库分表点, 用于限制软启注册的时候, 再根据数据库类型分表
 * 使用getMark的时候必须优先判断是否是普通表
 *
 */
public interface DataBaseTypePoint {
    String SEPARATE = "_";

    int getMark();
}
