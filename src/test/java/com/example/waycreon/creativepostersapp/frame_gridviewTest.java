/*
 * Resolves the app's launch intent, confirms it targets frame_gridview and starts that activity
 * with it. The grid is expected to hold 24 frames, with position 2 showing thumb_frame4. A click
 * on that position should end the activity with RESULT_OK and the position in the resultpos extra.
 */
package com.example.waycreon.creativepostersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the frame picker the way the launcher does and picks a frame. It is also the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class frame_gridviewTest
{
    @Test
    public void tapOnAFrameReturnsItsPosition()
    {
        // Going through the package manager's launcher entry also tests which activity the
        // manifest marks for launch.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.waycreon.creativepostersapp");
        assertEquals(frame_gridview.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(frame_gridview.class, launch).setup().get();

        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(24, grid.getAdapter().getCount());
        // Passing null asks the adapter for a fresh view rather than a recycled one.
        View item = grid.getAdapter().getView(2, null, grid);
        assertEquals(R.drawable.thumb_frame4, shadowOf(((ImageView) item).getDrawable()).getCreatedFromResId());

        grid.performItemClick(item, 2, grid.getAdapter().getItemId(2));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The position comes back as the string "2", not as an int extra.
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("resultpos"));
        assertTrue(activity.isFinishing());
    }
}
