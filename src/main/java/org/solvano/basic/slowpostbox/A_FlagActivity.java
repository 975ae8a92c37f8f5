/*
 * Shows the user's chosen nation as a flag and lets them change it. onCreate reads the stored
 * nation and picks the matching flag drawable. Each select handler swaps the flag and writes a
 * nation constant to storage. onclick_back goes on to the main screen only once something other
 * than the storage default has been saved. The same nation-to-drawable pairs appear in onCreate,
 * in the select handlers and in A_MainActivity.onCreate, so adding or changing a nation means
 * editing all three places.
 */
package org.solvano.basic.slowpostbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.solvano.basic.slowpostbox.utils.UtilsNations;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class A_FlagActivity extends AppCompatActivity {

	/**
	 * Flag preview, assigned in onCreate; the select handlers rely on onCreate having run first.
	 */
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.a_flag);
		imageView  = findViewById(R.id.id_flag);
		// The stored value is compared with equals against the UtilsNations constants in order. If
		// it matches none of the fifteen, for example when it is still the storage default on
		// first launch, no image is set here and the view keeps whatever the layout gives it.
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
	}//end onCreate( )

	/**
	 * Public with a single View parameter, the shape android:onClick handlers take. It reads
	 * storage again rather than a field, so it sees whatever the last select handler saved.
	 */
	public void onclick_back(View v) {
		String nation = UtilsStorage.getNation(this);
		// No nation is saved yet. The dialog only informs and its OK button just dismisses it, so
		// the user stays on this screen until they pick a flag.
		if(nation.equals(UtilsStorage.STORAGE_VALUE_DEFAULT)){
			MaterialAlertDialogBuilder a_builder = new MaterialAlertDialogBuilder(this);
			a_builder.setTitle(R.string.nation);
			a_builder.setMessage(R.string.dialog_nation);
			a_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			a_builder.show();
		}else{
			// Finishing removes this screen from the back stack, so Back from the main screen does
			// not return here.
			startActivity(new Intent(this, A_MainActivity.class));
			finish();
		}
	}//end onclick_back( )

	/**
	 * Each select handler updates the preview first and then saves the constant. The choice
	 * therefore survives a restart, and onclick_back lets the user through afterwards. The
	 * drawable and the constant must stay a matching pair.
	 */
	public void selectKr(View view) {
		imageView.setImageResource(R.drawable.flag_ko);
		UtilsStorage.saveNation(A_FlagActivity.this, UtilsNations.KOREA);
	}//end selectKr( )

	public void selectUsa(View view) {
		imageView.setImageResource(R.drawable.flag_usa);
		UtilsStorage.saveNation(A_FlagActivity.this, UtilsNations.USA);
		
	}//end selectUsa( )

	public void selectUk(View view) {
		imageView.setImageResource(R.drawable.flag_uk);
		UtilsStorage.saveNation(this, UtilsNations.UK);
	}//end selectUk( )

	public void selectChina(View view) {
		imageView.setImageResource(R.drawable.flag_china);
		UtilsStorage.saveNation(this, UtilsNations.CHINA);
	}//end selectChina( )

	public void selectGermany(View view) {
		imageView.setImageResource(R.drawable.flag_germany);
		UtilsStorage.saveNation(this, UtilsNations.GEMANY);
	}//end selectGermany( )

	public void selectFrance(View view) {
		imageView.setImageResource(R.drawable.flag_france);
		UtilsStorage.saveNation(this, UtilsNations.FRANCE);
	}//end selectFrance( )

	/**
	 * Pairs flag_indo with UtilsNations.INDIA, the same pairing onCreate uses when it reads the
	 * value back.
	 */
	public void selectIndo(View view) {
		imageView.setImageResource(R.drawable.flag_indo);
		UtilsStorage.saveNation(this, UtilsNations.INDIA);
	}//end selectIndo( )

	public void selectVetinam(View view) {
		imageView.setImageResource(R.drawable.flag_vetinam);
		UtilsStorage.saveNation(this, UtilsNations.VETINAM);
	}//end selectVetinam( )

	public void selectSingapore(View view) {
		imageView.setImageResource(R.drawable.flag_singapore);
		UtilsStorage.saveNation(this, UtilsNations.SINGAPORE);
	}//end selectSingapore( )

	public void selectAustralia(View view) {
		imageView.setImageResource(R.drawable.flag_australia);
		UtilsStorage.saveNation(this, UtilsNations.AUSTRALIA);
	}//end selectAustralia( )

	public void selectItaly(View view) {
		imageView.setImageResource(R.drawable.flag_italy);
		UtilsStorage.saveNation(this, UtilsNations.ITALY);
	}//end selectItaly( )

	public void selectSpain(View view) {
		imageView.setImageResource(R.drawable.flag_spain);
		UtilsStorage.saveNation(this, UtilsNations.SPAIN);
	}//end selectSpain( )

	public void selectJapan(View view) {
		imageView.setImageResource(R.drawable.flag_japan);
		UtilsStorage.saveNation(this, UtilsNations.JAPAN);
	}//end selectJapan( )

	public void selectindonesia(View view) {
		imageView.setImageResource(R.drawable.flag_indonesia);
		UtilsStorage.saveNation(this, UtilsNations.INDONESIA);
	}//end selectindonesia( )

	public void selectccCzech(View view) {
		imageView.setImageResource(R.drawable.flag_czech);
		UtilsStorage.saveNation(this, UtilsNations.CZECH);
	}//end selectccCzech( )
}
