package com.meltavia.iptv.player.internet.video.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.authentication.User;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistItem;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistManager;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.CheckRemotePlaylistDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.EnterUrlDialog;
import com.meltavia.iptv.player.internet.video.tv.util.Permissions;
import com.meltavia.vlplayer.rewards.RewardManager;
import com.sun.net.httpserver.HttpServer;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's static state put back as at a fresh start, the main looper run
 * the way time passes for a user, dialogs found and answered, and a local playlist server.
 */
public class TestSupport {
    public static final String M3U = "#EXTM3U\n"
            + "#EXTINF:-1 group-title=\"News\",World News\nhttp://127.0.0.1/news.ts\n"
            + "#EXTINF:-1 group-title=\"Kids\",Cartoons\nhttp://127.0.0.1/cartoons.ts\n"
            + "#EXTINF:-1,Sports|Football|Match\nhttp://127.0.0.1/match.ts\n"
            + "#EXTINF:-1,Sports|Tennis|Open Final\nhttp://127.0.0.1/final.ts\n"
            + "#EXTINF:-1,Cinema|Action|Night Chase\nhttp://127.0.0.1/chase.ts\n"
            + "#EXTINF:-1,Movies\nhttp://127.0.0.1/movies.ts\n";

    /** Statics outlive a test under Robolectric: put them back as a new process has them. */
    public static void reset() {
        PlaylistManager.instance = null;
        User.instance = null;
        MainActivity.instance = null;
        MainActivity.externalItem = null;
        Permissions.sentToGrantPermission = false;
        RewardManager.setRewardListener(null);
        RewardManager.setPendingReward(0);
        RewardManager.endSubscriptionTime = 0;
        RewardManager.serverTime = 0;
        RewardManager.currentBalance = 0;
        RewardManager.rewardedVideo = null;
        Tapjoy.clearUserTags();
        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
            public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
                Tapjoy.spendCurrency(balance, new TJSpendCurrencyListener() {
                    public void onSpendCurrencyResponse(String currencyName, int balance) {
                    }

                    public void onSpendCurrencyResponseFailure(String error) {
                    }
                });
            }

            public void onGetCurrencyBalanceResponseFailure(String error) {
            }
        });
    }

    /** Runs what is due on the main looper, with a little time passing as it does between taps. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles until the condition holds, while background work (downloads) goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            idle();
            if (condition.call()) return;
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    /** The app's state after a first launch that went through: policies agreed. */
    public static void agreedBefore() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(IPTVApplication.instance)
                .edit().putBoolean("has_agreed_policies", true).commit();
        IPTVApplication.instance.getSharedPreferences("app_behave", 0).edit().putBoolean("show_landing", false).commit();
        shadowOf(IPTVApplication.instance).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A launch after the first one, from the launcher through StartActivity to the main screen. */
    public static ActivityController<MainActivity> startMain() {
        agreedBefore();
        Intent launcher = IPTVApplication.instance.getPackageManager().getLaunchIntentForPackage(IPTVApplication.instance.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        for (int i = 0; i < 500 && RewardManager.serverTime == 0; i++) { // the splash waits for the time check
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        idle();
        return controller;
    }

    /** The list view of the tab's fragment of that class. */
    public static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView().findViewById(R.id.list);
        }
        return null;
    }

    /** Picks the drawer's item, as a tap on it does. */
    public static void drawer(MainActivity main, int id) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(navigation.getMenu().findItem(id));
        idle();
    }

    /** The newest dialog of that class that the activity shows. */
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) return type.cast(fragments.get(i));
        }
        return null;
    }

    public static Button button(Dialog dialog, int which) {
        if (dialog instanceof android.app.AlertDialog) return ((android.app.AlertDialog) dialog).getButton(which);
        return ((android.support.v7.app.AlertDialog) dialog).getButton(which);
    }

    public static void click(DialogFragment fragment, int which) {
        button(fragment.getDialog(), which).performClick();
        idle();
    }

    /** Types the text into the dialog's field and presses its positive button. */
    public static void enter(DialogFragment fragment, String text) {
        ((EditText) fragment.getDialog().findViewById(R.id.editText)).setText(text);
        click(fragment, DialogInterface.BUTTON_POSITIVE);
    }

    /** Adds a channel to the folder shown, as the add dialogs do once its name and URL are typed. */
    public static void addChannel(MainActivity main, String name, String url) {
        main.enterPlaylistURL(name, true);
        enter(dialog(main, EnterUrlDialog.class), url);
    }

    /** The playlist check dialog, once its download and check are over. */
    public static CheckRemotePlaylistDialog checked(FragmentActivity activity) throws Exception {
        final CheckRemotePlaylistDialog check = dialog(activity, CheckRemotePlaylistDialog.class);
        waitFor(() -> check.getDialog().findViewById(R.id.progress).getVisibility() == View.GONE);
        return check;
    }

    /** The text of the dialog's R.id.message. */
    public static String message(DialogFragment fragment) {
        return ((TextView) fragment.getDialog().findViewById(R.id.message)).getText().toString();
    }

    public static String snackbar(Activity activity) {
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** Clicks the row at that position of the list. */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(null, position, position);
        idle();
    }

    public static int indexOf(List<PlaylistItem> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).name)) return i;
        }
        return -1;
    }

    /**
     * Serves the bodies with that status at every path on 127.0.0.1, a little slowly, as a network
     * does: one body a request in turn, then the last one again.
     */
    public static HttpServer serve(final int status, final String... bodies) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger requests = new AtomicInteger();
        server.createContext("/", exchange -> {
            String body = bodies[Math.min(requests.getAndIncrement(), bodies.length - 1)];
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
