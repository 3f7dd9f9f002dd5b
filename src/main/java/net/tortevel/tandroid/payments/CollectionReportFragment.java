/*
 * Declares a fragment that serves as its own coroutine scope, so any coroutine launched from it
 * runs on the IO dispatcher as a child of one job made together with the fragment.
 */
package net.tortevel.tandroid.payments;

import androidx.fragment.app.Fragment;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The coroutine context joins Dispatchers.getIO() with this fragment's own job.
 */
public final class CollectionReportFragment extends Fragment implements CoroutineScope {
    private final CompletableJob job = JobKt.Job(null);

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return Dispatchers.getIO().plus(job);
    }
}
