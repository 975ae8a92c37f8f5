/*
 * Shows the YouTube addresses the logged-in user has registered, which are fetched from the
 * backend on start, and sells a one-time in-app product whose purchase registers the address typed
 * into et_youtube. onCreate starts the list fetch, shows the tip dialog, then connects
 * BillingClient and, once setup reports OK, queries the product's details into mSkuDetailsList.
 * The registration button launches the purchase flow for the first queried product.
 * purchasesUpdatedListener then posts the email and address through Net2 and consumes each
 * purchase so that it can be bought again. Net and Net2 do their network calls on their own
 * threads and hand results back through runOnUiThread.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class D_Purchase_YoutubeAddressActivity extends AppCompatActivity {
    TextInputEditText et_youtube;
    ListView listView;
    String data;
    boolean moveRegistration = false;
    BillingClient mBillingClient;
    /**
     * Filled asynchronously by the product query in onCreate and null until that callback runs,
     * which is why the purchase button checks it before use.
     */
    List<SkuDetails> mSkuDetailsList;
    /**
     * Replaced with a new instance each time Net finishes, so every fetch rebuilds the list from
     * scratch.
     */
    Adapter_ListView_Youtube_Cell mAdapter_ListView_Youtube_Cell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_myinfo_youtubeaddress_detailpage);

        et_youtube = findViewById(R.id.id_et_youtube);
        listView = findViewById(R.id.id_lv_youtube);
        // The fetch runs on a background thread, so the list fills in after onCreate returns,
        // while the tip dialog may already be showing.
        net_youtube_address();
        showCustomDialog();

//      1.BillingClient 초기화
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
//         구글결제 "BillingClient" 셋업
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The product query is made only when setup succeeds; on any other code no details
                // are loaded, and the purchase button returns without doing anything.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready; query the product details.
                    List<String> skuList = new ArrayList<> ();
                    // Only one product id is requested, and onclick_youtube_ad_registration relies
                    // on this by always taking index 0 of the result.
                    skuList.add("us_20.99_ko_23.000");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                    // INAPP marks a one-time product, which is the kind handlePurchase later
                    // consumes with consumeAsync.
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void
                                onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                                    // Stored whatever the response code is, so a failed query can
                                    // leave this null or empty, and the purchase button treats
                                    // that as not ready.
                                    mSkuDetailsList = skuDetailsList;

                                }
                            });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }// END onCreate();

    public void onclick_back(View view) {
        finish();
    }

//    question mark
//     youtube address register tip image
    public void onclick_question(View view) {
        // Reopens the same tip dialog that onCreate shows on entry.
        showCustomDialog();
    }
    public void showCustomDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_image);
        builder.setMessage(R.string.youtube_url_tip);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Together with setCancelable(false), this leaves the OK button as the only way to close
        // the tip, because back presses and outside taps are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
