package com.dravefen.munlock;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest
{
	@Test
	public void supportedModelShowsTheLockStateAndOtherDevicesAreRefused() throws Exception
	{
		Activity oScreen = Host.launch("Micromax", "a210");
		assertFalse(oScreen.isFinishing());
		assertEquals(R.drawable.unlock, shadowOf(((ImageView)oScreen.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId());
		assertEquals("Unlocked", ((TextView)oScreen.findViewById(R.id.locktext)).getText().toString());

		Activity oRefused = Host.launch("micromax", "A300");
		assertTrue(oRefused.isFinishing());
		assertEquals(oRefused.getString(R.string.onlymmx), ShadowToast.getTextOfLatestToast());
	}
}
