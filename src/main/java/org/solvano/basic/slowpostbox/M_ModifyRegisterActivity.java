/*
 * Lets the user edit an existing registration record, identified by the "idx" intent extra.
 * onCreate finds the views and wires the spinner listeners into the mGenre, mGenreDetail,
 * mLevelClass and mGameType fields. It then fetches the record on a background Net thread and
 * fills the form on the UI thread. Saving checks the fields in a fixed order; with no new picture,
 * uploadText sends the JSON update through NetModify, otherwise uploadBitmap posts the picture
 * first and passes the stored file's address to uploadText only when the upload reports status 1.
 * mClickedRegistBtn blocks repeat saves while a request is running, and the date and image pickers
 * report back through onActivityResult.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.VolleyMultipartRequest;

public class M_ModifyRegisterActivity extends AppCompatActivity {

    /**
     * Multipart upload endpoint used only by uploadBitmap; the fetch and update endpoints are
     * written inline in net_opera_detail and uploadText.
     */
    private final static String ROOT_URL = "https://app-server.example/insert_opera_registration_volley.php";

    /**
     * Request code for the gallery picker; the date pickers use the literal codes 2 and 3, so this
     * value must stay different from both for onActivityResult to tell them apart.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int REQUEST_PERMISSIONS = 100;    //REQUEST_PERMISSIONS 퍼미션에 대한 응답 상수값

    /**
     * Written by the Net background thread and then read inside the Runnable it posts to the UI
     * thread; NetModify uses its own local variable instead.
     */
    String data;
    /**
     * Created as a non-cancelable dialog in onCreate; the upload error listener dismisses it.
     */
    AlertDialog mAlertDialog;
    private ProgressBar mProgressBar;

    boolean moveRegistration = false;

    ImageLoader mImageLoader;

    /**
     * Spinner positions kept in step by the listeners in onCreate; for mGameType, mGenre and
     * mLevelClass, position 0 is treated as "nothing chosen" and is rejected on save.
     */
    private int mGameType = 0;
    private int mGenre = 0;
    /**
     * Starts at 1, unlike the other positions, and is sent on save whatever the genre is.
     */
    private int mGenreDetail = 1;
    private int mLevelClass = 0;
    private int mInviticket = 0;

    TextInputEditText et_country;    //나라명
    TextInputEditText et_title;    //제목
    TextView tx_inviticket;    //초대장 매수
    TextView tx_startday;    //시작날
    TextView tx_startday_event;    //시작까지 남은 시간
    TextView tx_endday; //마지막날
    TextView et_time;    //시간
    TextInputEditText et_place;    //장소
    TextInputEditText et_placeaddress;  //장소주소
    TextInputEditText et_price; //금액
    TextInputEditText et_phone;    //전화번호
    TextInputEditText et_contents; //내용
    TextInputEditText et_website;  //웹사이트

    Spinner spinner_levelclass;
    Spinner spinner_gerne; //장르
    Spinner spinner_genredetail; //세부장르
    Spinner spinner_gametype; //게임타입

    ImageView iv_calendarView;
    ImageView iv_endday_calendarView;

    ImageView iv_imagebox;
    TextView tv_imagebox_name; //이미지를 선택했는지 보이도록 한다.
    /**
     * Null means no new picture was picked, so a save resends mImageURL instead of uploading a
     * bitmap.
     */
    private Bitmap mBitmap; //선택한 이미지
    private String filePath; //선택한 이미지 경로
    /**
     * Filled from the fetched record's "image" key.
     */
    String mImageURL = ""; //기존 이미지 URL, 새 이미지를 선택하지 않으면 그대로 사용한다.

    CalendarView calendarView;

    /**
     * Set when a save request starts and cleared on every failure path, so
     * onclick_modify_registration ignores taps while a request is in flight; after a success it
     * stays set until the activity finishes.
     */
    boolean mClickedRegistBtn = false;

    /**
     * Fetches one record on a worker thread and copies its fields into the form; the view updates
     * are posted with runOnUiThread because views may only be touched on the UI thread.
     */
    public class Net extends Thread {
        String nUrl;
        String nJsonValue;

        public Net(String jUrl, String jJsonValue) {
            this.nUrl = jUrl;
            this.nJsonValue = jJsonValue;
        }

        @Override
        public void run() {
            super.run();
            data = UtilsNetwork.network(nUrl, nJsonValue);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONArray ja;
                    try {
                        // Expects a JSON array and uses only its first element, so an empty array
                        // leaves the form as it was; getString throws on any missing key, and the
                        // empty catch means fields set before that key keep their values while
                        // later ones stay unset.
                        ja = new JSONArray(data);
                        if (ja.length() > 0) {
                            JSONObject jo = ja.getJSONObject(0);

                            String title = jo.getString("title");
                            et_title.setText(title);

                            String nationfk = jo.getString("nationfk");
                            et_country.setText(nationfk);

                            String startday = jo.getString("startday");
                            tx_startday.setText(startday);

                            String endday = jo.getString("endday");
                            tx_endday.setText(endday);

                            // The value is not kept, but getString still requires the key, so a
                            // record without "eventday" stops the fill before the countdown is
                            // shown.
                            jo.getString("eventday");
                            JSONObject joRemaintime = jo.getJSONObject("remaintime");
                            String remaind = joRemaintime.getString("d");
                            String remainh = joRemaintime.getString("h");
                            String remainm = joRemaintime.getString("m");

                            // Builds a countdown such as d="3", h="5", m="20" giving "3" +
                            // eventday text + ":5" + eventtime text + ":20" + eventmin text.
                            tx_startday_event.setText(remaind + getString(R.string.eventday)
                                    + ":" + remainh + getString(R.string.eventtime)
                                    + ":" + remainm + getString(R.string.eventmin));
                            tx_startday_event.setTextColor(getResources().getColor(R.color.blue00ACEE));

                            String time = jo.getString("time");
                            et_time.setText(time);

                            String place = jo.getString("place");
                            et_place.setText(place);

                            String price = jo.getString("price");
                            et_price.setText(price);

                            String phone = jo.getString("phone");
                            et_phone.setText(phone);

                            String placeaddress = jo.getString("placeaddress");
                            et_placeaddress.setText(placeaddress);

                            String contents = jo.getString("contents");
                            et_contents.setText(contents);

                            String website = jo.getString("website");
                            et_website.setText(website);

                            /*장르 스피너 설정*/
                            String genre = jo.getString("genre");
                            // string2int turns an empty or non-numeric value into 0, which selects
                            // the spinner's first entry.
                            int genre_int = string2int(genre);

                            spinner_gerne.setSelection(genre_int); //장르 스피너 설정

                            // The detail spinner is shown and set only for genre 11; for any other
                            // genre it is hidden and its stored position is left alone.
                            if (string2int(genre) == 11) { //장르가 11일 경우에만 세부장르가 보이도록 한다.
                                spinner_genredetail.setVisibility(View.VISIBLE);

                                String geredetail_num = jo.getString("genredetail");
                                spinner_genredetail.setSelection(string2int(geredetail_num));
                            } else {
                                spinner_genredetail.setVisibility(View.GONE);
                            }

                            String[] inviticket_num = getResources().getStringArray(R.array.array_inviticket_num);

                            String inviticket = jo.getString("inviticket");
                            int inviticket_int = string2int(inviticket);
                            // Maps the ticket count to its label by array index, for example "2"
                            // picks element 2 of array_inviticket_num; an index outside the array
                            // gives an empty label.
                            String inviticket_text = matchingCategory(inviticket_num, inviticket_int);
                            tx_inviticket.setText(inviticket_text);
                            tx_inviticket.setTextColor(getResources().getColor(R.color.blue00ACEE));

                            String levelclass = jo.getString("levelclass");
                            spinner_levelclass.setSelection(string2int(levelclass));

                            String gametype = jo.getString("gametype");
                            spinner_gametype.setSelection(string2int(gametype));

                            // Kept so that a save without a new picture sends the same image
                            // address back.
                            mImageURL = jo.getString("image"); //이미지 주소
                            mImageLoader.displayImage(mImageURL, iv_imagebox);
                        }

                    } catch (JSONException e) {
                    }
                }
            });
        }
    }

    /**
     * Sends the update JSON on a worker thread and reports the outcome in a dialog.
     */
    public class NetModify extends Thread {
        String nUrl;
        String nJsonValue;

        public NetModify(String jUrl, String jJsonValue) {
            this.nUrl = jUrl;
            this.nJsonValue = jJsonValue;

            // The constructor runs on the caller's thread, the UI thread when called from
            // uploadText, so the progress bar and the busy flag are set before the worker starts.
            mProgressBar.setVisibility(View.VISIBLE);
            mClickedRegistBtn = true;
        }

        @Override
        public void run() {
            super.run();

            String data = UtilsNetwork.network(nUrl, nJsonValue);
            // Defaults to "0", so a failed request, bad JSON or a missing "status" key all take
            // the failure branch.
            String result = "0";
            try {
                JSONObject jo = new JSONObject(data);
                result = jo.getString("status");
            } catch (Exception e) {
            }

            // Only a status of exactly "1" counts as success; the OK button then finishes the
            // activity, and mClickedRegistBtn stays true so no second save can start meanwhile.
            if (result.equals("1")) { //수정 성공

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        UtilsDialogs.showDialog(
                                M_ModifyRegisterActivity.this, "Result",
                                getString(R.string.dialog_regist_success),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                }, null);
                    }
                });
            } else {
                // Cleared so the user can correct the form and retry after dismissing the failure
                // dialog.
                mClickedRegistBtn = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        UtilsDialogs.showDialog(
                                M_ModifyRegisterActivity.this, "Result",
                                getString(R.string.dialog_regist_fail),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }, null);
                    }
                });
            }

        }
    }

    /**
     * Finds every view and sets its listener before net_opera_detail runs, because the fetch
     * thread's UI runnable writes into these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c_myinfo_modify_register);

        mProgressBar = findViewById(R.id.id_pgb_progressbar);

        mImageLoader = ImageLoader.getInstance();

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(R.string.processing);
        mAlertDialog = builder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);

        spinner_levelclass = findViewById(R.id.id_spinner_levelclass);
        spinner_gerne = findViewById(R.id.id_spinner_gerne); //공연장르
        spinner_genredetail = findViewById(R.id.id_spinner_gernedetail); //세부장르
        spinner_gametype = findViewById(R.id.id_spinner_gametype); //게임타입

        et_country  = findViewById(R.id.id_et_country);
        et_title = findViewById(R.id.id_et_title);
        tx_startday = findViewById(R.id.id_tx_startday);
        tx_endday = findViewById(R.id.id_tx_endday);

        tx_startday_event = findViewById(R.id.id_tx_startday_event);
        et_time = findViewById(R.id.id_et_time);
        et_place = findViewById(R.id.id_et_place);
        et_placeaddress = findViewById(R.id.id_et_placeaddress);
        et_price = findViewById(R.id.id_et_price);
        et_phone = findViewById(R.id.id_et_phone);
        et_contents = findViewById(R.id.id_et_contents);

        tx_inviticket = findViewById(R.id.id_tv_inviticket);
        et_website = findViewById(R.id.id_et_website);
        iv_imagebox =  findViewById(R.id.id_iv_imagebox);
        tv_imagebox_name = findViewById(R.id.id_tv_imagebox_name);

        iv_calendarView  = findViewById(R.id.id_iv_calendarView);
        // The start-date picker returns under request code 2; onActivityResult reads its
        // "date_start" extra.
        iv_calendarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M_ModifyRegisterActivity.this,
                        CalendarDatePickerDialogActivity.class);
                //선택한 시작날짜를 결과로 받는다
                startActivityForResult(intent, 2);
            }
        });

        iv_endday_calendarView  = findViewById(R.id.id_iv_endday_calendarView);
        // The end-date picker returns under request code 3, read back as "date_end".
        iv_endday_calendarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M_ModifyRegisterActivity.this,
                        CalendarDatePickerDialogEndActivity.class);
                //선택한 마지막날짜를 결과로 받는다
                startActivityForResult(intent, 3);
            }
        });

        spinner_levelclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            // parent -> Spinner
            // view -> 선택한 아이템 View
            // position -> 선택한 View position
            // id -> 선택한 View id
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also fires when the fetch thread calls setSelection, so the stored field follows
                // the loaded record as well as the user's choice.
                mLevelClass = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_gerne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            // parent -> Spinner
            // view -> 선택한 아이템 View
            // position -> 선택한 View position
            // id -> 선택한 View id
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mGenre = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_genredetail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            // parent -> Spinner
            // view -> 선택한 아이템 View
            // position -> 선택한 View position
            // id -> 선택한 View id
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mGenreDetail = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinner_gametype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            // parent -> Spinner
            // view -> 선택한 아이템 View
            // position -> 선택한 View position
            // id -> 선택한 View id
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mGameType = position;
                // Positions 2, 3 and 4 bring up a notice; pressing OK selects position 1, which
                // fires this listener again and sets mGameType to 1. Until OK is pressed,
                // mGameType holds the chosen 2–4 value.
                if(position == 2 || position == 3 || position == 4) { //안내 후 1번 게임타입으로 되돌린다
                    UtilsDialogs.showDialog(
                            M_ModifyRegisterActivity.this, getString(R.string.notice),
                            getString(R.string.game_context),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    spinner_gametype.setSelection(1);
                                }
                            }, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Started last, once the form and its listeners are ready.
        net_opera_detail();
    }

    /**
     * Sends {"idx": value} from the launching intent to the detail query and hands the response to
     * a Net thread; if the extra is absent, org.json's put with a null value leaves the key out,
     * so "{}" is sent.
     */
    public void net_opera_detail() { //공연모집글
            final String jUrl = "http://app-server.example/select_opera_listview_detail.php"; //공연페이지 조회
            String jJsonValue = null;

            String mIdx = getIntent().getStringExtra("idx"); //공연목록 idx값

            try {
                JSONObject request = new JSONObject();
                request.put("idx", mIdx);
                jJsonValue = request.toString();
            } catch (Exception e) {

            }

            Thread thread = new Net(jUrl, jJsonValue);
            thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resolves a picked image to a file path in two queries: first it reads the first column of
     * the picked URI's row and keeps the text after its last colon as an id (for example
     * "image:42" becomes "42"; with no colon the whole string is kept). Then it looks that _ID up
     * in the external images table and returns its DATA column. Returns null if either query
     * yields no row.
     */
    public String getPath(Uri uri)
    {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) return null;
        if (!cursor.moveToFirst()) { cursor.close(); return null; }

        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":")+1);
        cursor.close();

        cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        if (cursor == null) return null;
        if (!cursor.moveToFirst()) { cursor.close(); return null; }
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();

        return path;
    }

    /*
     * Returns the byte[] array for the given bitmap, compressed as PNG,
     * to be sent to the server
     * */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        // PNG is lossless, so Bitmap.compress ignores the quality argument of 80 and the whole
        // bitmap is encoded without loss.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    //이미지 업로드 코드
    private void uploadBitmap(final Bitmap bitmap) {

        // Marks the save as busy before queuing, the same way NetModify's constructor does for
        // text-only saves.
        mProgressBar.setVisibility(View.VISIBLE);
        mClickedRegistBtn = true;

        //our custom volley request
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, ROOT_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            // Only status 1 goes on to the text update, with the image address
                            // built from the returned "file_name"; from here NetModify takes over
                            // the progress bar and the busy flag.
                            if(obj.getInt("status") == 1) { //업로드가 성공일 경우에만 텍스트 업로드가 가능하다.
                                String mPhotouploadURL = "http://app-server.example/img_opera/";
                                mPhotouploadURL += obj.getString("file_name");
                                uploadText(mPhotouploadURL);
                            } else {
                                // Server-side rejection: the busy state is cleared and the
                                // server's "message" is shown.
                                mProgressBar.setVisibility(View.GONE);
                                mClickedRegistBtn = false;
                                Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable response ends the save and shows the generic failure
                            // dialog.
                            mProgressBar.setVisibility(View.GONE);
                            mClickedRegistBtn = false;
                            showdia("Result", getString(R.string.dialog_regist_fail));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure reported by Volley; the busy state is cleared so
                        // the save can be retried.
                        mAlertDialog.dismiss();
                        mProgressBar.setVisibility(View.GONE);
                        mClickedRegistBtn = false;
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file name is the current millisecond count plus ".png", sent as a part named
                // "image".
                long imagename = System.currentTimeMillis();
                params.put("image", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };

        //adding the request to volley
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }

    /**
     * Plain one-button dialog, used here when the upload response cannot be parsed.
     */
    public void showdia(String title, String message) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }


  //이전으로 돌아가는 함수
    public void onclick_back(View v) {
        // Leaves without saving; since the hardware back key is ignored, this and onclick_cancel
        // are the only ways out apart from a successful save.
        finish();
    }

    //글등록 취소
    public void onclick_cancel(View v) {
        finish();
    }

    //이미지 등록
    public void onclick_register_image( View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Empty on purpose per the comment inside, so the system back key does not close the form,
     * even while a save is running.
     */
    @Override
    public void onBackPressed() {
        //뒤로가기 버튼은 무시한다
    }

    /**
     * True only if Integer.parseInt accepts the whole string: "12" passes, while "12a", " 12", ""
     * and values beyond int range such as "99999999999" fail.
     */
    public boolean natiionfk_int_string(String isItANumber) {
        try {
            Integer.parseInt(isItANumber);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //공연 수정하기
    public void onclick_modify_registration(View v)
    {
        // Ignore taps while an upload or update is still in flight.
        if (mClickedRegistBtn) return;

        // The checks run top to bottom and only the first failure is reported; an empty country
        // also fails the number test, but the emptiness message comes first because it is checked
        // before it.
        boolean result = natiionfk_int_string(et_country.getText().toString());
        if(et_country.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_nation), Toast.LENGTH_LONG).show();
        } else if(result == false) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_nation_num), Toast.LENGTH_LONG).show();
        } else if(et_title.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_title), Toast.LENGTH_LONG).show();
        } else if(tx_startday.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_startday), Toast.LENGTH_LONG).show();
        } else if(tx_endday.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_endday), Toast.LENGTH_LONG).show();
        } else if(et_time.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_time), Toast.LENGTH_LONG).show();
        } else if(et_place.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_place), Toast.LENGTH_LONG).show();
        } else if(et_placeaddress.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_placeaddress), Toast.LENGTH_LONG).show();
        } else if(et_price.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_price), Toast.LENGTH_LONG).show();
        } else if(et_phone.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_phone), Toast.LENGTH_LONG).show();
        } else if(mGenre == 0) {
            //장르선택이 안됐을 때
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_gerne), Toast.LENGTH_LONG).show();
        } else if(et_contents.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_context), Toast.LENGTH_LONG).show();
        } else if(et_website.length() == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_website), Toast.LENGTH_LONG).show();
        } else if(mLevelClass == 0) {
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_level), Toast.LENGTH_LONG).show();
        } else if(mGameType == 0) {
            //게임타입이 선택 안됐을 때
            Toast.makeText(M_ModifyRegisterActivity.this, getString(R.string.dialog_register_game), Toast.LENGTH_LONG).show();
        } else {
            //모두 체크 끝났을 경우
            if(mBitmap == null) {
                // No new picture was picked, so the existing image address is sent unchanged.
                uploadText(mImageURL);
            } else { //이미지도 선택할 경우
                // A new picture must be uploaded first; uploadBitmap calls uploadText only after
                // the server accepts it.
                uploadBitmap(mBitmap);
            }
        }
    }

    /**
     * Gathers every form value into one JSON object keyed to match the fetched record, sending
     * spinner positions as decimal strings, and hands it to a NetModify thread.
     */
    public void uploadText(String murl) {

        final String jUrl = "https://app-server.example/update_opera_registration.php";
        String jJsonValue = null;

        String mIdx = getIntent().getStringExtra("idx"); //공연목록 idx값

        String mNationfk = et_country.getText().toString();
        String mTitle = et_title.getText().toString();
        String mStartday = tx_startday.getText().toString();
        String mEndday = tx_endday.getText().toString();
        String mTime = et_time.getText().toString();
        String mPlace = et_place.getText().toString();
        String mPlaceAddress = et_placeaddress.getText().toString(); //장소주소
        String mPrice = et_price.getText().toString();
        String mPhone = et_phone.getText().toString();
        // These locals hide the fields with the same names, so this.mGenre and the like are used
        // to read the stored spinner positions.
        String mGenre = Integer.toString(this.mGenre); //수정일 경우
        String mGenreDetail = Integer.toString(this.mGenreDetail); //수정일 경우
        String mContents = et_contents.getText().toString(); //내용
        String mWebsite = et_website.getText().toString(); //웹사이트
        String mLevelClass = Integer.toString(this.mLevelClass); //레벨반
        String mGameType = Integer.toString(this.mGameType); //게임타입

        try {
            JSONObject request = new JSONObject();
            request.put("idx", mIdx);
            request.put("nationfk", mNationfk);
            request.put("title", mTitle);
            request.put("startday", mStartday);
            request.put("endday", mEndday);
            request.put("time", mTime);
            request.put("place", mPlace);
            request.put("placeaddress", mPlaceAddress);
            request.put("price", mPrice);
            request.put("phone", mPhone);
            request.put("genre", mGenre);
            request.put("genredetail", mGenreDetail);
            request.put("contents", mContents);
            request.put("website", mWebsite);
            request.put("levelclass", mLevelClass);
            request.put("gametype", mGameType);
            request.put("image", murl);
            jJsonValue = request.toString();
        } catch (Exception e) {

        }

        // The constructor sets the progress bar and the busy flag on this thread before the worker
        // starts.
        NetModify thread = new NetModify(jUrl, jJsonValue);
        thread.start();
    }

    //String 배열에서 해당 index의 text를 찾아서 돌려 주는 함수
    public String matchingCategory(String strArray[], int searchvalue) {
        // Returns the element at searchvalue, or "" when the index is negative or not less than
        // the array length; the loop only matches i against the index.
        String return_value = "";
        for(int i=0; i < strArray.length; i++) {
            String str = strArray[i];
            if(i == searchvalue) {
                return_value = str;
                break;
            }
        }
        return return_value;
    }
    /**
     * Converts text to an int, treating null, empty or non-numeric text as 0; for example "7"
     * gives 7 and "x" gives 0.
     */
    public int string2int( String s ) {
        if (s == null || s.length() == 0) return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /*idx 값을 넘겨 M_CalendarVisitedWinnerActivity 를 시작한다.*/
    public void move_listview_CalendarActivity(String value) {
        // Opens the calendar winner screen for the given idx.
        Intent intent = new Intent(M_ModifyRegisterActivity.this, M_CalendarVisitedWinnerActivity.class);
        intent.putExtra("idx", value);
        startActivity(intent);
    }

    //이미지 크기 조정 함수
    public Bitmap resizeBitmapImage(Bitmap source, int maxResolution){
        // Scales the longer side down to maxResolution while keeping the aspect ratio: for
        // 1200x800 with max 600 the rate is 0.5, giving 600x400. Images already within the limit
        // keep their size, and a square image goes through the height branch.
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth = width;
        int newHeight = height;
        float rate = 0.0f;
        if(width > height){
            if(maxResolution < width){
                rate = maxResolution / (float) width;
                newHeight = (int) (height * rate);
                newWidth = maxResolution;
            }
        }else{
            if(maxResolution < height){
                rate = maxResolution / (float) height;
                newWidth = (int) (width * rate);
                newHeight = maxResolution;
            }
        }
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    //이미지 선택 및 날짜 선택 결과 처리
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Needs the picker's OK result and a data URI before anything is loaded.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {

            Uri imageUri = data.getData();

            // The path only decides whether the pick is accepted; the bitmap itself is read from
            // the URI.
            filePath = getPath(imageUri);

            if (filePath != null) {

                try {
                    Log.d("filePath", String.valueOf(filePath));

                    mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    // The image is shrunk to at most 600 pixels on its longer side before it is
                    // shown or later uploaded.
                    mBitmap = resizeBitmapImage(mBitmap, 600);
                    iv_imagebox.setImageBitmap(mBitmap);
                    tv_imagebox_name.setText("File Selected");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "no image selected", Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, "no image selected", Toast.LENGTH_LONG).show();
            }
        } else if(requestCode == 2) {
            // The date results are taken whenever data is present, without checking resultCode.
            if(data != null) {
                String mStartTime = data.getStringExtra("date_start");
                tx_startday.setText(mStartTime);
            }
        }  else if (requestCode == 3) {
            if(data != null) {
                String mEndTime = data.getStringExtra("date_end");
                tx_endday.setText(mEndTime);
            }
        }
    }
}
