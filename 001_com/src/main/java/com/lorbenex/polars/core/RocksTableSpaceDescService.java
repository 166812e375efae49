/*
 * Keeps table space descriptors in an in-memory map that start loads from the metadata store and
 * that register and drop write back as a whole. start reads the bytes stored at the database meta
 * path and checks their XXHash64 footer. It then reads a version and flags header and fills the
 * map with the version 1 or version 2 decoder. register and drop hold the write lock, change the
 * map and call persist, which serializes every entry. If persisting fails they undo the map
 * change, so the map keeps no change that failed to persist.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.metadata.TableSpaceDescService;
import com.lorbenex.polars.model.DDLException;
import com.lorbenex.polars.model.TableSpaceAlreadyExistsException;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.model.TableSpaceNotExistException;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.SimpleByteArrayInputStream;
import com.lorbenex.polars.utils.XXHash64Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 底层使用RocksDB来保存Table space的元数据
 */
public class RocksTableSpaceDescService extends TableSpaceDescService {
	private static final Logger LOGGER = LoggerFactory.getLogger(RocksTableSpaceDescService.class);


	/**
	 * Table space name to descriptor; listTableSpaces, getTableSpace, register and drop reach it
	 * under the lock, while start fills it through deserialize or deserialize2.
	 */
	private final Map<String, TableSpaceDesc> tableSpaces = new HashMap<>();

	private final MetaStore metaStore;
	private final XPathSystem fileSystem;
	private final DB db;

	/**
	 * Fair lock, so waiting threads acquire in roughly arrival order; lookups share the read lock
	 * while register and drop run alone under the write lock.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock(true);

	public RocksTableSpaceDescService(DB db, XPathSystem fileSystem, MetaStore metaStore) {
		this.fileSystem = fileSystem;
		this.metaStore = metaStore;
		this.db = db;
	}


	@Override
	public void ensureDefaultTableSpace(String localNodeId) throws MetadataStorageManagerException {
	}

	@Override
	public void close() throws IOException {
	}

	@Override
	public Collection<String> listTableSpaces() {
		lock.readLock().lock();
		try {
			// Copying the keys gives the caller a snapshot that later registers or drops cannot
			// change once the lock is released.
			return new ArrayList<>(tableSpaces.keySet());
		} finally {
			lock.readLock().unlock();
		}
	}

	@Override
	public TableSpaceDesc getTableSpace(String name) {
		lock.readLock().lock();
		try {
			return tableSpaces.get(name);
		} finally {
			lock.readLock().unlock();
		}
	}


	@Override
	public void registerTableSpace(TableSpaceDesc tableSpaceDesc) throws MetadataStorageManagerException {
		// Validation runs before the lock is taken, so a rejected descriptor never holds up other
		// threads.
		validateTableSpace(tableSpaceDesc);
		LOGGER.info("Register table space desc:" + tableSpaceDesc.toString());
		lock.writeLock().lock();
		try {
			// A second register with an existing name throws TableSpaceAlreadyExistsException and
			// leaves both the map and the store unchanged.
			if (tableSpaces.containsKey(tableSpaceDesc.name)) {
				throw new TableSpaceAlreadyExistsException("a tablespace named " + tableSpaceDesc.name + " already exists");
			}
			// The map is updated before persist(); if persist() throws, the new entry is taken
			// out of memory again and the exception still reaches the caller.
			tableSpaces.put(tableSpaceDesc.name, tableSpaceDesc);
			try {
				persist();
			} catch (MetadataStorageManagerException | RuntimeException e) {
				tableSpaces.remove(tableSpaceDesc.name);
				throw e;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public boolean updateTableSpace(TableSpaceDesc tableSpaceDesc, TableSpaceDesc previous) throws DDLException, MetadataStorageManagerException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void dropTableSpace(String name, TableSpaceDesc previous) throws DDLException, MetadataStorageManagerException {
		// previous must be non-null, since the log line calls its toString; the entry is located
		// by previous.name.
		validateTableSpace(previous);
		LOGGER.info("Drop table space desc:" + previous.toString());
		lock.writeLock().lock();
		try {
			if (!tableSpaces.containsKey(previous.name)) {
				throw new TableSpaceNotExistException("a tablespace named " + previous.name + " not exists");
			}
			// The descriptor actually held in the map is kept so a failed persist puts that exact
			// object back, not the caller's previous.
			TableSpaceDesc removed = tableSpaces.remove(previous.name);
			try {
				persist();
			} catch (MetadataStorageManagerException | RuntimeException e) {
				tableSpaces.put(previous.name, removed);
				throw e;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Writes the full map, not a delta, to the same meta path that start reads; within this class
	 * it is called only under the write lock.
	 */
	public void persist() throws MetadataStorageManagerException {
		XPath metaPath = fileSystem.getDbMeta();
		metaStore.putMetaData(metaPath, toByteArray());
	}

