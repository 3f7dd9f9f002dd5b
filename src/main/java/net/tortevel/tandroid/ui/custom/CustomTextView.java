/*
 * A free-text field: the text input layout's hint shows the label, and the value is the edit
 * text's content exactly as entered.
 */
package net.tortevel.tandroid.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;

import net.tortevel.tandroid.R;

public class CustomTextView extends ConstraintLayout
        implements CustomFieldInterface {

    private String ID;
    private TextInputEditText mEditText;
    private TextInputLayout mInputLayout;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        var inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_text_view, this, true);

        mEditText = findViewById(R.id.edit_text_field);
        mInputLayout = findViewById(R.id.text_input_layout);
    }

    /**
     * Gives callers the inner field so they can attach listeners or input settings directly.
     */
    public TextInputEditText getEditText() {
        return mEditText;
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
        return null;
    }

    @Override
    public String getValue() {
        // An empty field yields "", and the text is returned untrimmed.
        return mEditText.getText().toString();
    }

    @Override
    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public void setLabel(String label) {
        // The label exists only as the hint, which the layout floats above the field once it has
        // content.
        mInputLayout.setHint(label);
    }

    @Override
    public void setValue(String value) {
        // A null value clears the field.
        mEditText.setText(value);
        mEditText.invalidate();
    }
}
