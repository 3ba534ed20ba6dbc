package com.ralvodor.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.sun.net.httpserver.HttpServer;

import groupsdata.GroupsServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/* Runs the app from MainActivity against the groups server stand-in, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupsAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = GroupsServer.start(0, "stubs/groupsdata/groups.tsv");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ListView categories(MainActivity main) {
        return (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    /* Starts the app, picks the category on its list and opens the activity that this starts. */
    private ActivityController<GetDataFromServer> pick(String category) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = categories(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().equals(category)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<GetDataFromServer> controller = Robolectric.buildActivity(GetDataFromServer.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private List<String> rows(GetDataFromServer activity) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(((TextView) recyclerView.getChildAt(i).findViewById(R.id.txt_vp_item_list)).getText().toString());
        }
        return rows;
    }

    private boolean shown(GetDataFromServer activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /* Touches the row's view, as a finger would, and gives the dialog that this opens. */
    private Dialog tapRow(GetDataFromServer activity, int row) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.rv);
        View child = recyclerView.getChildAt(row);
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickingACategoryOpensItsGroupList() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = categories(main);
        View business = list.getChildAt(2);
        assertEquals("Business", ((TextView) business).getText());
        list.performItemClick(business, 2, 2);
        assertEquals(GetDataFromServer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, MainActivity.selectedPosition);
    }

    @Test
    public void listsThePickedCategorysGroups() {
        GetDataFromServer list = pick("Business").get();
        assertEquals(Arrays.asList("Startup Founders", "Online \"Shop\" Owners"), rows(list));
        assertTrue(!shown(list, R.id.progress) && !shown(list, R.id.noInternetLay));
    }

    @Test
    public void withoutNetworkThePanelShowsAndRetryOrATapOnItLoads() {
        for (int trigger : new int[] {R.id.retry_btn_1, R.id.noInternetLay}) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            GetDataFromServer list = pick("Business").get();
            assertTrue(shown(list, R.id.noInternetLay) && !shown(list, R.id.progress));
            shadowOf(connectivity).setActiveNetworkInfo(network);
            list.findViewById(trigger).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, rows(list).size());
            assertTrue(!shown(list, R.id.noInternetLay));
        }
    }

    @Test
    public void anEmptyCategoryOrAFailedFetchShowsThePanel() {
        GetDataFromServer empty = pick("Fancy").get();
        assertTrue(shown(empty, R.id.noInternetLay) && !shown(empty, R.id.progress));
        server.stop(0);
        assertTrue(shown(pick("Business").get(), R.id.noInternetLay));
    }

    @Test
    public void scrollingTowardsTheEndCountsPendingAds() {
        RecyclerView recyclerView = (RecyclerView) pick("All").get().findViewById(R.id.rv);
        int before = MainActivity.pendingAdFlag;
        recyclerView.scrollBy(0, 2000);
        assertEquals(before + 1, MainActivity.pendingAdFlag);
    }

    @Test
    public void backClosesTheList() {
        ActivityController<GetDataFromServer> controller = pick("Business");
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTapOnARowOpensItsGroupDialog() throws Exception {
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Set<String> asked = ConcurrentHashMap.newKeySet(); // filled on Picasso's threads
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(app).addRequestHandler(new RequestHandler() { // WhatsApp's host, unreachable here
            @Override
            public boolean canHandleRequest(Request request) {
                return "chat.whatsapp.com".equals(request.uri.getHost());
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                asked.add(request.uri.toString());
                return new Result(icon, Picasso.LoadedFrom.NETWORK);
            }
        }).build());

        Dialog dialog = tapRow(pick("Business").get(), 1);
        assertTrue(dialog.isShowing());
        assertEquals("Online \"Shop\" Owners", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("English", ((TextView) dialog.findViewById(R.id.sub_lug)).getText().toString());
        assertEquals("(Business)", ((TextView) dialog.findViewById(R.id.sub_title)).getText().toString());

        ImageView big = (ImageView) dialog.findViewById(R.id.image), round = (ImageView) dialog.findViewById(R.id.profile_image);
        for (int i = 0; i < 100 && (big.getDrawable() == null || round.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(Collections.singleton("https://chat.whatsapp.com/invite/icon/ShOpOwNeRs2"), asked);
        assertSame(icon, ((BitmapDrawable) round.getDrawable()).getBitmap());
        // the big one shows BlurTransformation's copy; Robolectric's RenderScript leaves its pixels unblurred
        assertNotSame(icon, ((BitmapDrawable) big.getDrawable()).getBitmap());
    }

    @Test
    public void joinOpensTheInviteInChromeOrElseAnyBrowser() {
        ActivityController<GetDataFromServer> controller = pick("Business");
        GetDataFromServer list = controller.get();
        View join = tapRow(list, 1).findViewById(R.id.joint_btn);
        join.performClick();
        assertEquals("Loading ads...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        Intent chrome = shadowOf(list).getNextStartedActivity();
        assertEquals("com.android.chrome/com.android.chrome.Main", chrome.getComponent().flattenToString());
        assertEquals("https://chat.whatsapp.com/invite/ShOpOwNeRs2", chrome.getDataString());

        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, filter);
        join.performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://chat.whatsapp.com/invite/ShOpOwNeRs2", view.getDataString());
        controller.pause().stop().destroy(); // closes "Loading ads..." before its timer does, after this test
    }

    @Test
    public void shareOffersTheGroupsInviteAndStoreLinks() {
        GetDataFromServer list = pick("Business").get();
        tapRow(list, 1).findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Online \"Shop\" Owners\njoin now - https://chat.whatsapp.com/invite/ShOpOwNeRs2\n\nVisit for more other groups\n"
                + "https://play.google.com/store/apps/details?id=com.ralvodor.groupsforwhatsapp", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void languageNameNamesKnownCodesAndElseEnglish() {
        String[][] names = {{"en", "English"}, {"de", "german"}, {"hi", "hindi"}, {"es", "spanish"}, {"tr", "turkish"},
                {"pt", "portuguese"}, {"ms", "malay"}, {"fr", "English"}};
        for (String[] name : names) {
            assertEquals(name[1], new GetDataFromServer().languageName(name[0]));
        }
    }
}
