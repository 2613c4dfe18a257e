/*
 * Stores each key's text in its own file named by the key's md5, so any key gives a fixed-length,
 * filesystem-safe name. The file's first line holds the expiry time in milliseconds (0 for never)
 * and the rest is the value, so a value may itself contain newlines. All file access is
 * synchronized on the single shared instance, so one caller never reads an entry another caller of
 * this class is still writing.
 */
package com.talleza.utilities;

import java.io.File;

/**
 * Text values in files under the app's cache folder, each with an optional lifetime. An expired
 * value is deleted when read.
 */
public class DiskCache {

    private static final DiskCache instance = new DiskCache();

    public static DiskCache get() {
        return instance;
    }

    private File getFile(String key) {
        // Rebuilt on each access because the system may clear the cache folder at any time; mkdirs
        // does nothing when the folder exists.
        File directory = new File(TallezaUtilities.context.getCacheDir(), "DiskCache");
        directory.mkdirs();
        return new File(directory, Strings.md5(key));
    }

    /**
     * Kept for the given number of seconds; 0 or less keeps it until it is removed. A null value
     * (a download that failed) is refused with a NullPointerException and nothing is kept.
     */
    public synchronized void put(String key, String value, int seconds) {
        if (value == null) {
            throw new NullPointerException("no value for " + key);
        }
        // A 60-second value written at time T expires at T + 60000. The long multiplier keeps
        // large lifetimes from overflowing int arithmetic.
        long expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        try {
            Files.writeToFile(getFile(key).getAbsolutePath(), expiresAt + "\n" + value);
        } catch (Exception e) {
            // A failed write is only logged; the caller sees no error.
            Logs.logException(e);
        }
    }

    public void put(String key, boolean value) {
        put(key, String.valueOf(value), 0);
    }

    public void put(String key, boolean value, int seconds) {
        put(key, String.valueOf(value), seconds);
    }

    /**
     * The stored text, or null when there is none or it has expired.
     */
    public synchronized String getAsString(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            String content = Files.readFileAsString(file.getAbsolutePath());
            int newline = content.indexOf('\n');
            // A file with no newline makes substring throw, and a non-numeric first line makes
            // parseLong throw; both are logged and read as a miss.
            long expiresAt = Long.parseLong(content.substring(0, newline));
            // An expiry equal to the current time already counts as expired.
            if (expiresAt > 0 && expiresAt <= System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return content.substring(newline + 1);
        } catch (Exception e) {
            Logs.logException(e);
            return null;
        }
    }

    public boolean getAsBoolean(String key, boolean defaultValue) {
        String value = getAsString(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized void remove(String key) {
        getFile(key).delete();
    }
}
