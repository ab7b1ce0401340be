// Replacement for the maker's utility library's calendar dialog (the library is not published): a date picker dialog.
package com.tornero.utillibrary.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog opened on a "yyyy-MM-dd" date (today if it cannot be read); the picked
 * date goes to the listener in the same format.
 */
public class SimpleCalendarDialogFragment extends DialogFragment {

    private static final String ARG_DATE = "date";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private OnDateSelectedListener onDateSelectedListener;

    public interface OnDateSelectedListener {
        void onDateSelected(String text);
    }

    public static SimpleCalendarDialogFragment newInstance(String date) {
        SimpleCalendarDialogFragment fragment = new SimpleCalendarDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    public SimpleCalendarDialogFragment setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        String date = getArguments() != null ? getArguments().getString(ARG_DATE) : null;
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            format.setLenient(false);
            try {
                calendar.setTime(format.parse(date));
            } catch (ParseException ignored) {
                // unreadable date: open on today
            }
        }
        return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                String text = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(picked.getTime());
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(text);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