//    +Purchase, 결제
    public void onclick_youtube_ad_registration(View view) {
        // Product details are not loaded yet or billing is unavailable
        if (mSkuDetailsList == null || mSkuDetailsList.isEmpty()) {
            return;
        }
        // Index 0 is the single product requested in onCreate, and the guard above ensures the
        // list is non-empty.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsList.get(0))
                .build();
        // The returned code only says whether the flow started; the purchase outcome arrives later
        // in purchasesUpdatedListener.
        mBillingClient.launchBillingFlow(
                this, billingFlowParams).getResponseCode();

    }

    /**
     * Sends the registration request built after a purchase and reports the result in a dialog; on
     * success, pressing OK also refreshes the list.
     */
    public class Net2 extends Thread{
        String nUrl;
        String nJsonValue;
        public Net2(String url, String jsonValue){
            nUrl = url;
            nJsonValue = jsonValue;
        }

        @Override
        public void run() {
            super.run();
            // status stays "0" unless the reply parses and contains a status field, so an
            // unparseable reply takes the failure branch.
            String status = "0";
            String json = UtilsNetwork.network(nUrl,nJsonValue);
            try {
                JSONObject jsonObject = new JSONObject(json);
                status = jsonObject.getString("status");
            } catch (JSONException e) {
            }
            // Only the exact string "1" counts as success; any other value, including a
            // number-like "01", shows the failure dialog.
            if (status.equals("1")){
                // Dialogs must be created on the UI thread, so both outcomes are posted back from
                // this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                UtilsDialogs.showDialog(D_Purchase_YoutubeAddressActivity.this,
                        getString(R.string.notice),
                        getString(R.string.dialog_regist_success),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reloads the list so that the newly registered address appears.
                                net_youtube_address();
                                dialog.dismiss();
                            }
                        }, null);
                    }
                });
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilsDialogs.showDialog(D_Purchase_YoutubeAddressActivity.this,
                                getString(R.string.notice),
                                getString(R.string.dialog_regist_fail),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    }
                });
            }
        }// END run();
    }//END Net2 class

    /**
     * Opens another instance of this same activity and passes rd_idx under the "idx" extra.
     */
    public void move_listview_youtube_address_ad(String rd_idx){
        Intent intent = new Intent(this, D_Purchase_YoutubeAddressActivity.class);
        intent.putExtra("idx",rd_idx);
        startActivity(intent);
    }

    /**
     * Builds an {"email": …} request from the stored login email and starts Net to load the list.
     */
    public void net_youtube_address(){
        String loginemail = UtilsStorage.getloginEmail(this);
        // If building the JSON throws, jsonValue stays null, and that null is still handed to Net.
        String jsonValue = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email",loginemail);
            jsonValue = jsonObject.toString();
        }catch (Exception e){
        }
        String url = "https://backend.example/select_opera_listview_youtube.php";
        // Runs on its own thread because Android does not allow network calls on the main thread.
        Net net = new Net(url,jsonValue);
        net.start();
    }
    //youtube_address_data
    public class Net extends Thread{
        String nUrl;
        String nJsonValue;

        public Net(String url, String jsonValue){
            nUrl = url;
            nJsonValue = jsonValue;
        }

        @Override
        public void run() {
            super.run();
            String lv_data = UtilsNetwork.network(nUrl,nJsonValue);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter receives the reply string as-is, and the ListView can only be
                    // touched on the UI thread, hence runOnUiThread.
                    mAdapter_ListView_Youtube_Cell = new Adapter_ListView_Youtube_Cell(D_Purchase_YoutubeAddressActivity.this, lv_data);
                    listView.setAdapter(mAdapter_ListView_Youtube_Cell);
                }
            });
        }
    }
    /**
     * Both buttons only dismiss the dialog, so the choice made has no further effect.
     */
    public void showdia(String title,String contents) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(contents);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Called by BillingClient after launchBillingFlow; it registers the address once per callback
     * and then consumes every purchase in the list.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Other codes, such as a user cancel, skip both registration and consumption; a null
            // list with OK is skipped as well.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
                JSONObject aRequest = new JSONObject();
                try {
                    aRequest.put("email", UtilsStorage.getloginEmail(D_Purchase_YoutubeAddressActivity.this));
                    // The field is read when the purchase completes, so whatever text is in it at
                    // that moment is registered.
                    aRequest.put("youtube", et_youtube.getText().toString());
                } catch (JSONException e) {
                }
                // One request is sent per callback, however many purchases the list holds.
                new Net2("https://backend.example/insert_opera_listview_youtube.php", aRequest.toString()).start();
                for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            } else {
                // The code is read but not acted on.
                billingResult.getResponseCode();
            }
        }
    };

    //2.인앱 결제 성공여부를 통지받기 위한 처리 및 소비 처리 로직 구현
    void handlePurchase(Purchase purchase) {
        // Consuming the purchase token releases the one-time product so that the same user can buy
        // it again for the next registration.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener =
                new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // The consume result is read but not acted on.
                    billingResult.getResponseCode();
                }
            };
        // Asynchronous: returns at once, and the listener above receives the result later.
        mBillingClient.consumeAsync(consumeParams, listener);

    }

}
