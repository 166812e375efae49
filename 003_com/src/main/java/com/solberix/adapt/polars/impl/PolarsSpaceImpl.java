/*
 * Maps the PolarsSpace operations onto the SessionBIImpl singleton, turning exceptions into plain
 * return values. Mutating calls return true on success and false after logging a warning. List
 * lookups return an empty list without logging, so callers cannot tell a failure from an empty
 * result. ensureSchema builds on getSchemas and createSchema. getUsableMemory and begin are the
 * only methods that do not catch exceptions, and every try block catches Exception only.
 */
package com.solberix.adapt.polars.impl;

import com.lorbenex.polars.DropSchemaInfo;
import com.lorbenex.polars.LoadSchemaInfo;
import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.UnloadSchemaInfo;
import com.lorbenex.polars.api.InfoResult;
import com.lorbenex.polars.api.ResourceSpaceInfo;
import com.lorbenex.polars.api.StringListResult;
import com.lorbenex.polars.api.meta.ResourceInfoType;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class PolarsSpaceImpl implements PolarsSpace {

    @Override
    public List<String> getTableSpaces() {
        try {
            StringListResult result = SessionBIImpl.getInstance().getTableSpaces();
            // A failure here yields an empty list, the same as a table space list that really is
            // empty.
            return result.getList();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean ensureTableSpace(String tableSpace) {
        try {
            SessionBIImpl.getInstance().ensureTableSpace(tableSpace);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "ensureTableSpace {} fail", tableSpace);
            return false;
        }
    }

    @Override
    public boolean deleteTableSpace(String tableSpace) {
        try {
            SessionBIImpl.getInstance().deleteTableSpace(tableSpace);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "deleteTableSpace {} fail", tableSpace);
            return false;
        }
    }

    @Override
    public List<String> getSchemas(String tableSpace) {
        try {
            StringListResult result = SessionBIImpl.getInstance().getSchemaNames(tableSpace);
            return result.getList();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean ensureSchema(SchemaDescription schemaDescription) {
        // If the lookup fails, getSchemas returns an empty list, so control falls through to
        // createSchema, which then reports its own success or failure.
        List<String> schemas = getSchemas(schemaDescription.getTableSpaceName());
        if (schemas.contains(schemaDescription.getSchemaName())) {
            return true;
        } else {
            // Rebuilds the description from its four fields rather than passing the argument on.
            return createSchema(SchemaDescription.create(
                    schemaDescription.getTableSpaceName(),
                    schemaDescription.getSchemaName(),
                    schemaDescription.getSchemaType(),
                    schemaDescription.getProperties()
            ));
        }
    }

    @Override
    public boolean createSchema(SchemaDescription schemaDescription) {
        try {
            SessionBIImpl.getInstance().createSchema(schemaDescription);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "createSchema {} fail", schemaDescription.getSchemaName());
            return false;
        }
    }

    @Override
    public boolean dropSchema(DropSchemaInfo dropSchemaInfo) {
        try {
            SessionBIImpl.getInstance().dropSchema(dropSchemaInfo);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "dropSchema {} fail", dropSchemaInfo.getSchemaName());
            return false;
        }
    }

    @Override
    public boolean loadSchema(LoadSchemaInfo loadSchemaInfo) {
        try {
            SessionBIImpl.getInstance().loadSchema(loadSchemaInfo);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "loadSchema {} fail", loadSchemaInfo.getSchemaName());
            return false;
        }
    }

    @Override
    public boolean unloadSchema(UnloadSchemaInfo unloadSchemaInfo) {
        try {
            SessionBIImpl.getInstance().unloadSchema(unloadSchemaInfo);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "unloadSchema {} fail", unloadSchemaInfo.getSchemaName());
            return false;
        }
    }

    @Override
    public List<String> getTableNames(String tableSpace, String schema) {
        try {
            StringListResult result = SessionBIImpl.getInstance().getSchemaTableNames(tableSpace, schema);
            return result.getList();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean createResourceSpace(ResourceSpaceInfo resourceSpaceInfo) {
        try {
            SessionBIImpl.getInstance().createResourceSpace(resourceSpaceInfo);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "createResourceSpace {} fail", resourceSpaceInfo.getSpaceName());
            return false;
        }
    }

    @Override
    public boolean deleteResourceSpace(String resourceSpaceName) {
        try {
            SessionBIImpl.getInstance().deleteResourceSpace(resourceSpaceName);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "deleteResourceSpace {} fail", resourceSpaceName);
            return false;
        }
    }

    @Override
    public boolean resourceSpaceExist(String resourceSpaceName) {
        // Existence is inferred from getResourceSpace returning without an exception. Any failure,
        // not only a missing space, reads as false and is logged.
        try {
            SessionBIImpl.getInstance().getResourceSpace(resourceSpaceName);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "resourceSpaceExist {} not exist", resourceSpaceName);
            return false;
        }
    }

    @Override
    public long getUsableMemory() {
        // Not wrapped in a try block: session errors propagate, and an info string that is not
        // numeric makes parseLong throw NumberFormatException.
        InfoResult result = SessionBIImpl.getInstance().getResourceInfo(ResourceInfoType.CALCULATE_MEM);
        return Long.parseLong(result.getInfo());
    }

    /**
     * 在指定表空间上开启txn
     * @param tableSpace 表空间
     * @return txn实例
     */
    @Override
    public TransactionBI begin(String tableSpace) {
        // Not guarded either, so a failure to begin propagates to the caller.
        return SessionBIImpl.getInstance().begin(tableSpace);
    }
}
