/*
 * Keeps the ordered history of snapshot tables that share one table uuid, from a version-0
 * creation snapshot up to the latest one, and stores that history as metadata bytes. The
 * constructor validates the list. After that, pushLatest, popLatest, remove and popOldest keep the
 * list and a version-keyed map in step under one read-write lock, and the latest snapshot is also
 * held in a volatile field so it can be read without the lock. readStorage loads bytes from the
 * meta store and rebuilds a gallery through deserialize, which reads the layout serialize writes:
 * a var-int count followed by each snapshot.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.concurrent.ThreadSafe;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a group of DBTable which have a phase in their life.
 */
@ThreadSafe
public class TableGallery {

	private final static Logger LOGGER = LoggerFactory.getLogger(TableGallery.class);

	/**
	 * correlative table's uuid, don't modify uuid
	 */
	private final String uuid;

	/**
	 * DBTable array
	 */
	private final List<SnapTable> snapTables = new ArrayList<>();

	/**
	 * One lock guards both snapTables and versionMap; lookups share its read side, while every
	 * mutation and serialize take the write side.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();

	private final Lock readLocker = lock.readLock();

	private final Lock writeLocker = lock.writeLock();

	/**
	 * version flag.
	 */
	private final Map<Long, SnapTable> versionMap = new HashMap<>();

	/**
	 * head DBTable
	 */
	private volatile SnapTable latestSnapTable;

	/**
	 * Only the first snapshot is checked in detail: it must have a non-blank uuid, no data,
	 * version 0 and a CREATION or UNKNOWN type. The others only need the same uuid, and an empty
	 * list fails before any field is set.
	 */
	public TableGallery(@NotNull List<SnapTable> snapTables) {
		Preconditions.checkArgument(!snapTables.isEmpty(), "empty collection can't be used to create table gallery");
		SnapTable snapTable = snapTables.get(0);
		Preconditions.checkArgument(
				null != snapTable.uuid &&
						!snapTable.uuid.trim().equals(""), "The table uuid can't be null or empty");
		Preconditions.checkArgument(snapTable.isDataEmpty(), "The creation table must be empty data");
		Preconditions.checkArgument(snapTable.version == 0,
				"The created table must assign creation version");

		Preconditions.checkArgument(snapTable.snapType == SnapTable.SnapType.CREATION ||
				snapTable.snapType == SnapTable.SnapType.UNKNOWN);

		// Throws if any later snapshot carries a different uuid, so the stored uuid holds for
		// every entry.
		this.uuid = checkUuidValid(snapTables);
		this.snapTables.addAll(snapTables);

		// The order of the given list decides which snapshot becomes the head: the last element.
		this.latestSnapTable = this.snapTables.get(snapTables.size() - 1);

		// Indexes each snapshot by version for get and for the duplicate check in pushLatest.
		snapTables.forEach(table -> {
			SnapTable previous = versionMap.put(table.version, table);
		});
	}

	public TableGallery(@NotNull SnapTable snapTable) {
		this(Collections.singletonList(snapTable));
	}


	public static Optional<TableGallery> readStorage(XPath metaPath, MetaStore metaStore) throws MetadataStorageManagerException {
		return readStorage(metaPath, metaStore, false);
	}

	/**
	 * A missing key returns an empty Optional and logs a warning unless quietly is true; bytes
	 * that fail to decode surface as MetadataStorageManagerException naming the path.
	 */
	public static Optional<TableGallery> readStorage(XPath metaPath, MetaStore metaStore, boolean quietly) throws MetadataStorageManagerException {
		Optional<byte[]> opt = metaStore.getMetaData(metaPath);
		if (opt.isPresent()) {
			byte[] data = opt.get();
			try {
				return Optional.ofNullable(PersistUtils.deserialize(data, TableGallery::deserialize));
			} catch (IOException e) {
				throw new MetadataStorageManagerException("table space:" + metaPath, e);
			}
		} else {
			if (!quietly) {
				LOGGER.warn("table space:" + metaPath + " meta not exist,return a empty builder");
			}
		}
		return Optional.empty();
	}

	/**
	 * A count of zero yields an empty list, which the constructor rejects.
	 */
	public static TableGallery deserialize(ExtendedDataInputStream iin) throws IOException {
		List<SnapTable> snapTables = new ArrayList<>();
		int size = iin.readVInt();
		for (int i = 0; i < size; i++) {
			snapTables.add(SnapTable.deserialize(iin));
		}
		return new TableGallery(snapTables);
	}


	/**
	 * get the UUID of this table.
	 *
	 * @return the UUID
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * Compares every uuid against the first with Objects.equals; the constructor has already
	 * rejected a null or blank first uuid.
	 */
	public String checkUuidValid(List<SnapTable> snapTables) {
		SnapTable[] snapList = snapTables.toArray(new SnapTable[]{});
		String uuid = snapList[0].uuid;
		for (int i = 1; i < snapList.length; i++) {
			if (!Objects.equals(uuid, snapList[i].uuid)) {
				throw new IllegalArgumentException("the snap table list with diff uuid");
			}
		}
		return uuid;
	}

	/**
	 * how much snap in this gallery
	 *
	 * @return size
	 */
	public int size() {
		readLocker.lock();
		try {
			return this.snapTables.size();
		} finally {
			readLocker.unlock();
		}
	}

