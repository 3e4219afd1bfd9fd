/*
 * Start screen that collects two names, saves them to shared preferences as name1 and name2, and
 * opens Result with a fade. onCreate requests an interstitial that shows itself as soon as it
 * loads, reports a screen view to the application's tracker, and switches the labels to English
 * unless the device language is German ("deu"). The options menu has one handled item, which opens
 * an imprint dialog that cannot be cancelled. Pressing back restarts both screens with an EXIT
 * extra, sends the user to the home screen and ends the process.
 */
package com.brisavan.friendshiptestpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class MainActivity extends Activity {

	private EditText name1, name2;
	private Button button;
	private TextView ueberschrift;
	private SharedPreferences preferences;
	private Dialog dialog;
	private String language;
	private AdView adView;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		showAd();
		
		 // [START shared_tracker]
		Tracker t = ((MyApplication) getApplication())
		    .getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("MainAcitvity - Friendship Test Pro");
		t.send(new HitBuilders.AppViewBuilder().build());
		// [END shared_tracker]

		// Setup Language
		language = Locale.getDefault().getISO3Language();
		// This is the same preferences file and the same keys that Result reads in its onCreate.
		preferences = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
		name1 = (EditText) findViewById(R.id.editText1);
		name2 = (EditText) findViewById(R.id.editText2);
		button = (Button) findViewById(R.id.calculateButton);
		ueberschrift = (TextView) findViewById(R.id.textViewUeberschrift);
		// The layout texts are German by default, and any other device language switches these two
		// labels to English.
		if (!language.equals("deu")) {
			// Englisch
			button.setText("Calculate");
			ueberschrift.setText("Enter both names:");
		}
	}

	public void showAd() {
		// Create an interstitial ad
		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdListener(new AdListener() {
		  @Override
		  public void onAdLoaded() {
			  // The ad is shown the moment loading finishes, so it can pop up at any point while
			  // this screen is open.
			  displayInterstitial();
		  }
		});
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Create ad request
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		interstitial.loadAd(adRequestBuilder.build());
	}
	
	public void displayInterstitial() {
		// isLoaded keeps show() from running before an ad has arrived.
		if (interstitial.isLoaded())
			interstitial.show();
	}

	public void click(View v) {
		boolean check = false;
		// A name only has to be non-empty; nothing trims it, so a name of spaces alone passes this
		// check.
		if (name1.getText().toString().length() > 0
				&& name2.getText().toString().length() > 0) {
			// kein leerer String
			check = true;
		}
		else {
			if (language.equals("deu"))
				// Deutsch
				Toast.makeText(getApplicationContext(), "Bitte beide Namen eingeben!", Toast.LENGTH_LONG).show();
			else
				// Englisch
				Toast.makeText(getApplicationContext(), "Please enter both names!", Toast.LENGTH_LONG).show();
		}
		if (check) {
			// The names are saved before Result starts because Result reads them from preferences,
			// not from the intent.
			saveNames(name1.getText().toString(), name2.getText().toString());
			Intent intent = new Intent(this.getApplicationContext(), Result.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	public void saveNames(String name1, String name2) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("name1", name1);
		edit.putString("name2", name2);
		// commit() writes synchronously, so the names are stored before Result's onCreate reads
		// them.
		edit.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed has already finished this screen, and closeActivities then takes
		// down the rest.
		closeActivities();
	}

	/**
	 * Restarts Result and then this screen with CLEAR_TOP and an EXIT extra, so any running
	 * instances are brought forward and the screens above them are cleared. Result finishes itself
	 * when it sees the extra. The home intent then shows the launcher, and System.exit ends the
	 * process, which also resets Memory's static count.
	 */
	public void closeActivities() {
		Intent result = new Intent(getApplicationContext(), Result.class);
		result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		result.putExtra("EXIT", true);
		startActivity(result);
		Intent main = new Intent(getApplicationContext(), MainActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		main.putExtra("EXIT", true);
		startActivity(main);
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		System.exit(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.impressum:
			showImpressum();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void showImpressum() {
		// Skipped while finishing, so no dialog gets attached to a closing window.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.setMessage(R.string.impressumtext).setTitle(
					R.string.impressum);
			// Since setCancelable(false) was called, only the OK button dismisses this dialog.
			dialog = builder.create();
			dialog.show();
		}
	}

}
