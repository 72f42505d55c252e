/*
 * Checks that main's total adds external storage only when it is mounted and its path is not under
 * storage/emulated/0. Temp directories serve as the card.
 */
package com.pelleria.diskspace;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskSpaceTest
{
	/**
	 * Read from the host file system. When /data is absent this is 0, since File.getTotalSpace
	 * gives 0 for a missing path.
	 */
	private static final long DATA_TOTAL = Environment.getDataDirectory().getTotalSpace();

	@Test
	public void mountedExternalStorageCountsBesideTheDataPartition() throws Exception
	{
		File external = Files.createTempDirectory("sdcard").toFile();
		ShadowEnvironment.setExternalStorageDirectory(external.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		assertEquals(external.getPath(), main.externalDirectory());
		assertEquals(DATA_TOTAL + external.getTotalSpace(), main.getTotalSpace());
		long unavailable = main.getUnavailableDiskSpace();
		long expected = main.getTotalSpace() - main.getAvailableSpace();
		// Free space can change between calls, so a slack of 64 << 20 bytes (64 MiB) is allowed.
		assertEquals(expected, unavailable, 64 << 20);
	}

	@Test
	public void emulatedOrUnmountedExternalStorageIsNotCounted() throws Exception
	{
		// A path ending in storage/emulated/0 is left out of the total even when mounted.
		File emulated = new File(Files.createTempDirectory("root").toFile(), "storage/emulated/0");
		emulated.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(emulated.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(DATA_TOTAL, main.getTotalSpace());

		// An unmounted card is left out even when its directory is real and not emulated.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
		assertEquals(DATA_TOTAL, main.getTotalSpace());
	}
}
