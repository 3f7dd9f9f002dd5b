package net.tortevel.tandroid.payments;

import androidx.fragment.app.Fragment;

import kotlinx.coroutines.g0;
import kotlinx.coroutines.s;
import kotlinx.coroutines.u1;
import kotlinx.coroutines.w0;

/**
 * The coroutine context joins w0.b() with this fragment's own job.
 */
public final class CollectionReportFragment extends Fragment implements g0 {
    private final s job = u1.b(null, 1, null);

    @Override
    public j.w.g_2 getCoroutineContext() {
        return w0.b().plus(job);
    }
}
