/*
 * Starts LibTestActivity through Robolectric's full setup, then checks that its content holds one
 * child view, that it has an action bar, and that its options menu contains action_settings.
 */
package com.zero.zerolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibTestActivityTest {

    @Test
    public void startsWithItsLayoutAndMenu() {
        LibTestActivity activity = Robolectric.buildActivity(LibTestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertNotNull(activity.getActionBar());

        // A PopupMenu is used only to get an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, content).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
        System.out.println("LibTestActivity started: " + activity.getTitle());
    }
}
