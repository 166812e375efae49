/*
 * Base for tablespace metadata stores. Subclasses implement start, listing, lookup, registration,
 * drop and update of TableSpaceDesc entries. This class supplies name validation and a single
 * optional change listener. Subclasses pass a path to notifyMetadataChanged to forward a change to
 * the listener that was set; with no listener set, the notification is dropped.
 */
package com.lorbenex.polars.metadata;

import com.lorbenex.polars.model.DDLException;
import com.lorbenex.polars.model.InvalidTableException;
import com.lorbenex.polars.model.TableSpaceDesc;

import java.io.Closeable;
import java.util.Collection;

/**
 * Description 此抽象类是用来作为表空间描述的一些增量删除操作以及更新操作
 */
public abstract class TableSpaceDescService implements Closeable{

    /**
     * Single listener slot; setting a new listener replaces the old one.
     */
    private MetadataChangeListener  listener;

    public TableSpaceDescService() {
    }

    public abstract void start() throws MetadataStorageManagerException;

    /**
     * check if has the tableSpace, if not, register a former default tableSpace
     *
     * @param defaultNodeId in monomer,this id is embedded id, in cluster it is physic node id
     * @throws MetadataStorageManagerException
     */
    public abstract void ensureDefaultTableSpace(String defaultNodeId) throws MetadataStorageManagerException;

    public abstract Collection<String> listTableSpaces();

    public abstract TableSpaceDesc getTableSpace(String name);

    /**
     * The default does nothing, so subclasses without stored state need not override it.
     */
    public void clear() throws MetadataStorageManagerException {

    }

    public abstract void registerTableSpace(TableSpaceDesc tableSpaceDesc) throws DDLException, MetadataStorageManagerException;

    public abstract void dropTableSpace(String name, TableSpaceDesc tableSpaceDesc) throws DDLException, MetadataStorageManagerException;

    public abstract boolean updateTableSpace(TableSpaceDesc old, TableSpaceDesc neu) throws DDLException, MetadataStorageManagerException;

    /**
     * tablespace描述符做最基础的检查
     *
     * @param tableSpaceDesc tableSpace描述符，只需要name不为空即可
     * @throws DDLException
     */
    protected void validateTableSpace(TableSpaceDesc tableSpaceDesc) throws DDLException {
        // Rejects null, empty and whitespace-only names such as "  "; no other field of the
        // descriptor is checked.
        if (tableSpaceDesc.name == null || tableSpaceDesc.name.trim().isEmpty()) {
            throw new InvalidTableException("null tablespace name");
        }
    }

    /**
     * 注册监听器
     */
    public final void  setMetadataChangeListener(MetadataChangeListener listener){
            this.listener = listener;
    }

    public final MetadataChangeListener getListener() {
        return listener;
    }

    protected final void notifyMetadataChanged(String path) {
        // Does nothing until setMetadataChangeListener has been called with a non-null listener.
        if (listener != null) {
            listener.metadataChanged(path);
        }
    }
}
