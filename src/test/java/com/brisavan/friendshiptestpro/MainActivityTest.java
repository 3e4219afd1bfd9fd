/*
 * Checks the main screen under Robolectric: its English and German texts, the toast when a name is
 * empty, the imprint dialog from the options menu, and that back ends the process on either
 * screen. pressBack presses back while System.exit is trapped, then returns the intents the screen
 * started, oldest first. assertCloses checks the three intents that closing sends: the other
 * screen and this one, each with CLEAR_TOP and EXIT, then the home screen as a new task.
 */
package com.brisavan.friendshiptestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithEnglishTexts() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Button extends TextView, so ResultTest.text reads button captions the same way it reads
		// labels.
		assertEquals("Enter both names:", ResultTest.text(main, R.id.textViewUeberschrift));
		assertEquals("Calculate", ResultTest.text(main, R.id.calculateButton));
	}

	@Test
	public void emptyNameShowsToastAndStartsNothing() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.editText1)).setText("Anna");
		// Only the first field is filled, so the second name is empty.
		main.findViewById(R.id.calculateButton).performClick();
		assertEquals("Please enter both names!", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity gives null when nothing was started, which shows Result was not
		// launched.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * The "de" qualifier loads German resources, and both fields are left empty, so the click
	 * gives the German toast.
	 */
	@Test
	@Config(qualifiers = "de")
	public void germanDeviceKeepsGermanTexts() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Berechnen", ResultTest.text(main, R.id.calculateButton));
		main.findViewById(R.id.calculateButton).performClick();
		assertEquals("Bitte beide Namen eingeben!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imprintMenuShowsTheImprintUntilOk() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// RoboMenu lets the activity fill a menu without a real action bar.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		MenuItem imprint = menu.findItem(R.id.impressum);
		assertEquals("Imprint", imprint.getTitle().toString());
		main.onOptionsItemSelected(imprint);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Imprint", shadowOf(dialog).getTitle().toString());
		assertEquals(main.getString(R.string.impressumtext), shadowOf(dialog).getMessage().toString());
		// The dialog is still showing after back, so only its OK button closes it.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click posted before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backOnEitherScreenClosesTheApp() {
		List<Intent> fromMain = pressBack(Robolectric.setupActivity(MainActivity.class));
		assertCloses(fromMain, Result.class, MainActivity.class);
		// From Result the order flips: MainActivity is started first, then Result.
		assertCloses(pressBack(ResultTest.start("Anna", "Tom")), MainActivity.class, Result.class);
		// A Result started with the intent that main sent (carrying EXIT) is already finishing
		// once setup ends.
		assertTrue(Robolectric.buildActivity(Result.class, fromMain.get(0)).setup().get().isFinishing());
	}

	/**
	 * Presses back with System.exit trapped; returns the intents the screen started, in order
	 * (Robolectric hands them back newest first).
	 */
	private static List<Intent> pressBack(Activity screen) {
		// checkPermission is empty so that every other check passes, including setting the manager
		// back to null; only checkExit throws, which turns System.exit(status) into an exception.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			screen.onBackPressed();
			// If onBackPressed returns normally, no exit was tried.
			fail("the process was not ended");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring in finally keeps the trap out of every later test, even when an assert
			// fails.
			System.setSecurityManager(null);
		}
		assertTrue(screen.isFinishing());
		List<Intent> started = new ArrayList<Intent>();
		// Intents are popped newest first; inserting each at index 0 restores start order, e.g.
		// popped home, B, A gives A, B, home.
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;)
			started.add(0, next);
		return started;
	}

	private static void assertCloses(List<Intent> started, Class<?> first, Class<?> second) {
		assertEquals(3, started.size());
		for (int i = 0; i < 2; i++) {
			assertEquals((i == 0 ? first : second).getName(), started.get(i).getComponent().getClassName());
			// assertEquals on the whole flag set means CLEAR_TOP and no other flag.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.get(i).getFlags());
			assertTrue(started.get(i).getBooleanExtra("EXIT", false));
		}
		assertEquals(Intent.ACTION_MAIN, started.get(2).getAction());
		assertTrue(started.get(2).hasCategory(Intent.CATEGORY_HOME));
		// Only NEW_TASK may be set on the home intent.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.get(2).getFlags());
	}
}
