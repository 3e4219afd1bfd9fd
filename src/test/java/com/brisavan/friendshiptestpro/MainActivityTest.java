package com.brisavan.friendshiptestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithEnglishTexts() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Enter both names:", ((TextView) main.findViewById(R.id.textViewUeberschrift)).getText().toString());
		assertEquals("Calculate", ((Button) main.findViewById(R.id.calculateButton)).getText().toString());
	}

	@Test
	public void emptyNameShowsToastAndStartsNothing() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.editText1)).setText("Anna");
		main.findViewById(R.id.calculateButton).performClick();
		assertEquals("Please enter both names!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "de")
	public void germanDeviceKeepsGermanTexts() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Berechnen", ((Button) main.findViewById(R.id.calculateButton)).getText().toString());
		main.findViewById(R.id.calculateButton).performClick();
		assertEquals("Bitte beide Namen eingeben!", ShadowToast.getTextOfLatestToast());
	}
}
