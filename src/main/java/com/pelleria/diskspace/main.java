/*
 * Reports storage in bytes as the data partition plus external storage. External storage counts
 * only when it is mounted and its path is not under /storage/emulated/. The unavailable figure is
 * derived from the other two.
 */
package com.pelleria.diskspace;

import android.os.Environment;

public class main {
    public static long getTotalSpace()
    {
    	// External storage under /storage/emulated/ is skipped, so only a separately mounted
    	// volume adds to the data partition.
    	boolean externalStorageExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !main.externalDirectory().contains("/storage/emulated/");
        long externalDiskSpace = 0;
        if (externalStorageExists)
        {
            externalDiskSpace = Environment.getExternalStorageDirectory().getTotalSpace();
        }

        long internalDiskSpace = Environment.getDataDirectory().getTotalSpace();

        return internalDiskSpace + externalDiskSpace;
    }

    public static long getAvailableSpace()
    {
    	boolean externalStorageExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !main.externalDirectory().contains("/storage/emulated/");
        long externalDiskSpace = 0;
        if (externalStorageExists)
        {
            externalDiskSpace = Environment.getExternalStorageDirectory().getUsableSpace();
        }

        long internalDiskSpace = Environment.getDataDirectory().getUsableSpace();

        return internalDiskSpace + externalDiskSpace;
    }

    /**
     * Usable space excludes blocks this app cannot use, so, for example, a total of 100 and usable
     * space of 60 give 40.
     */
    public static long getUnavailableDiskSpace()
    {
    	return getTotalSpace() - getAvailableSpace();

    }

    public static String externalDirectory()
    {
    	return Environment.getExternalStorageDirectory().getPath();
    }
}
