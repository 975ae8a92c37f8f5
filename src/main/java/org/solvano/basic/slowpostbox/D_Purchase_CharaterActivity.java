/*
 * Shows a shop screen of eleven in-app items, loads their store prices through Google Play
 * Billing, and asks a server which of them the logged-in user already holds and for how long.
 * onCreate connects the BillingClient, queries the item details, writes each price into its
 * TextView and stores the item id as that view's tag, and only then starts a NetPurchaseCharacter
 * thread whose reply is matched against those tags. The matches set the available_* flags, which
 * the buy handlers read to choose between a notice dialog and the billing flow. A completed
 * purchase is reported to the same server with the id remembered in mCharacterid and then
 * consumed.
 */
package org.solvano.basic.slowpostbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

/**
 * Screen that lists purchasable items, shows what the user already holds, and runs the purchase
 * flow; all shared state lives in its fields and is read and written on the UI thread except
 * mResponse.
 */
public class D_Purchase_CharaterActivity extends AppCompatActivity {


    Context mContext;
    ViewPager viewPage;
    Adapter_Purchase_Character mAdapter_Purchase_Character;
    /**
     * Seven character slots and four bomb slots; each view's tag becomes the item id at the same
     * position in mSkuDetailsList, and its text shows either the price or the remaining time.
     */
    TextView tv_charater2, tv_charater3, tv_charater4, tv_charater5, tv_charater6, tv_charater7, tv_charater8;
    TextView tv_bomb1, tv_bomb2, tv_bomb3, tv_bomb4;
    /**
     * Item id of the last buy button pressed; it stays empty until purchaseCharacter runs, and
     * onPurchasesUpdated sends it to the server.
     */
    String mCharacterid = "";
    /**
     * Each flag turns true when the server history lists the matching item, and stays true for the
     * life of the screen; the buy handlers pass it to purchaseCharacter.
     */
    boolean available_charater2 = false;
    boolean available_charater3 = false;
    boolean available_charater4 = false;
    boolean available_charater5 = false;
    boolean available_charater6 = false;
    boolean available_charater7 = false;
    boolean available_charater8 = false;
    boolean available_bomb1 = false;
    boolean available_bomb2 = false;
    boolean available_bomb3 = false;
    boolean available_bomb4 = false;

