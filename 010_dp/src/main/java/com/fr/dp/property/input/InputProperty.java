package com.fr.dp.property.input;

import com.fr.dp.property.Property;

/**
 * @Description: 数据输入配置属性
 **/
public abstract class InputProperty implements Property {
}
