package com.fr.cbb.dialect.security.element.porvider;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.cbb.dialect.security.element.InsecurityElement;

/**
 * 某种数据库特有的不安全元素
 */
public interface DbInsecurityElementProvider {

    /**
     * The database product name the elements apply to.
     */
    String acceptDbType();

    InsecurityElement[] getInsecurityElements(InsecurityElementType type);
}
