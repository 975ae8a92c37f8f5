/*
 * Shows the stored login email and serves as a hub of click handlers that open other screens,
 * eight of them through startActivityForResult with request code 1004. When a child started that
 * way returns result code 2000, onActivityResult closes this screen too. The two dialog methods
 * ask for confirmation: showdia_logout clears the stored login email and finishes, while showdia
 * opens the login screen. Myinfo_30min_Point is a worker thread that posts a request and then, on
 * the UI thread, either opens the video-for-points screen or shows the returned wait time.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsDialogs;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class M_MyinfoActivity extends AppCompatActivity {
    TextView tx_email;
    ViewPager viewPage;
    Adapter_PageView_Admyinfo pageView_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so this screen runs fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.c_myinfo);


        tx_email = findViewById(R.id.id_email);
        // The value shown here is whatever UtilsStorage holds, so after a logout through
        // showdia_logout it is UtilsStorage.STORAGE_VALUE_DEFAULT.
        String email = UtilsStorage.getloginEmail(this);
        tx_email.setText(email);

    }

    public void onclick_myinfo_logout(View v) {
        // The literal is passed as the dialog title; confirming opens B_LoginActivity on top of
        // this screen without finishing it.
        showdia("FreeQueen");
    }


    public void onclick_back(View v) {
        finish();
    }


    public void onclick_logout(View v) {
        showdia_logout(getString(R.string.logout), getString(R.string.logout));
    }

    /**
     * Only OK changes state, by resetting the stored email and closing the screen; No just
     * dismisses and leaves storage as it was.
     */
    public void showdia_logout(String email, String password) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.dialog_logout);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Storage is reset before finish, so the screen returned to can already read the
                // default value.
                UtilsStorage.saveloginEmail(M_MyinfoActivity.this, UtilsStorage.STORAGE_VALUE_DEFAULT);
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; children opened with plain startActivity get request code -1 and
        // can never close this screen this way.
        if (requestCode == 1004 && resultCode == 2000) {
            finish();
        }
    }


    public void onclick_myinfo_register(View v) {
        Intent intent = new Intent(this, M_ModifyRegisterListViewActivity.class);
        startActivity(intent);
    }


    public void onclick_myinfo_shopping(View v) {
        Intent intent = new Intent(this, B_ShoppingAppActivity.class);
        startActivity(intent);
    }

    public void onclick_myinfo_event(View v) {
        Intent intent = new Intent(this, M_EventActivity.class);
        startActivity(intent);
    }

    public void onclick_myinfo_attendpoint(View v) {
        Intent intent = new Intent(this, M_PointAttendActivity.class);
        startActivity(intent);
    }

    public void onclick_myinfo_itempoint(View v) {
        Intent intent = new Intent(this, M_PointItemActivity.class);
        startActivity(intent);
    }

    public void onclick_myinfo_watchingpoint(View v) {
        Intent intent = new Intent(this, B_WatchingVideoToPointActivity.class);
        startActivity(intent);
    }

    public void onclick_myinfo_gamescore(View v) {
        Intent intent = new Intent(this, M_GameScoreActivity.class);
        startActivity(intent);
    }

    public void onclick_myinfo_shopcoupon(View v) {
        Intent intent = new Intent(this, M_ShopCouponActivity.class);
        // Request code 1004 lets this child close the hub by returning result code 2000.
        startActivityForResult(intent, 1004);
    }

    public void onclick_myinfo_invitationtiecket(View v) {
        Intent intent = new Intent(this, M_InvitationTicketActivity.class);
        startActivityForResult(intent, 1004);
    }

    public void onclick_myinfo_customercenter(View v) {
        Intent intent = new Intent(this, M_CustomerCenterActivity.class);
        startActivityForResult(intent, 1004);
    }

    public void onclick_myinfo_howtoplay(View v) {
        Intent intent = new Intent(this, M_Myinfo_HowtoPlayActivity.class);
        startActivityForResult(intent, 1004);
    }

    public void onclick_myinfo_pw_change(View v) {
        Intent intent = new Intent(this, M_FindPasswordActivity.class);
        startActivityForResult(intent, 1004);
    }

    public void onclick_register(View v) {
        Intent intent = new Intent(this,B_RegisterActivity.class);
        startActivityForResult(intent,1004);
    }
    public void onclick_purchase_item(View v) {
        Intent intent = new Intent(this,D_PurchaseItemActivity.class);
        startActivityForResult(intent,1004);
    }
    public void onclick_purchase_all(View v) {
        Intent intent = new Intent(this,D_Purchase_All_Activity.class);
        startActivityForResult(intent,1004);
    }



    /**
     * Worker thread that takes a URL and request body, and turns the server's status into either
     * navigation or a wait-time notice.
     */
    public class Myinfo_30min_Point extends Thread {
        String murl, mrequest;

        public Myinfo_30min_Point(String murl, String mrequest) {
            this.murl = murl;
            this.mrequest = mrequest;
        }

        @Override
        public void run() {
            super.run();
            // Blocking network call, which is why this runs on its own thread rather than the UI
            // thread.
            String response = UtilsNetwork.network(murl, mrequest);
            try {
                // Both "status" and "waitmin" must be present even on success; if parsing or
                // either key fails, the JSONException is swallowed and the user sees nothing.
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                final String waitmin = jsonObject.getString("waitmin");

                // Only the exact string "1" opens the video screen; any other status shows the
                // dialog with waitmin.
                if (status.equals("1")) {
                    // UI work is posted to the main thread because run executes on the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(M_MyinfoActivity.this, B_WatchingVideoToPointActivity.class);
                            startActivity(intent);
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsDialogs.showDialog(M_MyinfoActivity.this, "notice", waitmin + "  분 후에 가능합니다. ", new DialogInterface.OnClickListener() {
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
     * Same confirmation text as logout, but OK leads to B_LoginActivity and this screen stays
     * open; No only dismisses.
     */
    public void showdia(String title) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(R.string.dialog_logout);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(M_MyinfoActivity.this, B_LoginActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


}
