/*
 * Shows a full-screen dialog for editing order remarks, prefilled from a "remarks" argument. On
 * opening it forces the soft keyboard up and focuses the text field. The toolbar's navigation icon
 * calls saveAndDissmiss, which hides the keyboard, passes the text to a parent OrderEntryFragment
 * through updateRemarks, then dismisses.
 */
package net.tortevel.tandroid.orders.v60

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import net.tortevel.tandroid.R
import timber.log.Timber

class RemarksFragment : DialogFragment() {

    val TAG = "REMARKS_DIALOG_FRAGMENT"

    /**
     * Assigned in onCreateView; saveAndDissmiss reads it, so it is valid only after the view
     * exists.
     */
    lateinit var remarksET: TextInputEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with the full-screen theme gives the dialog its full-screen look.
        setStyle(STYLE_NORMAL, R.style.TsekFullScreenDialog)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.order_remarks, container, false)
        remarksET = view.findViewById(R.id.edit_text_remarks)

        view.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_close_black_24dp)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            saveAndDissmiss()
        }

        val args = arguments
        // Without the key the field starts empty.
        if (args != null && args.containsKey("remarks")) {
            remarksET.setText(args.getString("remarks"))
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        val imm =  context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A keyboard shown with SHOW_FORCED stays up until explicitly hidden, which is why
        // saveAndDissmiss hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        view.findViewById<TextInputEditText>(R.id.edit_text_remarks)
                .requestFocus()

    }

    fun saveAndDissmiss() {

        val imm =  context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Runs before dismiss so the forced keyboard does not stay open over the parent.
        imm.hideSoftInputFromWindow(view?.windowToken, 0)

        val orderEntryFragment = parentFragment
        Timber.d("parent fragment : $orderEntryFragment")
        // The remarks are delivered only when the host is an OrderEntryFragment; otherwise the
        // text is dropped but the dialog still closes.
        if (orderEntryFragment != null && orderEntryFragment is OrderEntryFragment) {
            orderEntryFragment.updateRemarks(remarksET.text.toString())
        }

        dismiss()
    }

}
