/*
 * A form field for picking a date. Tapping the text field opens a DatePickerDialog preset from
 * mCalendar. The chosen date goes back into mCalendar and is shown as day, English month name and
 * year. getValue reports the same calendar as yyyy-MM-dd. mCalendar is the shared state that
 * setValue, onDateSet and the dialog all read or write. The visible text only decides whether
 * there is a value at all.
 */
package net.tortevel.tandroid.ui.custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.tortevel.tandroid.R;

public class CustomDateView extends ConstraintLayout
        implements CustomFieldInterface
{
    private String ID;
    private TextInputEditText mEditText;
    private TextInputLayout mInputLayout;

    /**
     * Starts at the current date, so the dialog opens on today until a date is picked or set.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener dateListener;
    private SimpleDateFormat ymdDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public CustomDateView(Context context) {
        this(context, null);
    }

    public CustomDateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        var inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_date_view, this, true);

        dateListener = this::onDateSet;

        mEditText = findViewById(R.id.edit_text_field);
        mEditText.setOnClickListener(this::onEditTextClick);

        mInputLayout = findViewById(R.id.text_input_layout);
    }

    private void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        mCalendar.set(Calendar.YEAR, year);
        // Months are zero-based in both DatePickerDialog and Calendar (0 is January), so the value
        // is copied unchanged.
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateDateInformation();
    }

    private void onEditTextClick(View view) {
        showDatePicker();
    }

    private void showDatePicker() {
        var datePickerDialog = new DatePickerDialog(getContext(), dateListener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    private void updateDateInformation() {
        // Day 5 of March shows as "5 March" followed by the year, with no zero padding on the day.
        var dateText = String.format("%s %s %s",
                mCalendar.get(Calendar.DAY_OF_MONTH),
                mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH),
                mCalendar.get(Calendar.YEAR));

        mEditText.setText(dateText);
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
        return mInputLayout.getHint().toString();
    }

    @Override
    public String getValue() {
        // An empty text field means no date was chosen, even though mCalendar always holds some
        // date.
        if (mEditText.getText().length() == 0)
            return "";

        // With Locale.US the digits stay ASCII whatever the device locale.
        return ymdDateFormat.format(mCalendar.getTime());
    }

    @Override
    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public void setLabel(String label) {
        mInputLayout.setHint(label);
    }

    @Override
    public void setValue(String value) {
        mEditText.setText(value);
        // getValue formats the calendar, so a stored date is taken into it
        try {
            // The text keeps the stored yyyy-MM-dd form until a date is picked; a string that does
            // not parse is still shown but leaves mCalendar at its previous date.
            mCalendar.setTime(ymdDateFormat.parse(value));
        } catch (ParseException ignored) {
        }
    }
}
