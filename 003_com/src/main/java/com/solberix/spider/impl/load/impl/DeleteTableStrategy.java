/*
 * Drops a table synchronously, through the inherited load, so the extension's load hooks and
 * onError wrap the delete. The extension info carries the table name twice, with type DELETE.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.spider.api.UpdateType;
import com.solberix.spider.client.TableLocation;
import com.solberix.spider.client.TableOperateFactory;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.DeleteTableArgs;
import com.fr.log.FineLoggerFactory;

public class DeleteTableStrategy extends AbstractExtensionTableLoadStrategy<DeleteTableArgs, Void> {

    public DeleteTableStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    protected ExtensionInfo extensionInfo(DeleteTableArgs args) {
        return new ExtensionInfoImpl(args.getTableName(), args.getTableName(), UpdateType.DELETE);
    }

    @Override
    protected Void load0(DeleteTableArgs args) {
        // Logged before the delete, so the attempt is recorded even if the delete fails.
        FineLoggerFactory.getLogger().info("[DeleteTableStrategy] delete table {}", args.getTableName());
        // The database comes from ExecuteContext's cache DB name, not from the args, so only the
        // table name selects what is dropped.
        TableLocation tableLocation = new TableLocation(ExecuteContext.getCacheDBName(), args.getTableName());
        TableOperateFactory.create().deleteTable(tableLocation);
        return null;
    }

}
