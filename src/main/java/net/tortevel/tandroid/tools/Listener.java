/*
 * Callback that receives the running count of bytes written and the expected total.
 */
package net.tortevel.tandroid.tools;

public interface Listener {
    void onRequestProgress(long bytesWritten, long total);
}
