package com.fr.stable.web;

/**
 * 输出给前端的内容所在的请求环境, 生成 JSON 等输出时传入
 */
public interface Repository {
}
