/*
 * Collects an event registration form, charges for it through Google Play Billing, then uploads
 * the picked image and the form fields to a registration server. The payment button handler checks
 * each field and spinner choice and launches a billing flow for one of two in-app products queried
 * when the activity starts. A successful purchase uploads the bitmap as a multipart request; when
 * the server answers with status 1, the returned file name becomes an image URL that uploadText
 * puts into a JSON body posted on a background Net thread. Spinner positions in int fields,
 * mBitmap set by the image picker result, mSkuDetailsList filled asynchronously after billing
 * connects, and mClickedRegistBtn are shared across these steps, and the two date fields are
 * filled by picker activities that return through onActivityResult.
 */
package org.solvano.basic.slowpostbox;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;
import org.solvano.basic.slowpostbox.utils.VolleyMultipartRequest;

public class B_RegisterActivity_20210517 extends AppCompatActivity {

    /**
     * Spinners whose selected positions are copied into the matching int fields below by listeners
     * set up in onCreate.
     */
    private ProgressBar mProgressBar;
    private Spinner spinner_gerne;
    private Spinner spinner_gernedetail;
    private Spinner spinner_inviticket;
    private Spinner spinner_levelclass;
    private Spinner spinner_gametype;

    EditText et_title;
    EditText et_country;
    EditText et_contents;
    EditText et_place;
    EditText et_price;
    EditText et_phone;
    EditText et_inviticket;
    EditText et_gerne;
    EditText et_gernedetail;
    EditText et_website;
    EditText et_time;
    EditText et_placeaddress;
    EditText et_levelclass;

    TextView tx_startday;
    TextView tx_endday;
    TextView tv_imagebox_name;
    TextView tx_startday_event;

    ImageView iv_imagebox;
    ImageView iv_search;

    CalendarView calendarView;

    /**
     * Request code passed with the storage permission prompt in onclick_register_image.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    ImageView iv_calendarView;
    ImageView iv_calendarViewEnd;
    /**
     * Request code for image picking; it has to stay distinct from the literal codes 2 and 3 used
     * for the start and end date pickers, because onActivityResult routes on the code alone.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Set from getPath after an image is picked; apart from logging, it only decides whether the
     * picked image is accepted.
     */
    private String filePath;
    /**
     * Picked image scaled so its longer side is at most 600 px; it stays null until a pick
     * succeeds, the payment handler refuses to continue while it is null, and the purchase
     * listener uploads it.
     */
    Bitmap mBitmap;

    /**
     * Endpoint for the multipart image upload only; the form text goes to a separate endpoint in
     * uploadText.
     */
    private static final String ROOT_URL = "https://registration-server.example/insert_opera_registration_volley.php";

    /**
     * Spinner positions; position 0 counts as "not chosen" for genre, level class, invitation
     * ticket and game type in the payment handler, while mGenreDetail starts at 1 and is never
     * checked.
     */
    private int mGenre=0;
    private int mGenreDetail=1;
    private int mLevelClass=0;
    private int mInviticket=0;
    private int mGameType=0;

