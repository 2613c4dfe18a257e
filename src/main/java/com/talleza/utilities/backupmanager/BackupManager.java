/*
 * Zips a directory tree into one archive file and unpacks such an archive back into a directory,
 * each on a new background thread. create and restore catch any failure of the whole job, then
 * post one callback through Threads.runOnUiThread, so the listener hears of completion or of
 * failure with the caught exception. zipDirectoryHelper names each entry by the file's absolute
 * path with the base directory's path removed, so names keep a leading separator. restore rebuilds
 * each target by joining the restore directory and that name as strings, and checks it with
 * isInsideDirectory before anything is written.
 */
package com.talleza.utilities.backupmanager;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Threads;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BackupManager {

    /**
     * Same as the four-argument form with no listener, so the outcome is only logged.
     */
    public static void create(final File directoryToCompress, final File outputDirectory, final String fileNameWithExtension) {
        create(directoryToCompress, outputDirectory, fileNameWithExtension, null);
    }

    public static void create(final File directoryToCompress, final File outputDirectory, final String fileNameWithExtension, final BackupListener listener) {
        new Thread(new Runnable() {
            // Written by the catch below and read by the posted callback, which is queued only
            // after the try has finished.
            boolean error = false;
            Exception exception;

            public void run() {
                try {
                    File zipFile = new File(outputDirectory, fileNameWithExtension);
                    // An existing archive of the same name is removed, so the new one starts
                    // empty.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(zipFile);
                    ZipOutputStream zos = new ZipOutputStream(fos);
                    // Passing the same directory as base and start makes entry names relative to
                    // its root.
                    zipDirectoryHelper(directoryToCompress, directoryToCompress, zos);
                    zos.close();
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                    Logs.logException(e);
                    error = true;
                }

                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener means nothing is reported beyond the logs.
                        if (listener != null) {
                            if (!error) {
                                listener.onBackupCompleted();
                            } else {
                                listener.onBackupFailed(exception);
                            }
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Unlike create, restore has no overload without a listener; null is accepted and checked in
     * the callback.
     */
    public static void restore(final File backupFile, final File restoreDirectory, final BackupRestoreListener listener) {
        new Thread(new Runnable() {
            boolean error = false;
            Exception exception;

            public void run() {
                try {
                    FileInputStream fis = new FileInputStream(backupFile);
                    ZipInputStream zis = new ZipInputStream(fis);
                    ZipEntry ze;
                    while ((ze = zis.getNextEntry()) != null) {
                        // Each entry's errors are logged and skipped, so one bad or rejected entry
                        // neither stops the loop nor marks the restore as failed.
                        try {
                            Logs.verbose("Decompress", "Unzipping " + ze.getName());
                            // The paths are joined as plain strings: entry "/db/x.db" with
                            // restoreDirectory "/sdcard/r" gives "/sdcard/r/db/x.db", which works
                            // because create writes names with a leading separator.
                            File target = new File(restoreDirectory + ze.getName());
                            // Names that resolve outside restoreDirectory, for example through
                            // "..", are rejected before any file or folder is made.
                            if (!isInsideDirectory(restoreDirectory, target)) {
                                throw new IOException("Entry is outside of the target directory: " + ze.getName());
                            }
                            if (ze.isDirectory()) {
                                _dirChecker(restoreDirectory, ze.getName());
                            } else {
                                // Entries are files only, so their folders are made here.
                                target.getParentFile().mkdirs();
                                FileOutputStream fout = new FileOutputStream(target);
                                BufferedOutputStream bufout = new BufferedOutputStream(fout);
                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = zis.read(buffer)) != -1) {
                                    bufout.write(buffer, 0, read);
                                }
                                bufout.close();
                                zis.closeEntry();
                                fout.close();
                            }
                        } catch (Exception e) {
                            Logs.logException(e);
                        }

                    }
                    // Holds the thread for 1.5 seconds after the last entry, so the callback comes
                    // at least that long after extraction ends.
                    Thread.sleep(1500);
                    zis.close();
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                    Logs.logException(e);
                    error = true;
                }

                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (!error) {
                                listener.onRestoreCompleted();
                            } else {
                                listener.onRestoreFailed(exception);
                            }
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The separator added
     * to the prefix stops "/data/app2/x" from passing for base "/data/app", while the base path
     * itself still matches.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * dir is appended to base as a string, so it must begin with its own separator, as the entry
     * names from restore do.
     */
    public static void _dirChecker(File base, String dir) {
        File f = new File(base + dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Recurses with the same baseDir, so every regular file underneath gets one entry. Empty
     * directories add no entry, and a null listing is skipped.
     */
    public static void zipDirectoryHelper(File baseDir, File dir2zip, ZipOutputStream zos) throws Exception {
        byte[] buffer = new byte[2048];
        File[] fileList = dir2zip.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                if (file.isDirectory())
                    zipDirectoryHelper(baseDir, file, zos);
                else {
                    // A file that fails to open or copy is logged, and the loop moves on to the
                    // next file, so one failure does not end the backup.
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        // Example: baseDir "/data/app" and file "/data/app/db/x.db" give the entry
                        // name "/db/x.db".
                        String relativePath = file.getAbsolutePath().replace(baseDir.getAbsolutePath(), "");
                        ZipEntry ze = new ZipEntry(relativePath);
                        zos.putNextEntry(ze);
                        BufferedInputStream bis = new BufferedInputStream(fis, 2048);
                        int count;
                        // The same 2048-byte buffer is reused for every file in this call.
                        while ((count = bis.read(buffer, 0, 2048)) != -1) {
                            zos.write(buffer, 0, count);
                        }
                        bis.close();
                    } catch (Exception e) {
                        Logs.logException(e);
                    }
                }
            }
        }
    }
}