    /**
     * Steps run in a fixed order: views are bound first because the billing callback fills them,
     * and the history request is built now but started only after the tags exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_purchase_charater);


        tv_charater2 = findViewById(R.id.id_tv_charater2);
        tv_charater3 = findViewById(R.id.id_tv_charater3);
        tv_charater4 = findViewById(R.id.id_tv_charater4);
        tv_charater5 = findViewById(R.id.id_tv_charater5);
        tv_charater6 = findViewById(R.id.id_tv_charater6);
        tv_charater7 = findViewById(R.id.id_tv_charater7);
        tv_charater8 = findViewById(R.id.id_tv_charater8);
        tv_bomb1 = findViewById(R.id.id_tv_bomb1);
        tv_bomb2 = findViewById(R.id.id_tv_bomb2);
        tv_bomb3 = findViewById(R.id.id_tv_bomb3);
        tv_bomb4 = findViewById(R.id.id_tv_bomb4);


        // The login email read from local storage identifies the user in every request this screen
        // sends.
        String email = UtilsStorage.getloginEmail(D_Purchase_CharaterActivity.this);


        // The character_id value "search" asks for the purchase history instead of recording a
        // purchase; a JSONException here is ignored, leaving the field out.
        JSONObject aRequest = new JSONObject();
        try {
            aRequest.put("email", email);
            aRequest.put("character_id", "search");
        } catch (JSONException e) {
        }
        String request = aRequest.toString();
        // Created but not started here; starting it before the SKU tags are set would make every
        // tag null, so no history entry could match.
        NetPurchaseCharacter netPurchaseCharacter = new NetPurchaseCharacter("https://purchase-server.example/silsiganplay_insert_character_purchase.php", request);

        // enablePendingPurchases is required before the client can be built; purchase results go
        // to purchasesUpdatedListener.
        mBillingClient = BillingClient.newBuilder(D_Purchase_CharaterActivity.this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();

                // Prices and the history lookup load only when setup succeeds; on any other code
                // the views keep their layout text and all flags stay false.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    List<String> skuList = new ArrayList<>();
                    // Eleven ids in the order the code later reads them by index: positions 0 to 6
                    // feed tv_charater2 to tv_charater8 and 7 to 10 feed tv_bomb1 to tv_bomb4.
                    skuList.add("us_1.50_ko_1.100");
                    skuList.add("us_2.00_ko_1.500");
                    skuList.add("us_2.50_ko_2.200");
                    skuList.add("us_3.00_ko_2.800");
                    skuList.add("us_3.50_ko_3.300");
                    skuList.add("us_4.00_ko_3.800");
                    skuList.add("us_4.50_ko_4.400");
                    skuList.add("us_5.50_ko_4.800");
                    skuList.add("us_9.50_ko_8.800");
                    skuList.add("us_911.50_ko_9.800");
                    skuList.add("us_912.50_ko_10.800");


                    // All ids are one-time in-app products, so they are queried with
                    // SkuType.INAPP.
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // The list is kept so purchaseCharacter can launch a flow for
                                    // an index; until this callback runs, mSkuDetailsList is null.
                                    mSkuDetailsList = skuDetailsList;

                                    // Each view gets the localized price as text and the item id
                                    // as tag, by list position; for example get(7) fills tv_bomb1,
                                    // the same index onclick_purchase_4800 passes.
                                    tv_charater2.setText(skuDetailsList.get(0).getPrice());
                                    tv_charater2.setTag(skuDetailsList.get(0).getSku());
                                    tv_charater3.setText(skuDetailsList.get(1).getPrice());
                                    tv_charater3.setTag(skuDetailsList.get(1).getSku());
                                    tv_charater4.setText(skuDetailsList.get(2).getPrice());
                                    tv_charater4.setTag(skuDetailsList.get(2).getSku());
                                    tv_charater5.setText(skuDetailsList.get(3).getPrice());
                                    tv_charater5.setTag(skuDetailsList.get(3).getSku());
                                    tv_charater6.setText(skuDetailsList.get(4).getPrice());
                                    tv_charater6.setTag(skuDetailsList.get(4).getSku());
                                    tv_charater7.setText(skuDetailsList.get(5).getPrice());
                                    tv_charater7.setTag(skuDetailsList.get(5).getSku());
                                    tv_charater8.setText(skuDetailsList.get(6).getPrice());
                                    tv_charater8.setTag(skuDetailsList.get(6).getSku());

                                    tv_bomb1.setText(skuDetailsList.get(7).getPrice());
                                    tv_bomb1.setTag(skuDetailsList.get(7).getSku());
                                    tv_bomb2.setText(skuDetailsList.get(8).getPrice());
                                    tv_bomb2.setTag(skuDetailsList.get(8).getSku());
                                    tv_bomb3.setText(skuDetailsList.get(9).getPrice());
                                    tv_bomb3.setTag(skuDetailsList.get(9).getSku());
                                    tv_bomb4.setText(skuDetailsList.get(10).getPrice());
                                    tv_bomb4.setTag(skuDetailsList.get(10).getSku());
                                    netPurchaseCharacter.start(); // the owned items are matched by these tags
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
     * Each buy handler passes a fixed index into mSkuDetailsList together with the flag for the
     * view filled from that same index; for example onclick_purchase_1100 pairs index 0 with
     * available_charater2.
     */
    public void onclick_purchase_1100(View v) {
        purchaseCharacter(0, available_charater2);
    }

    public void onclick_purchase_1500(View v) {
        purchaseCharacter(1, available_charater3);
    }

    public void onclick_purchase_2200(View v) {
        purchaseCharacter(2, available_charater4);
    }

    public void onclick_purchase_2800(View v) {
        purchaseCharacter(3, available_charater5);
    }

    public void onclick_purchase_3300(View v) {
        purchaseCharacter(4, available_charater6);
    }

    public void onclick_purchase_3800(View v) {
        purchaseCharacter(5, available_charater7);
    }

    public void onclick_purchase_4400(View v) {
        purchaseCharacter(6, available_charater8);
    }

    public void onclick_purchase_4800(View v) {
        purchaseCharacter(7, available_bomb1);
    }

    public void onclick_purchase_8800(View v) {
        purchaseCharacter(8, available_bomb2);
    }

    public void onclick_purchase_9800(View v) {
        purchaseCharacter(9, available_bomb3);
    }

    public void onclick_purchase_10800(View v) {
        purchaseCharacter(10, available_bomb4);
    }

    /**
     * Sends the character_id "basic" with the user's email on a new thread; the reply is parsed
     * like a history reply, so any matching entries update the views.
     */
    public void onclick_purchase_basic(View v) {
        JSONObject aRequest = new JSONObject();
        try {
            aRequest.put("email", UtilsStorage.getloginEmail(D_Purchase_CharaterActivity.this));
            aRequest.put("character_id", "basic");
        } catch (JSONException e) {
        }
        new NetPurchaseCharacter("https://purchase-server.example/silsiganplay_insert_character_purchase.php", aRequest.toString()).start();
    }

