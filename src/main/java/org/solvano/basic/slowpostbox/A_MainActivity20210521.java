/*
 * Runs the home screen. It sets up the shared image loader, hides the status bar, shows the flag
 * for the stored nation, and wires the category buttons to the list screen. When a login email is
 * stored, it asks the server on a worker thread whether to offer attendance points. The answer
 * comes back on the UI thread and may open a dialog that leads to the attendance screen. The image
 * loader is set up first, so adapters such as Adapter_ListView_Event can call
 * ImageLoader.getInstance().displayImage later.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.json.JSONException;
import org.json.JSONObject;
import org.solvano.basic.slowpostbox.utils.UtilsNations;
import org.solvano.basic.slowpostbox.utils.UtilsNetwork;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class A_MainActivity20210521 extends AppCompatActivity {
	TextView tv_opera, tv_recital, tv_concert,  tv_play, tv_musical, tv_dancing,
	tv_ballet, tv_festival, tv_tradition, tv_jazz, tv_film, tv_vocal,
	tv_popular,tv_children,tv_art;
	
	ImageView imageView;
	
	Object object;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// 환경설정
		DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

		// A thread priority of NORM_PRIORITY - 1 (5 - 1 = 4) puts image work just below normal
		// threads. FIFO serves queued loads in request order. Md5FileNameGenerator names disk
		// cache files by the hash of the image URI.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 1)
				.writeDebugLogs().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO).writeDebugLogs().defaultDisplayImageOptions(option).build();
		// The loader is a process-wide singleton. Universal Image Loader ignores a second init
		// while it is already configured, so recreating this activity keeps the first
		// configuration.
		ImageLoader.getInstance().init(configuration); 


		
		
		
		// 전체 화면 설정
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		
		
		
		// 화면 설정
		setContentView(R.layout.a_main);
		
		
		
		
		
		// 화면 연결
		tv_opera = findViewById(R.id.id_tv_opera);
		tv_recital = findViewById(R.id.id_tv_recital);
		tv_concert = findViewById(R.id.id_tv_concert);
		
		tv_play = findViewById(R.id.id_tv_play);
		tv_musical = findViewById(R.id.id_tv_musical);
		tv_dancing = findViewById(R.id.id_tv_dancing);
		
		tv_ballet = findViewById(R.id.id_tv_ballet);
		tv_festival = findViewById(R.id.id_tv_festival);
		tv_tradition = findViewById(R.id.id_tv_tradition);
		
		tv_jazz = findViewById(R.id.id_tv_jazz);
		tv_film = findViewById(R.id.id_tv_film);
		tv_vocal = findViewById(R.id.id_tv_vocal);
		
		tv_popular = findViewById(R.id.id_tv_popular);
		tv_children = findViewById(R.id.id_tv_children);
		tv_art = findViewById(R.id.id_tv_art);
		
		imageView = findViewById(R.id.id_flag);
		// The apply button in this layout is hidden on this screen.
		findViewById(R.id.id_btn_main_apply).setVisibility(View.GONE);
		
		
		
		
		// The nation string is compared with equals, so getNation must return non-null. A value
		// matching none of the branches, such as a stored default, leaves the flag image as the
		// layout defines it.
		String setNation = UtilsStorage.getNation(A_MainActivity20210521.this);

		if(setNation.equals(UtilsNations.USA))
		{
			imageView.setImageResource(R.drawable.flag_usa);
		}
		else if(setNation.equals(UtilsNations.KOREA))
		{
			imageView.setImageResource(R.drawable.flag_ko);
		}
		else if(setNation.equals(UtilsNations.UK))
		{
			imageView.setImageResource(R.drawable.flag_uk);
		}
		else if(setNation.equals(UtilsNations.CHINA))
		{
			imageView.setImageResource(R.drawable.flag_china);
		}
		else if(setNation.equals(UtilsNations.GEMANY))
		{
			imageView.setImageResource(R.drawable.flag_germany);
		}
		else if(setNation.equals(UtilsNations.FRANCE))
		{
			imageView.setImageResource(R.drawable.flag_france);
		}
		else if(setNation.equals(UtilsNations.INDIA))
		{
			imageView.setImageResource(R.drawable.flag_indo);
		}
		else if(setNation.equals(UtilsNations.VETINAM))
		{
			imageView.setImageResource(R.drawable.flag_vetinam);
		}
		else if(setNation.equals(UtilsNations.SINGAPORE))
		{
			imageView.setImageResource(R.drawable.flag_singapore);
		}
		else if(setNation.equals(UtilsNations.AUSTRALIA))
		{
			imageView.setImageResource(R.drawable.flag_australia);
		}
		else if(setNation.equals(UtilsNations.ITALY))
		{
			imageView.setImageResource(R.drawable.flag_italy);
		}
		else if(setNation.equals(UtilsNations.SPAIN))
		{
			imageView.setImageResource(R.drawable.flag_spain);
		}
		else if(setNation.equals(UtilsNations.JAPAN))
		{
			imageView.setImageResource(R.drawable.flag_japan);
		}
		else if(setNation.equals(UtilsNations.INDONESIA))
		{
			imageView.setImageResource(R.drawable.flag_indonesia);
		}
		else if(setNation.equals(UtilsNations.CZECH))
		{
			imageView.setImageResource(R.drawable.flag_czech);
		}
		
		
		
		// A stored email equal to STORAGE_VALUE_DEFAULT counts as logged out, so no attendance
		// request is sent.
		if(!UtilsStorage.getloginEmail(A_MainActivity20210521.this).equals(UtilsStorage.STORAGE_VALUE_DEFAULT))
		{
			checkAttend();
		}
		
		
		
		
	}
	
	/**
	 * Sends {"email": <stored email>} as the request body. If building the JSON throws, jsonString
	 * stays null and the thread still starts with a null body. Each call starts a new thread.
	 */
	public void checkAttend(){ // 출석체크
		String email = UtilsStorage.getloginEmail(A_MainActivity20210521.this);
		String jsonString = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("email", email);
			jsonString = jsonObject.toString();
		} catch (Exception e) {}
		
		new NetAttend("https://server1.example/freequeen_select_attendpoint.php", jsonString).start();
	}
	
	/**
	 * Runs the blocking network call off the main thread, then moves to the UI thread, because the
	 * dialog must be built there.
	 */
	public class NetAttend extends Thread{
		
		String nUrl;
		String nJsonValueRequest;
		public NetAttend(String url, String request) {
			nUrl = url;
			nJsonValueRequest = request;
		}
		
		@Override
		public void run() {
			super.run();
			final String response = UtilsNetwork.network(nUrl, nJsonValueRequest);
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The response must be a JSON object with a "show" key. A malformed body
						// or a missing key throws JSONException, which is caught, so no dialog
						// appears.
						JSONObject jsonObject = new JSONObject(response);
						String show = jsonObject.getString("show");

						// Only "y" shows the dialog. The isFinishing check covers a response that
						// arrives after finish(), for example after a flag tap, when a dialog can
						// no longer attach to the window.
						if(show.equals("y") && !isFinishing())
						{
							showdia();
						}
						
						
					} catch (JSONException e) {}
				}
			});
		}
		
	}
	
	/**
	 * OK dismisses the dialog and opens M_PointAttendActivity, while close only dismisses. Touches
	 * outside the dialog do not close it, but the back key still can, since the dialog stays
	 * cancelable.
	 */
	public void showdia()
	{
		// 설정 내용 다이어로그
		AlertDialog.Builder alert_ex = new AlertDialog.Builder(A_MainActivity20210521.this);						
		alert_ex.setTitle(R.string.attendpoint);
		alert_ex.setMessage(R.string.attendpoint_success);						
		alert_ex.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent attend_intent = new Intent(A_MainActivity20210521.this, M_PointAttendActivity.class);
						startActivity(attend_intent);
					}
				});

		alert_ex.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alert_ex.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	/**
	 * Public with a single View parameter, the shape Android requires for handlers named in a
	 * layout's onClick attribute. The same holds for the handlers below. finish() removes this
	 * screen, so the flag is chosen again only when a new instance runs onCreate.
	 */
	public void onclick_main_flag(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, A_FlagActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Unlike the flag handler, this one keeps the home screen on the back stack.
	 */
	public void onclick_main_search(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, A_SearchActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Each category handler passes the same two extras, "genre" as a string code and "genre_name"
	 * as the localized label. Codes run from "1" to "15", one per handler; here opera is "1",
	 * concert "2" and recital "3".
	 */
	public void onclick_main_opera(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "1");
		intent.putExtra("genre_name", getString(R.string.a_opera));
		startActivity(intent);
	}
	
	public void onclick_main_concert(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "2");
		intent.putExtra("genre_name", getString(R.string.a_concert));
		startActivity(intent);
	}
	
	public void onclick_main_recital(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "3");
		intent.putExtra("genre_name", getString(R.string.a_recital));
		startActivity(intent);
	}
	
	public void onclick_main_play(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "4");
		intent.putExtra("genre_name", getString(R.string.a_play));
		startActivity(intent);
	}
	
	public void onclick_main_musical(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "5");
		intent.putExtra("genre_name", getString(R.string.a_musical));
		startActivity(intent);
	}
	
	public void onclick_main_dancing(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "6");
		intent.putExtra("genre_name", getString(R.string.a_dancing));
		startActivity(intent);
	}
	
	public void onclick_main_ballet(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "7");
		intent.putExtra("genre_name", getString(R.string.a_ballet));
		startActivity(intent);
	}
	
	public void onclick_main_festival(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "8");
		intent.putExtra("genre_name", getString(R.string.a_festival));
		startActivity(intent);
	}
	
	public void onclick_main_tradition(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "9");
		intent.putExtra("genre_name", getString(R.string.a_tradition));
		startActivity(intent);
	}
	
	public void onclick_main_jazz(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "10");
		intent.putExtra("genre_name", getString(R.string.a_jazz));
		startActivity(intent);
	}
	
	public void onclick_main_film(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "11");
		intent.putExtra("genre_name", getString(R.string.a_film));
		startActivity(intent);
	}
	
	public void onclick_main_vocal(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "12");
		intent.putExtra("genre_name", getString(R.string.a_vocal));
		startActivity(intent);
	}
	
	public void onclick_main_popular(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "13");
		intent.putExtra("genre_name", getString(R.string.a_popular));
		startActivity(intent);
	}
	
	public void onclick_main_children(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "14");
		intent.putExtra("genre_name", getString(R.string.a_children));
		startActivity(intent);
	}
	
	/**
	 * "15" is the highest code these handlers send.
	 */
	public void onclick_main_art(View V)
	{
		Intent intent = new Intent(A_MainActivity20210521.this, B_ListViewActivity.class);
		intent.putExtra("genre", "15");
		intent.putExtra("genre_name", getString(R.string.a_art));
		startActivity(intent);
	}


	
	
	
	
}
