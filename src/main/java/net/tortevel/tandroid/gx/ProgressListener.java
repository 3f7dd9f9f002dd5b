/*
 * Callback receiving a transferred amount as a long, as ProgressAdapter shows.
 */
package net.tortevel.tandroid.gx;

public interface ProgressListener {
    public void transferred(long num);
}
