/*
 * Holds the gallery's lock from a third thread that blocks inside serialize, starts two popOldest
 * calls that queue behind it, then releases them together. Of the two snapshots (versions 0 and
 * 1), one pop must return the version-1 snapshot and the other null, leaving one snapshot in the
 * gallery.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Taking the oldest snapshot out of a gallery from two threads at once.
 */
class TableGalleryTest {

	@Test
	void twoThreadsPopOldestOfTwoSnapshots() throws Exception {
		SnapTable first = snap(1);
		TableGallery gallery = new TableGallery(Arrays.asList(snap(0), first));
		// A serialize that waits inside the write lock keeps both pops queued on the lock together.
		CountDownLatch locked = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		Thread holder = new Thread(() -> {
			try {
				gallery.serialize(new ExtendedDataOutputStream(new OutputStream() {
					@Override
					public void write(int b) throws IOException {
						// The first byte written means serialize is running and holds the lock;
						// the main thread waits on this before starting the pops.
						locked.countDown();
						try {
							// Blocks until both pop threads are parked.
							release.await();
						} catch (InterruptedException e) {
							throw new IOException(e);
						}
					}
				}));
			} catch (IOException ignored) {
			}
		});
		holder.start();
		locked.await();
		FutureTask<SnapTable> popA = new FutureTask<>(gallery::popOldest);
		FutureTask<SnapTable> popB = new FutureTask<>(gallery::popOldest);
		Thread a = new Thread(popA);
		Thread b = new Thread(popB);
		a.start();
		b.start();
		// Polls until both threads show WAITING, the state of a thread parked on a
		// java.util.concurrent lock, so both are queued when the lock is released.
		while (a.getState() != Thread.State.WAITING || b.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		release.countDown();
		holder.join();

		// get blocks until each task has finished.
		List<SnapTable> popped = Arrays.asList(popA.get(), popB.get());
		assertTrue(popped.contains(first));
		assertTrue(popped.contains(null));
		assertEquals(1, gallery.size());
	}

	private static SnapTable snap(long version) {
		return SnapTable.builder().name("t").uuid("t-uuid").column("a", DataTypes.STRING).version(version).build();
	}
}
