package com.brisavan.friendshiptestpro;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithEnglishTexts() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Enter both names:", ((TextView) main.findViewById(R.id.textViewUeberschrift)).getText().toString());
		assertEquals("Calculate", ((Button) main.findViewById(R.id.calculateButton)).getText().toString());
	}
}