	/**
	 * Reads the volatile head without taking the lock, so it never blocks behind a writer.
	 */
	public SnapTable getLatestSnapTable() {
		return latestSnapTable;
	}

	/**
	 * Returns a copy taken under the read lock, so later pushes or pops do not change what the
	 * caller iterates.
	 */
	public List<SnapTable> getAllTable() {
		readLocker.lock();
		try {
			return ImmutableList.copyOf(snapTables);
		} finally {
			readLocker.unlock();
		}
	}

	/**
	 * The uuid is checked before locking. A version-0 snapshot may only replace the creation
	 * snapshot while that is the sole entry; any other version must exceed the head's version and
	 * be absent from the map. Example: with versions [0, 3], pushing 5 appends it and makes it
	 * head, while pushing 3 fails the greater-than check.
	 */
	public void pushLatest(SnapTable snapTable) throws VersionTableExistException {
		Preconditions.checkArgument(Objects.equals(snapTable.uuid, this.uuid));
		writeLocker.lock();
		try {
			if (snapTable.version == 0) {
				if (latestSnapTable.version != 0) {
					throw new IllegalArgumentException("can't push a creation version table when latest snap table isn't creation version");
				}
				if (snapTables.size() != 1 || versionMap.size() != 1) {
					throw new IllegalArgumentException("latest snap table is creation version,but the count of version is more than one");
				}
				latestSnapTable = snapTable;
				snapTables.clear();
				snapTables.add(snapTable);
				versionMap.clear();
				versionMap.put(snapTable.version, snapTable);
			} else {
				Preconditions.checkArgument(
						snapTable.version > latestSnapTable.version);
				// An already indexed version is rejected with VersionTableExistException,
				// reporting both the head and the new snapshot.
				if (versionMap.containsKey(snapTable.version)) {
					throw new VersionTableExistException("version table:" + latestSnapTable.toString()
							+ "exist version:" + snapTable.version + " and new table info is:" + snapTable.toString());
				}
				versionMap.put(snapTable.version, snapTable);
				latestSnapTable = snapTable;
				snapTables.add(snapTable);
			}
		} finally {
			writeLocker.unlock();
		}
	}

	/**
	 * Never removes the last remaining snapshot: with one entry it returns empty. Example:
	 * versions [0, 2, 5] lose 5 and the head becomes 2.
	 */
	protected Optional<SnapTable> popLatest() {
		writeLocker.lock();
		try {
			if (snapTables.size() <= 1) {
				return Optional.empty();
			}
			SnapTable remove = snapTables.remove(snapTables.size() - 1);
			latestSnapTable = snapTables.get(snapTables.size() - 1);
			versionMap.remove(remove.version);
			return Optional.of(remove);
		} finally {
			writeLocker.unlock();
		}
	}


	public SnapTable get(long version) {
		readLocker.lock();
		try {
			return versionMap.get(version);
		} finally {
			readLocker.unlock();
		}
	}

	public void remove(long version) throws VersionTableNotExistException {
		// Version 0 is refused before locking; any other version must be in both the map and the
		// list, and removing the head moves it to the new last list element.
		if (version == 0) {
			throw new UnsupportedOperationException("can't remove creation version table");
		}
		writeLocker.lock();
		try {
			SnapTable snapTable = versionMap.remove(version);
			if (snapTable == null) {
				throw new VersionTableNotExistException("version table:" + latestSnapTable.toString()
						+ " not exist specified table version:" + version);
			} else {
				if (!snapTables.remove(snapTable)) {
					throw new VersionTableNotExistException("version table:" + latestSnapTable.toString()
							+ " not exist specified table:" + snapTable);
				}
				if (latestSnapTable.equals(snapTable)) {
					latestSnapTable = snapTables.get(snapTables.size() - 1);
				}
			}
		} finally {
			writeLocker.unlock();
		}
	}

	/**
	 * Removes the entry at index 1, the oldest after the creation snapshot, and returns null when
	 * only one entry remains. Example: [0, 2, 5] returns 2 and keeps 5 as head; [0, 2] returns 2
	 * and the head falls back to index 0.
	 */
	public SnapTable popOldest() {
		writeLocker.lock();
		try {
			if (snapTables.size() == 1) {
				return null;
			}
			// 0 is creation snap version
			SnapTable snapTable = snapTables.remove(1);
			versionMap.remove(snapTable.version);
			if (latestSnapTable.equals(snapTable)) {
				latestSnapTable = snapTables.get(0);
			}
			return snapTable;
		} finally {
			writeLocker.unlock();
		}
	}


	/**
	 * Failures are reported with the head table's name, or unknown table if no head is set.
	 */
	public byte[] toByteArray() throws MetadataStorageManagerException {
		try {
			return PersistUtils.toByteArray(this::serialize);
		} catch (IOException err) {
			throw new MetadataStorageManagerException("table:" + (null != latestSnapTable ? latestSnapTable.name : "unknown table"), err);
		}
	}

	/**
	 * Holds the write lock so no push or pop interleaves with the count and entries being written;
	 * the write order matches what deserialize reads.
	 */
	protected void serialize(ExtendedDataOutputStream dout) throws IOException {
		writeLocker.lock();
		try {
			dout.writeVInt(snapTables.size());
			for (SnapTable snapTable : snapTables) {
				snapTable.serialize(dout);
			}
		} finally {
			writeLocker.unlock();
		}
	}

}
