/*
 * Shows the in-app point purchase screen. On create it posts the stored nation to the server and
 * fills a ViewPager from the returned JSON array. It also connects a Google Play BillingClient,
 * looks up four in-app products and shows their localized prices. Each purchase button stores a
 * point amount in mPoint and launches the billing flow for one looked-up product. When Play
 * reports a successful purchase, purchasesUpdatedListener posts mPoint and the login email to the
 * server on a background thread, consumes each purchase, and the server's status picks the dialog
 * shown.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class D_PurchaseItemActivity extends AppCompatActivity {
    EditText editText, editText2;
    /**
     * Raw reply of NetPurchaseitem, written from its background thread before the parsed array is
     * handed to the UI thread.
     */
    String mResponse;

    /**
     * Price labels filled from the SKU query, matched to indexes 0 to 3 of the returned details
     * list.
     */
    TextView tv_ko12000, tv_ko15000, tv_ko19000, tv_ko23000;
    Adapter_PageView_PurchaseItem_ad mPageView_PurchaseItem_ad;
    ViewPager viewPage;
    /**
     * Point amount of the last purchase button tapped, starting at 0. purchasesUpdatedListener
     * reads it only when Play reports back, so each handler sets it before launching the flow.
     */
    int  mPoint = 0;

    BillingClient mBillingClient;
    /**
     * Null until onSkuDetailsResponse runs; the four purchase handlers index it directly, so they
     * need the product query to have returned first.
     */
    List<SkuDetails> mSkuDetailsList;

    /**
     * Receives the outcome of every billing flow launched through mBillingClient, since the client
     * is built with this listener.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Only an OK code with a non-null list does any work; cancelled, unavailable and other
            // codes fall into empty branches, so nothing is posted or consumed for them.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                String mPostParameters = null;
                try {
                    JSONObject mData = new JSONObject();
                    mData.put("point", mPoint);
                    mData.put("email", UtilsStorage.getloginEmail(D_PurchaseItemActivity.this));
                    mData.put("pointsubtrace", "p");
                    mPostParameters = mData.toString();
                }catch (Exception e){}
                // One request carries the single current mPoint value however many purchases
                // arrive; with two purchases in the list, one request is sent and both are
                // consumed.
                new Net_Response("https://playserver.example/insert_point_purchase.php", mPostParameters).start();
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {

            } else {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_purchase_item);

        editText = findViewById(R.id.editText);
        editText2 = findViewById(R.id.editText2);

        tv_ko12000 = findViewById(R.id.id_tv_ko12000);
        tv_ko15000 = findViewById(R.id.id_tv_ko15000);
        tv_ko19000 = findViewById(R.id.id_tv_ko19000);
        tv_ko23000 = findViewById(R.id.id_tv_ko23000);

        viewPage = findViewById(R.id.id_ad_main_01);

        // The stored nation is sent as nationfk so the server can choose which pager entries to
        // return.
        String mNationfk = UtilsStorage.getNation(this);
        JSONObject resData = new JSONObject();
        try {
            resData.put("nationfk", mNationfk);
        } catch (JSONException e) {
        }
        String Datastring = resData.toString();
        new NetPurchaseitem("http://playserver.example/select_pageview_purchaseitem.php", Datastring).start();

        mBillingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products are queried only after setup succeeds; on failure or disconnect nothing
                // retries, so the prices stay unset and mSkuDetailsList stays null.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("us_10.99_ko_12.000");
                    skuList.add("us_13.99_ko_15.000");
                    skuList.add("us_17.99_ko_19.000");
                    skuList.add("us_20.99_ko_23.000");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // INAPP products are one-time items, which handlePurchase later consumes.
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    // The callback's billingResult is not checked. get(0) through
                                    // get(3) need at least four entries, and each index is tied to
                                    // a label here and to the purchase handler with the same index
                                    // below.
                                    mSkuDetailsList = skuDetailsList;
                                    tv_ko12000.setText(skuDetailsList.get(0).getPrice());
                                    tv_ko15000.setText(skuDetailsList.get(1).getPrice());
                                    tv_ko19000.setText(skuDetailsList.get(2).getPrice());
                                    tv_ko23000.setText(skuDetailsList.get(3).getPrice());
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
     * Posts nRequest to nUrl off the main thread, parses the reply as a JSON array and builds the
     * pager adapter on the UI thread. A reply that is not a JSON array is swallowed and the pager
     * keeps no adapter.
     */
    public class NetPurchaseitem extends Thread {
        String nUrl, nRequest;
        public NetPurchaseitem(String nUrl, String nRequest) {
            this.nUrl = nUrl;
            this.nRequest = nRequest;
        }
        public void run() {
            super.run();
            mResponse = UtilsNetwork.network(nUrl, nRequest);
            try {
                final JSONArray jsonArray = new JSONArray(mResponse);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPageView_PurchaseItem_ad = new Adapter_PageView_PurchaseItem_ad(D_PurchaseItemActivity.this, jsonArray);
                        viewPage.setAdapter(mPageView_PurchaseItem_ad);
                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Consumes the purchase by its token, which lets Play sell the same product again. The OK
     * branch of the listener is empty, so the consume result changes nothing here.
     */
    void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                }
            }
        };
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    public void onclick_back(View view){
        finish();
    }
    /**
     * Each of the four handlers pairs one mPoint value with the SKU at a fixed index. This one
     * sets 100000 and launches mSkuDetailsList.get(0). The returned response code is read and
     * dropped.
     */
    public void onclick_purchase_12000(View view){
        mPoint = 100000;
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsList.get(0)).build();
        mBillingClient.launchBillingFlow(this, flowParams).getResponseCode();
    }
    /**
     * Same pattern: 200000 with the SKU at index 1.
     */
    public void onclick_purchase_15000(View view){
        mPoint = 200000;
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsList.get(1)).build();
        mBillingClient.launchBillingFlow(this, flowParams).getResponseCode();
    }
    /**
     * Same pattern: 300000 with the SKU at index 2.
     */
    public void onclick_purchase_19000(View view){
        mPoint = 300000;
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsList.get(2)).build();
        mBillingClient.launchBillingFlow(this, flowParams).getResponseCode();
    }
    /**
     * Same pattern: 400000 with the SKU at index 3.
     */
    public void onclick_purchase_23000(View view){
        mPoint = 400000;
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsList.get(3)).build();
        mBillingClient.launchBillingFlow(this, flowParams).getResponseCode();
    }
    public void onclick_register(View view) {
        // finish() right after the launch means this activity is gone before any result for
        // request 1004 could reach it. The same holds for the two handlers below.
        startActivityForResult(new Intent(D_PurchaseItemActivity.this , B_RegisterActivity.class), 1004);
        finish();
    }

    public void onclick_attend(View view){
        startActivityForResult(new Intent(D_PurchaseItemActivity.this, M_PointAttendActivity.class) , 1004);
        finish();
    }
    public void onclick_myinfo(View view){
        startActivityForResult(new Intent(D_PurchaseItemActivity.this, M_MyinfoActivity.class) , 1004);
        finish();
    }

    /**
     * Posts the purchase record and reads the integer "status". A value of 1 shows the success
     * dialog and any other value the failure dialog. A reply that is not JSON or lacks status
     * throws JSONException and shows nothing.
     */
    class Net_Response extends Thread {
        String netUrl;
        String netRequest;

        public Net_Response(String netUrl, String netRequest) {
            this.netUrl = netUrl;
            this.netRequest = netRequest;
        }

        public void run() {
            String myResponse = UtilsNetwork.network(netUrl, netRequest);
            int mStatus  = 0;
            try {
                JSONObject dataJO = new JSONObject(myResponse);
                mStatus  = dataJO.getInt("status");
                if (mStatus  == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsDialogs.showDialog(D_PurchaseItemActivity.this, getString(R.string.notice), getString(R.string.itempoint_success), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                        }
                    });
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure message reuses the bpage03_findpw_failure string
                            // resource.
                            UtilsDialogs.showDialog(D_PurchaseItemActivity.this, getString(R.string.notice), getString(R.string.bpage03_findpw_failure), new DialogInterface.OnClickListener() {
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
