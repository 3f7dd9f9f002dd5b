package net.tortevel.tandroid.orders.v60;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.s;
import kotlinx.coroutines.u1;
import kotlinx.coroutines.w0;

/**
 * The coroutine context joins w0.a() with this fragment's own job, so every coroutine started in
 * this scope belongs to that job.
 */
public final class SavedOrdersFragment extends Fragment implements CoroutineScope {
    private final s job = u1.b(null, 1, null);
    public CoroutineContext getCoroutineContext() {
        return w0.a().plus(this.job);
    }

    public void onAttach( Context context) {
        super.onAttach(context);
    }

    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onDetach() {
        super.onDetach();

    }
}
