/*
 * A fragment that inflates a layout holding a text view and shows the string given at
 * construction.
 */
package net.tortevel.tandroid.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.tortevel.tandroid.R;

public final class DummyFragment extends Fragment {
    private final String text;

    public DummyFragment(String text) {
        super();
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fView = inflater.inflate(R.layout.dummy_fragment, container, false);
        TextView textView = fView.findViewById(R.id.text);
        // A null text leaves the text view empty.
        textView.setText(this.text);

        return fView;
    }
}
