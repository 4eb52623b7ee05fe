/*
 * Stores bitmaps and strings as single-value DiskLruCache entries under the app's cache directory.
 * The constructor starts a DiskCacheOpenTask that opens the cache in the background. Each public
 * get and put takes lock, waits while initializing is set, and then reads or writes only if cache
 * was opened. Writes go through an Editor on value 0 that is committed or aborted, and reads go
 * through a Snapshot that is closed in a finally block.
 */
package com.wellelia.pixelengine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.wellelia.pixelengine.ObjectRegistry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Bitmap and string store on disk. Opening happens asynchronously, and reads and writes wait on
 * lock until the open task clears initializing.
 */
public class DiskBitmapCache {
	/**
	 * Guards cache and initializing: the open task sets both and calls notifyAll under this
	 * monitor, and the four get and put methods hold it for the whole read or write, so disk
	 * access is serialized.
	 */
	final Object lock = new Object();
	DiskLruCache cache;
	boolean initializing = true;

	private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
	/**
	 * PNG is lossless, so Bitmap.compress ignores this quality of 70; it only matters if format is
	 * changed to a lossy one.
	 */
	private int quality = 70;

	public DiskBitmapCache() {
		File cacheFile = cacheFile(ObjectRegistry.context, "");
		new DiskCacheOpenTask(this).execute(new File[] { cacheFile });
	}

	public static File cacheFile(Context context, String cacheFile) {
		return new File(context.getCacheDir().getPath() + File.separator
				+ cacheFile);
	}

	private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor)
			throws IOException {
		OutputStream os = null;
		try {
			// Index 0 is the entry's only value, since the cache is opened with one value per
			// entry; the stream is closed in finally even when compress throws.
			os = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024);
			return bitmap.compress(format, quality, os);
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	private boolean writeString(String string, DiskLruCache.Editor editor)
			throws IOException {
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024);
			os.write(string.getBytes());
		} catch (Exception e) {
			// Any exception from the write becomes false, so storeString aborts the edit rather
			// than committing it; the stream is still closed by finally.
			return false;
		} finally {
			if (os != null) {
				os.close();
			}
		}
		return true;
	}

	private void storeBitmap(String key, Bitmap bitmap) {
		DiskLruCache.Editor editor = null;
		try {
			editor = cache.edit(key);
			// edit returns null while another editor holds this key, and the value is then not
			// stored.
			if (editor == null) {
				return;
			}
			// On success the cache is flushed before the editor is committed. On a failed write,
			// abort() discards the entry.
			if (writeBitmap(bitmap, editor)) {
				cache.flush();
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			// An IOException while storing or aborting does not reach the caller.
			try {
				if (editor != null) {
					editor.abort();
				}
			} catch (IOException ignored) {
			}
		}
	}

	private void storeString(String key, String string) {
		DiskLruCache.Editor editor = null;
		try {
			editor = cache.edit(key);
			if (editor == null) {
				return;
			}
			if (writeString(string, editor)) {
				cache.flush();
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			try {
				if (editor != null) {
					editor.abort();
				}
			} catch (IOException ignored) {
			}
		}
	}

	private String readString(String key) {

		String result = null;
		DiskLruCache.Snapshot snapshot = null;
		StringBuilder total = new StringBuilder();

		try {
			snapshot = cache.get(key);
			// A missing key yields null, while a present but empty entry yields an empty string.
			if (snapshot == null) {
				return null;
			}
			final InputStream in = snapshot.getInputStream(0);
			if (in != null) {
				// Decoded with the platform default charset, the one writeString encodes with, so a
				// character split between two 1 KB chunks is read whole.
				final InputStreamReader reader = new InputStreamReader(new BufferedInputStream(in,
						8 * 1024));
				char[] buffer = new char[1024];
				int l;
				while ((l = reader.read(buffer)) != -1) {
					total.append(buffer, 0, l);
				}
			}
		} catch (IOException e) {
			// An entry that cannot be read to its end is not returned in part.
			e.printStackTrace();
			return null;
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		result = total.toString();
		return result;

	}

	private Bitmap readBitmap(String key) {

		Bitmap result = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = cache.get(key);
			if (snapshot == null) {
				return null;
			}
			final InputStream in = snapshot.getInputStream(0);
			if (in != null) {
				final BufferedInputStream buffIn = new BufferedInputStream(in,
						8 * 1024);
				// decodeStream returns null for data it cannot decode, so to getBitmap a corrupt
				// entry looks the same as a missing one.
				result = BitmapFactory.decodeStream(buffIn);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return result;
	}

	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;

		synchronized (lock) {
			// Looping on the flag guards against spurious wakeups; an interrupt is swallowed and
			// the thread goes back to waiting.
			while (initializing) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			// cache stays null when opening failed, and then every lookup returns null.
			if (cache != null) {
				bitmap = readBitmap(key);
			}
		}

		return bitmap;
	}

	/**
	 * Like the getters, puts wait for initialization; with no cache opened they store nothing.
	 */
	public void putBitmap(String key, Bitmap bitmap) {

		synchronized (lock) {
			while (initializing) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (cache != null) {
				storeBitmap(key, bitmap);
			}
		}
	}

	public void putString(String key, String string) {

		synchronized (lock) {
			while (initializing) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (cache != null) {
				storeString(key, string);
			}
		}
	}

	public String getString(String key) {
		String string = null;

		synchronized (lock) {
			while (initializing) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (cache != null) {
				string = readString(key);
			}
		}

		return string;
	}

}
