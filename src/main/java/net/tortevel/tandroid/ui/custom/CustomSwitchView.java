/*
 * A yes/no field backed by a Switch whose own text serves as the label. The value is written as
 * "Yes" or "No" and read back leniently.
 */
package net.tortevel.tandroid.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonObject;

import net.tortevel.tandroid.R;

public class CustomSwitchView extends ConstraintLayout
        implements CustomFieldInterface
{
    private String ID;
    private Switch mSwitch;

    public CustomSwitchView(Context context) {
        this(context, null);
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        var inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_switch_view, this, true);

        mSwitch = findViewById(R.id.switch_box);
    }

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public JsonObject getJson() {
        return null;
    }

    @Override
    public String getLabel() {
        // The label is the switch's own text, as set by setLabel.
        return mSwitch.getText().toString();
    }

    @Override
    public String getValue() {
        // Always one of these two strings, never the "true" that setValue also accepts.
        return mSwitch.isChecked() ? "Yes" : "No";
    }

    @Override
    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public void setLabel(String label) {
        mSwitch.setText(label);
    }

    @Override
    public void setValue(String value) {
        // Matching ignores case, so "YES", "yes" and "True" check the switch. Any other string,
        // including "No" or "1", unchecks it.
        mSwitch.setChecked(value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true"));
    }
}
