/*
 * Inflates the permission_request_fragment layout and binds its settings_include_tax switch to the
 * stored include-tax flag, reading the flag on creation and writing each toggle back through
 * Settings.
 */
package net.tortevel.tandroid.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import net.tortevel.tandroid.R;

public final class PermissionRequestFragment extends Fragment {

    public View fView;

    /**
     * Acts like a Kotlin lateinit getter: before onCreateView runs it throws
     * UninitializedPropertyAccessException, and the throw null line is never reached.
     */
    public final View getFView() {
        if (fView == null) {
            // fView is only set once the view has been created
            Intrinsics.throwUninitializedPropertyAccessException("fView");
            throw null;
        }
        return fView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        fView = inflater.inflate(R.layout.permission_request_fragment, container, false);

        Switch includeTax = fView.findViewById(R.id.settings_include_tax);
        // The listener is attached before setChecked, so restoring a stored value that differs
        // from the switch's initial state fires it and saves that same value again.
        includeTax.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Settings.Companion.setIncludeTaxInPrices(isChecked);
        });
        includeTax.setChecked(Settings.Companion.isIncludeTaxInPrices());

        return fView;
    }

    public final void setFView(View fView) {
        this.fView = fView;
    }
}
