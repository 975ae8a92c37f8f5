/*
 * Full-screen purchase menu. Each button opens a purchase or account screen with request code
 * 1004, and the register and my-info buttons also close this screen. onActivityResult closes it
 * when a child reports result code 2000 for that request. The video-point button asks the server,
 * off the main thread, whether the logged-in email may watch a video for points, then opens the
 * video screen or shows the wait time. showdia builds a logout confirmation that leads to the
 * login screen.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class D_Purchase_All_Activity extends AppCompatActivity {
    ViewPager viewPage;
    Adapter_PageView_Admyinfo pageView_ad;
    TextView tx_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.b_purchase_all);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the request code every launcher here uses; a child must return 2000 to close
        // this menu too, and any other combination keeps it open.
        if (requestCode == 1004 && resultCode == 2000) {
            finish();
        }
    }

    public void onclick_back(View view) {
        finish();
    }

    public void onclick_buy_item(View view) {
        startActivityForResult(new Intent(D_Purchase_All_Activity.this, D_PurchaseItemActivity.class), 1004);
    }

    public void onclick_buy_game(View view) {
        startActivityForResult(new Intent(D_Purchase_All_Activity.this, M_GameScoreActivity.class), 1004);
    }

    public void onclick_buy_charater(View view) {
        startActivityForResult(new Intent(D_Purchase_All_Activity.this, D_Purchase_CharaterActivity.class), 1004);
    }

    public void onclick_buy_youtube_ad(View view) {
        startActivityForResult(new Intent(D_Purchase_All_Activity.this, D_Purchase_YoutubeAddressActivity.class), 1004);
    }

    public void onclick_ourapp(View view) {
        startActivityForResult(new Intent(D_Purchase_All_Activity.this, D_Purchase_AppActivity.class), 1004);
    }

    public void onclick_register(View view) {//현재 화면  회원가입
        startActivityForResult(new Intent(D_Purchase_All_Activity.this, B_RegisterActivity.class), 1004);
        // Finishing right after the launch means this menu never receives the register screen's
        // result.
        finish();
    }

    public void onclick_shopping(View view) {
        startActivityForResult(new Intent(D_Purchase_All_Activity.this, B_ShoppingAppActivity.class), 1004);
    }

    public void onclick_myinfo(View view) {
        startActivityForResult(new Intent(D_Purchase_All_Activity.this, M_MyinfoActivity.class), 1004);
        // As with register, finishing here drops any result from the my-info screen.
        finish();
    }

    public void onclick_myinfo_youtubeseepoint(View view) {
        String mEmail = UtilsStorage.getloginEmail(D_Purchase_All_Activity.this);
        // If building the JSON throws, null is posted as the request body.
        String mPostParameters = null;
        try {
            JSONObject data = new JSONObject();
            data.put("email", mEmail);
            mPostParameters = data.toString();
        } catch (Exception e) {
        }
        new Myinfo_30min_Point("https://playserver.example/check_youtube_remaintime.php", mPostParameters).start();
    }

    /**
     * Checks the waiting time for the video reward on a background thread and switches to the UI
     * thread for both outcomes. A reply that is not JSON or lacks "status" is swallowed.
     */
    public class Myinfo_30min_Point extends Thread {
        String murl, mrequest;

        public Myinfo_30min_Point(String murl, String mRequest) {
            this.murl = murl;
            this.mrequest = mRequest;
        }

        public void run() {
            super.run();
            String mResponse = UtilsNetwork.network(murl, mrequest);
            String mStatus;
            try {
                JSONObject dataJsonObject = new JSONObject(mResponse);
                // getString also turns a numeric status into text, so {"status":1} and
                // {"status":"1"} both match "1" below.
                mStatus = dataJsonObject.getString("status");
                // waitmin is optional; for a reply like {"status":"0","waitmin":"12"} the dialog
                // text starts with 12.
                String waitmin = dataJsonObject.optString("waitmin");
                if (mStatus.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(D_Purchase_All_Activity.this, B_WatchingVideoToPointActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable(             ) {
                        @Override
                        public void run() {
                            UtilsDialogs.showDialog(D_Purchase_All_Activity.this, "notice", waitmin + "  분 후에 가능합니다. ", new DialogInterface.OnClickListener() {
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

    /**
     * The given message becomes the title. OK opens the login screen without finishing this one,
     * and No only dismisses.
     */
    public void showdia(String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(D_Purchase_All_Activity.this);
        builder.setTitle(message);
        builder.setMessage(R.string.dialog_logout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent intent = new Intent(D_Purchase_All_Activity.this, B_LoginActivity.class);
                startActivity(intent);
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
}
