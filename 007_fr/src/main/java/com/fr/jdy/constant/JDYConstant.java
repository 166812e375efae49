package com.fr.jdy.constant;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 表单服务接口的常量
 */
public interface JDYConstant {

    /**
     * Directory of uploaded server certificates, relative to the work directory.
     */
    String SSL_PATH = "resources/certificates/jdy";

    /**
     * Error codes of a 400 reply after which the request is tried again.
     */
    Set<Integer> RETRY_CODES = Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList(8303, 8304, 9007)));
}
