/*
 * Opens a DatePickerDialog as soon as the activity is created. When a date is set, it stores it in
 * y, m and d, returns it as a "date_start" string in month/day/year form with result code 1, and
 * finishes. Cancelling the dialog leaves the activity open; only onDateSet or onclick_back closes
 * it.
 */
package org.solvano.basic.slowpostbox;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

public class CalendarDatePickerDialogActivity extends AppCompatActivity {
    private static final String TAG = "CalendarActivity";
    private DatePickerDialog mCalendarDatePickerDialog;
    int y=0, m=0, d=0, h=0, mi=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendardatepicker_layout);

        DatePickerDialog dialog = new DatePickerDialog(CalendarDatePickerDialogActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                y = year;
                // Adds 1 because the picker reports months zero-based; month 0 becomes 1 in the
                // string.
                m = month + 1;
                d = dayOfMonth;

                String date = m + "/" + d + "/" + y;

                Intent intent = new Intent();
                intent.putExtra("date_start",date);
                setResult(1,intent);
                finish();
            }
        }, 2021, 02, 06);
        dialog.setMessage(getString(R.string.dialog_startday));
        dialog.show();


    }

    public void onclick_back(View view) {
        finish();
    }
}
