/*
 * Collects deletion marks as block ids with the columns to drop, then applies them in batches on
 * clear. clear groups block ids that carry the same set of columns and looks up that set's
 * RangeStorage. For each group it removes the blocks from the range storage, tags one (column
 * path, block id) pair per path per block in the virtual file system, and then persists the range
 * storage. The constructor loads every range storage up front. close only persists the storage, so
 * marks not yet passed through clear are not applied.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.tools.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeBlockCleaner extends ResourceBase implements BlockCleaner {

	private static final Logger LOGGER = LoggerFactory.getLogger(FreeBlockCleaner.class);

	private final VirtualFileSystem virtualFileSystem;
	private final FreeStorage storage;
	/**
	 * Block id to the union of all columns marked for it; for example, markBlock([a],1,2) then
	 * markBlock([b],2) gives 1→{a} and 2→{a,b}.
	 */
	private final Map<Long, Set<Column>> mark = new HashMap<>();

	public FreeBlockCleaner(VirtualFileSystem virtualFileSystem, FreeStorage storage) {
		this.virtualFileSystem = virtualFileSystem;
		this.storage = storage;
		this.storage.ensureAllRangeStorageLoaded();
	}

	@Override
	public void markBlock(Column[] columns, long... blockIds) throws IOException {
		for (Long blockId : blockIds) {
			// Marking the same block or column twice is harmless because columns are kept in a
			// set.
			Set<Column> columnList = mark.computeIfAbsent(blockId, key -> new HashSet<Column>());
			columnList.addAll(Arrays.asList(columns));
		}
	}

	@Override
	public void clear() {
		// Uses the column sets as map keys and relies on set equality, so in the example above
		// {a}→[1] and {a,b}→[2] become two delete calls.
		Map<Set<Column>, List<Long>> delete = new HashMap<>();
		mark.forEach((blockId, columns) -> {
			List<Long> longList = delete.computeIfAbsent(columns, key -> new ArrayList<Long>());
			longList.add(blockId);
		});
		delete.forEach(new BiConsumer<Set<Column>, List<Long>>() {
			@Override
			public void accept(Set<Column> columns, List<Long> blockIds) {
				try {
					// The column order in the array follows HashSet iteration order.
					delete(columns.toArray(new Column[0]), blockIds);
				} catch (IOException e) {
					throw new IllegalStateException("Cleaner storage:" + storage.getTable() + " got error", e);
				}
			}
		});
		// Reached only if every group succeeded; if any group throws, the IllegalStateException
		// escapes first and all marks remain.
		mark.clear();
	}

	public void delete(Column[] columns, List<Long> blockIds) throws IOException {
		Optional<RangeStorage> optional = storage.getStorage(columns);
		if (optional.isPresent()) {
			RangeStorage rangeStorage = optional.get();
			deleteBlock(columns, rangeStorage, blockIds);
			// Persisted only after the removal and tagging return without an exception.
			rangeStorage.persist();
		} else {
			throw new IllegalStateException("The range storage for columns:" + Arrays.toString(columns) + " not exist");
		}

	}

	public void deleteBlock(Column[] columns, RangeStorage rangeStorage, List<Long> blockIds) throws IOException {
		List<Pair<XPath, Set<Long>>> r = new ArrayList<>();
		deleteBlock(columns, rangeStorage, blockIds, r);
		// The blocks are already removed from the range storage before the file system is tagged.
		virtualFileSystem.tag(r);
	}

	public void deleteBlock(Column[] columns, RangeStorage rangeStorage, List<Long> blockIds, List<Pair<XPath, Set<Long>>> container) {
		// Builds one pair per path per block; for example, two paths and blocks [4,9] give four
		// pairs, each holding a single-element set.
		int[] columnSerialPositions = Arrays.stream(columns).mapToInt(column -> column.serialPosition).toArray();
		XPath[] paths = storage.columnPaths(columnSerialPositions);
		for (long blockId : blockIds) {
			for (int i = 0; i < paths.length; i++) {
				container.add(Pair.create(paths[i], ImmutableSet.of(blockId)));
			}
		}
		rangeStorage.removeBlocks(blockIds);
	}

	@Override
	public void close() throws IOException {
		storage.persist();
	}
}
