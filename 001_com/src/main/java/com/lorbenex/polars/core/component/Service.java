package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.XCloseable;

/*
* worker/master 存在的多个包装类的service
* */
public interface Service extends XCloseable {

}
