/*
 * Checks how AsyncCommon and AsyncCommonWithPool run an IThreadCommon task and hand back its
 * result. Task records the thread that ran doAsyncTask and the thread that got doReturnAction,
 * plus a type:result:extra string, so each test can tell where and whether the result arrived. The
 * UI, GL and front modes are expected to post through the given Handler. The no-thread mode and
 * unknown modes return inline on the worker thread.
 */
package com.zero.zerolib.async;

import static com.zero.zerolib.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncCommonTest {

    private static class Task implements IThreadCommon {
        private final boolean fail;
        /**
         * Volatile because these fields are written on worker threads and read on the test thread.
         */
        volatile Thread worker;
        volatile Thread returnedOn;
        volatile String delivered;

        Task(boolean fail) {
            this.fail = fail;
        }

        @Override
        public Object doAsyncTask(int type, Serializable extra) {
            worker = Thread.currentThread();
            if (fail) {
                throw new IllegalStateException("boom");
            }
            return "result of " + extra;
        }

        @Override
        public void doReturnAction(int type, Object result, Serializable extra) {
            returnedOn = Thread.currentThread();
            delivered = type + ":" + result + ":" + extra;
        }
    }

    /**
     * Every posted return lands on this main-looper Handler, so nothing is delivered until the
     * looper is idled.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @Test
    public void asyncCommonReturnsOnTheHandlersLooper() throws Exception {
        int[] returns = {AsyncCommon.RETURN_UI_THREAD, AsyncCommon.RETURN_GL_THREAD, AsyncCommon.RETURN_FRONT_THREAD};
        for (int returnThread : returns) {
            Task task = new Task(false);
            AsyncCommon thread = new AsyncCommon(task, 7, "extra", returnThread, main);
            thread.start();
            thread.join();
            // The worker has finished, but the result stays queued until the main looper runs.
            assertNull(task.delivered);
            shadowOf(Looper.getMainLooper()).idle();
            // The task is expected to run on the AsyncCommon thread itself.
            assertSame(thread, task.worker);
            assertSame(Looper.getMainLooper().getThread(), task.returnedOn);
            assertEquals("7:result of extra:extra", task.delivered);
        }
    }

    @Test
    public void asyncCommonWithPoolDeliversEveryTask() throws Exception {
        List<Task> tasks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Task task = new Task(false);
            tasks.add(task);
            new AsyncCommonWithPool(task, i, "extra" + i, AsyncCommonWithPool.RETURN_UI_THREAD, main).execute();
        }
        // Pool threads cannot be joined, so the test polls until all three tasks have a result.
        waitFor(() -> tasks.stream().allMatch(task -> task.delivered != null));
        for (int i = 0; i < 3; i++) {
            assertEquals(i + ":result of extra" + i + ":extra" + i, tasks.get(i).delivered);
            assertSame(Looper.getMainLooper().getThread(), tasks.get(i).returnedOn);
        }
    }

    @Test
    public void inlineReturnNoHandlerAndFailure() throws Exception {
        // 9 matches no return mode and is expected to behave like RETURN_NO_THREAD.
        for (int returnThread : new int[] {AsyncCommon.RETURN_NO_THREAD, 9}) {
            Task inline = new Task(false);
            AsyncCommon thread = new AsyncCommon(inline, 1, returnThread, main);
            thread.start();
            thread.join();
            assertSame(thread, inline.returnedOn);
            // This constructor passes no extra, so the extra comes back as null in both the result
            // and the string.
            assertEquals("1:result of null:null", inline.delivered);
        }

        Task dropped = new Task(false);
        AsyncCommon thread = new AsyncCommon(dropped, 1, AsyncCommon.RETURN_UI_THREAD, null);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(thread, dropped.worker);
        // With a null Handler the task still runs, but its result is dropped.
        assertNull(dropped.delivered);

        Task failing = new Task(true);
        thread = new AsyncCommon(failing, 1, AsyncCommon.RETURN_NO_THREAD, main);
        thread.start();
        thread.join();
        assertNull(failing.delivered);
        // The exception from doAsyncTask is expected to be logged under the AsyncCommon tag
        // instead of reaching doReturnAction.
        assertTrue(ShadowLog.getLogsForTag("AsyncCommon").get(0).msg.contains("boom"));
    }
}
