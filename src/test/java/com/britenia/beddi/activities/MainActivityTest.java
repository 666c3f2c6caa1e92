/*
 * Drives MainActivity with a virtual clock through three helpers: one taps a drawer item found by
 * identifier in the drawer's list or its sticky footer, one reads the page shown by reflection,
 * and one sends Back as a key down and up. The tests cover each drawer page and the return to the
 * dashboard, the orientation rule per clock type, a hand disconnect that reaches the scan screen
 * with no alert or reconnect, and a lost link. That link's alert clears on reconnect, and its Exit
 * schedules SplashActivity and kills the process. Every test connects through openMain, and
 * close() ends the screens before the clock leaves.
 */
package com.britenia.beddi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.beddi.fragments.AlarmsFragment;
import com.britenia.beddi.fragments.DashboardFragment;
import com.britenia.beddi.fragments.DashboardSettingFragment;
import com.britenia.beddi.fragments.GeneralSettingsFragment;
import com.britenia.beddi.fragments.IOTSettingsFragment;
import com.britenia.beddi.fragments.LightControlFragment;
import com.britenia.beddi.fragments.RadioFragment;
import com.britenia.beddi.fragments.ServicesFragment;
import com.britenia.beddi.fragments.WhiteNoisePlayerFragment;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The main screen and the end of a connection: the drawer's items open their pages, Back returns to
 * the dashboard, turning a Beddi sideways opens the widgets; "Disconnect" ends the link quietly, a
 * lost link shows the alert, whose Exit starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppScreens screens = new AppScreens();
    /**
     * Used both to build intents and to reach the AlarmManager where a restart is scheduled.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private VirtualClock clock;

    @After
    public void close() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    private MainActivity openMain(String clockName) {
        // The clock must be connected before MainActivity starts, because the tests read its type
        // from the screen right after, for example the orientation a Beddi or a Glow asks for.
        clock = BeddiAppHost.connect(clockName);
        return screens.start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** The page MainActivity shows. */
    static PartialView<?> page(MainActivity main) throws Exception {
        // Reads the private field curTagView by reflection, so renaming it in MainActivity makes
        // getDeclaredField throw NoSuchFieldException and fails every test that checks the page.
        Field field = MainActivity.class.getDeclaredField("curTagView");
        field.setAccessible(true);
        return (PartialView<?>) field.get(main);
    }

    /** Opens the drawer with the page's menu button and taps the item with this identifier. */
    private void tapDrawerItem(MainActivity main, long identifier) {
        main.findViewById(R.id.menuBtn).performClick();
        // Gives the drawer time to open and lay out its list before the list is read.
        screens.frames(300);
        RecyclerView list = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The drawer's adapter is either the FastAdapter itself or an IAdapter wrapping one; both
        // paths reach the FastAdapter that holds the items and their identifiers.
        FastAdapter<?> items = adapter instanceof FastAdapter ? (FastAdapter<?>) adapter : ((IAdapter<?>) adapter).getFastAdapter();
        View tapped = null;
        for (int position = 0; position < items.getItemCount(); position++) {
            if (items.getItem(position).getIdentifier() == identifier) {
                // Scrolling first gives the row a view holder, because
                // findViewHolderForAdapterPosition returns null for rows that are not laid out.
                list.scrollToPosition(position);
                screens.frames(100);
                tapped = list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        // Items outside the scrolling list sit in the sticky footer, whose child views carry their
        // drawer item as tag, and the footer is searched only when the list had no match.
        ViewGroup footer = (ViewGroup) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_sticky_footer);
        for (int i = 0; tapped == null && i < footer.getChildCount(); i++) {
            Object item = footer.getChildAt(i).getTag();
            if (item instanceof IDrawerItem && ((IDrawerItem<?, ?>) item).getIdentifier() == identifier) tapped = footer.getChildAt(i);
        }
        // If neither place holds the identifier, tapped is still null and this throws
        // NullPointerException, failing the test.
        tapped.performClick();
        screens.frames(300);
    }

    private void pressBack(MainActivity main) {
        // A full down-then-up pair is sent because Activity handles Back when the key comes up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        screens.frames(300);
    }

    @Test
    public void drawerItemsOpenTheirPagesAndBackReturnsToTheDashboard() throws Exception {
        MainActivity main = openMain("Beddi");
        assertEquals(DashboardFragment.class, page(main).getClass());
        // Each row pairs a drawer identifier with the page class it must show; 6, 7 and 8 all open
        // IOTSettingsFragment and differ only in the key left in WindowAttachedData.
        Object[][] items = {{1L, AlarmsFragment.class}, {2L, LightControlFragment.class}, {12L, WhiteNoisePlayerFragment.class},
                {4L, RadioFragment.class}, {9L, GeneralSettingsFragment.class}, {13L, DashboardSettingFragment.class},
                {5L, ServicesFragment.class}, {6L, IOTSettingsFragment.class}, {7L, IOTSettingsFragment.class}, {8L, IOTSettingsFragment.class}};
        for (Object[] item : items) {
            long identifier = (Long) item[0];
            tapDrawerItem(main, identifier);
            assertEquals("item " + identifier, item[1], page(main).getClass());
            // For those three the key is the identifier minus 5, so item 7 must leave key 2.
            if (identifier >= 6 && identifier <= 8) {
                assertEquals(identifier - 5, WindowAttachedData.getCurIOTSettingKey());
            }
            pressBack(main);
            assertEquals("Back from item " + identifier, DashboardFragment.class, page(main).getClass());
        }
        // Item 10 leaves MainActivity for SetupWizardActivity, so it is tapped once, after the
        // loop.
        tapDrawerItem(main, 10);
        assertEquals(SetupWizardActivity.class.getName(), AppScreens.started());
    }

    @Test
    public void turningABeddiSidewaysOpensTheWidgets() {
        MainActivity main = openMain("Beddi");
        // A Beddi leaves the orientation unspecified so that turning it can be seen; turn(false)
        // puts the screen back upright before close() runs.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        screens.turn(true);
        assertEquals(WidgetActivity.class.getName(), AppScreens.started());
        screens.turn(false);
    }

    @Test
    public void disconnectEndsTheLinkWithoutTheLostConnectionAlert() {
        MainActivity main = openMain("Beddi Glow");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation()); // only a Beddi turns
        // Item 11 is Disconnect, which must finish MainActivity and open the scan screen.
        tapDrawerItem(main, 11);
        BeddiAppHost.runUntil("the scan screen", () -> ScanActivity.class.getName().equals(AppScreens.started()));
        assertFalse(GlobalManager.getInstance().isConnected());
        assertTrue(main.isFinishing());
        // Passes unless the latest dialog is an AlertDialog, so a dialog of another kind is
        // allowed but the lost-connection alert is not.
        assertNull(ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null);
        screens.idle(11000); // no reconnect after a disconnect by hand
        // Eleven seconds is past the 10 s reconnect window the lost-link test relies on, so the
        // app must be neither connecting nor connected.
        assertFalse(GlobalManager.getInstance().isConnecting() || GlobalManager.getInstance().isConnected());
    }

    @Test
    public void lostLinkShowsTheAlertUntilReconnectedAndExitStartsOver() {
        MainActivity main = openMain("Beddi");
        // Takes the virtual clock out of reach so the app sees a lost link rather than a
        // disconnect by hand.
        clock.leaveRange();
        BeddiAppHost.runUntil("the lost-connection alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The title is read from appcompat's alertTitle view inside the dialog.
        assertEquals(main.getString(R.string.conn_lost), ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        clock.putInRange(); // back in range: the app connects again within 10 s and the alert goes
        // The same alert object must be dismissed, not replaced, once the link is back.
        BeddiAppHost.runUntil("the link again", () -> GlobalManager.getInstance().isConnected() && !alert.isShowing());

        clock.leaveRange();
        // The second loss must open a new dialog, so the check compares against the first alert
        // and requires the new one to be showing.
        BeddiAppHost.runUntil("the alert again", () -> ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screens.idle(300);
        assertTrue(main.isFinishing());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Exit must schedule a restart: the next AlarmManager alarm holds a PendingIntent whose
        // saved intent targets SplashActivity, and the process must then be killed.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
