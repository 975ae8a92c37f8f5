/*
 * Lets the user choose a planned theater visit date on a calendar, or mark "not visiting", and
 * saves the choice for the item whose "idx" arrives in the launching Intent. The date string
 * starts as the calendar's initial date and is overwritten on each selection. isChecked mirrors
 * the radio button. onclick_calendarvisiter builds the request and starts Net_VisiterDate, which
 * closes the screen when the reply's status is "1" and shows a "fail" toast otherwise.
 */
package org.solvano.basic.slowpostbox;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;

import java.util.Calendar;

public class M_CalendarVisitedWinnerActivity extends AppCompatActivity {

    private final static String TAG = "CalendarActivity";
    private CalendarView mCalendarView;
    int y = 0, m = 0, d = 0;
    int h = 0, mi = 0;
    private TextView tv_not_visitday;
    private DatePickerDialog cv_calendarview_visite_date;
    private DatePickerDialog mCalendarDatePickerDialog;
    String mDate_vistitedstart = null;
    String data;
    /**
     * Kept in sync by the radio button's listener; because a RadioButton cannot be unchecked by
     * tapping it, this stays true once set.
     */
    boolean isChecked = false;
    RadioButton radioButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_myinfo_calendar_visited_winner);
        tv_not_visitday = findViewById(R.id.id_tv_not_visitday);
        mCalendarView = findViewById(R.id.id_cv_calendarview_visite_date);
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(mCalendarView.getDate());
        // Seeds the value from the calendar's initial date so that saving without touching the
        // calendar still sends a date, in month/day/year form, with the month shifted from 0-based
        // to 1-based.
        mDate_vistitedstart = (selected.get(Calendar.MONTH) + 1) + "/" + selected.get(Calendar.DAY_OF_MONTH) + "/" + selected.get(Calendar.YEAR);
//      방문일 달력
        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // month is 0-based, so month 0 with dayOfMonth 7 becomes "1/7/" followed by the
                // year.
                mDate_vistitedstart = (month + 1) + "/" + dayOfMonth + "/" + year;
            }
        });
//      방문안함 체크여부
        radioButton = findViewById(R.id.id_iv_alarm);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Qualified with the class name because the parameter of the same name shadows the
                // field.
                M_CalendarVisitedWinnerActivity.this.isChecked = isChecked;
            }
        });
    }
    public void onclick_back(View view) {
        finish();
    }
//     방문안함 체크 눌렀을때
    public void onclick_not_visitday(View view) {
        // Checking the button fires its listener, which sets isChecked; the date string itself is
        // left unchanged.
        radioButton.setChecked(true);
    }
//   달력의 결과값을 자신의 연극의 방문날짜에 저장해주는 함수
    public void onclick_calendarvisiter(View view) {
//      header_id(자신의 연극) 값을 intent로 받아와준다.
        String header_id = getIntent().getStringExtra("idx");
        // Stays null if building the JSON throws, and is still sent that way.
        String jsonValue = null;
        try {
            JSONObject jsonObject = new JSONObject();
//          자신의 연극의 idx값
            jsonObject.put("idx",header_id);
//          방문안함이 체크되어있으면 not_visited로 대체해주고 그렇지 않으면 방문예정일을 넣어준다.
            if (isChecked == true){
                // "not_visited" takes the place of the date, so the stored date is ignored
                // whenever the box is checked.
                jsonObject.put("datevisitetheater","not_visited");
            }else {
                jsonObject.put("datevisitetheater",mDate_vistitedstart);
            }
            jsonValue = jsonObject.toString();
        }catch (Exception e){
        }
        String url = "http://backend.example/update_opera_registration_datevisitetheater.php";
        Net_VisiterDate net = new Net_VisiterDate(url,jsonValue);
        net.start();
    }

    public class Net_VisiterDate extends Thread {
        String nUrl;
        String nJsonValue;

        public Net_VisiterDate(String url, String jsonValue){
            nUrl = url;
            nJsonValue = jsonValue;
        }

        @Override
        public void run() {
            super.run();
            // Runs on the worker thread and stores the raw reply in the shared data field.
            data = UtilsNetwork.network(nUrl,nJsonValue);
            // Defaults to failure, so an unparseable reply or a missing status leads to the toast.
            String status = "0";
            try {
                JSONObject jsonObject = new JSONObject(data);
                status = jsonObject.getString("status");
            } catch (Exception e) { }
            if (status.equals("1")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closing the screen is the only sign of success the user gets.
                        finish();
                    }
                });
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(M_CalendarVisitedWinnerActivity.this,"fail",Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
