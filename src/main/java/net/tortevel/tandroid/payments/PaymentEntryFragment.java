package net.tortevel.tandroid.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlinx.coroutines.g0;
import kotlinx.coroutines.s;
import kotlinx.coroutines.u1;
import kotlinx.coroutines.w0;

public final class PaymentEntryFragment extends Fragment implements g0 {
    private final s job = u1.b(null, 1, null);

    @Override    public j.w.g_2 getCoroutineContext() {
        return w0.b().plus(job);
    }

    @Override    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // requireContext and requireActivity throw when the fragment is not attached, so this must
        // stay in onCreate or later.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.requireContext());
        mFirebaseAnalytics.setCurrentScreen(
                this.requireActivity(),
                PaymentEntryFragment.class.getSimpleName(),
                PaymentEntryFragment.class.getSimpleName()
        );
    }

    @Override    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defers to the superclass, so no layout is inflated here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
