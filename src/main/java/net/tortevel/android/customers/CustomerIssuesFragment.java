package net.tortevel.android.customers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import j.z.d.j_2;

import kotlinx.coroutines.g0;
import kotlinx.coroutines.s;
import kotlinx.coroutines.u1;
import kotlinx.coroutines.w0;

import net.tortevel.tandroid.R;

public final class CustomerIssuesFragment extends Fragment implements g0 {

    @Override
    public j.w.g_2 getCoroutineContext() {
        return w0.b().plus(this.job);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        j_2.c(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view to
        // viewGroup itself.
        return layoutInflater.inflate(R.layout.customer_issues, viewGroup, false);
    }

    private final s job = u1.b(null, 1, null);
}
