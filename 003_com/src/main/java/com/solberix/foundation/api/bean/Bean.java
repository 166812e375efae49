package com.solberix.foundation.api.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Every bean ignores unknown JSON properties on read and omits null fields on write. clone() must
 * return a copy that does not share mutable state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public interface Bean extends Cloneable, Serializable {

    /**
     * equals
     *
     * @param obj 对比内容
     * @return 是否相同
     */
    @Override
    public boolean equals(Object obj);


    /**
     * hash
     *
     * @return hash值
     */
    @Override
    public int hashCode();


    /**
     * 注意这个必须自己实现
     *
     * @return 自身的clone实例
     */
    public Bean clone();


    /**
     * toString
     *
     * @return 对象的字符串形式
     */
    @Override
    public String toString();

}
