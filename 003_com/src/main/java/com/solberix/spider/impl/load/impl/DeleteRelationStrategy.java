/*
 * Calls deleteTable with the relation name synchronously, through the inherited load, so
 * beforeLoad, afterLoad or onError wrap it. The relation name fills both name fields, with type
 * DELETE.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.spider.api.UpdateType;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.DeleteRelationArgs;
import com.fr.log.FineLoggerFactory;

public class DeleteRelationStrategy extends AbstractExtensionTableLoadStrategy<DeleteRelationArgs, Void> {

    public DeleteRelationStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    protected ExtensionInfo extensionInfo(DeleteRelationArgs args) {
        return new ExtensionInfoImpl(args.getRelationName(), args.getRelationName(), UpdateType.DELETE);
    }

    @Override
    protected Void load0(DeleteRelationArgs args) {
        FineLoggerFactory.getLogger().info("[DeleteRelationStrategy] delete relation {}", args.getRelationName());
        // Uses the args' own getDb() result, not the base class's cached db field; null is
        // returned as the Void result.
        args.getDb().deleteTable(args.getRelationName());
        return null;
    }
}
