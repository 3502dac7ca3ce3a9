/*
 * Robolectric tests that drive the Study tab of MainActivity through a Host that starts screens,
 * runs the clock and holds a server object, whose JSON data tests may edit and whose last received
 * request parameters per path they read. Each test starts with openStudyTab, which sets the shared
 * main field that every view finder reads, so no finder may run before it. The touch helpers drag
 * and lift build on each other inside pull, which checks the labels of a pull-to-refresh and waits
 * for it to end. Links are read from the WebX5Activity on top, which openedUrl finishes so the
 * next tap can be checked.
 */
package com.mellavo.jssapp.activities.study;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.MainActivity;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.view.CommonTabLayout;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * Path of the article list request; host.server.received(LIST) returns the parameters of the
     * latest request to it, so each check reads the page or type of the most recent load.
     */
    private static final String LIST = "/share/main/ajaxgetlist";

    private final Host host = new Host();
    /**
     * Null until openStudyTab assigns it, so list(), tabs() and refresh() throw if a test calls
     * them first.
     */
    private Activity main;

    /** MainActivity, as the app opens it, with its Study tab chosen and its first list page shown. */
    private void openStudyTab() throws Exception {
        main = host.start(MainActivity.getInstance(RuntimeEnvironment.getApplication()));
        main.findViewById(R.id.main_tab_study).performClick();
        // Waits up to 3000 ms until the list adapter has rows and the tab bar has children, so
        // tests may read both at once without racing their loading.
        host.until(3000, () -> rows() > 0 && tabs().getChildCount() > 0);
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.pro_list);
    }

    private int rows() {
        // A list with no adapter yet counts as zero rows, so the wait conditions can poll before
        // the first load without a NullPointerException.
        return list().getAdapter() == null ? 0 : list().getAdapter().getCount();
    }

    private CommonTabLayout tabs() {
        return (CommonTabLayout) main.findViewById(R.id.top_class_views);
    }

    private PullToRefreshScrollView refresh() {
        return (PullToRefreshScrollView) main.findViewById(R.id.refresh_scrollview);
    }

    /**
     * Casts without checking, so id must name a TextView under parent or the test fails with a
     * ClassCastException or NullPointerException.
     */
    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String openedUrl() throws Exception {
        // Waits for the web screen, reads its url extra, then finishes it so the Study tab is on
        // top again; tests that open two links in a row rely on that finish.
        host.until(2000, () -> host.top() instanceof WebX5Activity);
        String url = host.top().getIntent().getStringExtra("url");
        host.top().finish();
        return url;
    }

    /** Drags a finger over the pull-to-refresh view by dy (down when positive) without lifting it. */
    private void drag(float dy) {
        PullToRefreshScrollView v = refresh();
        float x = v.getWidth() / 2f;
        // A downward pull starts 20 px below the top edge and an upward one 20 px above the
        // bottom, so the finger stays inside the view for the whole move.
        float y = dy > 0 ? 20 : v.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each adding a tenth of dy; for dy = 600 the finger passes y
            // 80, 140 and so on up to 620.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
    }

    private void lift(float dy) {
        PullToRefreshScrollView v = refresh();
        // Lifts where drag ended, the start y plus dy; for dy = -600 on a view of height h that is
        // h - 620.
        float y = dy > 0 ? 20 + dy : v.getHeight() - 20 + dy;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
    }

    /** Pulls by dy and lets go, checking the labels shown on the way, then waits for the refresh to end. */
    private void pull(float dy, String pullLabel, String releaseLabel) throws Exception {
        // A pull of one eighth, 75 px for dy = ±600, is expected to show only the pull label;
        // lifting it and running 400 ms lets the view spring back before the full pull starts.
        drag(dy / 8);
        assertTrue(Host.texts(main).contains(pullLabel));
        lift(dy / 8);
        host.run(400);
        drag(dy);
        assertTrue(Host.texts(main).contains(releaseLabel));
        lift(dy);
        // Only the full-length release starts a refresh; the wait then covers the request, and the
        // 400 ms run lets the header scroll back to 0 before the final checks.
        assertTrue(refresh().isRefreshing());
        assertTrue(Host.texts(main).contains("正在载入..."));
        host.until(3000, () -> !refresh().isRefreshing());
        host.run(400);
        assertEquals(0, refresh().getScrollY());
        assertFalse(Host.texts(main).contains("正在载入..."));
    }

    /** The two learn cards show title, description and icon; a tap opens each card's link in the web screen. */
    @Test
    public void learnCardsShowAndOpenTheirLinks() throws Exception {
        openStudyTab();
        // The two cards are looked up from the window's root view rather than inside a list row,
        // as they are not list items.
        assertEquals("新人训练营", text(list().getRootView(), R.id.leftTitle));
        assertEquals("7天掌握展业基本功", text(list().getRootView(), R.id.leftInfo));
        assertEquals("每日早会", text(list().getRootView(), R.id.rightTitle));
        assertEquals("每天10分钟，业绩稳步升", text(list().getRootView(), R.id.rightInfo));
        // Glide loads the icons asynchronously, so the check waits until both ImageViews hold a
        // GlideDrawable.
        host.until(2000, () -> ((ImageView) main.findViewById(R.id.leftImage)).getDrawable() instanceof GlideDrawable
                && ((ImageView) main.findViewById(R.id.rightImage)).getDrawable() instanceof GlideDrawable);

        main.findViewById(R.id.tope_left).performClick();
        assertEquals("https://app.example/learn/course/1", openedUrl());
        main.findViewById(R.id.tope_rieght).performClick();
        assertEquals("https://app.example/learn/course/2", openedUrl());
    }

    /**
     * The categories fill the tabs after "全部"; a tap scrolls to the top, pins the tab bar and shows page 1 of
     * that category only; scrolling back to the top puts the bar back under the cards; a category without
     * articles shows the empty view.
     */
    @Test
    public void tabsLoadTheirCategoryAndPinTheBar() throws Exception {
        JsonObject empty = new JsonObject();
        empty.addProperty("id", 9);
        empty.addProperty("name", "空分类");
        // Adds a fifth category with id 9 and no articles before the tab opens, so it becomes the
        // last tab; its id is the type expected in the request at the end.
        host.server.data().getAsJsonObject("study").getAsJsonArray("categories").add(empty);
        openStudyTab();
        String[] titles = {"全部", "保险知识", "销售技巧", "行业资讯", "空分类"};
        assertEquals(titles.length, tabs().getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs().getChildAt(i)).getText().toString());
        }
        // Before any scrolling the tab bar sits in tope_show_or_hint; after a tab tap it must have
        // moved into tope_show.
        assertEquals(main.findViewById(R.id.tope_show_or_hint), tabs().getParent());

        // Scrolling 600 px down first lets the check after the tap prove that the tap scrolled
        // back to within 10 px of the top.
        refresh().getRefreshableView().scrollTo(0, 600);
        host.run(200);
        tabs().getChildAt(2).performClick();
        assertTrue(refresh().getRefreshableView().getScrollY() <= 10);
        assertEquals(main.findViewById(R.id.tope_show), tabs().getParent());
        // 15 rows is fewer than the pagesize 20 that is sent, so the category's whole list fits on
        // page 1.
        host.until(3000, () -> rows() == 15);
        Map<String, String> sent = host.server.received(LIST);
        assertEquals("2", sent.get("type"));
        assertEquals("1", sent.get("page"));
        assertEquals("20", sent.get("pagesize"));
        // The run lets the list lay out its row views, which getChildCount and getChildAt read;
        // the adapter count alone doesn't need it.
        host.run(200);
        Set<String> type2 = new HashSet<>();
        // Collects the share_name of every type 2 article; each shown title must be among them,
        // proving no row from another category is listed.
        for (JsonElement a : host.server.data().getAsJsonObject("study").getAsJsonArray("articles")) {
            if (a.getAsJsonObject().get("type").getAsInt() == 2) {
                type2.add(a.getAsJsonObject().get("share_name").getAsString());
            }
        }
        assertEquals(15, list().getChildCount());
        for (int i = 0; i < list().getChildCount(); i++) {
            assertTrue(type2.contains(text(list().getChildAt(i), R.id.productTitle)));
        }

        refresh().getRefreshableView().scrollTo(0, 0);
        host.run(200);
        assertEquals(main.findViewById(R.id.tope_show_or_hint), tabs().getParent());

        tabs().getChildAt(4).performClick();
        // Category 9 loads zero rows; its request must carry type "9" and the empty view's label
        // must show.
        host.until(3000, () -> rows() == 0);
        assertEquals("9", host.server.received(LIST).get("type"));
        assertTrue(Host.texts(main).contains("居然是空的！"));
    }

    /**
     * Page 1 shows 20 rows (name, time, read count, picture); a tap opens the article; pull-up appends page 2,
     * pull-down replaces the list with page 1, each with its labels and ending its refresh.
     */
    @Test
    public void articleListPagesAndOpens() throws Exception {
        openStudyTab();
        assertEquals(20, rows());
        Map<String, String> sent = host.server.received(LIST);
        assertEquals("1", sent.get("page"));
        // The first tab, "全部", sends no type parameter at all, which is how an unfiltered list is
        // asked for.
        assertFalse(sent.containsKey("type"));
        host.run(200);
        View first = list().getChildAt(0);
        assertEquals("重疾险和医疗险有什么区别？一文看懂", text(first, R.id.productTitle));
        assertEquals("2018-03-30", text(first, R.id.time));
        assertEquals("5385", text(first, R.id.originalPriceTxt));
        // The sixth row hides priceLayout, while the first row shows its read count in
        // originalPriceTxt.
        assertEquals(View.GONE, list().getChildAt(5).findViewById(R.id.priceLayout).getVisibility());
        host.until(2000, () -> ((ImageView) list().getChildAt(0).findViewById(R.id.productPic)).getDrawable() instanceof GlideDrawable);

        // Position and id 2 tap the third row, whose article link ends in 1003.
        list().performItemClick(list().getChildAt(2), 2, 2);
        assertEquals("https://app.example/share/view/1003", openedUrl());

        // 100000 clamps the scroll to the bottom, so the following pull with a negative dy is a
        // pull-up that asks for more.
        refresh().getRefreshableView().scrollTo(0, 100000);
        host.run(200);
        pull(-600, "上拉加载...", "加载更多...");
        assertEquals("2", host.server.received(LIST).get("page"));
        // Page 2 is appended rather than replacing page 1: 20 + 20 = 40 rows, with row 19 still
        // page 1's last title and row 20 page 2's first.
        assertEquals(40, rows());
        host.run(200);
        assertEquals("转介绍客户从哪里来", text(list().getChildAt(19), R.id.productTitle));
        assertEquals("税优健康险扩大试点", text(list().getChildAt(20), R.id.productTitle));

        refresh().getRefreshableView().scrollTo(0, 0);
        host.run(200);
        // A pull-down from the top asks for page 1 again and replaces the list, so the count drops
        // back from 40 to 20.
        pull(600, "下拉刷新...", "放开刷新...");
        assertEquals("1", host.server.received(LIST).get("page"));
        assertEquals(20, rows());
        host.run(200);
        assertEquals("重疾险和医疗险有什么区别？一文看懂", text(list().getChildAt(0), R.id.productTitle));
    }

    /** A pull-up that fails leaves the list as it was; the next pull-up asks for the same page again and appends it. */
    @Test
    public void failedPullUpRetriesTheSamePage() throws Exception {
        openStudyTab();
        refresh().getRefreshableView().scrollTo(0, 100000);
        host.run(200);
        // failNext makes the next request to the list path fail; pull still asserts that the
        // refresh ends, and the row count must stay 20.
        host.server.failNext(LIST);
        pull(-600, "上拉加载...", "加载更多...");
        assertEquals("2", host.server.received(LIST).get("page"));
        assertEquals(20, rows());

        refresh().getRefreshableView().scrollTo(0, 100000);
        host.run(200);
        pull(-600, "上拉加载...", "加载更多...");
        // The retry sends page 2 again, not 3, so the failed load did not advance the page
        // counter, and this time 40 rows result.
        assertEquals("2", host.server.received(LIST).get("page"));
        assertEquals(40, rows());
        host.run(200);
        assertEquals("税优健康险扩大试点", text(list().getChildAt(20), R.id.productTitle));
    }
}
