/*
 * Drives StartActivity under Robolectric through each way into the app: a first launch that pages
 * through LandingActivity, answers the coarse location request and then the privacy dialog tagged
 * "priv"; a refused permission that sends the user to the app's settings screen; and launches that
 * carry a "browser" URL, shared text or a "reward" extra. Helpers chain the steps in the order
 * StartActivity needs them: the landing result first, then the permission answer, then the
 * policies. Each step is followed by idle, so that work posted to the main looper, such as showing
 * a dialog or starting an activity, has run before the test asserts.
 */
package com.meltavia.iptv.player.internet.video.tv;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.meltavia.iptv.player.internet.video.tv.util.Permissions;
import com.meltavia.landing.LandingActivity;
import com.meltavia.vlplayer.rewards.RewardManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.meltavia.iptv.player.internet.video.tv.TestSupport.agreedBefore;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Static fields survive from one test to the next in the same Robolectric run, so they are put
     * back first; otherwise a first-launch test could see an earlier test's permission flag or
     * pending reward.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private StartActivity launch(Intent intent) {
        // setup() runs create, start and resume; idle then runs what those callbacks posted, so
        // the next started activity or shown dialog is in place when the caller looks.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        idle();
        return start;
    }

    private Intent launcherIntent() {
        // The same intent a tap on the launcher icon sends, so StartActivity sees the launcher's
        // action and category.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private DialogFragment privacyDialog(StartActivity start) {
        // The privacy dialog is a framework DialogFragment found by its tag, not a support one;
        // this is null when it was never shown, which the second launch checks.
        return (DialogFragment) start.getFragmentManager().findFragmentByTag("priv");
    }

    /** Landing paged through, permission granted, policies agreed: the main screen. */
    private StartActivity throughLanding() {
        StartActivity start = launch(launcherIntent());
        ShadowActivity shadowStart = shadowOf(start);
        // On a first launch StartActivity starts LandingActivity for a result; this one intent is
        // used both to build the landing screen and, later, to hand its result back.
        Intent landingIntent = shadowStart.getNextStartedActivityForResult().intent;
        assertEquals(LandingActivity.class.getName(), landingIntent.getComponent().getClassName());

        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, landingIntent).setup().get();
        ViewPager pager = landing.findViewById(R.id.container);
        // Four pages, with one indicator child in the counter for each.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) landing.findViewById(R.id.counter)).getChildCount());
        // Starting on page 0, three taps on right reach pages 1, 2 and 3 in turn.
        for (int page = 1; page < 4; page++) {
            landing.findViewById(R.id.right).performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // Left from page 3 goes back to 2, and right returns to 3 without finishing; only a right
        // tap on the last page finishes the landing screen.
        landing.findViewById(R.id.left).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        landing.findViewById(R.id.right).performClick();
        idle();
        assertFalse(landing.isFinishing());
        landing.findViewById(R.id.right).performClick();
        assertTrue(landing.isFinishing());
        // Robolectric does not return a finished activity's result by itself, so result code 0
        // with no data is handed over here; this is what moves StartActivity on to asking for the
        // permission.
        shadowStart.receiveResult(landingIntent, 0, null);
        idle();

        ShadowActivity.PermissionsRequest request = shadowStart.getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // The grant is recorded on the application before the callback runs, so any later
        // permission check agrees with the result array passed in.
        shadowOf(start.getApplication()).grantPermissions(request.requestedPermissions);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        return start;
    }

    @Test
    public void firstLaunchGoesThroughLandingPermissionAndPoliciesToMain() {
        StartActivity start = throughLanding();
        ((AlertDialog) privacyDialog(start).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Agreeing starts MainActivity and finishes StartActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // A second launch with no reset keeps the agreement and the granted permission, so no
        // privacy dialog is shown and MainActivity is started at once.
        StartActivity second = launch(launcherIntent());
        assertNull(privacyDialog(second));
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingThePoliciesLeavesTheApp() {
        StartActivity start = throughLanding();
        ((AlertDialog) privacyDialog(start).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button finishes StartActivity.
        assertTrue(start.isFinishing());
        // Drains every started intent; none of them may be MainActivity.
        for (Intent started; (started = shadowOf(start).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("MainActivity"));
        }
    }

    /** Refuses the permission asked for, grants it in the settings screen it sends to, and comes back. */
    private void refuseThenGrantInSettings(ActivityController<StartActivity> controller) {
        // A denied result makes StartActivity open the application details settings for this
        // package and set Permissions.sentToGrantPermission. Pausing and stopping, granting, then
        // restarting and resuming acts like the user leaving for settings and coming back, so the
        // permission is checked again on return and now passes.
        StartActivity start = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + start.getPackageName(), settings.getDataString());
        assertTrue(Permissions.sentToGrantPermission);
        controller.pause().stop();
        shadowOf(start.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.restart().start().resume();
        idle();
    }

    @Test
    public void refusedPermissionSendsToSettingsAndIsCheckedAgainOnReturn() {
        // The permission starts out denied, so StartActivity has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<StartActivity> first = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup();
        Intent landing = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        // The landing screen covers StartActivity, so it is stopped and restarted; its result is
        // delivered after start and before resume, in the order Android uses.
        first.pause().stop().restart().start();
        shadowOf(first.get()).receiveResult(landing, 0, null);
        first.resume();
        refuseThenGrantInSettings(first);
        ((AlertDialog) privacyDialog(first.get()).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());

        // Only statics are reset; the agreed policies from the first half stay stored, so this
        // later launch goes straight to MainActivity once the permission is granted in settings.
        TestSupport.reset(); // a later launch
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<StartActivity> later = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup();
        refuseThenGrantInSettings(later);
        assertEquals(MainActivity.class.getName(), shadowOf(later.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browserExtraOpensTheUrl() {
        // A "browser" extra makes StartActivity open the URL with a VIEW intent and finish.
        StartActivity start = launch(launcherIntent().putExtra("browser", "https://example.org/help"));
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/help"), view.getData());
        assertTrue(start.isFinishing());
    }

    @Test
    public void textSentFromAnotherAppStartsTheAppAsALaunchDoes() {
        // Policies agreed and permission granted beforehand, so neither the landing screen nor the
        // privacy dialog comes in between.
        agreedBefore();
        StartActivity start = launch(new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), StartActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1/list.m3u"));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardExtraIsAwardedOnTheMainScreen() {
        agreedBefore();
        // The "50" extra is stored as a pending reward of 50; building MainActivity from the
        // started intent credits it, so the balance becomes 50 and a toast reports it.
        StartActivity start = launch(launcherIntent().putExtra("reward", "50"));
        assertEquals(50, RewardManager.getPendingReward());
        Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        idle();
        assertEquals(50, RewardManager.getLastKnownBalance());
        assertEquals("You have been awarded 50 coins", ShadowToast.getTextOfLatestToast());
    }
}
