package com.mellavo.jssapp.activities.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.MainActivity;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.common.InvitationActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.view.ADTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab, its task list and the messages, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Host host;
    private Activity main;
    /**
     * Root view of fragment 0 of MainActivity's support fragment manager; set by startHome and
     * searched by view().
     */
    private View home;

    /** Logged in as the app stores it after login. */
    private void logIn(String mobile) {
        // Stores the same login flag and user string the app keeps after login; it has to run
        // before startHome so the activity starts logged in.
        SpUtil.put("isLogin", true);
        AppUtil.saveUserString(host.server.actAs(mobile));
    }

    /** MainActivity on its Home tab. */
    private void startHome() throws Exception {
        main = host.start(MainActivity.getInstance(RuntimeEnvironment.getApplication()));
        home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0).getView();
        host.run(1500);
    }

    private <T extends View> T view(int id) {
        // The result is typed by the caller's assignment, so an id whose view has another type
        // fails with a ClassCastException there.
        return home.findViewById(id);
    }

    /** The intent the click started (not followed), or null. */
    private static Intent opened(Runnable click) {
        click.run();
        // getNextStartedActivity takes the intent off the shadow's queue without starting it, so
        // each click's intent is read once and the next call sees only later starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent tapItem(AdapterView<?> list, int position) {
        // The item click is made with no row view and with the position also used as the item id.
        return opened(() -> list.performItemClick(null, position, position));
    }

    private static void assertOpens(Intent intent, Class<?> screen, String url) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether Glide has put a served image into the view. */
    private static boolean loaded(ImageView image) {
        // Only a drawable Glide has set after loading is a GlideDrawable, so an empty view or a
        // placeholder gives false.
        return image.getDrawable() instanceof GlideDrawable;
    }

    private static View row(AdapterView<?> list, int position) {
        // Binds a fresh row from the adapter without a recycled view, so the texts are those the
        // adapter gives that position whether or not it is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void homeShowsWhatTheServerServesAndOpensItsLinks() throws Exception {
        host = new Host();
        JsonObject user = host.server.user("13900139000");
        // show_award 0 for this user is expected to hide the product award checked further down;
        // popup status 1 makes the popup ad show.
        user.addProperty("show_award", 0);
        host.server.data().getAsJsonObject("home").getAsJsonObject("popup").addProperty("status", 1);
        logIn("13900139000");
        startHome();

        // Binddevice for the logged-in user; the webroot kept and the user still logged in.
        assertTrue(host.server.received("/api/user/binddevice").containsKey("device_token"));
        assertEquals("https://portal.example", AppUtil.getWeb());
        assertTrue((Boolean) SpUtil.get("isLogin", false));

        // Popup ad: a tap on its image opens its link.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertOpens(opened(() -> popup.findViewById(R.id.bgImg).performClick()), WebX5Activity.class,
                "https://portal.example/activity/popup");
        assertFalse(popup.isShowing());

        // Banner: shown, a tap opens its http link; it auto-plays, and stops while another tab shows.
        // The broadcast texts take turns meanwhile.
        View banner = view(R.id.sbanner);
        // Child 0 of the banner view is taken as its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View page = null;
        // The page whose left edge equals the pager's scroll offset is the one on screen; the loop
        // keeps the last match.
        for (int i = 0; i < pager.getChildCount(); i++) {
            page = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : page;
        }
        assertOpens(opened(page::performClick), WebX5Activity.class, "https://portal.example/activity/kaimenhong");
        ADTextView ad = view(R.id.ad_textview);
        String text = ((TextView) ad.getCurrentView()).getText().toString();
        int shown = pager.getCurrentItem();
        // 3200 ms of app clock is expected to cover one auto-play step and not two, so the item
        // advances by exactly one and the broadcast text changes.
        host.run(3200);
        assertEquals(shown + 1, pager.getCurrentItem());
        assertNotEquals(text, ((TextView) ad.getCurrentView()).getText().toString());
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        // While tab 1 shows, auto-play should be paused, so the item stays the same over the same
        // time; back on tab 0 it advances again by one.
        tabs.getChildAt(1).performClick();
        shown = pager.getCurrentItem();
        host.run(3200);
        assertEquals(shown, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        host.run(3200);
        assertEquals(shown + 1, pager.getCurrentItem());

        // Feature grid: title and icon; the invitation link opens the invitation, others the portal page.
        AdapterView<?> grid = view(R.id.teamGrid);
        // getChildCount counts cells that are laid out, so all eight items must be on screen.
        assertEquals(8, grid.getChildCount());
        assertEquals("我的客户", ((TextView) grid.getChildAt(1).findViewById(R.id.nameTxt)).getText().toString());
        host.until(5000, () -> loaded(grid.getChildAt(1).findViewById(R.id.imgLogo)));
        // Item 0 is the invitation entry and opens the invitation screen; item 1 opens a portal
        // page with its url extra.
        assertEquals(InvitationActivity.class.getName(), tapItem(grid, 0).getComponent().getClassName());
        assertOpens(tapItem(grid, 1), WebX5Activity.class, "https://portal.example/account/customer/index");

        // Tasks: two, the second done; a tap opens the product page.
        ListView tasks = view(R.id.mTastList);
        // Again laid-out children, so both tasks must be rendered; row texts are then read from
        // freshly bound rows.
        assertEquals(2, tasks.getChildCount());
        assertEquals("完善个人资料", text(row(tasks, 0), R.id.titleTxt));
        assertEquals("去完成", text(row(tasks, 0), R.id.taskBtn));
        assertEquals("已完成", text(row(tasks, 1), R.id.taskBtn));
        assertOpens(tapItem(tasks, 0), WebX5Activity.class, "https://portal.example/product/main/index");

        // Advertise tiles: title, HTML description, icon and tag; a tap opens the link.
        assertEquals("少儿保障", ((TextView) view(R.id.right_top_title)).getText().toString());
        assertEquals("守护孩子健康成长", ((TextView) view(R.id.right_top_info)).getText().toString());
        host.until(5000, () -> loaded(view(R.id.right_top_icon)) && loaded(view(R.id.right_top_lable)));
        assertOpens(opened(() -> view(R.id.featured_left_bot_layout).performClick()), WebX5Activity.class,
                "https://portal.example/product/show/18");
        // The right-bottom tile is expected to start nothing, so opened returns null.
        assertNull(opened(() -> view(R.id.featured_right_bot_layout).performClick()));

        // Unread badge: 2 + 1 + 0 + 5.
        assertEquals("8", ((TextView) view(R.id.flagNoticeTxt)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.flagNoticeTxt).getVisibility());

        // Products, all rows laid out in the scroll view: title, no award for a user without it
        // (userconfig); a tap opens the product's link.
        ListView products = view(R.id.mMainList);
        // Equal counts mean the list inside the scroll view laid out every row, not only the ones
        // that fit on screen.
        assertEquals(products.getAdapter().getCount(), products.getChildCount());
        assertEquals("平安福2018终身寿险", text(row(products, 0), R.id.productTitle));
        assertEquals(View.GONE, row(products, 0).findViewById(R.id.rewardTxt).getVisibility());
        assertOpens(tapItem(products, 1), WebX5Activity.class, "https://portal.example/product/show/2");

        // Scrolling past the banner turns the title bar opaque with the app's name; back at the top, clear.
        TextView title = view(R.id.titleBar).findViewById(R.id.titleTxt);
        // 1200 px scrolls past the banner; 200 ms of looper time lets the scroll handling update
        // the title and the toolbar before the checks.
        view(R.id.mScrollView).scrollTo(0, 1200);
        host.run(200);
        assertEquals("保险助手", title.getText().toString());
        // 0xff is full alpha, so the toolbar background is fully opaque at this offset.
        assertEquals(0xff, ((ColorDrawable) view(R.id.toolbar).getBackground()).getAlpha());
        view(R.id.mScrollView).scrollTo(0, 0);
        host.run(200);
        assertEquals("", title.getText().toString());
    }

    @Test
    public void productWithoutPictureShowsThePlaceholderAndNoOtherProductsPicture() throws Exception {
        host = new Host();
        // Only the first product gets an empty thumb_small; the others keep their pictures.
        host.server.data().getAsJsonObject("product").getAsJsonArray("products").get(0).getAsJsonObject()
                .addProperty("thumb_small", "");
        startHome();

        ListView products = view(R.id.mMainList);
        // Waits for every row's picture except row 0 and the footers, so that any load that could
        // wrongly land in row 0 has finished first.
        for (int i = 1; i < products.getCount() - products.getFooterViewsCount(); i++) {
            ImageView pic = products.getChildAt(i).findViewById(R.id.productPic);
            host.until(5000, () -> loaded(pic));
        }
        // An extra 500 ms gives a late Glide result time to reach row 0 before it is checked.
        host.run(500);
        assertEquals("平安福2018终身寿险", text(products.getChildAt(0), R.id.productTitle));
        assertFalse(loaded(products.getChildAt(0).findViewById(R.id.productPic)));
    }

    @Test
    public void loginTheServerDoesNotKnowIsEndedBy413ThenInvitationAndMessagesAskForLogin() throws Exception {
        host = new Host();
        SpUtil.put("isLogin", true);
        AppUtil.saveUserString("{\"mobile\":\"13900139000\"}");
        startHome();

        // The default is true, so the assertion passes only if the logout explicitly stored false
        // rather than removing the flag.
        assertFalse((Boolean) SpUtil.get("isLogin", true));
        assertEquals("", AppUtil.getUserString());
        assertEquals(View.INVISIBLE, view(R.id.flagNoticeTxt).getVisibility());
        ListView products = view(R.id.mMainList);
        // Once logged out, product rows show the reward text.
        assertEquals("推广奖励 17%", text(row(products, 0), R.id.rewardTxt));
        // Logged out, both the invitation item and the message icon open the login screen instead.
        assertEquals(LoginActivity.class.getName(), tapItem(view(R.id.teamGrid), 0).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(),
                opened(() -> view(R.id.funcImg).performClick()).getComponent().getClassName());
    }

    @Test
    public void anotherWebrootLogsOutAndOver99UnreadShowsDots() throws Exception {
        host = new Host();
        JsonObject data = host.server.data().getAsJsonObject("home");
        // A webroot different from the stored one is expected to log the user out and to save the
        // new webroot.
        data.addProperty("webroot", "https://alt.example");
        // 120 unread on the first notice pushes the total above 99, which the badge is expected to
        // show as dots.
        data.getAsJsonArray("notices").get(0).getAsJsonObject().addProperty("unread_count", 120);
        logIn("13900139000");
        startHome();

        assertEquals("...", ((TextView) view(R.id.flagNoticeTxt)).getText().toString());
        assertFalse((Boolean) SpUtil.get("isLogin", false));
        assertEquals("", AppUtil.getUserString());
        assertEquals("https://alt.example", AppUtil.getWeb());
    }

    @Test
    public void withoutNetworkHomeShowsTheTipAndTheNoNetworkDialog() throws Exception {
        host = new Host();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read as no connection; the banner request is then never sent,
        // which the first assertion checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        startHome();

        assertNull(host.server.received("/api/banners"));
        assertEquals(View.VISIBLE, view(R.id.topTips).getVisibility());
        assertEquals("网络不给力", ((TextView) view(R.id.listEmptyInfo)).getText().toString());
        view(R.id.funcImg).performClick();
        host.run(200);
        // Host.texts also collects from the latest showing dialog, so the no-network dialog's
        // message appears among the texts.
        assertTrue(Host.texts(main).contains("抱歉，网络连接失败，是否进行网络设置？"));
    }

    @Test
    public void taskListFromTheTaskBlockTitleShowsAllTasks() throws Exception {
        host = new Host();
        logIn("13900139000");
        startHome();
        view(R.id.homeTaskTitle).performClick();
        // Waits until the task screen is on top and its list holds five tasks, more than the two
        // shown on Home.
        host.until(3000, () -> host.top() instanceof TaskActivity
                && ((ListView) host.top().findViewById(R.id.taskList)).getAdapter().getCount() == 5);

        ListView tasks = host.top().findViewById(R.id.taskList);
        assertEquals("学习一节新人课", text(row(tasks, 4), R.id.titleTxt));
        assertEquals("去完成", text(row(tasks, 0), R.id.taskBtn));
        assertEquals("已完成", text(row(tasks, 1), R.id.taskBtn));
        assertOpens(tapItem(tasks, 2), WebX5Activity.class, "https://portal.example/product/show/3");
    }

    @Test
    public void messagesFromTheMessageIconShowNoticeTypesAndOpenTheirPages() throws Exception {
        host = new Host();
        logIn("13900139000");
        startHome();
        view(R.id.funcImg).performClick();
        // Waits for the message-type screen and for its list adapter, which is set only once the
        // notices have arrived.
        host.until(3000, () -> host.top() instanceof MsgTypeActivity
                && ((ListView) host.top().findViewById(R.id.msgList)).getAdapter() != null);

        ListView list = host.top().findViewById(R.id.msgList);
        assertEquals(4, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("系统消息", text(first, R.id.titleTxt));
        assertEquals("2018-03-20", text(first, R.id.timeTxt));
        assertEquals("保险助手 1.0 版本已上线，快来体验吧", text(first, R.id.inofTxt));
        assertEquals("2", text(first, R.id.countTxt));
        // A notice type with no unread messages hides its count instead of showing zero.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.countTxt).getVisibility());
        assertOpens(tapItem(list, 1), WebX5Activity.class, "https://portal.example/notice/index/list?type=2");
    }
}
