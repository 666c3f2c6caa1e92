/*
 * Runs the main screen: a navigation drawer and a FrameLayout that holds one page view at a time.
 * initView picks the drawer's item list from the Spotify login state, the current Beddi type and
 * the full-functions flag, then builds the drawer. Drawer clicks, the back key and showPage all go
 * through showTab, which maps an item identifier to a page fragment, to the setup wizard (10) or
 * to a manual disconnect (11). A Spotify state listener, registered after the drawer is built and
 * removed in onDestroy, adds or removes the Spotify entry (identifier 3). A static reference to
 * the instance is set on each resume and cleared on destroy.
 */
package com.britenia.beddi.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiApplication;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.beddi.components.ModeDrawerItem;
import com.britenia.beddi.customdrawers.CustomPrimaryDrawerItem;
import com.britenia.beddi.fragments.AlarmsFragment;
import com.britenia.beddi.fragments.DashboardFragment;
import com.britenia.beddi.fragments.DashboardSettingFragment;
import com.britenia.beddi.fragments.GeneralSettingsFragment;
import com.britenia.beddi.fragments.IOTSettingsFragment;
import com.britenia.beddi.fragments.LightControlFragment;
import com.britenia.beddi.fragments.RadioFragment;
import com.britenia.beddi.fragments.ServicesFragment;
import com.britenia.beddi.fragments.SpotifyPlayerFragment;
import com.britenia.beddi.fragments.WhiteNoisePlayerFragment;
import com.britenia.utils.RLog;
import com.britenia.utils.WittiProgressDialog;

public class MainActivity extends MyActivity {
    /**
     * Set to this instance in every onResume and cleared in onDestroy, so getMainActivity returns
     * null before the first resume and after destruction.
     */
    private static MainActivity mainActivity;
    /**
     * Page container filled by the ViewBinder; showTab empties it and attaches the chosen page's
     * view.
     */
    @Bind(R.id.mainView) FrameLayout mainView;

    /**
     * Null until initView builds it, which is why the listeners test it before use.
     */
    private Drawer drawer;
    private SectionDrawerItem menutitle, settingtitle;
    /**
     * One shared instance with identifier 3, so the Spotify listener can check by reference
     * whether this exact item is already in the drawer.
     */
    private PrimaryDrawerItem spotifyItem;
    /**
     * Its onModeChange forwards to the Bluetooth device manager, and showMode is fed the device
     * mode when the drawer opens or when the device reports a mode change.
     */
    private ModeDrawerItem modeDrawerItem;
    /**
     * Keeps the drawer's Spotify entry in line with the login state while the activity is
     * registered with SpotifyManager.
     */
    private SpotifyManager.BaseSpotifyStateListener spotifyStateListener = new SpotifyManager.BaseSpotifyStateListener(){

        @Override
        public void onLoggedIn() {
            if( drawer != null ){
                // check 3 is in or not
                IDrawerItem item = drawer.getDrawerItem( 3l );
                // Identifier 3 is looked up and compared with spotifyItem, so a second login event
                // finds the item already there and inserts nothing, avoiding a duplicate entry.
                if( item != spotifyItem ){
                    drawer.addItemAtPosition( spotifyItem, 3 );
                }
            }
        }

        @Override
        public void onLoggedOut() {
            if( drawer != null ){
                // check 3 is in or not
                IDrawerItem item = drawer.getDrawerItem( 3l );
                // Only removes identifier 3 when it is this spotifyItem, so a logout when the
                // entry is already gone does nothing.
                if( item == spotifyItem ){
                    drawer.removeItem( 3l );
                }
            }
        }
    };

    /**
     * Launches MainActivity with an explicit intent from the given activity, with no flags or
     * extras.
     */
    public static void openMainActivity( MyActivity parentActivity ) {
        RLog.d( "MainActivity", "Start MainActivity: " + parentActivity );
        parentActivity.startActivity( new Intent( parentActivity, MainActivity.class ) );
    }

    /**
     * Hands the main layout resource to MyActivity.
     */
    public MainActivity() {
        super( R.layout.activity_main );

        RLog.d( TAG(), "new MainActivity" );
    }

