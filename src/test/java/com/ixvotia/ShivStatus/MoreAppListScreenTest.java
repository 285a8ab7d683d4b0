/*
 * Robolectric tests of MoreAppListScreen. The list fills from the service, each row's thumbnail
 * loads, and tapping a thumbnail opens its link with ACTION_VIEW. The Facebook banner is added
 * only when userManager.BNR2 is 1.
 */
package com.ixvotia.ShivStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.ads.AdView;
import com.ixvotia.ShivStatus.utils.userManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreAppListScreenTest extends AppTest {

    @Test
    public void listsTheOtherAppsAndOpensTheirLinks() {
        // Set before setup so that the screen sees the value while it starts.
        userManager.BNR2 = 1;
        final MoreAppListScreen screen = Robolectric.buildActivity(MoreAppListScreen.class).setup().get();
        // The progress view leaving VISIBLE signals that the list has finished loading.
        assertTrue(waitFor(() -> screen.findViewById(R.id.Progress).getVisibility() != View.VISIBLE, 10000));
        final ListView apps = screen.findViewById(R.id.recycler_view);
        assertEquals(2, apps.getAdapter().getCount());
        assertTrue(waitFor(() -> apps.getChildCount() == 2, 5000));
        for (int row = 0; row < 2; row++) {
            final View shown = apps.getChildAt(row);
            // A row is done once its loader is GONE; a non-zero corner colour then shows that a
            // picture was drawn.
            assertTrue(waitFor(() -> shown.findViewById(R.id.pbLoad).getVisibility() == View.GONE, 10000));
            assertNotEquals(0, cornerColor((ImageView) shown.findViewById(R.id.MoreAppThum)));
        }
        apps.getChildAt(1).findViewById(R.id.MoreAppThum).performClick();
        final Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Row index 1 maps to the second app's page.
        assertEquals(Uri.parse("http://api.example/apps/app2.html"), open.getData());
        assertTrue(((ViewGroup) screen.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noBannerWhenTheServiceTurnsItOff() {
        userManager.BNR2 = 0;
        final MoreAppListScreen screen = Robolectric.buildActivity(MoreAppListScreen.class).setup().get();
        // With BNR2 at 0, the container is still empty right after setup.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.banner_container)).getChildCount());
    }
}
