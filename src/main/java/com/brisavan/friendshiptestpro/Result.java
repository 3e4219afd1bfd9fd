/*
 * Result screen that scores the two stored names, counts a percentage up to that score, then
 * pulses the number and shows a matching message. onCreate reads name1 and name2 from shared
 * preferences, computes the score in calculate, picks a background from Memory's count and starts
 * animationThread after one second. All timing runs on one Handler, which onDestroy clears. The
 * share button saves a screenshot of the window as a JPEG on external storage and passes it to a
 * send intent. New test returns to MainActivity, showing a rating prompt at most once, and back
 * restarts both screens with EXIT and ends the process.
 */
package com.brisavan.friendshiptestpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Result extends Activity implements View.OnClickListener {

	private Button newTestButton, shareButton, moreAppsButton;
	private TextView resultTextView, numberTextView, namesTextView;
	private SharedPreferences preferences;
	private Dialog dialog;
	private Random random;
	/**
	 * One handler drives the delayed start, the count-up and the heartbeat. It is created along
	 * with the activity, so it posts to the main thread.
	 */
	private Handler handler = new Handler();
	private String name1, name2, language, fname;
	/**
	 * result is the score in percent with two decimals; counter is the value shown during the
	 * count-up and rises by offset on each step.
	 */
	private double result, counter, offset;
	private EditText description;
	/**
	 * The delay in milliseconds between count-up steps.
	 */
	private long countDownInterval;
	private RelativeLayout resultLayout;
	private FileOutputStream outputStream;
	private AdView adView;
	private InterstitialAd interstitial;
	/**
	 * Set once the final value is shown, so the next run of animationThread shows the interstitial
	 * instead of counting.
	 */
	private boolean showAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		
		showAd();
		
		// [START shared_tracker]
		Tracker t = ((MyApplication) getApplication())
		    .getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Result - Friendship Test Pro");
		t.send(new HitBuilders.AppViewBuilder().build());
		// [END shared_tracker]
		
		// Prüft, ob die App geschlossen werden soll
		if (getIntent().getBooleanExtra("EXIT", false))
			finish();

		language = Locale.getDefault().getISO3Language();
		showAd = false;
		countDownInterval = 10;
		counter = 0;
		random = new Random();
		preferences = getApplicationContext().getSharedPreferences(
				"myAppPrefs", MODE_PRIVATE);
		// The empty defaults apply when no names were saved; two empty names make calculate return
		// 0.
		name1 = preferences.getString("name1", "");
		name2 = preferences.getString("name2", "");
		resultTextView = (TextView) findViewById(R.id.textViewResult);
		shareButton = (Button) findViewById(R.id.shareButton);
		resultLayout = (RelativeLayout) findViewById(R.id.resultLayout);
		// Picks drawable background0, background1 or background2 using the count before it is
		// incremented; getIdentifier returns 0 when no such drawable exists.
		int id = getResources().getIdentifier(
				"background" + Memory.getCount(), "drawable",
				getPackageName());
		// Because the count advances here, showRatingDialog sees a count of 1 after the first
		// Result of each cycle.
		Memory.increaseCount();
		resultLayout.setBackgroundResource(id);
		shareButton.setOnClickListener(this);
		moreAppsButton = (Button) findViewById(R.id.moreAppsButton);
		moreAppsButton.setOnClickListener(this);
		newTestButton = (Button) findViewById(R.id.buttonNewTest);
		newTestButton.setOnClickListener(this);
		namesTextView = (TextView) findViewById(R.id.textViewNames);
		resultTextView.setPaintFlags(resultTextView.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		numberTextView = (TextView) findViewById(R.id.textViewNumber);
		// %.2f uses the default locale, so German devices show a decimal comma here and during the
		// count-up.
		numberTextView.setText(String.format("%.2f", 0d) + "%");
		description = (EditText) findViewById(R.id.description);
		description.setFocusable(false);
		description.setClickable(false);
		description.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		// calculate has to run before animationThread starts, because the count-up stops at
		// result.
		calculate(name1, name2);
		setNames();
		if (!language.equals("deu")) {
			// English
			resultTextView.setText("Result");
			newTestButton.setText("New test");
			shareButton.setText("Share");
			moreAppsButton.setText("More Apps");
		}
		// The count rises 0.3 percent every 10 ms, so reaching 60.00 takes 200 steps, about 2 s
		// plus handler delay.
		offset = 0.3;
		handler.postDelayed(animationThread, 1000);
	}
	
	public void showAd() {
		// Create an interstitial ad
		interstitial = new InterstitialAd(getApplicationContext());
		// Here the load callback does nothing; animationThread shows the ad later through
		// displayInterstitial.
		interstitial.setAdListener(new AdListener() {
		  @Override
		  public void onAdLoaded() {
		  }
		});
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		// Create ad request
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		interstitial.loadAd(adRequestBuilder.build());
	}
	
	public void displayInterstitial() {
		if (interstitial.isLoaded())
			interstitial.show();
	}

	/**
	 * Adds up the letter positions (A=0 to Z=25) of each name after upper-casing, then divides the
	 * smaller sum by the larger. For example, "Ab" and "Cd" give 0+1=1 and 2+3=5, so the score is
	 * 1/5*100 = 20.0.
	 */
	public void calculate(String t1, String t2) {
		int sum1 = 0, sum2 = 0;
		// German upper-casing turns ß into SS, which then counts as two letters.
		t1 = t1.toUpperCase(Locale.GERMAN);
		t2 = t2.toUpperCase(Locale.GERMAN);
		try {
			// Characters outside A-Z count as -1
			for (int i = 0; i < t1.length(); i++) {
				String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
				sum1 += abc.indexOf(t1.charAt(i));
			}
			for (int i = 0; i < t2.length(); i++) {
				String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
				sum2 += abc.indexOf(t2.charAt(i));
			}
			// Putting the smaller sum over the larger keeps the ratio at most 100 when both sums
			// are positive.
			if (sum1 < sum2) {
				result = (double) sum1 / sum2 * 100;
			} else {
				result = (double) sum2 / sum1 * 100;
			}

			// The division is in double, so any ratio outside 0 to 100, such as a negative value
			// or infinity from a larger sum of 0, is replaced by a random whole number from 0 to
			// 99. When both sums are 0 the ratio is NaN, which passes this check and becomes 0
			// after rounding.
			if (result < 0 || result > 100) {
				result = random.nextInt(100);
			}
		} catch (Exception e) {
			result = random.nextInt(100);
		}
		// Rounding the value times 100 keeps two decimals: 33.3333 becomes 3333, then 33.33.
		result = Math.round(result * 100);
		result = result / 100;
	}

	/**
	 * Maps result to one of ten messages in 10-point bands whose lower bound is exclusive, except
	 * for the first band, 0 to 10 inclusive. So 20.0 falls in the 10–20 band and 20.01 in the
	 * 20–30 band. Both languages are filled in, and the German text is used only when the device
	 * language is German.
	 */
	public void setDescription() {
		String text1 = "";
		String text2 = "";
		if (result >= 0 && result <= 10) {
			text1 = "Even a blind squirrel will find a nut!";
			text2 = "Auch ein blindes Huhn findet mal ein Korn!";
		}
		if (result > 10 && result <= 20) {
			text1 = "Not the best... Try it!";
			text2 = "Nicht das Beste...Versucht es!";
		}
		if (result > 20 && result <= 30) {
			text1 = "Ooops. Good luck anyway!";
			text2 = "Ups. Trotzdem viel Glück!";
		}
		if (result > 30 && result <= 40) {
			text1 = "There are people with a worse result.";
			text2 = "Es gibt Leute mit einem schlechteren Ergebnis.";
		}
		if (result > 40 && result <= 50) {
			text1 = "Keey smiling! Keey working hard.";
			text2 = "Kopf hoch! Arbeite daran.";
		}
		if (result > 50 && result <= 60) {
			text1 = "At least over 50%.";
			text2 = "Wenigstens über 50%.";
		}
		if (result > 60 && result <= 70) {
			text1 = "That's OK.";
			text2 = "Das ist in Ordnung.";
		}
		if (result > 70 && result <= 80) {
			text1 = "Not that bad.";
			text2 = "Nicht schlecht.";
		}
		if (result > 80 && result <= 90) {
			text1 = "Very good result. Work on it and you make the 100%.";
			text2 = "Sehr gutes Ergebnis. Arbeite daran und du schaffst 100%";
		}
		if (result > 90 && result <= 100) {
			text1 = "Congratulations! Just perfect!";
			text2 = "Glückwunsch! Einfach perfekt!";
		}

		if (language.equals("deu"))
			// Deutsch
			description.setText(text2);
		else
			// Englisch
			description.setText(text1);
	}

	public void setNames() {
		namesTextView.setText(name1 + "+" + name2);
	}

	/**
	 * Pulses the number to 1.3x around its centre for 900 ms and reposts itself every 2 s until
	 * the screen is destroyed.
	 */
	final Runnable heartbeat = new Runnable() {
		public void run() {

			// Progress from 0 to 1/3 covers the first two thirds of a half sine and 1/3 to 1
			// covers the last third, so the scale climbs quickly to 1.3x (peak at progress 0.25)
			// and eases back to 1x. At 1/3 both branches give sin(2π/3), so the curve has no jump.
			Interpolator interpolator = new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					if (input < 0.33333334f)
						input *= 2;
					else
						input = (1 + input) / 2;
					return (float) Math.sin(Math.PI * input);

				}
			};

			// The pivot is half the view's current width and height, which is its centre.
			ScaleAnimation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
					numberTextView.getWidth() / 2,
					numberTextView.getHeight() / 2);
			anim.setDuration(900);
			anim.setInterpolator(interpolator);

			numberTextView.startAnimation(anim);
			// Later runs go through handler, so the removeCallbacksAndMessages call in onDestroy
			// stops them.
			handler.postDelayed(this, 2000);
		}

	};

	/**
	 * Runs in three phases: a count-up step every countDownInterval ms until counter reaches
	 * result; then the exact result, its message, the heartbeat and a 3.5 s wait; then the
	 * interstitial, after which it does not post itself again.
	 */
	final Runnable animationThread = new Runnable() {
		@Override
		public void run() {
			if (showAd) {
				displayInterstitial();
				showAd = false;
			} else {
				// counter can pass result by up to one step; for example, a result of 20.05 ends
				// the count-up at 20.10, and then the exact 20.05 is shown.
				if (counter >= result) {
					// Concatenation uses Double.toString, so 20.0 shows as "20.0%" rather than the
					// two-decimal format of the count-up.
					numberTextView.setText(result + "%");
					setDescription();
					showAd = true;
					numberTextView.post(heartbeat);
					handler.postDelayed(this, 3500);
				} else {
					// Rounding after each addition stops binary drift from adding up, so the steps
					// stay at two-decimal values such as 0.3, 0.6 and 0.9.
					counter = round(counter + offset, 2);
					numberTextView.setText(String.format("%.2f", counter) + "%");
					handler.postDelayed(this, countDownInterval);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each button is matched by identity against the three buttons wired in onCreate.
		if (v == newTestButton) {
			/*
			 * Es wird geschaut, ob derjenige schon mal auf New test geklickt hat
			 */
			showRatingDialog();
		}
		if (v == shareButton) {
			/*
			 * Mit diesem Code kann das Layout als Screenshot gespeichert werden / als Bitmap
			 */
			newTestButton.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.INVISIBLE);
			moreAppsButton.setVisibility(View.INVISIBLE);

			// The root view is used so the capture covers the whole window, not only resultLayout.
			View rootView = resultLayout.getRootView();
			rootView.setDrawingCacheEnabled(true);

			/* here, we set the best quality */
			rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			// getDrawingCache draws the bitmap from the current state of the views, which is why
			// the visibility changes come first.
			share(saveImage(rootView.getDrawingCache()));
			newTestButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			moreAppsButton.setVisibility(View.VISIBLE);
		}

		if (v == moreAppsButton) {
			// Opens a store search through the market: URI scheme.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://search?q=exampledeveloper"));
			startActivity(i);
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 into a "Friendship Calculator" folder on external
	 * storage, named with a timestamp to the second. Returns the absolute path, or an empty string
	 * if anything in the write threw.
	 */
	private String saveImage(Bitmap finalBitmap) {
		String path = "";
		outputStream = null;
		String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss")
				.format(new Date());
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Friendship Calculator");
		myDir.mkdirs();
		fname = "Friendship Calculator-" + timeStamp + ".jpg";
		File file = new File(myDir, fname);
		// Two saves in the same second get the same name, so the older file is deleted first.
		if (file.exists())
			file.delete();
		try {
			outputStream = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			outputStream.flush();
			outputStream.close();
			path = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On success the stream is already closed, and closing a closed FileOutputStream has
			// no effect; on failure this close releases the file.
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public void share(String path) {
		// saveImage returns an empty path when the screenshot could not be written
		if (path.isEmpty())
			return;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
		try {
			startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			// No app available to share the image
		}

	}

	/**
	 * The rating prompt appears only if it was never shown before and Memory's count is 1, which
	 * is right after the first Result of a cycle. Otherwise the user goes straight back to
	 * MainActivity with a slide.
	 */
	public void showRatingDialog() {
		if (!preferences.getBoolean("hasSeenRating", false)
				&& Memory.getCount() == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Yes opens this app's store page and, unlike No, does not start
							// MainActivity, so this Result stays underneath.
							Intent marketIntent = new Intent(Intent.ACTION_VIEW);
							marketIntent.setData(Uri
									.parse("market://details?id=com.example.friendshiptestpro"));
							startActivity(marketIntent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Dialog wird geschlossen
							dialog.dismiss();
							// Main wird angezeigt
							Intent main = new Intent(getApplicationContext(),
									MainActivity.class);
							startActivity(main);
							// Slide right
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_right);
						}
					});
			builder.setMessage(R.string.message).setTitle(R.string.rating);
			dialog = builder.create();
			dialog.show();
			// Hier wird gespeichert, dass der Bewertungsdialog gezeigt wurde
			setSeenRatingDialog(true);
		} else {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}
	}

	/**
	 * commit() writes synchronously, so the flag is kept even if the process ends right
	 * afterwards.
	 */
	public void setSeenRatingDialog(boolean bool) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("hasSeenRating", bool);
		edit.commit();
	}

	@Override
	protected void onDestroy() {
		// Stops the count and the heartbeat, which repost themselves
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeActivities();
	}

	/**
	 * Does the same as MainActivity.closeActivities but restarts the two screens in the opposite
	 * order: MainActivity first, then this screen with EXIT, which makes onCreate finish it.
	 */
	public void closeActivities() {
		Intent main = new Intent(getApplicationContext(), MainActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		main.putExtra("EXIT", true);
		startActivity(main);
		Intent result = new Intent(getApplicationContext(), Result.class);
		result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		result.putExtra("EXIT", true);
		startActivity(result);
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		System.exit(0);
	}
	
	/**
	 * Rounds half up at the given number of decimal places using BigDecimal. new
	 * BigDecimal(double) keeps the exact binary value, so 0.125 becomes 0.13, while 1.005, stored
	 * slightly below that value, becomes 1.0. Negative places are rejected.
	 */
	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    BigDecimal bd = new BigDecimal(value);
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}

}
