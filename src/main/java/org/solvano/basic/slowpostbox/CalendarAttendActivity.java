/*
 * Shows a calendar from the calendar_attend layout and returns the tapped day to the caller as a
 * "date_start" string in month/day/year form with result code 1. The activity finishes on the
 * first selection change, and the back handler finishes without a result.
 */
package org.solvano.basic.slowpostbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import androidx.appcompat.app.AppCompatActivity;

public class CalendarAttendActivity extends AppCompatActivity {
    private static final String TAG = "CalendarActivity";
    private CalendarView mCalendarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_attend);

        mCalendarView = findViewById(R.id.id_cv_calendarview_attend);

        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView gives the month zero-based.
                String date = (month + 1) + "/" + dayOfMonth + "/" + year;

                Intent intent = new Intent();
                intent.putExtra("date_start",date);
                // Uses the same result code and extra key as CalendarActivity, so the caller reads
                // both the same way.
                setResult(1,intent);
                finish();
            }
        });
    }

    public void onclick_back(View view) {
        finish();
    }
}
