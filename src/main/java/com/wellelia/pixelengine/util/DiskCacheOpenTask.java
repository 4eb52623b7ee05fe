/*
 * Opens the DiskLruCache for its owner on an AsyncTask background thread, then clears the owner's
 * initializing flag and wakes every thread waiting on its lock, whether or not the open succeeded.
 */
package com.wellelia.pixelengine.util;

import android.os.AsyncTask;

import java.io.File;

class DiskCacheOpenTask extends AsyncTask {
	final DiskBitmapCache owner;

	DiskCacheOpenTask(DiskBitmapCache owner) {
		this.owner = owner;
	}

	protected Void openCache(File... params) {
		synchronized (owner.lock) {
			File cacheFile = params[0];
			try {
				// App version 1, one value per entry and a size limit of 5 * 1024 * 1024 =
				// 5,242,880 bytes.
				owner.cache = com.jakewharton.disklrucache.DiskLruCache.open(
						cacheFile, 1, 1, 5 * 1024 * 1024);
			} catch (Exception e) {
				// leave the cache unset; lookups then return null
			}
			owner.initializing = false;
			owner.lock.notifyAll();
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return openCache((File[]) params);
	}
}
