/*
 * Makes the fragment a coroutine scope: coroutines launched from it run on the IO dispatcher and
 * are children of one job owned by the fragment.
 */
package net.tortevel.tandroid.delivery;

import androidx.fragment.app.Fragment;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;

public final class DeliveryListFragment extends Fragment implements CoroutineScope {
    private final CompletableJob job;

    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.getIO().plus(this.job);
    }

    public DeliveryListFragment() {
        // Job(null) makes a job with no parent, created once per fragment instance.
        this.job = JobKt.Job(null);
    }
}
