/*
 * Stores each cache entry as one UTF-8 file under the app's cache directory. readJson and
 * writeJson both find the file through getFile, so a key always maps to the same file. Entries can
 * disappear whenever the system clears the cache directory.
 */
package com.lordatra.cjp.data.file;

import android.content.Context;

import com.lordatra.cjp.utils.MD5Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps each entry in a file of the app's cache folder, named by the MD5 of its key, through
 * buffered streams. A write replaces the entry.
 */
public class BufferFileStremCacheImpl implements FileCacheBase {

    @Override
    public String readJson(Context context, String key) {
        File file = getFile(context, key);
        if (!file.exists()) {
            return null;
        }
        // try-with-resources closes the stream on success and on error alike.
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies 1024 bytes at a time until read returns -1, so entries of any length are read
            // in full.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes as UTF-8, the same charset writeJson encodes with.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A read error yields null, just as a missing file does, so callers cannot tell the
            // two apart.
            return null;
        }
    }

    @Override
    public void writeJson(Context context, String key, String json) {
        // FileOutputStream without append truncates the file, which is why a write replaces the
        // old entry.
        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(getFile(context, key)))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getFile(Context context, String key) {
        // The 32-hex-digit MD5 name is a valid file name for any key, including URLs with slashes.
        return new File(context.getCacheDir(), MD5Util.MD5(key));
    }
}