    @Override
    protected void initView() {
        RLog.d( TAG(), "initView: %s", GlobalManager.getInstance().getCurrentBeddiType() );

        // -1 matches no drawer identifier, so the first showTab call always swaps in a page, and
        // the null curTagView makes onResume show the dashboard.
        curTagId = -1;
        curTagView = null;

        // The two section titles use the title bar background and white text, with no divider, to
        // set them apart from the selectable rows.
        menutitle = new CustomPrimaryDrawerItem().withBackgroundRes( R.color.titlebar_bgcolor ).withTextColorRes( R.color.white ).withName( R.string.menu ).withDivider(false);
        settingtitle = new CustomPrimaryDrawerItem().withBackgroundRes( R.color.titlebar_bgcolor ).withTextColorRes( R.color.white ).withName( R.string.settings ).withDivider(false);
        // Identifier 3 must stay in step with the listener's lookups and the SpotifyPlayerFragment
        // branch in showTab.
        spotifyItem = new PrimaryDrawerItem().withName( "Spotify" ).withIcon( R.drawable.musiccellicon ).withIdentifier( 3 );

        modeDrawerItem = new ModeDrawerItem();
        // Mode changes picked in the drawer go straight to the Bluetooth device manager; nothing
        // is stored in this activity.
        modeDrawerItem.setOnModeChangeListener( new ModeDrawerItem.OnModeChangeListener() {
            @Override
            public void onModeChange(int mode) {
                RLog.d(TAG(), "Change Mdoe:" + mode);
              GlobalManager.getInstance().getBluetoothDeviceManager().setMode( mode );
            }
        });

        // The drawer is not placed below the status bar and has no header divider or header
        // padding.
        DrawerBuilder drawerBuilder = new DrawerBuilder().withActivity(this).withDisplayBelowStatusBar( false ).withHeaderDivider(false).withHeaderPadding(false);
        // Eight item lists: four type branches, each in a logged-in and a logged-out form. The
        // Spotify item appears only in the logged-in lists; after a later login the listener
        // inserts it.
        if( SpotifyManager.getInstance().isLoggedIn() ){
            // Type 2 has no FM radio item; the light mode button is identifier 7 and the smart
            // button 8, which showTab turns into IoT keys 2 and 3.
            if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
                drawerBuilder.addDrawerItems( menutitle,
                                new PrimaryDrawerItem().withName(R.string.dashboard).withIcon( R.drawable.dashboardicon ).withIdentifier(0),
                                new PrimaryDrawerItem().withName( R.string.alarm ).withIcon( R.drawable.alarmcellicon ).withIdentifier( 1 ),
                                new PrimaryDrawerItem().withName( R.string.lightcontrol ).withIcon( R.drawable.lightcellicon ).withIdentifier( 2 ),
                                spotifyItem,
                                new PrimaryDrawerItem().withName( R.string.whitenoise ).withIcon(R.drawable.whitenosiecellicon).withIdentifier(12),
                                settingtitle,
                                new SecondaryDrawerItem().withName( R.string.generalsettings ).withIdentifier( 9 ),
                                new SecondaryDrawerItem().withName( R.string.dashboardsettings ).withIdentifier( 13 ),
                                new SecondaryDrawerItem().withName( R.string.servicesetup ).withIdentifier( 5 ),
                                new SecondaryDrawerItem().withName(R.string.light_mode_button).withIdentifier( 7 ),
                                new SecondaryDrawerItem().withName(R.string.smartbutton).withIdentifier(8),
                                new SecondaryDrawerItem().withName( R.string.setupwizard ).withIdentifier( 10 ) );
            } else if ( GlobalManager.getInstance().isOneOfBeddiType(new int[]{ 3 })) {
                // Type 3 adds FM radio (4) and puts the light mode button on identifier 6 (IoT key
                // 1), so the same label opens a different IoT key than for type 2.
                drawerBuilder.addDrawerItems( menutitle,
                                new PrimaryDrawerItem().withName( R.string.dashboard ).withIcon( R.drawable.dashboardicon ).withIdentifier( 0 ),
                                new PrimaryDrawerItem().withName( R.string.alarm ).withIcon( R.drawable.alarmcellicon ).withIdentifier( 1 ),
                                new PrimaryDrawerItem().withName( R.string.lightcontrol ).withIcon( R.drawable.lightcellicon ).withIdentifier( 2 ),
                                spotifyItem,
                                new PrimaryDrawerItem().withName( R.string.whitenoise ).withIcon( R.drawable.whitenosiecellicon ).withIdentifier( 12 ),
                                new PrimaryDrawerItem().withName( R.string.fmradio ).withIcon( R.drawable.radiocellicon ).withIdentifier( 4 ),
                                settingtitle,
                                new SecondaryDrawerItem().withName( R.string.generalsettings ).withIdentifier( 9 ),
                                new SecondaryDrawerItem().withName( R.string.dashboardsettings ).withIdentifier( 13 ),
                                new SecondaryDrawerItem().withName( R.string.servicesetup ).withIdentifier( 5 ),
                                new SecondaryDrawerItem().withName(R.string.light_mode_button).withIdentifier( 6 ),
                                new SecondaryDrawerItem().withName(R.string.smartbutton).withIdentifier(8),
                                new SecondaryDrawerItem().withName( R.string.setupwizard ).withIdentifier( 10 ) );
            } else if ( GlobalManager.getInstance().isBeddiType( 4 ) ) {
                // Full-function type 4 swaps the order: smart button is 6 (key 1) and light mode
                // button is 8 (key 3).
                if (GlobalManager.getInstance().isFullFunctions()) {
                    drawerBuilder.addDrawerItems( menutitle,
                                    new PrimaryDrawerItem().withName( R.string.dashboard ).withIcon(R.drawable.dashboardicon ).withIdentifier( 0 ),
                                    new PrimaryDrawerItem().withName( R.string.alarm ).withIcon( R.drawable.alarmcellicon ).withIdentifier( 1 ),
                                    new PrimaryDrawerItem().withName( R.string.lightcontrol ).withIcon( R.drawable.lightcellicon ).withIdentifier( 2 ),
                                    spotifyItem,
                                    new PrimaryDrawerItem().withName( R.string.whitenoise ).withIcon( R.drawable.whitenosiecellicon ).withIdentifier( 12 ),
                                    new PrimaryDrawerItem().withName( R.string.fmradio ).withIcon( R.drawable.radiocellicon ).withIdentifier( 4 ),
                                    settingtitle,
                                    new SecondaryDrawerItem().withName( R.string.generalsettings ).withIdentifier( 9 ),
                                    new SecondaryDrawerItem().withName( R.string.dashboardsettings ).withIdentifier( 13 ),
                                    new SecondaryDrawerItem().withName( R.string.servicesetup ).withIdentifier( 5 ),
                                    new SecondaryDrawerItem().withName(R.string.smartbutton).withIdentifier(6),
                                    new SecondaryDrawerItem().withName( R.string.light_mode_button ).withIdentifier( 8 ),
                                    new SecondaryDrawerItem().withName( R.string.setupwizard ).withIdentifier( 10 ) );
                } else {
                    // Reduced type 4 ends after service setup: no IoT setting items and no setup
                    // wizard entry.
                    drawerBuilder.addDrawerItems( menutitle,
                                    new PrimaryDrawerItem().withName( R.string.dashboard ).withIcon( R.drawable.dashboardicon ).withIdentifier( 0 ),
                                    new PrimaryDrawerItem().withName( R.string.alarm ).withIcon( R.drawable.alarmcellicon ).withIdentifier( 1 ),
                                    new PrimaryDrawerItem().withName( R.string.lightcontrol ).withIcon( R.drawable.lightcellicon ).withIdentifier( 2 ),
                                    spotifyItem,
                                    new PrimaryDrawerItem().withName( R.string.whitenoise ).withIcon( R.drawable.whitenosiecellicon ).withIdentifier( 12 ),
                                    new PrimaryDrawerItem().withName( R.string.fmradio ).withIcon( R.drawable.radiocellicon ).withIdentifier( 4 ),
                                    settingtitle,
                                    new SecondaryDrawerItem().withName( R.string.generalsettings ).withIdentifier( 9 ),
                                    new SecondaryDrawerItem().withName( R.string.dashboardsettings ).withIdentifier( 13 ),
                                    new SecondaryDrawerItem().withName( R.string.servicesetup ).withIdentifier( 5 )
                    );
                }
            } else {
                // Every other type lists three numbered smart buttons, identifiers 6, 7 and 8,
                // giving IoT keys 1, 2 and 3.
                drawerBuilder.addDrawerItems( menutitle,
                                new PrimaryDrawerItem().withName(R.string.dashboard).withIcon( R.drawable.dashboardicon ).withIdentifier( 0 ),
                                new PrimaryDrawerItem().withName( R.string.alarm ).withIcon( R.drawable.alarmcellicon ).withIdentifier( 1 ),
                                new PrimaryDrawerItem().withName( R.string.lightcontrol ).withIcon( R.drawable.lightcellicon ).withIdentifier( 2 ),
                                spotifyItem,
                                new PrimaryDrawerItem().withName( R.string.whitenoise ).withIcon( R.drawable.whitenosiecellicon ).withIdentifier( 12 ),
                                new PrimaryDrawerItem().withName( R.string.fmradio ).withIcon( R.drawable.radiocellicon ).withIdentifier( 4 ),
                                settingtitle,
                                new SecondaryDrawerItem().withName( R.string.generalsettings ).withIdentifier( 9 ),
                                new SecondaryDrawerItem().withName( R.string.dashboardsettings ).withIdentifier( 13 ),
                                new SecondaryDrawerItem().withName( R.string.servicesetup ).withIdentifier( 5 ),
                                new SecondaryDrawerItem().withName( R.string.smartbutton1 ).withIdentifier( 6 ),
                                new SecondaryDrawerItem().withName( R.string.smartbutton2).withIdentifier(7),
                                new SecondaryDrawerItem().withName( R.string.smartbutton3 ).withIdentifier( 8 ),
                                new SecondaryDrawerItem().withName( R.string.setupwizard ).withIdentifier( 10 ) );
            }
        } else {
            // Logged-out lists mirror the branches above item for item, minus spotifyItem.
            if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
                drawerBuilder.addDrawerItems(menutitle,
                                new PrimaryDrawerItem().withName(R.string.dashboard).withIcon(R.drawable.dashboardicon).withIdentifier(0),
                                new PrimaryDrawerItem().withName(R.string.alarm).withIcon(R.drawable.alarmcellicon).withIdentifier(1),
                                new PrimaryDrawerItem().withName(R.string.lightcontrol).withIcon(R.drawable.lightcellicon).withIdentifier(2),
                                new PrimaryDrawerItem().withName(R.string.whitenoise).withIcon(R.drawable.whitenosiecellicon).withIdentifier(12) ,
                                settingtitle,
                                new SecondaryDrawerItem().withName(R.string.generalsettings).withIdentifier(9),
                                new SecondaryDrawerItem().withName(R.string.dashboardsettings).withIdentifier(13),
                                new SecondaryDrawerItem().withName(R.string.servicesetup).withIdentifier(5),
                                new SecondaryDrawerItem().withName(R.string.light_mode_button).withIdentifier(7),
                                new SecondaryDrawerItem().withName(R.string.smartbutton).withIdentifier(8),
                                new SecondaryDrawerItem().withName(R.string.setupwizard).withIdentifier(10));
            }  else if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{ 3 }) ) {
                // Type 3 without Spotify: same identifiers as the logged-in type 3 list, light
                // mode button on 6.
                drawerBuilder.addDrawerItems(menutitle,
                                new PrimaryDrawerItem().withName(R.string.dashboard).withIcon(R.drawable.dashboardicon).withIdentifier(0),
                                new PrimaryDrawerItem().withName(R.string.alarm).withIcon(R.drawable.alarmcellicon).withIdentifier(1),
                                new PrimaryDrawerItem().withName(R.string.lightcontrol).withIcon(R.drawable.lightcellicon).withIdentifier(2),
                                new PrimaryDrawerItem().withName(R.string.whitenoise).withIcon(R.drawable.whitenosiecellicon).withIdentifier(12) ,
                                new PrimaryDrawerItem().withName(R.string.fmradio).withIcon(R.drawable.radiocellicon).withIdentifier(4),
                                settingtitle,
                                new SecondaryDrawerItem().withName(R.string.generalsettings).withIdentifier(9),
                                new SecondaryDrawerItem().withName(R.string.dashboardsettings).withIdentifier(13),
                                new SecondaryDrawerItem().withName(R.string.servicesetup).withIdentifier(5),
                                new SecondaryDrawerItem().withName(R.string.light_mode_button).withIdentifier(6),
                                new SecondaryDrawerItem().withName(R.string.smartbutton).withIdentifier(8),
                                new SecondaryDrawerItem().withName(R.string.setupwizard).withIdentifier(10));
            }  else if (GlobalManager.getInstance().isBeddiType(4)) {
                // Type 4 with full functions: smart button 6, light mode button 8, as in the
                // logged-in case.
                if( GlobalManager.getInstance().isFullFunctions() ) {
                    drawerBuilder.addDrawerItems(menutitle,
                                    new PrimaryDrawerItem().withName(R.string.dashboard).withIcon(R.drawable.dashboardicon).withIdentifier(0),
                                    new PrimaryDrawerItem().withName(R.string.alarm).withIcon(R.drawable.alarmcellicon).withIdentifier(1),
                                    new PrimaryDrawerItem().withName(R.string.lightcontrol).withIcon(R.drawable.lightcellicon).withIdentifier(2),
                                    new PrimaryDrawerItem().withName(R.string.whitenoise).withIcon(R.drawable.whitenosiecellicon).withIdentifier(12) ,
                                    new PrimaryDrawerItem().withName(R.string.fmradio).withIcon(R.drawable.radiocellicon).withIdentifier(4),
                                    settingtitle,
                                    new SecondaryDrawerItem().withName(R.string.generalsettings).withIdentifier(9),
                                    new SecondaryDrawerItem().withName(R.string.dashboardsettings).withIdentifier(13),
                                    new SecondaryDrawerItem().withName(R.string.servicesetup).withIdentifier(5),
                                    new SecondaryDrawerItem().withName(R.string.smartbutton).withIdentifier(6),
                                    new SecondaryDrawerItem().withName(R.string.light_mode_button).withIdentifier(8),
                                    new SecondaryDrawerItem().withName(R.string.setupwizard).withIdentifier(10));
                } else {
                    // Type 4 reduced: no IoT items and no setup wizard, as in the logged-in case.
                    drawerBuilder.addDrawerItems(menutitle,
                                    new PrimaryDrawerItem().withName(R.string.dashboard).withIcon(R.drawable.dashboardicon).withIdentifier(0),
                                    new PrimaryDrawerItem().withName(R.string.alarm).withIcon(R.drawable.alarmcellicon).withIdentifier(1),
                                    new PrimaryDrawerItem().withName(R.string.lightcontrol).withIcon(R.drawable.lightcellicon).withIdentifier(2),
                                    new PrimaryDrawerItem().withName(R.string.whitenoise).withIcon(R.drawable.whitenosiecellicon).withIdentifier(12) ,
                                    new PrimaryDrawerItem().withName(R.string.fmradio).withIcon(R.drawable.radiocellicon).withIdentifier(4),
                                    settingtitle,
                                    new SecondaryDrawerItem().withName(R.string.generalsettings).withIdentifier(9),
                                    new SecondaryDrawerItem().withName(R.string.dashboardsettings).withIdentifier(13),
                                    new SecondaryDrawerItem().withName(R.string.servicesetup).withIdentifier(5));
                }
            } else {
                    // Other types: the three smart buttons again map identifiers 6 to 8 onto IoT
                    // keys 1 to 3.
                    drawerBuilder.addDrawerItems(menutitle,
                                    new PrimaryDrawerItem().withName(R.string.dashboard).withIcon(R.drawable.dashboardicon).withIdentifier(0),
                                    new PrimaryDrawerItem().withName(R.string.alarm).withIcon(R.drawable.alarmcellicon).withIdentifier(1),
                                    new PrimaryDrawerItem().withName(R.string.lightcontrol).withIcon(R.drawable.lightcellicon).withIdentifier(2),
                                    new PrimaryDrawerItem().withName(R.string.whitenoise).withIcon(R.drawable.whitenosiecellicon).withIdentifier(12) ,
                                    new PrimaryDrawerItem().withName(R.string.fmradio).withIcon(R.drawable.radiocellicon).withIdentifier(4),
                                    settingtitle,
                                    new SecondaryDrawerItem().withName(R.string.generalsettings).withIdentifier(9),
                                    new SecondaryDrawerItem().withName(R.string.dashboardsettings).withIdentifier(13),
                                    new SecondaryDrawerItem().withName(R.string.servicesetup).withIdentifier(5),
                                    new SecondaryDrawerItem().withName(R.string.smartbutton1).withIdentifier(6),
                                    new SecondaryDrawerItem().withName(R.string.smartbutton2).withIdentifier(7),
                                    new SecondaryDrawerItem().withName(R.string.smartbutton3).withIdentifier(8),
                                    new SecondaryDrawerItem().withName(R.string.setupwizard).withIdentifier(10));
            }
        }

        // The disconnect entry is a sticky item with identifier 11, outside the scrolling list,
        // and the saved instance state is passed to the builder.
        drawer = drawerBuilder
                .withOnDrawerItemClickListener( new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Every item click, the sticky disconnect included, is routed by
                        // identifier through showTab.
                        showTab( drawerItem.getIdentifier() );
                        // Returning false leaves the click unconsumed, so the library's default
                        // click handling still runs.
                        return false;
                    }
                } )
                .addStickyDrawerItems( new SecondaryDrawerItem().withName( R.string.disconnect ).withIcon( R.drawable.disconnecticon ).withIdentifier( 11 ) )
                .withOnDrawerListener( new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View view) {
                        // Refreshes the mode item from the stored device mode each time the drawer
                        // opens, so it is current even if changes arrived while it was closed.
                        modeDrawerItem.showMode( GlobalManager.getInstance().getDevcieMode() );
                    }

                    @Override
                    public void onDrawerClosed(View view) {

                    }

                    @Override
                    public void onDrawerSlide(View view, float slideOffset) {

                    }
                })
                .withSavedInstance( savedInstanceState )
                .build();

        // Registered only after the drawer exists, and removed in onDestroy so SpotifyManager
        // stops holding this activity.
        SpotifyManager.getInstance().addListener( spotifyStateListener );

        // When an alarm is already going off as the screen is set up, its popup is shown right
        // away.
        if( GlobalManager.getInstance().isAlarmOn() ){
            showAlarmGoOffPopup();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Identifier of the page now shown, or -1 before any page; showTab uses it to skip reloading
     * the same page.
     */
    private long curTagId;
    /**
     * View attached for the current page; it is detached through removePartialView before the next
     * page replaces it.
     */
    private PartialView curTagView;
    @Override
    protected boolean supportLandscape() {
        // Landscape is allowed only for Beddi type 1.
        return GlobalManager.getInstance().getCurrentBeddiType() == 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Turning to landscape opens WidgetActivity; this activity is not finished here.
            WidgetActivity.openWidgetActivity( this );
        }
    }

    @Override
    public void onResume() {
        // The in-main-window flag is raised before the base resume and lowered in onDestroy.
        GlobalManager.getInstance().setInMainWindow( true );

        super.onResume();

        mainActivity = this;

        // Only the first resume, with no page yet, opens the dashboard; later resumes keep
        // whatever page was showing.
        if( curTagView == null ){
            showTab(0);
        }

    }

    @Override
    public void onPause(){
        super.onPause();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Cleanup undoes initView and onResume: clears the main-window flag, unregisters the
        // Spotify listener and drops the static reference.
        GlobalManager.getInstance().setInMainWindow( false );

        SpotifyManager.getInstance().removeListener( spotifyStateListener );

        mainActivity = null;

        // Clears shared window data, which includes the IoT setting key set in showTab.
        WindowAttachedData.clearData();

        // A null token removes every pending callback and message on the shared application
        // handler, not just those posted by this activity.
        BeddiApplication.getApplication().getHandler().removeCallbacksAndMessages(null);

        GlobalManager.getInstance().callGC();
    }


    /**
     * May return null before the first onResume or after onDestroy, so callers must check.
     */
    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public void showDrawerMenu() {
        // Needs the drawer built by initView; before that drawer is null.
        drawer.openDrawer();
    }

    public void showMainPage(){
        // Selects the dashboard item (identifier 0) in the drawer; moving to the dashboard page
        // relies on that selection reaching the click listener and so showTab.
        drawer.setSelection( 0L );
    }

    public void showPage(long tagId ){
        // Goes to showTab directly, so the drawer's highlighted item is not changed.
        showTab( tagId );
    }
    /**
     * Set when a manual disconnect starts and never cleared in this class; shouldRunOnConnected
     * reads it.
     */
    private boolean isDisconnecting;
    private void showTab( long tagId ){
        RLog.d( TAG(), "Click Tab: " + tagId );

        // Identifiers 10 and 11 are actions, not pages: they leave curTagId and the shown view as
        // they are.
        if( tagId == 10 ){
            // open setup wizard
            SetupWizardActivity.openForConfig(this);
        } else if( tagId == 11 ){
            // disconnect
            isDisconnecting = true;
            // The progress dialog is shown here; nothing in this class closes it.
            WittiProgressDialog.showProgressDialog(this, R.string.disconnecting);
            GlobalManager.getInstance().disconnectManually();
        } else {
            // Choosing the page already shown does nothing, so tapping the dashboard twice keeps
            // the same fragment and its state.
            if ( curTagId != tagId ) {
                if( curTagView != null ){
                    // The old page is detached through removePartialView before the container is
                    // emptied, so it is released through the base class and not only dropped from
                    // the layout.
                    removePartialView( curTagView );
                }
                // Recorded before the view is built, so it already names the new page while the
                // fragment is created.
                curTagId = tagId;

                mainView.removeAllViews();
                if (tagId == 0) {
                    curTagView = attachPartialView( mainView, new DashboardFragment( this ) );
                } else if (tagId == 1) {
                    curTagView = attachPartialView( mainView, new AlarmsFragment( this ) );
                } else if (tagId == 2) {
                    curTagView = attachPartialView( mainView, new LightControlFragment( this ) );
                } else if (tagId == 3) {
                    curTagView = attachPartialView( mainView, new SpotifyPlayerFragment( this ) );
                } else if (tagId == 4) {
                    curTagView = attachPartialView( mainView, new RadioFragment( this ) );
                } else if (tagId == 5) {
                    curTagView = attachPartialView( mainView, new ServicesFragment( this ) );
                } else if (tagId == 6 || tagId == 7 || tagId == 8) {
                    // tabs 6..8 map to IoT setting keys 1..3
                    WindowAttachedData.setCurIOTSettingKey( (int) tagId-5 );

                    // The IoT key is stored before the fragment is built so the new
                    // IOTSettingsFragment can read it; for example identifier 7 stores key 2.
                    // Moving from 6 to 7 changes curTagId, so a fresh fragment is built for the
                    // new key.
                    curTagView = attachPartialView( mainView, new IOTSettingsFragment( this ) );
                } else if (tagId == 9) {
                    curTagView = attachPartialView( mainView, new GeneralSettingsFragment( this ) );
                } else if (tagId == 12) {
                    curTagView = attachPartialView( mainView, new WhiteNoisePlayerFragment( this ) );
                } else if (tagId == 13) {
                    curTagView = attachPartialView( mainView, new DashboardSettingFragment( this ) );
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;

        // A first back press on any page other than the dashboard returns to the dashboard and is
        // consumed; held-key repeats and back on the dashboard go to the default handling. With
        // curTagId still -1 the press also goes to the dashboard.
        if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && ( event.getRepeatCount() == 0 ) && curTagId != 0 ) {
            showMainPage();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;

    }

    @Override
    protected BeddiListener createBeddiListener() {
        // Updates the mode item only while the drawer is open; when it is closed, the next
        // onDrawerOpened reads the stored mode instead.
        return new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceModeChanged(int mode) {
                if( drawer!= null && drawer.isDrawerOpen() ){
                    modeDrawerItem.showMode(mode);
                }
            }
        };
    }

    @Override
    protected boolean shouldRunOnConnected() {
        // Returns false once a manual disconnect has started.
        return !isDisconnecting;
    }
}
