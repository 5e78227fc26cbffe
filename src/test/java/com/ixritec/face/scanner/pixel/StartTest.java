/*
 * Tests the start screen. After create only, a tip from the tips array and the loading view must
 * show. Resuming and running the looper loads the ads and hides loading, and 5 s later the menu is
 * laid out with masks sized from its width.
 */
package com.ixritec.face.scanner.pixel;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends ActivityCase {

    @Test
    public void startShowsATipThenTheMenuWithMasksSizedFromIt() throws Exception {
        controller = launcher();
        // create only, so the loading screen is still up.
        activity = (MainActivity) controller.create().get();
        String tip = ((TextView) activity.findViewById(R.id.tip)).getText().toString();
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.tips)).contains(tip));
        assertTrue(shows(R.id.loading));

        controller.start().resume().visible();
        // Runs the interstitial stub's posted load and whatever the activity posted on resume.
        idle(0);
        InterstitialAd interstitial = activity.interstitial;
        assertTrue(interstitial.isLoaded());
        // The AdView stub keeps the request it was given; a non-null request means loadAd was
        // called.
        assertNotNull(ReflectionHelpers.getField(activity.findViewById(R.id.adVi), "request"));
        assertFalse(shows(R.id.loading));

        idle(5000);
        // For a menu 1100 wide the mask is 1000 square and its top margin is (int)(1000 * 0.1 / 2)
        // = 50.
        int size = (int) (activity.findViewById(R.id.menu).getWidth() / 1.1f);
        RelativeLayout.LayoutParams mask2 = (RelativeLayout.LayoutParams) activity.findViewById(R.id.mask2).getLayoutParams();
        assertTrue(size > 0);
        assertEquals(size, mask2.width);
        assertEquals(size, mask2.height);
        assertEquals((int) (size * (1.1f - 1) / 2f), mask2.topMargin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_start).getVisibility());
        assertTrue(shows(R.id.menu));
    }
}
