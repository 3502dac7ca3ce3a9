/*
 * Tests for the Product tab of MainActivity, run under Robolectric against a Host that starts
 * activities and answers requests from JSON data that each test may edit. Each test edits that
 * data first and then calls openProductTab, so the tab loads the edited categories, companies and
 * products. The helpers find the category tab strip, the pager and each page's list, and served
 * computes the expected titles from the same data. settle waits until the OkHttp dispatcher has no
 * call running or queued, so assertions see fully handled responses. The sharing tests read what
 * the WeChat and QQ SDK classes last received, through their static fields.
 */
package com.mellavo.jssapp.activities.product;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.MainActivity;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.bean.ProductBean;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.SpUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product tab from MainActivity: category tabs and pages, the company filter, and sharing the shop. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Host and its own server
     * data.
     */
    private final Host host = new Host();
    /**
     * Set by openProductTab; every helper below reads it, so it stays null until that call.
     */
    private MainActivity main;

    /** Starts the main screen (logged in as mobile, when given) and chooses its Product tab. */
    private void openProductTab(String mobile) throws Exception {
        // With a null mobile no login state is written here, and the tab opens as the stored state
        // leaves it.
        if (mobile != null) {
            SpUtil.put("isLogin", true);
            // The login flag and user string are stored before the activity starts, so it finds
            // them when it opens.
            AppUtil.saveUserString(host.server.actAs(mobile));
        }
        main = host.start(MainActivity.getInstance(RuntimeEnvironment.getApplication()));
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        // The first page's list must exist and hold rows before the tests read it.
        host.until(3000, () -> list(0) != null && list(0).getCount() > 0);
        settle();
    }

    /** Runs the looper until no request is in flight and the answers are handled (the share data among them). */
    private void settle() throws Exception {
        final Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Running plus queued calls at zero means no request is in flight.
        host.until(5000, () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // A last looper pass handles the callbacks that the finished responses posted.
        host.run(0);
    }

    private RadioGroup tabs() {
        return (RadioGroup) main.findViewById(R.id.rg_nav_content);
    }

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.mViewPager);
    }

    /** The list of the category page at the position, once its view exists. */
    private ListView list(int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
        // result is null until the page is created and has a view.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.productList);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row item is a ProductBean.Produ, and only its title is compared.
            out.add(((ProductBean.Produ) list.getItemAtPosition(i)).title);
        }
        return out;
    }

    /** The titles of the stand-in's products in the category and company ("0": all). */
    private List<String> served(String category, String company) {
        List<String> out = new ArrayList<>();
        // The products are walked in the server's own order, because the lists are compared to
        // this result element by element.
        for (JsonElement e : host.server.data().getAsJsonObject("product").getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            // "0" matches anything, so served("1", "0") gives every product of category 1 from any
            // company.
            if (("0".equals(category) || category.equals(p.get("category").getAsString()))
                    && ("0".equals(company) || company.equals(p.get("company").getAsString()))) {
                out.add(p.get("title").getAsString());
            }
        }
        return out;
    }

    private static PopupWindow popup() {
        // Robolectric keeps the latest popup even after it is dismissed, so the callers also check
        // isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps 分享 and then the entry of the share menu. */
    private void shareWith(int entry) throws Exception {
        main.findViewById(R.id.share).performClick();
        host.until(3000, () -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(entry).performClick();
        // Tapping an entry must also dismiss the share menu.
        assertFalse(popup().isShowing());
    }

    @Test
    public void categoriesBecomeTabsEachWithItsPage() throws Exception {
        // Four categories with ids 10 to 13 are added to the three in the data; with the leading
        // 全部 tab this gives eight tabs.
        String[] more = {"寿险", "年金险", "财产险", "旅游险"};
        for (int i = 0; i < more.length; i++) {
            JsonObject category = new JsonObject();
            category.addProperty("id", "" + (10 + i));
            category.addProperty("name", more[i]);
            host.server.data().getAsJsonObject("product").getAsJsonArray("categories").add(category);
        }
        openProductTab(null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs().getChildCount(); i++) {
            names.add(((TextView) tabs().getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("全部", "重疾险", "医疗险", "意外险", "寿险", "年金险", "财产险", "旅游险"), names);
        assertEquals(8, pager().getAdapter().getCount());
        // The indicator under the tabs is as wide as one tab.
        assertEquals(tabs().getChildAt(0).getWidth(), main.findViewById(R.id.iv_nav_indicator).getWidth());
        // Eight tabs of a sixth of the width: more lie to the right.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_nav_right).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_nav_left).getVisibility());

        // Child 7 is the last tab, 旅游险.
        tabs().getChildAt(7).performClick();
        // Robolectric draws no frames: the strip's smooth scroll is stepped here as drawing would.
        final View strip = main.findViewById(R.id.mHsv);
        host.until(2000, () -> {
            // Each poll steps the strip's scroller once, until the left arrow shows that the strip
            // has scrolled away from its start.
            strip.computeScroll();
            return main.findViewById(R.id.iv_nav_left).getVisibility() == View.VISIBLE;
        });
        assertEquals(7, pager().getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.iv_nav_right).getVisibility());

        // A swipe to the second page moves the tab along.
        pager().setCurrentItem(1);
        host.run(300);
        // The checked id equals the page position here, so page 1 checks tab 1.
        assertEquals(1, tabs().getCheckedRadioButtonId());
        host.until(3000, () -> list(1) != null && list(1).getCount() > 0);
        // Page 1 belongs to category "1" and shows every company while none is chosen.
        assertEquals(served("1", "0"), titles(list(1)));
    }

    @Test
    public void oneCategoryGivesTwoTabs() throws Exception {
        JsonArray categories = host.server.data().getAsJsonObject("product").getAsJsonArray("categories");
        // Index 0 is skipped, so only the first category is left.
        while (categories.size() > 1) {
            categories.remove(1);
        }
        openProductTab(null);
        // The tab strip holds 全部 and the one remaining category.
        assertEquals(2, tabs().getChildCount());
        assertEquals("重疾险", ((TextView) tabs().getChildAt(1)).getText().toString());
        tabs().getChildAt(1).performClick();
        host.until(3000, () -> list(1) != null && titles(list(1)).equals(served("1", "0")));
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void noCompaniesStillLetThePagesSwipe() throws Exception {
        // An empty company list must not stop the pager from following swipes.
        host.server.data().getAsJsonObject("product").add("companies", new JsonArray());
        openProductTab(null);
        pager().setCurrentItem(1);
        host.run(300);
        assertEquals(1, tabs().getCheckedRadioButtonId());
        host.until(3000, () -> list(1) != null && titles(list(1)).equals(served("1", "0")));
    }

    @Test
    public void pagesListPageByPageAndOpenTheProduct() throws Exception {
        openProductTab(null);
        // The first page holds the first ten products of all categories, and it was asked for with
        // page "1".
        assertEquals(served("0", "0").subList(0, 10), titles(list(0)));
        assertEquals("1", host.server.received("/api/products").get("page"));
        assertTrue(Host.texts(main).contains(served("0", "0").get(0)));

        // Pulled up to its last row, the list loads the next page.
        list(0).setSelection(list(0).getCount() - 1);
        // Twenty rows means the second page of ten was appended after the first.
        host.until(3000, () -> list(0).getCount() == 20);
        assertEquals(served("0", "0").subList(0, 20), titles(list(0)));
        Map<String, String> asked = host.server.received("/api/products");
        // The last request keeps category and company at "0" and moves to page 2.
        assertEquals(Arrays.asList("0", "0", "2"), Arrays.asList(asked.get("category"), asked.get("company"), asked.get("page")));

        // A tap on a shown row opens its product (the stand-in's product n is row n - 1 of 全部).
        int row = list(0).getFirstVisiblePosition();
        list(0).performItemClick(list(0).getChildAt(0), row, row);
        host.until(2000, () -> host.top() instanceof WebX5Activity);
        // The opened product's id is row + 1, as the comment above explains.
        assertEquals("https://portal.example/product/show/" + (row + 1), host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void choosingACompanyReloadsThePages() throws Exception {
        openProductTab(null);
        main.findViewById(R.id.company).performClick();
        GridView grid = (GridView) popup().getContentView().findViewById(R.id.lvGroup);
        // The looper must run before the grid lays out its children.
        host.run(200);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.company_name)).getText().toString());
        }
        // 全部 comes first, followed by the companies from the server data in order.
        assertEquals(Arrays.asList("全部", "平安人寿", "中国人寿", "太平洋人寿", "新华保险"), names);

        Posted posted = new Posted();
        // The subscriber is registered only around the tap. EventBus's default posting delivers on
        // the posting thread, so every event from the tap is caught.
        EventBus.getDefault().register(posted);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        EventBus.getDefault().unregister(posted);
        // Type 5 carries the chosen company. Grid position 2 holds the company with id "2".
        assertEquals(5, posted.events.get(0).getType());
        assertEquals("2", posted.events.get(0).getCompany());
        assertFalse(popup().isShowing());
        assertEquals("中国人寿", ((TextView) main.findViewById(R.id.company)).getText().toString());
        host.until(3000, () -> titles(list(0)).equals(served("0", "2")));
        // The reload is asked for with the chosen company.
        assertEquals("2", host.server.received("/api/products").get("company"));

        // Another category page shows the same company's products.
        tabs().getChildAt(1).performClick();
        // The company choice also holds on another category's page.
        host.until(3000, () -> list(1) != null && titles(list(1)).equals(served("1", "2")));
    }

    @Test
    public void productWithoutPictureShowsThePlaceholderAfterACompanyIsChosen() throws Exception {
        // The first product of 中国人寿 (company 2) has no picture.
        host.server.data().getAsJsonObject("product").getAsJsonArray("products").get(1).getAsJsonObject()
                .addProperty("thumb_small", "");
        openProductTab(null);
        ImageView first = (ImageView) list(0).getChildAt(0).findViewById(R.id.productPic);
        // The first row has to show a loaded bitmap first, so the later check shows that the
        // picture is replaced and not merely never set.
        host.until(5000, () -> first.getDrawable() instanceof BitmapDrawable);

        main.findViewById(R.id.company).performClick();
        GridView grid = (GridView) popup().getContentView().findViewById(R.id.lvGroup);
        host.run(200);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        host.until(3000, () -> titles(list(0)).equals(served("0", "2")));
        // Time for any image load started for the new rows to finish.
        host.run(500);
        View row = list(0).getChildAt(0);
        assertEquals("国寿福终身寿险（至尊版）", ((TextView) row.findViewById(R.id.productTitle)).getText().toString());
        // A drawable that is not a BitmapDrawable is the placeholder.
        assertFalse(((ImageView) row.findViewById(R.id.productPic)).getDrawable() instanceof BitmapDrawable);
    }

    public static class Posted {
        final List<BusEvent> events = new ArrayList<>();

        @Subscribe
        public void onBusEvent(BusEvent event) {
            events.add(event);
        }
    }

    @Test
    public void verifiedUserSharesTheShopAfterLoggingIn() throws Exception {
        // These statics hold what the SDKs last received and persist between tests, so they are
        // cleared before this test.
        WXAPIFactory.lastRequest = null;
        Tencent.lastShareParams = null;
        openProductTab(null);
        main.findViewById(R.id.share).performClick();
        // Sharing while logged out opens the login screen first.
        host.until(2000, () -> host.top() instanceof LoginActivity);

        // Logged in as the login screen stores it; its event closes that screen and the tab loads the share data.
        SpUtil.put("isLogin", true);
        AppUtil.saveUserString(host.server.actAs("13800138000"));
        BusEvent login = new BusEvent();
        // Type 2 with login set is the event that the tab and the login screen react to.
        login.setType(2);
        login.setLogin(true);
        EventBus.getDefault().post(login);
        settle();
        assertSame(main, host.top());
        // The shared link is built from the logged-in user's agent_code.
        String shareUrl = "https://shop.example/shop/index?agent_code=" + host.server.user("13800138000").get("agent_code").getAsString();

        shareWith(R.id.btmBtnWeixin);
        host.until(3000, () -> WXAPIFactory.lastRequest != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        // The first WeChat entry sends to a chat session.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("李明的保险小店", req.message.title);
        assertEquals(shareUrl, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);

        shareWith(R.id.btmBtnWeixinQuan);
        // Waits for a request different from the first one, so that its scene can be checked.
        host.until(3000, () -> WXAPIFactory.lastRequest != req);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastRequest).scene);

        shareWith(R.id.btmBtnQQ);
        // Time for the QQ share callback to show its toast.
        host.run(200);
        assertEquals(shareUrl, Tencent.lastShareParams.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        shareWith(R.id.btmBtnLink);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link entry copies the share URL to the clipboard.
        assertEquals(shareUrl, clip.getText().toString());

        shareWith(R.id.btmBtnQRCode);
        // The QR entry opens a dialog whose image is fetched from the server.
        final Dialog qr = ShadowDialog.getLatestDialog();
        host.until(3000, () -> ((ImageView) qr.findViewById(R.id.qrCodeImg)).getDrawable() instanceof BitmapDrawable);
        // The QR image is requested for the share URL.
        assertEquals(shareUrl, host.server.received("/share/main/qrcode").get("qrcodeUrl"));
        // Saving asks for the storage permission, which the host grants.
        qr.findViewById(R.id.dialogBtn).performClick();
        host.until(2000, () -> ShadowToast.getTextOfLatestToast().startsWith("保存已经至"));
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        // Saving writes exactly one .jpg file to external storage.
        assertEquals(1, saved.length);
    }

    @Test
    public void unverifiedUserGetsTheDialogAndNotTheMenu() throws Exception {
        // This number logs in as a user who has not finished identity verification.
        openProductTab("13900139000");
        main.findViewById(R.id.share).performClick();
        host.until(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> texts = Host.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("您还没有完成实名认证，认证后才能分享店铺", "取消", "去认证")));
        // The popup may be null because the share menu was never shown.
        assertTrue(popup() == null || !popup().isShowing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(2000, () -> host.top() instanceof WebX5Activity);
        assertEquals("https://shop.example/account/ident/index", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void unverifiedUserWithoutDialogInfoIsToldAndGetsNoMenu() throws Exception {
        // With empty ident_button_info the tab shows a toast instead of the dialog.
        host.server.data().getAsJsonObject("product").add("ident_button_info", new JsonArray());
        openProductTab("13900139000");
        main.findViewById(R.id.share).performClick();
        host.until(3000, () -> "未认证".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(popup() == null || !popup().isShowing());
    }
}
