package com.brisavan.friendshiptestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	/** Types both names on the main screen, taps Calculate and starts the Result it asks for. */
	static Result start(String name1, String name2) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editText1)).setText(name1);
		((EditText) main.findViewById(R.id.editText2)).setText(name2);
		main.findViewById(R.id.calculateButton).performClick();
		return Robolectric.buildActivity(Result.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Runs the main looper until the count has ended with a verdict, for 20 s at the most. */
	static Result countOut(Result result) {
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
		assertEquals("0.00%", text(result, R.id.textViewNumber));
		countOut(result);
		assertEquals("57.78%", text(result, R.id.textViewNumber));
		assertEquals("At least over 50%.", text(result, R.id.description));
		assertEquals("Anna+Tom", text(result, R.id.textViewNames));
		assertEquals("Result", text(result, R.id.textViewResult));
		assertEquals("New test", text(result, R.id.buttonNewTest));
		assertEquals("Share", text(result, R.id.shareButton));
		assertEquals("More Apps", text(result, R.id.moreAppsButton));
		// the heartbeat and the interstitial step after the count
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("57.78%", text(result, R.id.textViewNumber));
	}

	@Test
	public void percentageIsSmallerSumOverLargerAndStaysWithin0To100() {
		assertEquals("57.78%", text(countOut(start("Tom", "Anna")), R.id.textViewNumber));
		// Ä counts -1, so -1 over B's 1 gives -100, which is replaced by a whole number below 100
		String number = text(countOut(start("Ä", "B")), R.id.textViewNumber);
		double percent = Double.parseDouble(number.substring(0, number.length() - 1));
		assertTrue(number, percent >= 0 && percent < 100 && percent == Math.floor(percent));
	}

	@Test
	public void verdictBandIncludesItsUpperEdge() {
		Result ten = countOut(start("B", "K"));
		assertEquals("10.0%", text(ten, R.id.textViewNumber));
		assertEquals("Even a blind squirrel will find a nut!", text(ten, R.id.description));
		// 25 * 4 = 100 over 25 * 39 + 24 = 999
		Result overTen = countOut(start("ZZZZ", "Z".repeat(39) + "Y"));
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
		int first = Memory.getCount();
		for (int i = 0; i < 3; i++) {
			Result result = start("Anna", "Tom");
			assertEquals(backgrounds[(first + i) % 3],
					shadowOf(result.findViewById(R.id.resultLayout).getBackground()).getCreatedFromResId());
		}
	}
}
