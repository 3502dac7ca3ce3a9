/*
 * Robolectric tests of the Team tab's two pager pages, MyTeamFragment and MyPartnerFragment, and
 * of VIPCustomerActivity, run with native graphics so loaded bitmaps have real pixels that
 * isCircle can read. Login is either written into SpUtil and AppUtil before MainActivity starts,
 * or posted afterwards as the EventBus event a finished login sends, which also makes the tabs
 * reload. Views are reached through find, which searches fragment managers level by level, and
 * their texts are flattened by rows and collect into strings joined by "|". opened waits for a
 * screen on top, finishes it and returns its intent, so each test is back on the main screen after
 * every link.
 */
package com.mellavo.jssapp.activities.team;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.MainActivity;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.common.InvitationActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.view.NoScrollViewPager;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshScrollView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Team tab (my team, my partners) and the VIP customer service screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamTest {

    /**
     * Mobile of the main test user; server.actAs and server.user take it to pick that user's data.
     */
    private static final String ME = "13800138000";
    private final Host host = new Host();
    /**
     * Assigned by openTeamTab and replaced after a recreate; every finder reads it, so a test must
     * open the tab first.
     */
    private MainActivity main;

    /** The main screen with the Team tab chosen; logged in as the app stores it after login unless mobile is null. */
    private void openTeamTab(String mobile) throws Exception {
        // With null nothing is stored, and the tab opens on its login button as
        // teamPageSwitchesByGroup expects.
        if (mobile != null) {
            logIn(mobile);
        }
        main = host.start(MainActivity.getInstance(RuntimeEnvironment.getApplication()));
        // Gives the main screen 300 ms to settle before the tab is clicked, then 1000 ms for the
        // tab's first loads.
        host.run(300);
        main.findViewById(R.id.main_tab_team).performClick();
        host.run(1000);
    }

    private void logIn(String mobile) {
        // Sets the login flag and saves, as the current user, the string actAs returns for this
        // mobile.
        SpUtil.put("isLogin", true);
        AppUtil.saveUserString(host.server.actAs(mobile));
    }

    private <T extends View> T team(int id) {
        return find(MyTeamFragment.class, id);
    }

    private <T extends View> T partner(int id) {
        return find(MyPartnerFragment.class, id);
    }

    /** The event a finished login posts (BusEvent type 2, login true), on which the tabs reload. */
    private static void postLogin() {
        // Type 2 with login true is the event of a finished login; the tests also post it later
        // just to make the tabs reload.
        BusEvent event = new BusEvent();
        event.setType(2);
        event.setLogin(true);
        EventBus.getDefault().post(event);
    }

    /** The view of the first fragment of that class, looked for in the activity and then in the fragments' own managers. */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(Class<? extends Fragment> cls, int id) {
        // Copies the list so child fragments can be appended while the index loop runs; the search
        // therefore goes level by level and returns the first fragment of the class it meets.
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (cls.isInstance(f)) {
                return (T) f.getView().findViewById(id);
            }
            // Null entries are skipped here; isInstance already returns false for null, so they
            // never match above.
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The shown texts of each row of a list (or cell of a grid), joined by "|". */
    private static List<String> rows(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = new ArrayList<>();
            collect(list.getChildAt(i), t);
            // Each child's visible, non-empty texts, taken depth first, make one string, such as a
            // rank row "1|<name>|30,000元".
            out.add(String.join("|", t));
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view is skipped together with its whole subtree, so labels switched off
        // for a row never appear in its string.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A finger dragged across the view by (dx, dy) pixels. */
    private void drag(View v, float dx, float dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Starts at the view's center, moves in ten steps 20 ms apart and lifts at 220 ms; for dx
        // = 0.8 × width the finger ends 80% of the width to the right, and the 300 ms run lets the
        // view react.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        host.run(300);
    }

    /** The intent of the screen that has opened on top; the user then goes back. */
    private Intent opened(Class<? extends Activity> cls) throws Exception {
        // Waits up to 3000 ms for a screen of that class on top, finishes it and runs 100 ms so
        // the main screen resumes; the intent is still read from the finished activity.
        host.until(3000, () -> cls.isInstance(host.top()));
        Activity a = host.top();
        a.finish();
        host.run(100);
        return a.getIntent();
    }

    private void toast(String expected) throws Exception {
        // Waits up to 3000 ms until the most recent toast has exactly this text.
        host.until(3000, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean isCircle(ImageView v) {
        // False until Glide has put a bitmap drawable in place, so waits can poll it before
        // loading ends.
        if (v.getDrawable() == null || !(v.getDrawable().getCurrent() instanceof GlideBitmapDrawable)) {
            return false;
        }
        Bitmap b = ((GlideBitmapDrawable) v.getDrawable().getCurrent()).getBitmap();
        // >>> 24 keeps the alpha byte of the ARGB pixel, so 0xFF336699 gives 0xFF; a round crop
        // leaves the corner fully transparent and the center fully opaque.
        return b.getPixel(0, 0) >>> 24 == 0 && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) >>> 24 == 0xFF;
    }

    /** Logged out the tab sends to login; logged in, the group switches the pages of a pager that doesn't swipe. */
    @Test
    public void teamPageSwitchesByGroup() throws Exception {
        openTeamTab(null);
        // Logged out, the team layout is not shown and the login button leads to LoginActivity.
        assertFalse(main.findViewById(R.id.teamLayout).isShown());
        main.findViewById(R.id.teamLoginBtn).performClick();
        host.until(2000, () -> host.top() instanceof LoginActivity);
        // The login flow's end, as LoginActivity does it (its own subscriber then finishes it).
        logIn(ME);
        postLogin();
        assertTrue(host.top() instanceof MainActivity);

        NoScrollViewPager pager = (NoScrollViewPager) main.findViewById(R.id.viewpager);
        host.until(3000, () -> main.findViewById(R.id.teamGroup).isShown() && pager.getCurrentItem() == 0
                && text(team(R.id.teamName)).equals("李明的精英战队"));
        assertTrue(main.findViewById(R.id.teamLayout).isShown());
        main.findViewById(R.id.partnerRBtn).performClick();
        host.run(300);
        assertEquals(1, pager.getCurrentItem());
        // Drags 80% of the width right and then left; the item stays 1, so only the group buttons
        // change pages.
        drag(pager, pager.getWidth() * 0.8f, 0);
        drag(pager, -pager.getWidth() * 0.8f, 0);
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.teamRBtn).performClick();
        host.run(300);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void userWithoutTeamSeesNoGroup() throws Exception {
        // This mobile's user has no team: the group is gone, the pager stays on the partner page,
        // and its top view is hidden.
        openTeamTab("13900139000");
        host.until(3000, () -> partner(R.id.createTxt).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.teamGroup).getVisibility());
        assertEquals(1, ((NoScrollViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, partner(R.id.my_partner_top_view).getVisibility());
    }

    @Test
    public void myTeam() throws Exception {
        // show_upgrade 1 on the user makes the upgrade dialog appear once the tab opens; its OK
        // button closes it.
        host.server.user(ME).addProperty("show_upgrade", 1);
        openTeamTab(ME);
        host.until(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(main).contains("恭喜升级"));
        upgrade.findViewById(R.id.okBtn).performClick();
        assertFalse(upgrade.isShowing());

        // The team view: logo (round), name, the leader's badge, stars, master, members, announcement.
        host.until(3000, () -> isCircle(team(R.id.teamAvatar)));
        assertEquals("李明的精英战队", text(team(R.id.teamName)));
        assertTrue(team(R.id.rankImg).isShown());
        // The star view's five children make "★" twice and "☆" three times, two stars filled out
        // of five.
        assertEquals("★|★|☆|☆|☆", String.join("|", rows(team(R.id.star))));
        assertEquals("李明", text(team(R.id.master_user_name)));
        assertEquals("21人", text(team(R.id.member_count)));
        assertEquals("本月冲刺目标：团队保费10万元，大家加油！", text(team(R.id.announcementTxt)));
        team(R.id.announcementTxt).performClick();
        assertEquals("https://api.example/standardteam/notice/view?id=8", opened(WebX5Activity.class).getStringExtra("url"));

        // The functions grid.
        GridView grid = team(R.id.teamGrid);
        // The grid shows four cells; the first three are tapped in turn, each opening its own
        // screen.
        assertEquals(Arrays.asList("邀请入团", "专属客服", "团队业绩", "团队活动"), rows(grid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("standardteam", opened(InvitationActivity.class).getStringExtra("type"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        opened(VIPCustomerActivity.class);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("https://api.example/standardteam/statistics/index", opened(WebX5Activity.class).getStringExtra("url"));

        // The five leaderboards: title, the user's own row first, then the ranked rows with round avatars.
        int[] titles = {R.id.rank_title0, R.id.rank_title1, R.id.rank_title2, R.id.rank_title3, R.id.rank_title4};
        String[] got = new String[5];
        for (int i = 0; i < 5; i++) {
            got[i] = text(team(titles[i]));
        }
        assertArrayEquals(new String[]{"本月保费榜", "本月签单榜", "邀请达人榜", "本周保费榜", "累计保费榜"}, got);
        ListView premium = team(R.id.rankingList0);
        List<String> ranks = rows(premium);
        // Eleven rows: the user's own summary row first, then ten ranked rows.
        assertEquals(11, ranks.size());
        assertEquals("我|第10名 · 12,800元", ranks.get(0));
        assertEquals("1|梁雪|30,000元", ranks.get(1));
        host.until(3000, () -> isCircle((ImageView) premium.getChildAt(1).findViewById(R.id.avatar)));

        // The team tasks: an invite link opens the invitation screen, others the web screen.
        ListView tasks = team(R.id.teamTaskList);
        // The first task's row reads as its number, title, description and button label.
        assertEquals("1|邀请3位好友入团|团队壮大，奖励翻倍|去完成", rows(tasks).get(0));
        tasks.getChildAt(0).findViewById(R.id.button).performClick();
        assertEquals("standardteam", opened(InvitationActivity.class).getStringExtra("type"));
        tasks.getChildAt(1).findViewById(R.id.button).performClick();
        assertEquals("https://api.example/standardteam/task/view?id=2", opened(WebX5Activity.class).getStringExtra("url"));

        // Pull down reloads the team view; an ordinary member gets no badge.
        host.server.data().getAsJsonObject("team").getAsJsonObject("info").addProperty("team_name", "{realname}的冠军战队");
        host.server.user(ME).addProperty("user_rank", "");
        // A 900 px downward drag on the scroll view pulls it to refresh.
        drag(team(R.id.refresh_scrollview), 0, 900);
        host.until(3000, () -> text(team(R.id.teamName)).equals("李明的冠军战队"));
        assertFalse(team(R.id.rankImg).isShown());
    }

    @Test
    public void userWithoutAvatarSeesTheDefaultAvatarInTheLeaderboard() throws Exception {
        host.server.user(ME).addProperty("headimgurl", "");
        openTeamTab(ME);
        ListView premium = team(R.id.rankingList0);
        // With headimgurl empty, the test waits for all eleven rows before checking avatars.
        host.until(3000, () -> premium.getChildCount() == 11);
        // Rows 1 to 9 are the members, with their pictures; row 0 and row 10 are the user.
        for (int i = 1; i < 10; i++) {
            ImageView avatar = premium.getChildAt(i).findViewById(R.id.avatar);
            host.until(3000, () -> isCircle(avatar));
        }
        // The extra 500 ms gives any late load of the user's own avatar time to finish, so the
        // false checks below don't pass merely because loading is slow.
        host.run(500);
        assertEquals("我|第10名 · 12,800元", rows(premium).get(0));
        assertFalse(isCircle((ImageView) premium.getChildAt(0).findViewById(R.id.avatar)));
        assertFalse(isCircle((ImageView) premium.getChildAt(10).findViewById(R.id.avatar)));
    }

    @Test
    public void realNameDialogClosesOnlyWhenAccepted() throws Exception {
        // show_capion 1 on the user makes the real-name dialog open with the tab.
        host.server.user(ME).addProperty("show_capion", 1);
        openTeamTab(ME);
        host.until(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(main).contains("实名认证"));
        ((EditText) dialog.findViewById(R.id.nameEdt)).setText("李明");
        ((EditText) dialog.findViewById(R.id.numberEdt)).setText("110105198001011230");
        // This number is refused with a toast and the dialog stays open; the next one, differing
        // only in its last digit, is accepted.
        dialog.findViewById(R.id.okBtn).performClick();
        toast("身份证号码有误，请重新输入");
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.numberEdt)).setText("110105198001011238");
        dialog.findViewById(R.id.okBtn).performClick();
        toast("实名认证成功");
        assertFalse(dialog.isShowing());
        // The accepted name and number are sent to the bind endpoint as card_name and card_no.
        assertEquals("李明", host.server.received("/account/center/ajaxbindcard").get("card_name"));
        assertEquals("110105198001011238", host.server.received("/account/center/ajaxbindcard").get("card_no"));
    }

    @Test
    public void myPartners() throws Exception {
        openTeamTab(ME);
        main.findViewById(R.id.partnerRBtn).performClick();
        ListView list = partner(R.id.partnerList);
        // The first partner page lays out 20 rows.
        host.until(3000, () -> list.getChildCount() == 20);
        assertEquals("30", text(partner(R.id.member_count)));
        assertEquals("3,560.00", text(partner(R.id.sum_brokerage)));
        assertEquals("邀请好友加入李明的团队，一起赚推广奖励", text(partner(R.id.inviteTxt)));
        assertFalse(partner(R.id.createTxt).isShown());
        partner(R.id.inviteTxt).performClick();
        // The invite link carries the user's agent_code.
        assertEquals("https://app.example/standardteam/index/invite?agent_code=" + host.server.user(ME).get("agent_code").getAsString(),
                opened(WebX5Activity.class).getStringExtra("url"));
        assertEquals("张晓燕|135****6738|累计保费：|27,500元|已签单|已注册|近7天登录|已入团", rows(list).get(0));
        // Row 4 has one status label fewer than row 0, since collect skips hidden labels.
        assertEquals("刘海涛|139****9533|累计保费：|15,000元|已注册|近7天登录|已入团", rows(list).get(4));

        // Pull up appends the next page; pull down starts again from the first.
        PullToRefreshScrollView refresh = partner(R.id.refresh_scrollview);
        // 1 << 20 (1048576) clamps the scroll to the bottom, so the -900 drag is a pull-up that
        // loads page 2.
        refresh.getRefreshableView().scrollTo(0, 1 << 20);
        drag(refresh, 0, -900);
        // 30 rows are 20 from page 1 plus 10 from page 2, matching member_count 30.
        host.until(3000, () -> list.getChildCount() == 30);
        assertEquals("2", host.server.received("/standardteam/index/ajaxpartnerlist").get("page"));
        refresh.getRefreshableView().scrollTo(0, 0);
        drag(refresh, 0, 900);
        host.until(3000, () -> list.getChildCount() == 20);

        // A reload asked for after a pull-up (as the profile screen does after its refresh) starts from page 1 too.
        refresh.getRefreshableView().scrollTo(0, 1 << 20);
        drag(refresh, 0, -900);
        host.until(3000, () -> list.getChildCount() == 30);
        // The reload event after a pull-up must restart at page 1, bringing the list from 30 back
        // to 20 rows.
        postLogin();
        host.until(3000, () -> list.getChildCount() == 20);
        assertEquals("1", host.server.received("/standardteam/index/ajaxpartnerlist").get("page"));
        main.findViewById(R.id.partnerRBtn).performClick();

        // A row's button invites the partner; a refusal shows the server's statusInfo.
        TextView invite = list.getChildAt(2).findViewById(R.id.button);
        assertEquals("邀请入团", text(invite));
        invite.performClick();
        host.until(3000, () -> text(invite).equals("待确认"));
        assertEquals("203", host.server.received("/standardteam/index/ajaxinvite").get("partner_id"));
        // Marks partner 206 as already in the team on the server, so inviting that row's partner
        // is refused with the toast checked below.
        for (JsonElement p : host.server.data().getAsJsonObject("team").getAsJsonArray("partners")) {
            if (((JsonObject) p).get("id").getAsString().equals("206")) {
                ((JsonObject) p).addProperty("in_team", true);
            }
        }
        list.getChildAt(5).findViewById(R.id.button).performClick();
        toast("TA已经是团队成员");

        // The invite button opens the invitation screen, or login once the session has ended.
        partner(R.id.teamInvitatBtn).performClick();
        opened(InvitationActivity.class);
        // With the login flag cleared, the same button is expected to open LoginActivity instead.
        SpUtil.put("isLogin", false);
        partner(R.id.teamInvitatBtn).performClick();
        opened(LoginActivity.class);
    }

    /** After the main screen is recreated (as on a configuration change) a reload reaches the new team page alone. */
    @Test
    public void reloadAfterMainScreenRecreated() throws Exception {
        openTeamTab(ME);
        host.until(3000, () -> text(team(R.id.teamName)).equals("李明的精英战队"));
        // stack holds the controllers of started screens; recreate rebuilds the first one and get
        // returns the new MainActivity, which the finders then search.
        main = (MainActivity) host.stack.get(0).recreate().get();
        host.run(300);
        // Renames the team and posts the reload; the new screen's team page must show the new
        // name.
        host.server.data().getAsJsonObject("team").getAsJsonObject("info").addProperty("team_name", "{realname}的冠军战队");
        postLogin();
        host.until(3000, () -> text(team(R.id.teamName)).equals("李明的冠军战队"));
    }

    @Test
    public void vipCustomerService() throws Exception {
        // The picture is held back until the user has tapped save once.
        Glide.with(RuntimeEnvironment.getApplication()).pauseRequests();
        VIPCustomerActivity vip = host.start(VIPCustomerActivity.getInstance(RuntimeEnvironment.getApplication()));
        host.run(300);
        vip.findViewById(R.id.savePicBtn).performClick();
        assertEquals("请稍候，图片暂时无法保存", ShadowToast.getTextOfLatestToast());
        Glide.with(RuntimeEnvironment.getApplication()).resumeRequests();
        ImageView img = (ImageView) vip.findViewById(R.id.img);
        host.until(3000, () -> img.getDrawable() != null && img.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        // The picture is requested with key "CustomerService".
        assertEquals("CustomerService", host.server.received("/main/mainnew/ajaxgetpic").get("key"));

        vip.findViewById(R.id.savePicBtn).performClick();
        host.run(300);
        // Once the image is loaded, save asks for the storage write permission, then writes one
        // .jpg into the external storage directory and toasts that path.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(vip).getLastRequestedPermission().requestedPermissions[0]);
        toast("保存已经至" + Environment.getExternalStorageDirectory() + "下");
        String[] files = Environment.getExternalStorageDirectory().list((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, files.length);
    }
}
