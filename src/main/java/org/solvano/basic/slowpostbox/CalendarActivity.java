/*
 * Shows a CalendarView and returns the day the user taps to the caller as a "date_start" extra
 * with result code 1. The activity finishes as soon as the selection changes, so it returns one
 * pick per launch. The back handler finishes without setting a result.
 */
package org.solvano.basic.slowpostbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import androidx.appcompat.app.AppCompatActivity;

public class CalendarActivity extends AppCompatActivity {
    private static final String TAG = "CalendarActivity";
    private CalendarView mCalendarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_layout);

        mCalendarView = findViewById(R.id.id_cv_calendarview_date);

        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // The month arrives zero-based. For example, month 0 and day 5 produce "1/5/"
                // followed by the year, with no zero padding.
                String date = (month + 1) + "/" + dayOfMonth + "/" + year;

                Intent intent = new Intent();
                intent.putExtra("date_start",date);
                setResult(1,intent);
                finish();
            }
        });
    }

    public void onclick_back(View view) {
        finish();
    }
}
