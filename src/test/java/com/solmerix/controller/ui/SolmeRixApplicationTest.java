package com.solmerix.controller.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class SolmeRixApplicationTest {

	@Test
	public void startSetsUpTheImageLoader() {
		// Robolectric makes the application named in the manifest and runs its onCreate.
		assertTrue(RuntimeEnvironment.getApplication() instanceof SolmeRixApplication);
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