	/**
	 * Layout is a variable-length count followed by each descriptor's own encoding, in HashMap
	 * iteration order, so the entry order is not fixed.
	 */
	public void serialize(ExtendedDataOutputStream dout) throws IOException {
		dout.writeVInt(tableSpaces.size());
		for (TableSpaceDesc meta : tableSpaces.values()) {
			meta.serialize(dout);
		}
	}

	/**
	 * Standalone decoder: after the checksum passes, the stream goes to the consumer registered
	 * for the header version, e.g. version 2 with flags 0 and a consumer under key 2L runs it,
	 * while version 3 with no consumer, or any nonzero flags, throws IOException.
	 */
	public static void deserialize(byte[] data,Map<Long, PersistUtils.Deserializer> consumers) throws IOException {
		// The footer check covers the whole array and runs before any header byte is parsed.
		boolean okHash = XXHash64Utils.verifyBlockWithFooter(data, 0, data.length);
		if (!okHash) {
			throw new IOException("corrutped data file , checksum failed");
		}
		try (InputStream in = new SimpleByteArrayInputStream(data); ExtendedDataInputStream iin = new ExtendedDataInputStream(in)) {
			long version = iin.readVLong();
			long flags = iin.readVLong();
			PersistUtils.Deserializer deserializer = consumers.get(version);
			if (deserializer != null && flags == 0) {
				deserializer.deserialize(iin);
			} else {
				throw new IOException("corrupted data file ,version and flay are:" + version + "," + flags);
			}
		}
	}

	/**
	 * Serialization failures surface as MetadataStorageManagerException naming the database, so
	 * callers of persist deal with one checked exception type.
	 */
	public byte [] toByteArray() throws MetadataStorageManagerException {
		try {
			return PersistUtils.toByteArray(this::serialize, 2);
		} catch (IOException err) {
			throw new MetadataStorageManagerException("serialize system mate manager:" + db.getName() + " failed", err);
		}
	}

	@Override
	public void start() throws MetadataStorageManagerException {
		LOGGER.info("DB:[{}] meta system is loading now,under logic path:[{}]", db.getName(), db.getLogicRoot());

		XPath metaPath = fileSystem.getDbMeta();
		// An empty Optional means nothing has been stored yet; the map stays empty and the first
		// register or drop writes the record.
		Optional<byte[]> metaData = metaStore.getMetaData(metaPath);
		if (metaData.isPresent()) {
			byte[] data = metaData.get();
			try {
				boolean okHash = XXHash64Utils.verifyBlockWithFooter(data, 0, data.length);
				if (!okHash) {
					throw new IOException("corrutped data file , checksum failed");
				}
				try (InputStream in = new SimpleByteArrayInputStream(data); ExtendedDataInputStream iin = new ExtendedDataInputStream(in)) {
					long version = iin.readVLong();
					long flags = iin.readVLong();
					// Here only the version chooses the decoder: 1 uses the legacy format, 2 uses
					// deserialize2, anything else throws; flags appears only in the error message.
					if (version == 1) {
						deserialize(iin);
					} else if (version == 2) {
						deserialize2(iin);
					} else {
						throw new IOException("corrupted data file ,version and flay are:" + version + "," + flags);
					}
				}
			} catch (IOException e) {
				// Checksum and decode failures both become MetadataStorageManagerException;
				// entries decoded before the failure remain in the map.
				throw new MetadataStorageManagerException("db:" + db.getName() + " deserialize failed", e);
			}
			LOGGER.info("db[{}] meta system loaded table space desc:{}", db.getName(), tableSpaces.keySet().toArray());
		} else {
			LOGGER.info("db[{}] meta system is empty now.System will build one under logic path:[{}]", db.getName(), db.getLogicRoot());
		}
	}

	/**
	 * Reads a count then that many legacy-format descriptors; a repeated name overwrites the
	 * earlier entry, so the last one wins.
	 */
	protected void deserialize(ExtendedDataInputStream iin) throws IOException {
		int size = iin.readVInt();
		for (int i = 0; i < size; i++) {
			TableSpaceDesc meta = TableSpaceDesc.deserialize(iin);
			tableSpaces.put(meta.name, meta);
		}
	}

	/**
	 * Same loop as the version 1 reader but with TableSpaceDesc.deserialize2 per entry; duplicate
	 * names also resolve to the last one read.
	 */
	protected void deserialize2(ExtendedDataInputStream iin) throws IOException {
		int size = iin.readVInt();
		for (int i = 0; i < size; i++) {
			TableSpaceDesc meta = TableSpaceDesc.deserialize2(iin);
			tableSpaces.put(meta.name, meta);
		}
	}

}
