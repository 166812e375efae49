/*
 * Runs garbage collection over each virtual file system the manager returns. For each one it
 * snapshots the trash can's paths and opens a cleaner per path. It tags the recorded chunk ids,
 * runs gc and drops the ids reported deleted. The trash can is persisted once per file system in a
 * finally block, and a 30-minute budget or thread interruption ends the path loop early.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.execution.TaskAction;
import com.lorbenex.polars.execution.TaskRunnableContext;

import java.io.IOException;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VFSGCTaskAction implements TaskAction<TaskRunnableContext> {
	private static final Logger LOGGER = LoggerFactory.getLogger(VFSGCTaskAction.class);
	/**
	 * 1000 * 60 ms is one minute per file, used only for a warning; VFS_TOTAL_TIME is 30 of those,
	 * or 1,800,000 ms.
	 */
	private static final int ONE_FILE_TIME_LIMIT = 1000 * 60;
	private static final int VFS_TOTAL_TIME = 30 * ONE_FILE_TIME_LIMIT;
	private final VirtualFileSystemManager virtualFileSystemManager;

	public VFSGCTaskAction(VirtualFileSystemManager virtualFileSystemManager) {
		this.virtualFileSystemManager = virtualFileSystemManager;
	}

	public String getName() {
		return "vfs_gc";
	}

	@Override
	public void run(TaskRunnableContext taskRunnableContext) {
		//执行GC任务
		executor();
	}

	/**
	 * 遍历各VFS的垃圾桶，回收其中标记的chunk
	 */
	public void executor() {
		LOGGER.info("Task:[{}] start", getName());

		for (VirtualFileSystem vfs : virtualFileSystemManager.getVFSs()) {

			TrashCan trashCan = vfs.getTrashCan();
			try {
				// continue still runs the finally block, so each file system's trash can is
				// persisted even after an interruption.
				if (Thread.currentThread().isInterrupted()) {
					continue;
				}

				LOGGER.info("Task:[{}],VFS:[{}] start", getName(), vfs.getPathSystem().getSchema().toString());
				long start = System.currentTimeMillis();

				//取当前路径的快照
				Set<XPath> paths = trashCan.getPaths();
				for (XPath path : paths) {
					try {
						// The budget is checked only before each path, so a path started at 29
						// minutes that runs for 5 minutes ends the loop at 34.
						if (System.currentTimeMillis() - start > VFS_TOTAL_TIME) {
							LOGGER.warn("Task:[{}],VFS:[{}] time out,finish and exist now", getName(), vfs.getPathSystem().getSchema().toString());
							break;
						}
						if (Thread.currentThread().isInterrupted()) {
							break;
						}
						Optional<VirtualFileCleaner> optionalGC = vfs.openGC(path);

						if (optionalGC.isPresent()) {
							long fileStart = System.currentTimeMillis();
							// The cleaner is closed on leaving the block even if gc throws. Only
							// ids that gc reports as deleted leave the trash can; the rest wait
							// for a later run.
							try (VirtualFileCleaner virtualFileCleaner = optionalGC.get()) {

								//找到需要gc的chunk
								Set<Long> trash = trashCan.getTrash(path);
								for (Long blockId : trash) {
									virtualFileCleaner.tagChunkGarbage(blockId);
								}

								//执行 gc
								Set<Long> deleted = virtualFileCleaner.gc();

								//回收垃圾桶
								//该操作不做持久化，之后统一执行持久化
								trashCan.cleanNoPersist(path, deleted);
							}

							if (System.currentTimeMillis() - fileStart > ONE_FILE_TIME_LIMIT) {
								LOGGER.warn("Task:[{}] clean file:[{}] gc over time", getName(), path);
							}
						} else {
							LOGGER.info("Task:[{}] open file:[{}] gc handler failed when the file resource lock is unavailable now.Skip this and continue", getName(), path);
						}
					} catch (Exception e) {
						//不rethrow
						LOGGER.warn("Task:[{}] open file:[{}] gc handler and got exception.Skip this and continue", getName(), path, e);
					}
				}
			} finally {
				try {
					trashCan.persist();
				} catch (IOException e) {
					LOGGER.error("Task:[{}]Run gc task got error", getName(), e);
				}
			}
		}
	}
}
