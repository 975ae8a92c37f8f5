/*
 * Home screen that configures the shared image loader, shows the flag for the stored nation, and
 * offers one handler per genre. Each genre handler opens the list screen with that genre's code
 * and display name. When a login email is stored, it also runs an attendance check. checkAttend
 * builds the request, NetAttend makes the network call on its own thread and hands the reply back
 * to the UI thread, and showdia offers the attendance point screen when the server answers show =
 * "y". Other handlers open search, registration or the flag picker, and the flag picker replaces
 * this screen.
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

public class A_MainActivity extends AppCompatActivity {

	TextView tv_opera, tv_recital, tv_concert, tv_play, tv_musical,
			tv_dancing, tv_ballet, tv_festival, tv_tradition, tv_jazz,
			tv_film, tv_vocal, tv_popular, tv_children, tv_art;

	ImageView imageView;

	Object object;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These options are installed below as the defaults, so caching in memory and on disk
		// applies to every display call that does not pass its own options.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// MD5 names keep cached file names valid whatever the image URL is. FIFO loads images in
		// request order, and the priority one below normal keeps loader threads behind the UI
		// thread.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.writeDebugLogs()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.writeDebugLogs() // Remove for release app
				.defaultDisplayImageOptions(options)
				.build();
		// The configuration goes to the process-wide ImageLoader singleton, so any code using
		// ImageLoader.getInstance() shares these settings.
		ImageLoader.getInstance().init(config);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.a_main);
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
		imageView  = findViewById(R.id.id_flag);
		// Uses the same fifteen-way nation-to-flag mapping as A_FlagActivity.onCreate. An
		// unmatched value leaves the layout's image in place.
		String nation = UtilsStorage.getNation(this);
		if(nation.equals(UtilsNations.USA)){
			imageView.setImageResource(R.drawable.flag_usa);
		}else if(nation.equals(UtilsNations.KOREA)){
			imageView.setImageResource(R.drawable.flag_ko);
		}else if(nation.equals(UtilsNations.UK)){
			imageView.setImageResource(R.drawable.flag_uk);
		}else if(nation.equals(UtilsNations.CHINA)){
			imageView.setImageResource(R.drawable.flag_china);
		}else if(nation.equals(UtilsNations.GEMANY)){
			imageView.setImageResource(R.drawable.flag_germany);
		}else if(nation.equals(UtilsNations.FRANCE)){
			imageView.setImageResource(R.drawable.flag_france);
		}else if(nation.equals(UtilsNations.INDIA)){
			imageView.setImageResource(R.drawable.flag_indo);
		}else if(nation.equals(UtilsNations.VETINAM)){
			imageView.setImageResource(R.drawable.flag_vetinam);
		}else if(nation.equals(UtilsNations.SINGAPORE)){
			imageView.setImageResource(R.drawable.flag_singapore);
		}else if(nation.equals(UtilsNations.AUSTRALIA)){
			imageView.setImageResource(R.drawable.flag_australia);
		}else if(nation.equals(UtilsNations.ITALY)){
			imageView.setImageResource(R.drawable.flag_italy);
		}else if(nation.equals(UtilsNations.SPAIN)){
			imageView.setImageResource(R.drawable.flag_spain);
		}else if(nation.equals(UtilsNations.JAPAN)){
			imageView.setImageResource(R.drawable.flag_japan);
		}else if(nation.equals(UtilsNations.INDONESIA)){
			imageView.setImageResource(R.drawable.flag_indonesia);
		}else if(nation.equals(UtilsNations.CZECH)){
			imageView.setImageResource(R.drawable.flag_czech);
		}
		// The attendance check runs only when a login email has been stored, meaning its value
		// differs from the storage default.
		if(!UtilsStorage.getloginEmail(this).equals(UtilsStorage.STORAGE_VALUE_DEFAULT)) {
			checkAttend();
		}
	}////end onCreate( )

	/**
	 * Wraps the stored email in a one-field JSON object, {"email": <stored email>}, and hands it
	 * with the endpoint to a new NetAttend thread. It returns at once, and the reply is handled
	 * later on the UI thread.
	 */
	public void checkAttend() {
		String nEmail = UtilsStorage.getloginEmail(this);
		String nOS = "https://slowpostbox-api.example/slowpostbox_select_attendpoint.php";
		// Stays null if building the JSON throws, and NetAttend is still started with that null
		// body.
		String nJSONValueRequest = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("email", nEmail);
			nJSONValueRequest = obj.toString();
		} catch (Exception e) {
		}
		NetAttend callNet = new NetAttend(nOS, nJSONValueRequest);
		callNet.start();
	}//end checkAttend()

	/**
	 * A new dialog is built on each call. Close only dismisses it, while OK dismisses it and then
	 * opens M_PointAttendActivity. Touching outside is disabled so a stray tap does not lose the
	 * prompt.
	 */
	public void showdia(){
		AlertDialog.Builder builder = new AlertDialog.Builder(A_MainActivity.this);
		builder.setTitle(R.string.attendpoint);
		builder.setMessage(R.string.attendpoint_success);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(A_MainActivity.this, M_PointAttendActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog show =builder.create() ;
		show.setCanceledOnTouchOutside(false);
		show.show();
	}


	/**
	 * Holds the endpoint and request body given at construction. run makes the network call on
	 * this thread and posts the parsing to the UI thread, because showdia builds a dialog.
	 */
	public class NetAttend extends Thread {

		String nUrl, nJsonValueRequest;

		public NetAttend(String nUrl, String nJsonValueRequest) {
			this.nUrl = nUrl;
			this.nJsonValueRequest = nJsonValueRequest;
		}

		@Override
		public void run() {
			super.run();
			final String response = UtilsNetwork.network(nUrl, nJsonValueRequest);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A reply that is not a JSON object, or that lacks a "show" string, is
						// dropped silently, so a failed check shows nothing.
						JSONObject jsonObject = new JSONObject(response);
						String show  = jsonObject.getString("show");
						// Any value other than exactly "y" is ignored. isFinishing keeps a dialog
						// from opening on an activity that started closing while the request ran.
						if(show.equals("y") && !isFinishing()){
							showdia();
						}
					} catch (JSONException e) {
					}
				}
			});
		}
	}//end Thread

	/**
	 * Finishes this screen, so the flag picker's back handler starts a new main activity rather
	 * than returning to this one.
	 */
	public void onclick_main_flag(View v) {
		startActivity(new Intent(this, A_FlagActivity.class));
		finish();
	}//end onclick_main_flag( )

	/**
	 * Search and registration are stacked above this screen, so Back returns here.
	 */
	public void onclick_main_search(View v) {
		startActivity(new Intent(this, A_SearchActivity.class));
	}//end onclick_main_search( )

	public void onclick_main_apply(View v) {
		startActivity(new Intent(this, B_RegisterActivity.class));
	}//end onclick_main_apply( )

	/**
	 * Each genre handler passes its code as a string under "genre" and the localized label under
	 * "genre_name". Opera sends "1", concert "2", recital "3", and so on down to art at "15".
	 * B_ListViewActivity receives these codes, so renumbering one changes which genre that screen
	 * gets.
	 */
	public void onclick_main_opera(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "1");
		intent.putExtra("genre_name", getString(R.string.a_opera));
		startActivity(intent);
	}//end onclick_main_opera( )

	public void onclick_main_concert(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "2");
		intent.putExtra("genre_name", getString(R.string.a_concert));
		startActivity(intent);
	}//end onclick_main_concert( )

	public void onclick_main_recital(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "3");
		intent.putExtra("genre_name", getString(R.string.a_recital));
		startActivity(intent);
	}//end onclick_main_recital( )

	public void onclick_main_play(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "4");
		intent.putExtra("genre_name", getString(R.string.a_play));
		startActivity(intent);
	}//end onclick_main_play( )

	public void onclick_main_musical(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "5");
		intent.putExtra("genre_name", getString(R.string.a_musical));
		startActivity(intent);
	}//end onclick_main_musical( )

	public void onclick_main_dancing(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "6");
		intent.putExtra("genre_name", getString(R.string.a_dancing));
		startActivity(intent);
	}//end onclick_main_dancing( )

	public void onclick_main_ballet(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "7");
		intent.putExtra("genre_name", getString(R.string.a_ballet));
		startActivity(intent);
	}//end onclick_main_ballet( )

	public void onclick_main_festival(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "8");
		intent.putExtra("genre_name", getString(R.string.a_festival));
		startActivity(intent);
	}//end onclick_main_festival( )

	public void onclick_main_tradition(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "9");
		intent.putExtra("genre_name", getString(R.string.a_tradition));
		startActivity(intent);
	}//end onclick_main_tradition( )

	public void onclick_main_jazz(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "10");
		intent.putExtra("genre_name", getString(R.string.a_jazz));
		startActivity(intent);
	}//end onclick_main_jazz( )

	public void onclick_main_film(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "11");
		intent.putExtra("genre_name", getString(R.string.a_film));
		startActivity(intent);
	}//end onclick_main_film( )

	public void onclick_main_vocal(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "12");
		intent.putExtra("genre_name", getString(R.string.a_vocal));
		startActivity(intent);
	}//end onclick_main_vocal( )

	public void onclick_main_popular(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "13");
		intent.putExtra("genre_name", getString(R.string.a_popular));
		startActivity(intent);
	}//end onclick_main_popular( )

	public void onclick_main_children(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "14");
		intent.putExtra("genre_name", getString(R.string.a_children));
		startActivity(intent);
	}//end onclick_main_children( )

	/**
	 * "15" is the highest code in use; a new genre needs its own code, label string and handler.
	 */
	public void onclick_main_art(View v) {
		Intent intent = new Intent(this, B_ListViewActivity.class);
		intent.putExtra("genre", "15");
		intent.putExtra("genre_name", getString(R.string.a_art));
		startActivity(intent);
	}//end onclick_main_art( )

}
