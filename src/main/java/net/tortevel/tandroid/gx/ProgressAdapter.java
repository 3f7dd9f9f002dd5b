/*
 * Shows reported transfer progress on a ProgressBar by setting the bar's value and logging it
 * against the bar's maximum.
 */
package net.tortevel.tandroid.gx;

import android.util.Log;
import android.widget.ProgressBar;

public class ProgressAdapter implements ProgressListener {
    ProgressBar bar;

    public ProgressAdapter(ProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void transferred(long num) {
        bar.setProgress((int) num);

        Log.d("TA", "progess " + num + " / " + bar.getMax());

    }

}
