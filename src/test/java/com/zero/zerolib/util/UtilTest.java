/*
 * Checks under Robolectric the results of zerolib's utility classes: network and storage checks
 * with one reused centred toast, date formatting, newest-first file sorting, the speed limiter's
 * sleep, and which lines the two loggers print. The date and sort tests use real directories in
 * the cache folder whose modification times they set. tearDown undoes the static log levels that
 * the logging test changes.
 */
package com.zero.zerolib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Static fields outlive a test, and the logging test's first assertions need both loggers
        // back at the debug level.
        LL.DEBUG_LEVEL = LL.LEVEL_D;
        LogUtil.DEBUG_LEVEL = LogUtil.LEVEL_D;
    }

    @Test
    public void baseUtilChecksNetworkAndStorageAndSharesOneToast() {
        assertTrue(BaseUtil.isNetworkConnected(app));
        // Robolectric starts with an active network, so removing it must flip the result, and a
        // null context must give false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(BaseUtil.isNetworkConnected(app));
        assertFalse(BaseUtil.isNetworkConnected(null));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(BaseUtil.SDKisOk());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(BaseUtil.SDKisOk());

        BaseUtil.showToastToCenter(app, "first");
        Toast first = ShadowToast.getLatestToast();
        // The second call must reuse the first Toast, replacing only its text.
        BaseUtil.showToastToCenter(app, "second");
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, first.getGravity());
    }

    @Test
    public void dateUtilFormats() {
        assertEquals(DateUtil.formatToString("yyyy.MM.dd", new Date()), DateUtil.getCurrentDate().toString());
        assertTrue(DateUtil.getCurrentDate().toString().matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        assertNull(DateUtil.formatToString("", new Date()));
        assertNull(DateUtil.formatToString(DateUtil.FORMAT_PIC_DATE, null));
        // The deprecated constructor counts years from 1900 and months from zero, so month 2
        // prints as 03, and the unset seconds give the final 00.
        Date date = new Date(2020 - 1900, 2, 4, 5, 6);
        assertEquals("20200304050600", DateUtil.formatToString(DateUtil.FORMAT_PUZZLE_NAME, date));

        File file = new File(app.getCacheDir(), "dated");
        assertTrue(file.mkdirs() && file.setLastModified(date.getTime()));
        assertEquals("03/04 05:06", DateUtil.getFileDate(file.getPath()));
        assertNull(DateUtil.getFileDate((File) null));
    }

    @Test
    public void mergeSortPutsNewestFirstAndKeepsTiesInOrder() {
        // The times are whole seconds because some file systems keep nothing finer. Indexes 1 and
        // 3 tie at 300000, so the expected order 1, 3, 2, 0, 4 is newest first with the tie kept
        // in input order.
        long[] times = {100000, 300000, 200000, 300000, 50000};
        File[] files = new File[times.length];
        for (int i = 0; i < times.length; i++) {
            files[i] = new File(app.getCacheDir(), "sorted" + i);
            assertTrue(files[i].mkdirs() && files[i].setLastModified(times[i]));
        }
        File[] sorted = files.clone();
        SortUtil.mergeSort(sorted);
        assertArrayEquals(new File[] {files[1], files[3], files[2], files[0], files[4]}, sorted);
    }

    @Test
    public void speedLimitSleepsOnlyWhenAboveTheLimit() throws Exception {
        SpeedLimitUtil limited = new SpeedLimitUtil(0, 1000000, 10);
        Thread.sleep(5);
        long sleep = limited.checkSpeed(10000);
        assertTrue(String.valueOf(sleep), sleep > 500 && sleep <= 1000);

        SpeedLimitUtil within = new SpeedLimitUtil(0, 1000000, 10);
        Thread.sleep(5);
        assertEquals(0, within.checkSpeed(10));
        assertEquals(0, new SpeedLimitUtil(0, 1000000, 0).checkSpeed(10000));
        // Only the second argument differs from the first case, and 10005 against the 10000
        // reported makes checkSpeed return 0.
        SpeedLimitUtil nearlyDone = new SpeedLimitUtil(0, 10005, 10);
        Thread.sleep(5);
        assertEquals(0, nearlyDone.checkSpeed(10000));

        SpeedLimitUtil sleeper = new SpeedLimitUtil(0, 1000000, 100);
        long start = System.currentTimeMillis();
        Thread.sleep(5);
        sleeper.limitSpeed(10000);
        assertTrue(System.currentTimeMillis() - start >= 90);
    }

    /**
     * Formats each captured entry as priority, tag and message, where the priority is
     * android.util.Log's constant (2 verbose, 3 debug, 4 info, 6 error), then clears the capture.
     */
    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.add(item.type + " " + item.tag + " " + item.msg);
        }
        ShadowLog.clear();
        return lines;
    }

    @Test
    public void loggersPrintByLevelAndInstancesOnlyForTheirTags() {
        ShadowLog.clear();
        LL.v(this, "v");
        LL.d(this, "d");
        LogUtil.v("Tag", "v");
        LogUtil.i("Tag", "i");
        // At the debug level both loggers drop verbose, and LL tags each line with the passed
        // object's class name.
        assertEquals("[3 UtilTest d, 4 Tag i]", logged().toString());
        LL.DEBUG_LEVEL = LL.LEVEL_V;
        LogUtil.DEBUG_LEVEL = LogUtil.LEVEL_E;
        LL.v(this, "v");
        LogUtil.d(this, "d");
        LogUtil.e("Tag", "e");
        assertEquals("[2 UtilTest v, 6 Tag e]", logged().toString());

        // Instance output follows the tag, not the static levels set above: LL prints
        // ImageTankView: and BitmapLoader:, LogUtil prints ImageTankView: but not BitmapLoader:
        // errors, and l prints at error priority as 7:line.
        new LL("ImageTankView:").e("shown");
        new LL("Other").e("hidden");
        new LL("BitmapLoader:").d("shown");
        new LL(String.class).d("hidden");
        new LogUtil("ImageTankView:").d("shown");
        new LogUtil("BitmapLoader:").e("hidden");
        new LogUtil("Other").l(7, "line");
        assertEquals("[6 ImageTankView: shown, 3 BitmapLoader: shown, 3 ImageTankView: shown, 6 Other 7:line]",
                logged().toString());
    }
}
