/*
 * Drives Result through the main screen under Robolectric and checks the counted percentage and
 * its verdict band, background rotation, the shared JPEG, the store link and the rating dialog.
 * start builds MainActivity, types the two names, taps Calculate and builds Result from the intent
 * it sent. countOut advances the paused main looper in 100 ms steps until the verdict appears.
 * text reads any TextView. MainActivityTest reuses all three helpers. Memory's count persists
 * across start calls within one process, so the background and rating tests read or wind it
 * instead of assuming its value.
 */
package com.brisavan.friendshiptestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	/** Types both names on the main screen, taps Calculate and starts the Result it asks for. */
	static Result start(String name1, String name2) {
		// setup runs create, start and resume, so the views exist and respond to clicks.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editText1)).setText(name1);
		((EditText) main.findViewById(R.id.editText2)).setText(name2);
		main.findViewById(R.id.calculateButton).performClick();
		// Building Result from the intent MainActivity started hands it the names just as a real
		// launch would.
		return Robolectric.buildActivity(Result.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Runs the main looper until the count has ended with a verdict, for 20 s at the most. */
	static Result countOut(Result result) {
		// An empty description means the count is still running; 200 steps of 100 ms cap the wait
		// at 20 s, after which the result returns anyway and later asserts fail.
		for (int i = 0; i < 200 && text(result, R.id.description).isEmpty(); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return result;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void namesGiveCountedPercentageVerdictAndNames() {
		Result result = start("Anna", "Tom");
		// Before the looper runs, the counter shows its start value.
		assertEquals("0.00%", text(result, R.id.textViewNumber));
		countOut(result);
		// The letter values in the other tests' comments (B 1, K 10, Y 24, Z 25) count A as 0, so
		// Anna 0+13+13+0=26 and Tom 19+14+12=45; 26/45 shows as 57.78%.
		assertEquals("57.78%", text(result, R.id.textViewNumber));
		assertEquals("At least over 50%.", text(result, R.id.description));
		assertEquals("Anna+Tom", text(result, R.id.textViewNames));
		assertEquals("Result", text(result, R.id.textViewResult));
		assertEquals("New test", text(result, R.id.buttonNewTest));
		assertEquals("Share", text(result, R.id.shareButton));
		assertEquals("More Apps", text(result, R.id.moreAppsButton));
		// the heartbeat and the interstitial step after the count
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five more seconds leave the number unchanged, so the count does not run again.
		assertEquals("57.78%", text(result, R.id.textViewNumber));
	}

	@Test
	public void percentageIsSmallerSumOverLargerAndStaysWithin0To100() {
		// Swapping the names gives the same value, since the smaller sum is always divided by the
		// larger.
		assertEquals("57.78%", text(countOut(start("Tom", "Anna")), R.id.textViewNumber));
		// Ä counts -1, so -1 over B's 1 gives -100, which is replaced by a whole number below 100
		String number = text(countOut(start("Ä", "B")), R.id.textViewNumber);
		double percent = Double.parseDouble(number.substring(0, number.length() - 1));
		// The replacement must be a whole number from 0 up to, but not including, 100.
		assertTrue(number, percent >= 0 && percent < 100 && percent == Math.floor(percent));
	}

	@Test
	public void verdictBandIncludesItsUpperEdge() {
		Result ten = countOut(start("B", "K"));
		// B 1 over K 10 is exactly 10%, which still falls in the lowest band.
		assertEquals("10.0%", text(ten, R.id.textViewNumber));
		assertEquals("Even a blind squirrel will find a nut!", text(ten, R.id.description));
		// 25 * 4 = 100 over 25 * 39 + 24 = 999
		Result overTen = countOut(start("ZZZZ", "Z".repeat(39) + "Y"));
		// 100/999 is 10.01%, just above the edge, so the next verdict applies.
		assertEquals("10.01%", text(overTen, R.id.textViewNumber));
		assertEquals("Not the best... Try it!", text(overTen, R.id.description));
	}

	@Test
	@Config(qualifiers = "de")
	public void germanDeviceKeepsGermanTexts() {
		Result result = countOut(start("Anna", "Tom"));
		assertEquals("Ergebnis", text(result, R.id.textViewResult));
		assertEquals("Neuer Test", text(result, R.id.buttonNewTest));
		assertEquals("Wenigstens über 50%.", text(result, R.id.description));
	}

	@Test
	public void backgroundTakesTheNextOfThreeOnEachVisit() {
		int[] backgrounds = { R.drawable.background0, R.drawable.background1, R.drawable.background2 };
		// The count is not reset between tests, so the expected background is offset from its
		// current value, and each start moves one step on.
		int first = Memory.getCount();
		for (int i = 0; i < 3; i++) {
			Result result = start("Anna", "Tom");
			// getCreatedFromResId tells which drawable the layout background was loaded from.
			assertEquals(backgrounds[(first + i) % 3],
					shadowOf(result.findViewById(R.id.resultLayout).getBackground()).getCreatedFromResId());
		}
	}

	/**
	 * Native graphics mode draws real pixels, so the saved JPEG can be decoded and sampled.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSavesTheScreenWithoutButtonsAsJpegAndSendsIt() throws IOException {
		Result result = countOut(start("Anna", "Tom"));
		View moreApps = result.findViewById(R.id.moreAppsButton);
		result.findViewById(R.id.shareButton).performClick();
		Intent send = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		File file = new File(stream.getPath());
		assertEquals("Friendship Calculator", file.getParentFile().getName());
		// The name is "Friendship Calculator-" plus 8 digits, an underscore, 6 digits and .jpg.
		assertTrue(file.getName().matches("Friendship Calculator-\\d{8}_\\d{6}\\.jpg"));
		byte[] jpeg = Files.readAllBytes(file.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		View root = result.getWindow().getDecorView();
		// A picture the size of the decor view means the whole window was captured.
		assertEquals(root.getWidth(), picture.getWidth());
		assertEquals(root.getHeight(), picture.getHeight());
		// where More Apps stands, the picture shows the background: the buttons were hidden
		int[] at = new int[2];
		moreApps.getLocationInWindow(at);
		// The centre of More Apps, in window coordinates, which match picture coordinates.
		int seen = picture.getPixel(at[0] + moreApps.getWidth() / 2, at[1] + moreApps.getHeight() / 2);
		int background = ((BitmapDrawable) result.findViewById(R.id.resultLayout).getBackground()).getBitmap().getPixel(0, 0);
		// Shifts 0, 8 and 16 compare blue, green and red; a tolerance of 12 allows for JPEG loss,
		// and alpha is skipped.
		for (int shift = 0; shift < 24; shift += 8)
			assertTrue(Math.abs((seen >> shift & 0xFF) - (background >> shift & 0xFF)) < 12);
		// All three buttons are visible again after sharing, so they were hidden only while
		// drawing.
		assertEquals(View.VISIBLE, moreApps.getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.shareButton).getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.buttonNewTest).getVisibility());
	}

	@Test
	public void moreAppsOpensTheStoreSearch() {
		Result result = start("Anna", "Tom");
		result.findViewById(R.id.moreAppsButton).performClick();
		Intent view = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://search?q=exampledeveloper", view.getDataString());
	}

	@Test
	public void newTestAsksForARatingOnceOnTheFirstResult() {
		// Increases the shared count until it is back at 0, the first-result state; this relies on
		// the count wrapping around.
		while (Memory.getCount() != 0)
			Memory.increaseCount();
		Result first = start("Anna", "Tom");
		View newTest = first.findViewById(R.id.buttonNewTest);
		newTest.performClick();
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(rating).getTitle().toString());
		// The flag is stored as soon as the dialog shows, before any button is pressed.
		assertTrue(first.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE).getBoolean("hasSeenRating", false));
		rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.friendshiptestpro",
				shadowOf(first).getNextStartedActivity().getDataString());
		// seen once: straight back to the main screen
		newTest.performClick();
		// The latest dialog is still the same object, so no new dialog was made.
		assertEquals(rating, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		// not seen yet, No closes the dialog and goes back to the main screen
		first.setSeenRatingDialog(false);
		newTest.performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No", again.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!again.isShowing());
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		// a later result screen of the process goes straight back as well
		first.setSeenRatingDialog(false);
		// With the flag cleared, a newly started Result is no longer the first result, and it goes
		// straight back without a dialog.
		Result second = start("Anna", "Tom");
		second.findViewById(R.id.buttonNewTest).performClick();
		assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}
}
