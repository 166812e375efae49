/*
 * Declares chained writer-builder setters for pre-run SQL, unique-violation collection, forced
 * updates and keyed init SQL lists.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.integration.configuration.INodeBuilder;

import java.util.List;
import java.util.Map;

/**
 * 配置构造器，用于快捷编写配置信息
 *
 */
public interface WriterBuilder extends INodeBuilder {
    WriterBuilder wPreSqls(String... sqls);

    WriterBuilder wCollectOnUniqueViolation(String isCollect);

    WriterBuilder wForceUpdate(String isForceUpdate);

    WriterBuilder wInitSqls(Map<String, List<String>> initSqls);
}
