/*
 * Reuses calendar_layout and its CalendarView to pick an end date, then returns it as a "date_end"
 * string in month/day/year form with result code 2. The activity finishes on the first selection
 * change. The back handler finishes without setting a result.
 */
package org.solvano.basic.slowpostbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import androidx.appcompat.app.AppCompatActivity;

public class CalendarEndActivity extends AppCompatActivity {
    private static final String TAG = "CalendarEndActivity";
    private CalendarView mCalendarViewEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_layout);

        mCalendarViewEnd = findViewById(R.id.id_cv_calendarview_date);

        mCalendarViewEnd.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // The month is zero-based, so month 11 and day 31 produce "12/31/" followed by the
                // year.
                String date = (month + 1) + "/" + dayOfMonth + "/" + year;

                Intent intent = new Intent();
                intent.putExtra("date_end",date);
                setResult(2,intent);
                finish();
            }
        });
    }

    public void onclick_back(View view) {
        finish();
    }
}
