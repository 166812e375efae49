package com.fr.dp.etl.common.functions;

import java.io.Serializable;

/**
 * 创建一个共用的接口
 */
public interface Function extends Serializable {
}
