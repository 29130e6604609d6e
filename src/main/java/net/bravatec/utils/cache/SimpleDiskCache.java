/*
 * Stores one file per key under dir/v<appVersion>, named by the key's MD5 digest in 32 hex digits.
 * Writers get a stream to a ".part" file that is renamed onto the entry file only in close().
 * trim() then deletes the least recently modified entries until the folder fits maxBytes.
 * getBitmap resets the file's modification time on each hit, so eviction follows use. A new
 * appVersion opens a fresh folder, and folders of other versions are left alone.
 */
package net.bravatec.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache of one file per key in a folder per app version. An entry appears only once its
 * stream is closed; the oldest entries are removed while the folder holds more than maxBytes.
 */
public class SimpleDiskCache {

    private final File mDir;
    private final long mMaxBytes;

    private SimpleDiskCache(File dir, long maxBytes) {
        mDir = dir;
        mMaxBytes = maxBytes;
    }

    /**
     * Throws when dir is null or the version folder cannot be created; an existing folder is
     * reused.
     */
    public static SimpleDiskCache open(File dir, int appVersion, long maxBytes) throws IOException {
        if (dir == null) {
            throw new IOException("No cache directory");
        }
        File versionDir = new File(dir, "v" + appVersion);
        if (!versionDir.isDirectory() && !versionDir.mkdirs()) {
            throw new IOException("Cannot create " + versionDir);
        }
        return new SimpleDiskCache(versionDir, maxBytes);
    }

    public boolean contains(String key) throws IOException {
        return file(key).exists();
    }

    /**
     * Null when there is no entry or it is not an image (a broken entry is removed).
     */
    public BitmapEntry getBitmap(String key) throws IOException {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // decodeFile returns null for data it cannot read, so the entry is deleted and treated as
        // a miss.
        if (bitmap == null) {
            file.delete();
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return new BitmapEntry(bitmap);
    }

    /**
     * Stream for the entry of key; the entry is replaced when the stream is closed.
     */
    public OutputStream openStream(String key) throws IOException {
        final File target = file(key);
        final File part = new File(mDir, target.getName() + ".part");
        return new FilterOutputStream(new FileOutputStream(part)) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // FilterOutputStream's default array write sends one byte at a time; this passes
                // the whole range to the file stream at once.
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                // super.close flushes and closes the part file before it is renamed.
                super.close();
                if (!part.renameTo(target)) {
                    part.delete();
                    throw new IOException("Cannot store " + target);
                }
                trim();
            }
        };
    }

    /**
     * Synchronized so that two streams closing at once do not trim the folder together.
     */
    private synchronized void trim() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        // The total includes .part files of writes still open, but those are never deleted below,
        // so only finished entries are evicted.
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Files are sorted oldest first. With a limit of 100 bytes and entries of 60, 50 and 40
        // from oldest, deleting the 60 leaves 90 and the loop stops.
        for (int i = 0; i < files.length && total > mMaxBytes; i++) {
            if (!files[i].getName().endsWith(".part")) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }

    private File file(String key) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive, and %032x pads leading zeros so every name has
            // 32 characters.
            return new File(mDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static class BitmapEntry {
        private final Bitmap mBitmap;

        BitmapEntry(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }
}
