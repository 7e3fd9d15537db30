/*
 * Robolectric tests that run the topic-detail screen against a local HTTP backend and check its
 * header, error toasts, tab lists, back navigation, novice-task report and release popup. Before
 * each test a new BackendServer starts and UrlConstant.BASE_URL is pointed at it, so every network
 * call of the activity reaches that server. launch builds the activity from an intent and pumps
 * the main looper until the participant count or a toast shows. CC calls are read back from the
 * log through lastCcCall, and stored values through TbcSPUtils.
 */
package com.galmetra.android.defaults.dis.ui;

import static com.galmetra.support.AppTestSupport.awaitMain;
import static com.galmetra.support.AppTestSupport.lastCcCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ugc.ui.UgcAudioMicroMakeActivity;
import com.galmetra.backend.BackendServer;
import com.galmetra.lib.base.api.UrlConstant;
import com.galmetra.lib.base.utils.FunctionReleaseUtils;
import com.galmetra.lib.base.utils.TbcSPUtils;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisTopicDetailActivityTest {
    /**
     * TABS and LINES are parallel arrays: index i is the tab's text view and its underline, and
     * the same i is the ViewPager page that the tab selects.
     */
    private static final int[] TABS = {R.id.dis_topic_default, R.id.dis_topic_praise, R.id.dis_topic_comment, R.id.dis_topic_reward};
    private static final int[] LINES = {R.id.dis_topic_detail_default_line, R.id.dis_topic_praise_line,
            R.id.dis_topic_comment_line, R.id.dis_topic_reward_line};
    /**
     * A new server per test, so completedTasks starts empty in each test.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer();
        // BASE_URL is global, so setting it here also undoes the unreachable address that
        // unknownTopicOrNoNetworkShowsTheMessage leaves behind.
        UrlConstant.INSTANCE.setBASE_URL(backend.url());
    }

    /**
     * extra names a boolean extra that is set to true; tests pass "-" when they want no flag.
     * awaitMain stops after 100 rounds of 50 ms without failing, so a wait that never succeeds
     * only shows up in the assertions that follow.
     */
    private ActivityController<DisTopicDetailActivity> launch(String topicId, String extra, int pos) throws Exception {
        Intent intent = new Intent().putExtra("topicId", topicId).putExtra(extra, true).putExtra("pos", pos);
        ActivityController<DisTopicDetailActivity> controller = Robolectric.buildActivity(DisTopicDetailActivity.class, intent).setup();
        awaitMain(() -> text(controller.get(), R.id.dis_topic_detail_colleague_count).length() > 0 || ShadowToast.getLatestToast() != null);
        return controller;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs the work that the click posted before the caller asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the application's latest popup, which may be one left over from an earlier click if
     * this click showed none.
     */
    private PopupWindow release(DisTopicDetailActivity activity) {
        click(activity.findViewById(R.id.ivTopicDetailRelease));
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void headerShowsTheTopicAndItsParticipants() throws Exception {
        DisTopicDetailActivity activity = launch("t1", "-", 0).get();
        assertEquals("#安全生产月#", text(activity, R.id.dis_topic_detail_title));
        // The backend counts the distinct authors of the topic's posts, which gives 3 for t1 with
        // the bundled data.
        assertEquals("- 3人参与 -", text(activity, R.id.dis_topic_detail_colleague_count));
    }

    @Test
    public void unknownTopicOrNoNetworkShowsTheMessage() throws Exception {
        // t9 is not in the backend data, so its 404 message must show as the toast.
        launch("t9", "-", 0);
        assertEquals("话题不存在或已被删除", ShadowToast.getTextOfLatestToast());
        // Nothing listens on port 1 of the loopback address, so the connection fails; the toast is
        // reset first so the check reads only the new message.
        UrlConstant.INSTANCE.setBASE_URL("http://127.0.0.1:1");
        ShadowToast.reset();
        launch("t1", "-", 0);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsListThePostsInTheirOrderAndMoveTheHighlight() throws Exception {
        // Launched with pos 3, so the pager starts on tab 3; the order {3, 0, 1, 2, 3} checks that
        // start without a click, then reaches each tab by a click, then returns to the last one.
        DisTopicDetailActivity activity = launch("t1", "-", 3).get();
        ViewPager pager = activity.findViewById(R.id.dis_topic_viewpager);
        // Each entry is the first and the last row of that tab's list, joined by "|". The backend
        // sorts the default tab by time, then praise count, comment count and reward, each newest
        // or highest first.
        String[] firstAndLast = {"张三：今天的班前会照片  |张三：班组安全交底已完成  ", "张三：班组安全交底已完成  赞 12|张三：今天的班前会照片  赞 1",
                "李四：求一份应急演练方案  评论 9|张三：今天的班前会照片  评论 0", "李四：求一份应急演练方案  悬赏 50|王五：消防器材点检表怎么填  悬赏 20"};
        for (int tab : new int[] {3, 0, 1, 2, 3}) {
            if (pager.getCurrentItem() != tab) click(activity.findViewById(TABS[tab]));
            assertEquals(tab, pager.getCurrentItem());
            // instantiateItem returns the fragment for that page; its root view is the list.
            ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).requireView();
            awaitMain(() -> list.getCount() > 0);
            assertEquals(firstAndLast[tab], list.getItemAtPosition(0) + "|" + list.getItemAtPosition(list.getCount() - 1));
            for (int i = 0; i < 4; i++) {
                // Only the current tab's text uses themeColor, and only its line is VISIBLE; every
                // other line must be GONE.
                assertEquals(i == tab, ((TextView) activity.findViewById(TABS[i])).getCurrentTextColor() == activity.getColor(R.color.themeColor));
                assertEquals(i == tab ? View.VISIBLE : View.GONE, activity.findViewById(LINES[i]).getVisibility());
            }
        }
    }

    @Test
    public void backFinishesAndWithHasNewReopensTheCircle() throws Exception {
        DisTopicDetailActivity plain = launch("t1", "-", 0).get();
        click(plain.findViewById(R.id.ivTopicDetailBack));
        assertTrue(plain.isFinishing());
        // A plain back press finishes the activity and starts nothing.
        assertNull(shadowOf(plain).getNextStartedActivity());

        // With the hasNew extra, back must start DisWorkCircleActivity with exactly
        // FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
        DisTopicDetailActivity hasNew = launch("t1", "hasNew", 0).get();
        hasNew.onBackPressed();
        Intent circle = shadowOf(hasNew).getNextStartedActivity();
        assertEquals(DisWorkCircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, circle.getFlags());
        assertTrue(hasNew.isFinishing());
        DisWorkCircleActivity circleActivity = Robolectric.buildActivity(DisWorkCircleActivity.class, circle).setup().get();
        // The first child of the content view is taken to be the post list.
        ListView posts = (ListView) ((ViewGroup) circleActivity.findViewById(android.R.id.content)).getChildAt(0);
        awaitMain(() -> posts.getCount() > 0);
        assertEquals(5, posts.getCount());
        assertEquals("赵六：本月在读《高效能人士的七个习惯》  ", posts.getItemAtPosition(0));
    }

    @Test
    public void noviceTaskIsReportedWhenFlagged() throws Exception {
        launch("t1", "TASK_SEND_COLLEAGUE_CIRCLE", 0);
        // The task is reported asynchronously, so the test waits until the backend has recorded a
        // POST.
        awaitMain(() -> !backend.completedTasks().isEmpty());
        // Exactly one entry, task code to module, must be recorded.
        assertEquals(Collections.singletonMap("TASK_SEND_COLLEAGUE_CIRCLE", "colleague_circle"), backend.completedTasks());
    }

    @Test
    public void postStoresThePrefillSendsTheCallAndLeavingClearsIt() throws Exception {
        ActivityController<DisTopicDetailActivity> controller = launch("t1", "-", 0);
        PopupWindow popup = release(controller.get());
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.clDisWorkCircleDynamic));
        assertFalse(popup.isShowing());
        assertEquals("#安全生产月#", TbcSPUtils.getSP().getString("community_topic_content"));
        // Only the start is compared, because the text of the Bundle inside the message depends on
        // its contents.
        assertTrue(lastCcCall().startsWith("biz_community/community_intent_send_activity/{COMMUNITY_SEND_INTENT_DATA=Bundle["));
        controller.destroy();
        // Destroying the activity must reset the stored prefill to the empty string.
        assertEquals("", TbcSPUtils.getSP().getString("community_topic_content"));
    }

    @Test
    public void audioOpensTheRecorderOnlyWhenGranted() throws Exception {
        // pos 2 is checked later as the extra passed on to the recorder.
        DisTopicDetailActivity activity = launch("t1", "-", 2).get();
        click(release(activity).getContentView().findViewById(R.id.clDisWorkCircleUgc));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Without RECORD_AUDIO, either nothing starts or some other activity does; only the
        // recorder is ruled out.
        assertTrue(started == null || !started.getComponent().getClassName().equals(UgcAudioMicroMakeActivity.class.getName()));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(release(activity).getContentView().findViewById(R.id.clDisWorkCircleUgc));
        Intent audio = shadowOf(activity).getNextStartedActivity();
        assertEquals(UgcAudioMicroMakeActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("t1", audio.getStringExtra("topicId"));
        assertEquals("COMMUNITY_FROM_TOPIC", audio.getStringExtra("ENTER_FROM"));
        assertEquals(2, audio.getIntExtra("pos", -1));
        UgcAudioMicroMakeActivity recorder = Robolectric.buildActivity(UgcAudioMicroMakeActivity.class, audio).setup().get();
        ViewGroup content = recorder.findViewById(android.R.id.content);
        // The recorder must show the topic title as the first child of its content.
        assertEquals("#安全生产月#", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void videoEntryShowsWhenReleasedAndItsChoicesSendTheirActions() throws Exception {
        // With no released functions stored, the video entry is GONE.
        assertEquals(View.GONE, release(launch("t1", "-", 0).get()).getContentView().findViewById(R.id.clDisWorkCircleVideo).getVisibility());

        // Storing SVIDEO in the release list makes the entry visible for activities launched after
        // this.
        TbcSPUtils.getSP().put(FunctionReleaseUtils.KEY_RELEASE_FUNCTIONS, Collections.singleton("SVIDEO"));
        DisTopicDetailActivity activity = launch("t1", "-", 0).get();
        for (String action : new String[] {"svideo_intent_to_recorder", "svideo_intent_to_import"}) {
            View video = release(activity).getContentView().findViewById(R.id.clDisWorkCircleVideo);
            assertEquals(View.VISIBLE, video.getVisibility());
            click(video);
            // Idling for 100 ms also runs delayed tasks, which a plain idle leaves queued, so the
            // choice dialog is shown before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView items = ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_recyclerview_content);
            // Item 0 of the dialog list is the recorder and item 1 the import.
            click(items.getChildAt(action.endsWith("recorder") ? 0 : 1));
            assertEquals("biz_svideo/" + action + "/{svideo_intent_from=COMMUNITY_FROM_TOPIC}", lastCcCall());
        }
    }
}
