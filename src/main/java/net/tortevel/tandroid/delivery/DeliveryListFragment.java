package net.tortevel.tandroid.delivery;

import androidx.fragment.app.Fragment;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.s;
import kotlinx.coroutines.u1;
import kotlinx.coroutines.w0;

public final class DeliveryListFragment extends Fragment implements CoroutineScope {
    private final s job;

    @Override
    public CoroutineContext getCoroutineContext() {
        return w0.b().plus(this.job);
    }

    /**
     * Each instance makes its job once, here. getCoroutineContext builds a new context on every
     * call, but always with this same job.
     */
    public DeliveryListFragment() {
        s newJob;
        newJob = u1.b(null, 1, null);
        this.job = newJob;
    }
}