    /**
     * mSkuDetailsList stays null until the async product query returns; the payment handler picks
     * entry 0 or 1 from it by ticket type.
     */
    BillingClient mBillingClient;
    List<SkuDetails> mSkuDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_register);
        // The layout also holds an email field and send button; this screen shows only the
        // registration form.
        findViewById(R.id.id_layout_registration_form).setVisibility(View.VISIBLE);
        findViewById(R.id.id_et_email).setVisibility(View.GONE);
        findViewById(R.id.id_btn_send_email).setVisibility(View.GONE);

        mProgressBar = findViewById(R.id.id_pgb_progressbar);
        spinner_gerne    = findViewById(R.id.id_spinner_gerne);
        spinner_gernedetail    = findViewById(R.id.id_spinner_gernedetail);
        spinner_inviticket   = findViewById(R.id.id_spinner_inviticket);
        spinner_levelclass    = findViewById(R.id.id_spinner_levelclass);
        spinner_gametype   = findViewById(R.id.id_spinner_gametype);

        et_country   = findViewById(R.id.id_et_country);
        et_title     = findViewById(R.id.id_et_title);
        tx_startday  = findViewById(R.id.id_tx_startday);
        tx_endday    = findViewById(R.id.id_tx_endday);
        tx_startday_event= findViewById(R.id.id_tx_startday_event);

        et_time      = findViewById(R.id.id_et_time);
        et_place     = findViewById(R.id.id_et_place);
        et_placeaddress    = findViewById(R.id.id_et_placeaddress);
        et_price     = findViewById(R.id.id_et_price);
        et_phone     = findViewById(R.id.id_et_phone);
        et_contents  = findViewById(R.id.id_et_contents);
        et_website    = findViewById(R.id.id_et_website);

        iv_imagebox  = findViewById(R.id.id_iv_imagebox);
        iv_search    = findViewById(R.id.id_iv_search);
        tv_imagebox_name    = findViewById(R.id.id_tv_imagebox_name);
        iv_calendarView  = findViewById(R.id.id_iv_calendarView);
        tx_startday      = findViewById(R.id.id_tx_startday);

        iv_calendarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(B_RegisterActivity_20210517.this, CalendarDatePickerDialogActivity.class);
                // Request code 2 marks the start-date picker; its result is read from the
                // "date_start" extra.
                startActivityForResult(intent, 2);
            }
        });
  
        iv_calendarViewEnd  = findViewById(R.id.id_iv_endday_calendarView);
        tx_endday      = findViewById(R.id.id_tx_endday);
        iv_calendarViewEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(B_RegisterActivity_20210517.this, CalendarDatePickerDialogEndActivity.class);
                // Request code 3 marks the end-date picker; its result is read from the "date_end"
                // extra.
                startActivityForResult(intent, 3);
            }
        });
        
        // Each spinner listener stores only the position; the values are read later, during
        // validation and in uploadText.
        spinner_levelclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mLevelClass = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_gerne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mGenre = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_gernedetail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mGenreDetail = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_inviticket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mInviticket = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_gametype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mGameType = position;
                // Positions 2, 3 and 4 show a notice, and pressing OK calls setSelection(1), which
                // triggers this listener again with position 1, so mGameType ends at 1 and that
                // choice passes the non-zero check in the payment handler.
                if(mGameType==2||mGameType==3||mGameType==4){
                    UtilsDialogs.showDialog(B_RegisterActivity_20210517.this, getString(R.string.notice), getString(R.string.game_context), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            spinner_gametype.setSelection(1);
                        }
                    }, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The purchases listener is attached when the client is built, so every purchase result
        // from launchBillingFlow arrives in mPurchasesUpdatedListener; the Billing library
        // requires enablePendingPurchases before build.
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(mPurchasesUpdatedListener).enablePendingPurchases().build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products are queried only after a successful connection; on any other response
                // code mSkuDetailsList keeps its null value.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<> ();
                    // The two product IDs queried as one-time in-app products.
                    skuList.add("us_10.99_ko_12.000");
                    skuList.add("us_20.99_ko_23.000");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Stored exactly as returned; uploadText later writes this
                                    // list's toString into the "payment" field.
                                    mSkuDetailsList = skuDetailsList;
                                 }
                            });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }


    /**
     * On an OK result with a non-null purchase list, the image upload starts first, which begins
     * the server side of the registration, and then each purchase is consumed.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                uploadBitmap(mBitmap);
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };

    /**
     * Consuming the token lets the same in-app product be bought again on a later registration;
     * the consume result is ignored.
     */
    void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            }
        };
        mBillingClient.consumeAsync(consumeParams,listener);
    }
    
    /**
     * Opens a chooser over ACTION_GET_CONTENT with the same request code as the ACTION_PICK intent
     * in onclick_register_image, so either result goes through the same branch of
     * onActivityResult.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold; a cancelled pick or an empty result falls through to the
        // date-code checks below and, with code 1, does nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The image is accepted only when getPath resolves a file path, even though the bitmap
            // itself is then loaded from the URI.
            filePath = getPath(uri);
            if (filePath != null) {
                try {
                    Log.d("filePath", String.valueOf(filePath));
                    mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    // Scaling keeps the aspect ratio; see resizeBitmapImage for the numbers.
                    mBitmap = resizeBitmapImage(mBitmap,600);
                    iv_imagebox.setImageBitmap(mBitmap);
                    tv_imagebox_name.setText("File Selected");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "no image selected", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "no image selected", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2) {
            if (data != null){
                String date_start = data.getStringExtra("date_start");
                tx_startday.setText(date_start); }
        } else if (requestCode == 3) {
            if (data != null){
            String date_end= data.getStringExtra("date_end");
            tx_endday.setText(date_end);}
        }

    }

    /**
     * Resolves a picked image URI to a file path in two queries: the first reads column 0 of the
     * URI's row and keeps the text after the last colon, so "image:42" gives "42", and a string
     * with no colon is kept whole because lastIndexOf returns -1. The second looks that value up
     * by _ID in external images and returns the DATA column. Null is returned when either query
     * yields no cursor or no rows.
     */
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) return null;
        if (!cursor.moveToFirst()) { cursor.close(); return null; }
        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();
        cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        if (cursor == null) return null;
        if (!cursor.moveToFirst()) { cursor.close(); return null; }
        // getColumnIndex returns -1 when the DATA column is absent from the cursor.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /**
     * Encodes the bitmap as PNG into memory; PNG is lossless, so Android ignores the quality value
     * 80 here.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Shows the progress bar and posts the bitmap as a multipart request. On a JSON reply with
     * status 1, the bar stays visible and uploadText runs next; any other status hides the bar and
     * toasts the server message. A reply that cannot be parsed shows the failure dialog, and a
     * network error toasts the Volley message.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        mProgressBar.setVisibility(View.VISIBLE);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, ROOT_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONObject json = new JSONObject(new String(response.data));
                            int status=json.getInt("status");
                            if(status==1) {
                                // The stored image URL is this base plus the file_name returned by
                                // the server, and that string is sent as the "image" field of the
                                // text upload.
                                String RootUrl =  "http://registration-server.example/img_opera/";
                                uploadText(RootUrl + json.getString("file_name"));
                            }else{
                                mProgressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressBar.setVisibility(View.GONE);
                            showdia(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part is named from the current time in milliseconds plus ".png", so repeated
                // uploads get different names.
                long imagename = System.currentTimeMillis();
                params.put("image", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));

                return params;
            }
        };
        // A new request queue is created for each upload.
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }

    /**
     * The only way out of this screen, since onBackPressed below is empty.
     */
    public void onclick_back(View v) {
        finish();
    }

    public void onclick_register_image(View view){
        // The permission prompt appears only when both storage permissions are missing; if either
        // is granted, the picker opens directly.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(B_RegisterActivity_20210517.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(B_RegisterActivity_20210517.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // refused once: asked again
                ActivityCompat.requestPermissions(B_RegisterActivity_20210517.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            } else {
                ActivityCompat.requestPermissions(B_RegisterActivity_20210517.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            }
        } else {
            // Starts the gallery pick whose result is handled by the PICK_IMAGE_REQUEST branch of
            // onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }
    }

    /**
     * Set true in the Net constructor, so once the text upload starts; it is reset only when that
     * upload fails, so after a success further presses of the payment button are ignored until the
     * activity finishes.
     */
    boolean mClickedRegistBtn = false;

    /**
     * Non-cancelable result dialog; OK closes the activity only for a success, and a failure
     * leaves the form open for another try.
     */
    public void showdia(final boolean isSuccess){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(B_RegisterActivity_20210517.this);

        builder.setTitle("Result");
        builder.setCancelable(false);
        if(isSuccess) {
            builder.setMessage(R.string.dialog_regist_success);
        }else{
            builder.setMessage(R.string.dialog_regist_fail);}
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(isSuccess){
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * True only when the whole string parses as an int: "12" and "-3" pass, while "1a", "", " 12"
     * and "99999999999", which overflows int, all fail.
     */
    public boolean natiionfk_int_string(String nationfk) {
        try {
            Integer.parseInt(nationfk);
            return true;
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * Checks fields in a fixed order and toasts the message for the first one that fails, then
     * returns; only when everything passes is a billing flow launched, and the registration itself
     * continues in the purchases listener.
     */
    public void onclick_payement_after_registration(View view) {

        if(mClickedRegistBtn)//double click protect
            return;

        boolean natiionfk_int = natiionfk_int_string(et_country.getText().toString());

        // The emptiness check comes before the number check, so an empty field shows the "enter
        // nation" message even though natiionfk_int is already false for "".
        if(et_country.length() == 0 ) {
            Toast.makeText(this,getString(R.string.dialog_register_nation),Toast.LENGTH_LONG).show();
            return;
        }else if(natiionfk_int==false){
            Toast.makeText(this,getString(R.string.dialog_register_nation_num),Toast.LENGTH_LONG).show();
            return;
        }else if(et_title.length() == 0){
            Toast.makeText(this,getString(R.string.dialog_register_title),Toast.LENGTH_LONG).show();
            return;
        }else if(tx_startday.length() == 0){
            Toast.makeText(this,getString(R.string.dialog_register_startday),Toast.LENGTH_LONG).show();
            return;
        }else if(tx_endday.length() == 0){
            Toast.makeText(this,getString(R.string.dialog_register_endday),Toast.LENGTH_LONG).show();
            return;
        }else if(et_time.length() == 0){
            Toast.makeText(this,getString(R.string.dialog_register_time),Toast.LENGTH_LONG).show();
            return;
        }else if(et_place.length() == 0){
            Toast.makeText(this,getString(R.string.dialog_register_place),Toast.LENGTH_LONG).show();
            return;
        }else if(et_placeaddress.length() == 0){
            Toast.makeText(this,getString(R.string.dialog_register_placeaddress),Toast.LENGTH_LONG).show();
            return;
        }else if(et_price.length() == 0){
            Toast.makeText(this,getString(R.string.dialog_register_price),Toast.LENGTH_LONG).show();
            return;
        }else if(et_phone.length() == 0 ){
            Toast.makeText(this,getString(R.string.dialog_register_phone),Toast.LENGTH_LONG).show();
            return;
        }else if(mGenre == 0){
            Toast.makeText(this,getString(R.string.dialog_register_gerne),Toast.LENGTH_LONG).show();
            return;
        }else if(et_contents.length() == 0 ){
            Toast.makeText(this,getString(R.string.dialog_register_context),Toast.LENGTH_LONG).show();
            return;
        }else if(mInviticket== 0){
            Toast.makeText(this,getString(R.string.dialog_register_invitation),Toast.LENGTH_LONG).show();
            return;
        }else if(et_website.length() == 0 ){
            Toast.makeText(this,getString(R.string.dialog_register_website),Toast.LENGTH_LONG).show();
            return;
        }else if(mLevelClass == 0){
            Toast.makeText(this,getString(R.string.dialog_register_level),Toast.LENGTH_LONG).show();
            return;
        }else if(mGameType == 0){
            Toast.makeText(this,getString(R.string.dialog_register_game),Toast.LENGTH_LONG).show();
            return;
        }else if(mBitmap == null){
            Toast.makeText(this,getString(R.string.dialog_register_image),Toast.LENGTH_LONG).show();
            return;
        }
        // Ticket position 1 buys product entry 0 and any other non-zero position buys entry 1; the
        // returned code is discarded because the purchase outcome arrives through
        // mPurchasesUpdatedListener.
        if(mInviticket==1) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsList.get(0)).build();
            mBillingClient.launchBillingFlow(this, billingFlowParams).getResponseCode();
        }else{
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsList.get(1)).build();
            mBillingClient.launchBillingFlow(this, billingFlowParams).getResponseCode();
        }

    }

    /**
     * Builds the registration JSON from the current form state and the image URL, then posts it on
     * a Net thread. Spinner choices are sent as their position numbers in decimal, so genre
     * position 3 goes out as "3"; if building the JSON throws, json stays null and Net is still
     * started with it.
     */
    public void uploadText(String imageName) {

        String json =null;
        String email = UtilsStorage.getloginEmail(this);
        // The whole product-details list is written as its toString text, not the purchase that
        // was made.
        String payment = mSkuDetailsList.toString();
        String nationfk = et_country.getText().toString();
        String title = et_title.getText().toString();
        String startday = tx_startday.getText().toString();
        String endday = tx_endday.getText().toString();
        String starteventday = tx_startday_event.getText().toString();
        String time = et_time.getText().toString();
        String place = et_place.getText().toString();
        String placeaddress = et_placeaddress.getText().toString();
        String price = et_price.getText().toString();
        String phone = et_phone.getText().toString();
        String genre = Integer.toString(mGenre); 
        String genredetail = Integer.toString(mGenreDetail); 
        String contents = et_contents.getText().toString();
        String inviticket = Integer.toString(mInviticket);
        String website = et_website.getText().toString(); 
        String levelclass = Integer.toString(mLevelClass);    
        String gametype = Integer.toString(mGameType); 

        try {
            JSONObject info = new JSONObject();
            info.put("email"            ,email);
            info.put("payment"            ,payment);
            info.put("nationfk"            ,nationfk);
            info.put("title"               ,title);
            info.put("startday"            ,startday);
            info.put("endday"         	   ,endday);
            info.put("starteventday" 	   ,starteventday);
            info.put("time"                ,time);
            info.put("place"               ,place);
            info.put("placeaddress"        ,placeaddress);
            info.put("price"         	   ,price);
            info.put("phone"          	   ,phone);
            info.put("genre"         	   ,genre);
            info.put("genredetail"         ,genredetail);
            info.put("contents"       	   ,contents);
            info.put("inviticket"          ,inviticket);
            info.put("website"       	   ,website);
            info.put("levelclass"          ,levelclass);
            info.put("gametype"       	   ,gametype);
            info.put("image"     	       ,imageName);
            json = info.toString();

        }catch (Exception ignored){}

        // The Net constructor runs here on the calling thread, the main thread when reached from
        // the Volley response, which is why it can touch the progress bar; start runs the network
        // call on the new thread.
        Net net = new Net("https://registration-server.example/insert_opera_registration.php", json);
        net.start();

    }

    /**
     * Left empty so the hardware back button does nothing; onclick_back is the way to leave.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Scales the longer side down to maxResolution and the other side by the same rate, truncating
     * to int: 1200x800 with 600 gives rate 0.5 and 600x400, while 800x1200 gives 400x600. A square
     * image takes the else branch, so 1000x1000 becomes 600x600. When both sides already fit, for
     * example 500x300, the width and height are unchanged and createScaledBitmap is called with
     * the original size.
     */
    public Bitmap resizeBitmapImage(Bitmap source, int maxResolution){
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
                rate = maxResolution / (float) height ;
                newWidth = (int) (width * rate);
                newHeight = maxResolution;
            }
        }
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    /**
     * Inner thread, so it can reach the activity's views, finish and runOnUiThread; one instance
     * sends one registration.
     */
    public class Net extends Thread {

        String nUrl;
        String nJsonValue;

        public Net(String url, String jsonValue) {
            nUrl = url;
            nJsonValue = jsonValue;
            // Runs on the constructing thread, not in run, so the progress bar and the submit
            // guard are set before the thread starts.
            mProgressBar.setVisibility(View.VISIBLE);
            mClickedRegistBtn=true;
        }

        @Override
        public void run() {
            super.run();
            // Blocking network call, kept off the main thread by running inside this Thread.
            String myResult = UtilsNetwork.network(nUrl, nJsonValue);

            String state = null;
            try {
                JSONObject json = new JSONObject(myResult);
                // getString also returns a numeric status as text; a missing key or a non-JSON
                // reply leaves state null and leads to the failure branch.
                state = json.getString("status");
            } catch (Exception ignored) {
            }

            // Any status ending in "ok" counts as success.
            if(state != null && state.endsWith("ok")) {
                // Views and dialogs may only be touched on the main thread, so both outcomes post
                // their UI work through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        UtilsDialogs.showDialog(B_RegisterActivity_20210517.this, "Result", getString(R.string.dialog_regist_success), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // After a success the activity closes, and mClickedRegistBtn stays
                                // true until then.
                                finish();
                            }
                        }, null);
                    }
                });
            }else{
                // Cleared here on the worker thread so the user can press the payment button again
                // after a failed upload.
                mClickedRegistBtn=false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        UtilsDialogs.showDialog(B_RegisterActivity_20210517.this, "Result", getString(R.string.dialog_regist_fail), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                });
            }
        }
    }
}
