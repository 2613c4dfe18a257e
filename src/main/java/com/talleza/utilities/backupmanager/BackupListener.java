/*
 * Callbacks for the end of a backup: success, or failure with its exception.
 */
package com.talleza.utilities.backupmanager;

public interface BackupListener {
    public void onBackupCompleted();

    public void onBackupFailed(Exception e);
}