    /**
     * Records the item id first so a later purchase callback can report it. When the item is
     * already held, a notice is shown instead of billing; otherwise Play's purchase UI opens for
     * that SkuDetails.
     */
    void purchaseCharacter(int index, boolean available) {
        mCharacterid = mSkuDetailsList.get(index).getSku();
        if (available) {
            showCustomDialog();
        } else {
            mBillingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsList.get(index)).build());
        }
    }


    /**
     * Built in onCreate and used for detail queries, launching flows and consuming purchases.
     */
    BillingClient mBillingClient;
    /**
     * Raw reply text from the last NetPurchaseCharacter; it is written on the worker thread and
     * read in the Runnable that thread posts to the UI thread.
     */
    String mResponse;
    /**
     * Holds the SkuDetails in the order of the query response, which purchaseCharacter indexes
     * from 0 to 10.
     */
    List<SkuDetails> mSkuDetailsList;
    /**
     * Receives results of flows started by purchaseCharacter; cancelled or failed results, or a
     * null list, do nothing.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                String email = UtilsStorage.getloginEmail(D_Purchase_CharaterActivity.this);


                // The request pairs the email with mCharacterid, the id chosen when the flow was
                // launched, not an id read from the Purchase objects.
                JSONObject aRequest = new JSONObject();
                try {
                    aRequest.put("email", email);
                    aRequest.put("character_id", mCharacterid);
                } catch (JSONException e) {
                }
                String request = aRequest.toString();
                // The server records the purchase; its reply is then parsed as a history list and
                // can mark the bought item as held.
                NetPurchaseCharacter netPurchaseCharacter = new NetPurchaseCharacter("https://purchase-server.example/silsiganplay_insert_character_purchase.php", request);
                netPurchaseCharacter.start();




                // Every returned purchase is consumed, whatever its item id.
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };

    /**
     * Consuming an in-app purchase lets the same item be bought again; the purchase token
     * identifies which one to consume.
     */
    void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The consume result is not checked, so a failed consume leaves no trace on this screen.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            }
        };
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // close this screen when a started screen reports result 2000
        if (requestCode == 1004 && resultCode == 2000) {
            finish();
        }

    }

    /**
     * Closes this screen without sending a result.
     */
    public void onclick_back(View v) {
        finish();
    }

    /**
     * Shown when an already-held item is tapped; it uses the dialog_image layout with the
     * character_remain message.
     */
    public void showCustomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_image);
        builder.setMessage(R.string.character_remain);
        // add a button
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        // Back presses and outside taps cannot dismiss it, so only the OK button closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens registration with request code 1004 and then closes this screen right away.
     */
    public void onclick_register(View v) {
        Intent aIntent = new Intent(D_Purchase_CharaterActivity.this, B_RegisterActivity.class);
        startActivityForResult(aIntent, 1004);
        finish();
    }

    /**
     * Unlike the register and my-info handlers, this one leaves the screen open, so
     * onActivityResult can receive the 1004 result and close it on result 2000.
     */
    public void onclick_shopping(View v) {
        Intent aIntent = new Intent(D_Purchase_CharaterActivity.this, B_ShoppingAppActivity.class);
        startActivityForResult(aIntent, 1004);
    }

    /**
     * Opens the my-info screen with request code 1004 and closes this one immediately after.
     */
    public void onclick_myinfo(View v) {
        Intent aIntent = new Intent(D_Purchase_CharaterActivity.this, M_MyinfoActivity.class);
        startActivityForResult(aIntent, 1004);
        finish();
    }


    /**
     * Sends one JSON request on a background thread and applies the reply on the UI thread; the
     * url and request are fixed per instance, so each call needs a new thread.
     */
    public class NetPurchaseCharacter extends Thread {
        String url;
        String request;

        public NetPurchaseCharacter(String url, String request) {
            this.url = url;
            this.request = request;
        }

        public void run() {
            super.run();

            // Blocking network call; it must stay off the UI thread, which is why it runs inside
            // this Thread.
            mResponse = UtilsNetwork.network(url, request);

            // Views and flags are changed only inside this Runnable, on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Malformed JSON, a missing status, or any missing key below throws
                        // JSONException, which is caught and ignored; entries already handled keep
                        // their changes and the rest are skipped.
                        JSONObject jobj = new JSONObject(mResponse);
                        int status = jobj.getInt("status");

                        // Only status 1 carries a history array; any other status leaves the
                        // screen unchanged.
                        if (status == 1) {
                            JSONArray aJSONArray = jobj.getJSONArray("history");
                            int len = aJSONArray.length();
                            // Each history entry is compared with the tags in order, and only the
                            // first matching view is updated; entries whose id matches no tag are
                            // ignored.
                            for (int i = 0; i < len; i++) {
                                JSONObject object = aJSONArray.getJSONObject(i);
                                String character_id = object.getString("character_id");

                                // The id string is compared with the tag object; a tag that is
                                // still null never matches, because equals returns false for null.
                                if (character_id.equals(tv_charater2.getTag())) {
                                    available_charater2 = true;

                                    // Each matched entry must carry a remaintime object with
                                    // string fields d, h and m; for example d 2, h 5, m 30 shows
                                    // as 2:5:30 in place of the price.
                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_charater2.setText(d + ":" + h + ":" + m);
                                    // Text colors alternate by slot, blue for charater2, 4, 6 and
                                    // 8 and bombs 2 and 4, red for the others.
                                    tv_charater2.setTextColor(getResources().getColor(R.color.blue00ACEE));
                                } else if (character_id.equals(tv_charater3.getTag())) {
                                    available_charater3 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_charater3.setText(d + ":" + h + ":" + m);
                                    tv_charater3.setTextColor(getResources().getColor(R.color.red_eb212e));
                                } else if (character_id.equals(tv_charater4.getTag())) {
                                    available_charater4 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_charater4.setText(d + ":" + h + ":" + m);
                                    tv_charater4.setTextColor(getResources().getColor(R.color.blue00ACEE));
                                } else if (character_id.equals(tv_charater5.getTag())) {
                                    available_charater5 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_charater5.setText(d + ":" + h + ":" + m);
                                    tv_charater5.setTextColor(getResources().getColor(R.color.red_eb212e));
                                } else if (character_id.equals(tv_charater6.getTag())) {
                                    available_charater6 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_charater6.setText(d + ":" + h + ":" + m);
                                    tv_charater6.setTextColor(getResources().getColor(R.color.blue00ACEE));
                                } else if (character_id.equals(tv_charater7.getTag())) {
                                    available_charater7 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_charater7.setText(d + ":" + h + ":" + m);
                                    tv_charater7.setTextColor(getResources().getColor(R.color.red_eb212e));
                                } else if (character_id.equals(tv_charater8.getTag())) {
                                    available_charater8 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_charater8.setText(d + ":" + h + ":" + m);
                                    tv_charater8.setTextColor(getResources().getColor(R.color.blue00ACEE));
                                } else if (character_id.equals(tv_bomb1.getTag())) {
                                    available_bomb1 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_bomb1.setText(d + ":" + h + ":" + m);
                                    tv_bomb1.setTextColor(getResources().getColor(R.color.red_eb212e));
                                } else if (character_id.equals(tv_bomb2.getTag())) {
                                    available_bomb2 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_bomb2.setText(d + ":" + h + ":" + m);
                                    tv_bomb2.setTextColor(getResources().getColor(R.color.blue00ACEE));
                                } else if (character_id.equals(tv_bomb3.getTag())) {
                                    available_bomb3 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_bomb3.setText(d + ":" + h + ":" + m);
                                    tv_bomb3.setTextColor(getResources().getColor(R.color.red_eb212e));
                                } else if (character_id.equals(tv_bomb4.getTag())) {
                                    available_bomb4 = true;

                                    JSONObject aJSONObject = object.getJSONObject("remaintime");
                                    String d = aJSONObject.getString("d");
                                    String h = aJSONObject.getString("h");
                                    String m = aJSONObject.getString("m");
                                    tv_bomb4.setText(d + ":" + h + ":" + m);
                                    tv_bomb4.setTextColor(getResources().getColor(R.color.blue00ACEE));
                                }

                            }// for
                        }
                    } catch (JSONException e) {
                    }

                }
            });
        }
    }

    /**
     * Sends a request on a background thread and shows a success or failure notice from its
     * status.
     */
    class Net_Response extends Thread {
        String netUrl;
        String netRequest;

        public Net_Response(String url, String request) {
            netUrl = url;
            netRequest = request;
        }

        public void run() {

            // Runs on this worker thread; the reply is kept locally rather than in mResponse.
            String aResponse = UtilsNetwork.network(netUrl, netRequest);

            // Defaults to 0, so status counts as failure unless the reply sets it.
            int status = 0;

            try {

                JSONObject jobj = new JSONObject(aResponse);
                status = jobj.getInt("status");
                // The return value is discarded, but if history cannot be read as an int the
                // JSONException skips both dialogs.
                jobj.getInt("history");

                // Status 1 shows the character_success notice; any other parsed status shows the
                // failure notice.
                if (status == 1) {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            UtilsDialogs.showDialog(D_Purchase_CharaterActivity.this, getString(R.string.notice), getString(R.string.character_success), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);

                        }
                    });

                } else {

                    // Dialogs need the UI thread, so both branches post through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            UtilsDialogs.showDialog(D_Purchase_CharaterActivity.this, getString(R.string.notice), getString(R.string.bpage03_findpw_failure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);


                        }
                    });


                }
            } catch (JSONException e) {
            }
        }
    }


}
