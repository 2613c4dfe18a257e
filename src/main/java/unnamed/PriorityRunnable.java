/*
 * Lowers the calling thread to background priority and then runs onRun; the priority stays in
 * effect afterward.
 */
package unnamed;

import android.os.Process;

public abstract class PriorityRunnable implements Runnable {
    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        onRun();
    }
    
    public abstract void onRun();
}
