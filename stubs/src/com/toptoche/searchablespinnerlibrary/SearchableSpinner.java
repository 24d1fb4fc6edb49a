/*
 * Stand-in for the SearchableSpinner library (not served by any registry here): a plain Spinner
 * that is inflated from layouts under the library's class name. No search dialog.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {
    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DROPDOWN);
    }
}
