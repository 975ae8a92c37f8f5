/*
 * Launch screen that gates entry to the app. It asks for storage read and write permissions, then
 * posts this package's name to a version endpoint on a background thread. Back on the UI thread it
 * routes to the flag or main screen, opens the store page, or simply closes.
 */
package org.solvano.basic.slowpostbox;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class A_LogoActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.a_logo_main);
		checkPermission();
	}//end onCreate( )

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 1234 must match the request code passed in checkPermission.
		if (requestCode == 1234) {
			// Both permissions must be granted, in the order they were requested. An empty result,
			// as when the request is interrupted, fails the length check and closes the screen.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				VersionCheckThread th = new VersionCheckThread();
				th.start();
			} else {
				finish();
			}
		}
	}//end onRequestPermissionsResult( )

	public void checkPermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
				1234);
	}//end checkPermission( )

	public void goPlayStore() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setData(Uri.parse("market://details?id=org.solvano.basic.slowpostbox"));
		startActivity(i);
	}//end goPlayStore( )

	/**
	 * The network call is made directly in run(), off the UI thread. Every branch hops back with
	 * runOnUiThread before it starts activities or finishes.
	 */
	public class VersionCheckThread extends Thread {
		@Override
		public void run() {
			super.run();
			String nOS = "http://slowpostbox-api.example/slowpostbox_select_opera_app_version_update.php";
			JSONObject obj = new JSONObject();
			try {
				obj.put("packagename", "org.solvano.basic.slowpostbox");
			} catch (JSONException e) {
			}
			String nJSONValueRequest = obj.toString();
			String strResult = UtilsNetwork.network(nOS, nJSONValueRequest);
			try {
				JSONArray result = new JSONArray(strResult);
				// Expects a JSON array whose first object holds an integer versioncode. Only the
				// value 1 lets the user in; any other number, such as 2, opens the store page and
				// closes this screen.
				int in_version = result.getJSONObject(0).getInt("versioncode");
				if (in_version == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							goNationCheck();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							goPlayStore();
							finish();
						}
					});
				}
			} catch (JSONException e) {
				// A reply that is not a JSON array, an empty array, or a first element without
				// versioncode lands here, and the screen closes.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}
	}//end Thread

	public void goNationCheck() {
		String nation = UtilsStorage.getNation(this);
		// The storage default means no nation has been saved yet, so a first launch goes to the
		// flag picker.
		if (nation.equals(UtilsStorage.STORAGE_VALUE_DEFAULT)) {
			startActivity(new Intent(this, A_FlagActivity.class));
			finish();
		} else {
			startActivity(new Intent(this, A_MainActivity.class));
			finish();
		}
	}//end goNationCheck( )
}
