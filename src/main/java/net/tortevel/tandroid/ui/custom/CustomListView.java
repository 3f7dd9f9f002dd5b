/*
 * A labelled spinner field. setListValues installs the choices, setValue selects the first choice
 * equal to the given string, and getValue returns the selected item's text. setListValues must run
 * before setValue, which reads the adapter.
 */
package net.tortevel.tandroid.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.tortevel.tandroid.R;

public class CustomListView extends ConstraintLayout
        implements CustomFieldInterface
{
    private String ID;
    private Spinner spinner;
    private TextView mLabel;

    /**
     * Null until setListValues is called.
     */
    ArrayAdapter<String> adapter;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        var inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_list_view, this, true);

        spinner = findViewById(R.id.spinner);
        mLabel = findViewById(R.id.label);
    }

    @Override
    public String getID() {
        return null;
    }

    @Override
    public JsonObject getJson() {
        return null;
    }

    @Override
    public String getLabel() {
        return mLabel.getText().toString();
    }

    @Override
    public String getValue() {
        // Needs a selected item, so the list must hold at least one choice.
        return spinner.getSelectedItem().toString();
    }

    @Override
    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setListValues(ArrayList<String> values) {
        // Each call builds a new adapter over the given list, replacing any earlier choices.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    public void setValue(String value) {
        // A linear, case-sensitive search. For choices ["A","B","A"] and "A" it selects position
        // 0, and "a" matches nothing. A value not in the list leaves the selection unchanged.
        for (int i = 0; i < adapter.getCount(); i++) {
            var item = adapter.getItem(i);

            if (item.equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }
}
