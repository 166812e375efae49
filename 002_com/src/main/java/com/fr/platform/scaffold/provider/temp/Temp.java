package com.fr.platform.scaffold.provider.temp;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记过渡性的接口或实现, 说明其将被替换的原因
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface Temp {

    /**
     * @return 过渡的原因
     */
    String reason();
}
