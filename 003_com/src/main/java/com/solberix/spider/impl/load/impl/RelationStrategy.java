/*
 * Abstract base for relation loads. It supplies extension metadata built from the join's root
 * table name and UpdateType.RELATION, and subclasses do the load itself.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.spider.api.UpdateType;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.RelationArgs;

public abstract class RelationStrategy extends AbstractExtensionTableLoadStrategy<RelationArgs, CommitMeta> {
    public RelationStrategy(TableLoadExtension extension) {
        super(extension);
    }

    /**
     * Both name slots get the same prefixed value; for a root table named orders, each becomes
     * ##R#orders.
     */
    @Override
    protected ExtensionInfo extensionInfo(RelationArgs args) {
        return new ExtensionInfoImpl("##R#" + args.getJoinEntity().getRootEntity().getTableName(), "##R#" + args.getJoinEntity().getRootEntity().getTableName(), UpdateType.RELATION);
    }
}
