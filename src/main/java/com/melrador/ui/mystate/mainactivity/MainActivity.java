/*
 * Runs the main screen: a ViewPager of list fragments (favorites, contacts, recents, indexed 0 to
 * 2 throughout) under a custom action bar with title, search and selection modes, plus a dialer,
 * side bar and optional bottom tab bar. onCreate sends users who still need registration
 * elsewhere. Otherwise it builds the views on the main thread while a low-priority thread
 * initialises the app, registers four callback objects and requests contacts. Those callbacks
 * store results in ContactsHolder and tell the fragment on the current tab to reload. onDestroy
 * removes the callbacks and content observers.
 */
package com.melrador.ui.mystate.mainactivity;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.analytics.AnalyticsManager_AppContacts;
import com.melrador.analytics.AnalyticsManager_InitStartEnd;
import com.melrador.businesspopup.sdk.IPhonesAppearances;
import com.melrador.businesspopup.sdk.PhoneWithAppearances;
import com.melrador.helpers.ActivityUtils;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.contacts.contact.ContactPhoneNumber;
import com.melrador.logics.contacts.interestednumbers.InterestedPhonesLogics;
import com.melrador.logics.contacts.interestednumbers.InterestedPhonesStatesCallbacksUpdater;
import com.melrador.logics.contacts.logics.ContactModel;
import com.melrador.logics.contacts.logics.ContactsLogics;
import com.melrador.logics.contacts.logics.ContactsModelsCallbacksUpdater;
import com.melrador.logics.contacts.logics.helpers.IContactsModelsCallback;
import com.melrador.logics.crunch.CrunchesCallbacksUpdater;
import com.melrador.logics.initapplication.ApplicationLogics;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.logics.other.ApplicationBadge;
import com.melrador.logics.sdkintegration.SDKIntegrationLogics;
import com.melrador.sdk.contacts.IContactsCallback;
import com.melrador.sdk.crunches.ICrunchesCallback;
import com.melrador.sdk.states.ContactStateModel;
import com.melrador.sdk.states.IStatesCallback;
import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.BusinessPopupPhonesAppearancesCallbacksUpdater;
import com.melrador.ui.ContactsHolder;
import com.melrador.ui.mystate.fragments.contacts.ContactsListFragment;
import com.melrador.ui.mystate.fragments.contacts.FavoritesListFragment;
import com.melrador.ui.mystate.fragments.contacts.RecentsListFragment;
import com.melrador.ui.mystate.fragments.contacts.WhoAreYouListFragment;
import com.melrador.ui.mystate.fragments.dialer.DialerLayout;
import com.melrador.ui.mystate.fragments.dialer.SearchResultsLayout;
import com.melrador.ui.mystate.letsgo.LetsGoActivity;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Extends BaseActivity, which declares the hooks overridden below (PrepareOptionsMenu,
 * initOptionsMenuButton) and supplies the options-menu click listeners. The inner callback classes
 * are non-static, so they read this activity's fields directly.
 */
public class MainActivity extends BaseActivity
{
    /**
     * Public request code. When a result arrives with this code and RESULT_OK, onActivityResult
     * calls recreate() and the activity is rebuilt from onCreate.
     */
    public final static int RESTART_THE_ACTIVITY = 4 ;

    final private String TAG = "MainActivity" ;

    private boolean m_IsFinishingNow = false ;
    /**
     * True only while onCreate does its setup. It is raised before the registration check and
     * cleared at the end, so an early return for registration leaves it true.
     */
    private boolean m_IsCreatingActivityNow = false ;
    /**
     * Request code for the add-contact screen. A result with this code re-requests contacts
     * whatever the result code is, because the user may have saved a contact.
     */
    private final int REFRESH_CONTACTS_CODE = 1 ;
    /**
     * Request code for speech recognition. An OK result with data puts the top recognised phrase
     * into the search field.
     */
    private final int SEARCH_VOICE_CODE = 3 ;

    LinearLayout m_ScreensTitleActionBarLinearViewExternal ;
    LinearLayout m_ScreensTitleActionBarLinearView ;
    LinearLayout m_Action_bar_shadow_linear_layout ;
    ImageView m_LeftTitleOperationImageView_Invisible ;
    LinearLayout m_LeftTitlePartLinearLayout ;
    ImageView m_LeftTitleOperationImageView ;
    LinearLayout m_CentralTitlePartExternalLinearLayout ;
    LinearLayout m_CentralTitlePartLinearLayout ;
    TextView m_LeftTitlePartTextView ;
    TextView m_RightTitlePartTextView ;
    LinearLayout m_RightTitlePartLinearLayout ;
    ImageView m_RightTitleOperation1ImageView ;
    ImageView m_RightTitleOperation2ImageView ;
    ImageView m_RightTitleOperation3ImageView ;
    ImageView m_RightTitleOperation5aImageView ;
    Button m_RightTitleOperation4Button ;
    ImageView m_RightTitleOperation5ImageView ;
    TextView m_RightTitleOperation5Button ;
    ImageView m_OptionsMenuOperationImageView ;

    LinearLayout m_ActionBarSearchLinearLayout ;
    ImageView m_CloseSearchImageView ;
    EditText m_QueryEditText ;
    ImageView m_Search_edittext_voice_imageview ;
    ImageView m_Search_edittext_clear_imageview ;
    ImageView m_SearchRightTitleOperationImageView ;
    TextView m_SearchRightTitleOperationTextView ;

    LinearLayout m_ActionBarSelectItemsLinearLayout ;
    ImageView m_SelectAllImageView ;
    TextView m_NumOfSelectedTextView ;
    ImageView m_DeleteSelectedImageView ;

    LinearLayout m_Bottom_part_linear_layout ;
    LinearLayout m_FavoritesSelectedLinearLayout ;
    LinearLayout m_ContactsSelectedLinearLayout ;
    LinearLayout m_RecentsSelectedLinearLayout ;
    LinearLayout m_MoreSelectedLinearLayout ;
    TextView m_FavoritesButton ;
    TextView m_ContactsButton ;
    TextView m_RecentsButton ;
    TextView m_MoreButton ;

    private FloatingActionButton m_FloatingActionButton ;


    /**
     * Fragment references that nearly every handler reads. They stay null until something sets
     * them, so each use in this class is guarded by a null check.
     */
    public FavoritesListFragment m_FavoritesListFragment = null ;
    public ContactsListFragment m_ContactsListFragment = null ;
    public RecentsListFragment m_RecentsListFragment = null ;
    public WhoAreYouListFragment m_WhoAreYouListFragment = null ;

    private ViewPager m_ViewPager ;
    private TabLayout m_TabsLayout ;
    /**
     * Base time for the TIME log lines. Each of them prints the milliseconds elapsed since
     * onCreate began.
     */
    private long m_StartTime = 0 ;
    /**
     * Lets the first onResume after onCreate skip a reload, since onCreate's worker thread has
     * already requested contacts. onCreate sets it to true and every onResume sets it to false.
     */
    boolean m_IsFirstLoadOfActivity = true ;
    /**
     * Raised by the contacts content observer and consumed by the next onResume that is not the
     * first. That onResume clears it and reloads and syncs contacts.
     */
    boolean m_SomethingChangedInContacts = false ;

    /**
     * These are static, so their values are shared by all instances of the activity. They are
     * assigned on onCreate's worker thread and read by onDestroy, which removes the same objects
     * from the updater singletons.
     */
    static CrunchesUpdatesImpl m_CrunchesUpdatesImpl   ;
    static PhonesAppearancesImpl m_PhonesAppearancesImpl ;
    static InterestedContactsOperationsImpl m_InterestedContactsOperationsImpl ;
    static ReceivedContactsModelsListImpl m_ReceivedContactsModelsListImpl ;
    MainActivityFragmentsAdapter m_MainActivityFragmentsAdapter = null ;
    /**
     * IDs of the checked list items, as last reported by a fragment through
     * SelectedContactsListChanged. The delete button and the Home menu item act on this array.
     */
    Integer[] m_CheckedIDsArray ;
    MainActivity m_ThisActivity ;
    private Menu m_Menu ;
    /**
     * Both observers are registered on the application context's resolver, so onDestroy must
     * unregister them. Otherwise they would keep notifying after the activity is gone.
     */
    private ContentObserver m_ContactsContentObserver ;
    private ContentObserver m_CallsContentObserver ;
    /**
     * Set to the current time each time a RequestContacts worker thread starts.
     */
    long timeStamp ;
    private List<String> items = new ArrayList<>() ;


    protected String GetAnalyticsActivityName()
    {
        return "" ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.i(TAG, "onCreate Started");

        // m_StartTime is taken first, so this log line prints about 0 and the later TIME lines
        // measure from here.
        m_StartTime = System.currentTimeMillis() ; Log.w("TIME", "onCreate Start: " + String.valueOf(System.currentTimeMillis() - m_StartTime)) ;
        super.onCreate(savedInstanceState) ;
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // When the resource flag marks a right-to-left build but the decor view is still laid out
        // left to right, the whole window is flipped to RTL.
        boolean isR2L = getResources().getBoolean(R.bool.is_right_to_left);
        if (isR2L && getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        m_IsCreatingActivityNow = true ;

        m_ThisActivity = this ;
        AnalyticsManager_InitStartEnd.SessionCreated(getApplication()) ;
        // The popup callbacks are registered before the registration check, so they are set even
        // on the path where onCreate returns early.
        BusinessPopupImplementation.GetInstance(this).RegisterToPopupCallbacks() ;

        RemoteConfig_Firebase.InitDefaultRemoteConfiguration(this) ;

        // When registration or the terms screen is needed, onCreate finishes and returns before
        // setContentView. None of the views, the worker thread or the content observers below are
        // created on that path, which is why onDestroy null-checks the observers.
        boolean wentToRegistration = GoToRegistration_IfNeeded() ;
        if (wentToRegistration == true)
        {
            finish() ;

            Logger.i(TAG, "onCreate Finished - went to registration");
            return ;
        }


        // The theme is applied before the layout is inflated. The ThemesValuesRetriever lookups
        // further down read their attributes from the theme that is active by then.
        MyStateThemesManager myStateThemesManager = new MyStateThemesManager() ;
        myStateThemesManager.ApplyTheme(this) ;

        AnalyticsManager_InitStartEnd.StartedActivity(this, GetAnalyticsActivityName()) ;


        setContentView(R.layout.main_activity) ;
        // ContactsHolder is reset here on the main thread, before the worker thread starts, whose
        // callbacks fill it with contact lists and states.
        ContactsHolder.Init() ;


        // Start-up work runs on a lowest-priority thread so view setup below does not wait for it.
        // Looper.prepare gives the thread a looper, so init code that creates a Handler on it does
        // not throw.
        Thread thread = new Thread()
        {

            public void run()
            {
                // Moves the current Thread into the background
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                Looper.prepare();

                GlobalLogics.SetMainActivityContext(m_ThisActivity);

                String registeredPhoneNumber = MyStateSharedPreferences.GetRegistrationLastInsertedPhoneNumber(m_ThisActivity) ;
                Raygun.SetCurrentPhoneNumber(registeredPhoneNumber);

                ApplicationLogics.InitApplication(m_ThisActivity) ;

                SDKIntegrationLogics.InitSDK(m_ThisActivity, null) ;

                InterestedPhonesLogics.GetInstance(m_ThisActivity) ;


                // Each of the four callback objects is created and added to its updater singleton
                // before RequestContacts. That way the contact lists, and the state and appearance
                // replies they trigger, always find a listener.
                m_ReceivedContactsModelsListImpl = new ReceivedContactsModelsListImpl() ;

                ContactsModelsCallbacksUpdater contactsModelsCallbacksUpdater = ContactsModelsCallbacksUpdater.GetInstance() ;
                contactsModelsCallbacksUpdater.AddContactsModelsCallback(m_ReceivedContactsModelsListImpl) ;



                m_InterestedContactsOperationsImpl = new InterestedContactsOperationsImpl(m_ThisActivity) ;
                InterestedPhonesStatesCallbacksUpdater interestedPhonesStatesCallbacksUpdater = InterestedPhonesStatesCallbacksUpdater.GetInstance() ;
                interestedPhonesStatesCallbacksUpdater.AddInterestedContactsCallback(m_InterestedContactsOperationsImpl) ;


                m_PhonesAppearancesImpl = new PhonesAppearancesImpl() ;
                BusinessPopupPhonesAppearancesCallbacksUpdater businessPopupPhonesAppearancesCallbacksUpdater = BusinessPopupPhonesAppearancesCallbacksUpdater.GetInstance() ;
                businessPopupPhonesAppearancesCallbacksUpdater.AddPhonesAppearancesCallbacksUpdater(m_PhonesAppearancesImpl) ;


                m_CrunchesUpdatesImpl = new CrunchesUpdatesImpl(m_ThisActivity) ;
                CrunchesCallbacksUpdater.GetInstance().AddCrunchesCallback(m_CrunchesUpdatesImpl) ;

                // If the activity was destroyed while these were being registered, onDestroy may
                // have run before the fields were set, so they are removed here.
                if( m_ThisActivity.isDestroyed() == true )
                {
                    contactsModelsCallbacksUpdater.RemoveContactsModelsCallback(m_ReceivedContactsModelsListImpl) ;
                    interestedPhonesStatesCallbacksUpdater.RemoveInterestedContactsCallback(m_InterestedContactsOperationsImpl) ;
                    businessPopupPhonesAppearancesCallbacksUpdater.RemovePhonesAppearancesCallbacksUpdater(m_PhonesAppearancesImpl) ;
                    CrunchesCallbacksUpdater.GetInstance().RemoveCrunchesCallback(m_CrunchesUpdatesImpl) ;
                }


                // Called only after all four registrations. It starts yet another low-priority
                // thread and returns at once, so the service start below does not wait for
                // contacts.
                RequestContacts();


                // The missed-calls service starts only when GlobalLogics names a service class. It
                // is sent the extra view=start.
                if( GlobalLogics.s_AppMissedCallsServiceType != null )
                {
                    Intent intent = new Intent(m_ThisActivity, GlobalLogics.s_AppMissedCallsServiceType);

                    intent.putExtra("view","start") ;
                    startService(intent);
                }
            }
        } ;

        // Sets the Java thread priority as well as the Linux priority the thread sets for itself
        // in run().
        thread.setPriority(Thread.MIN_PRIORITY) ;
        thread.start();














        // Sets up the side bar. Its drawer is opened by the title icon, the More button and the
        // Home menu item, and closed by back.
        MainActivity_SideBar.SetNavigationMenu(this);
        MainActivity_SideBar.SetMyProfile(this) ;




        // The floating button opens the dialer. The same button is handed to DialerLayout just
        // below.
        m_FloatingActionButton = (FloatingActionButton) findViewById(R.id.fab) ;
        m_FloatingActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialerLayout.ShowDialer() ;
            }
        });


        DialerLayout.SetDialerLayout(this,m_FloatingActionButton) ;

        SearchResultsLayout.SetSearchLayout(this) ;



        // One color from the theme is used for both the status bar and the task title entry.
        int statusBarColor = ThemesValuesRetriever.resolveData(this, R.attr.status_bar_background_color) ;
        ActivityUtils.SetStatusBarBackground(this,statusBarColor) ;
        ActivityUtils.SetAppTitle(this,statusBarColor, R.drawable.app_icon) ;





        // SetActionBar must run before SetViewPagerAndTabs. The pager setup calls
        // SetCurrentBottomTab, and its page listener uses the who-are-you icon; both rely on views
        // that SetActionBar looks up.
        SetActionBar() ;

        SetViewPagerAndTabs() ;




        // Shows or hides the install banner according to a saved preference.
        SetGoBackToOriginalMyState() ;







        // With a null Handler, onChange runs on whatever thread delivers the notification rather
        // than on the main thread.
        class ChangesInContactsContentObserver extends ContentObserver
        {
            public ChangesInContactsContentObserver()
            {
                super(null) ;
            }


            @Override
            public void onChange(boolean selfChange)
            {
                super.onChange(selfChange) ;

                // Only raises a flag; the reload waits for onResume. Several contact edits made
                // while another screen is on top therefore cause a single reload.
                m_SomethingChangedInContacts = true ;
            }
        }
        m_ContactsContentObserver = new ChangesInContactsContentObserver() ;
        // notifyForDescendants is true, so changes to any URI under the contacts URI also trigger
        // the observer.
        getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, m_ContactsContentObserver);





        class ChangesInCallsContentObserver extends ContentObserver
        {
            public ChangesInCallsContentObserver()
            {
                super(null) ;
            }


            @Override
            public void onChange(boolean selfChange)
            {
                super.onChange(selfChange) ;

                // Unlike the contacts observer, call-log changes refresh the recents list right
                // away, from the observer's own thread.
                if( m_RecentsListFragment != null )
                {
                    m_RecentsListFragment.ReceivedContactsModelsList() ;
                }
            }
        }
        m_CallsContentObserver = new ChangesInCallsContentObserver() ;
        getApplicationContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, m_CallsContentObserver);



        // m_IsFirstLoadOfActivity is set to true again here, so the onResume that follows creation
        // skips the reload in its first branch.
        m_IsCreatingActivityNow = false ;
        m_IsFirstLoadOfActivity = true ;Log.w("TIME", "onCreate 10: " + String.valueOf(System.currentTimeMillis() - m_StartTime)) ;

        Logger.i(TAG, "onCreate Finished");
    }


    @Override
    protected void onResume()
    {
        super.onResume() ;

        // Reloads only for contact changes seen after the first resume. Example: onCreate, then
        // onResume with the flag true, which skips and clears it; then the user edits a contact
        // elsewhere and returns. The observer has raised the other flag, so this branch runs.
        if( m_SomethingChangedInContacts == true && m_IsFirstLoadOfActivity == false )
        {
            m_SomethingChangedInContacts = false ;

            // The reload and the SDK contact sync run off the main thread, one after the other on
            // the same thread.
            Thread thread = new Thread()
            {

                public void run()
                {
                    // Moves the current Thread into the background
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                    RequestContacts();

                    SDKIntegrationLogics.SyncContacts(null);
                }
            } ;

            thread.setPriority(Thread.MIN_PRIORITY) ;
            thread.start();
        }


        m_IsFirstLoadOfActivity = false ;



        // Any badge count above 0 forces the recents tab (index 2) and closes the dialer. The
        // saved tab is updated so SetViewPagerAndTabs restores it next time.
        int unheardCallsCount = ApplicationBadge.GetBadgeCount(this) ;
        if( unheardCallsCount > 0 )
        {
            MyStateSharedPreferences.SetMainActivityIsDialerOpened(m_ThisActivity,false);
            MyStateSharedPreferences.SetMainActivityLastOpenedTab(m_ThisActivity, 2);
            m_ViewPager.setCurrentItem(2) ;

            DialerLayout.HideDialer(true) ;
        }





        // Reopens the dialer if it was saved as open. After the badge branch the flag was just set
        // to false, so with a count of 3, for example, the dialer stays hidden.
        boolean isDialerOpened = MyStateSharedPreferences.GetMainActivityIsDialerOpened(this) ;
        if( isDialerOpened == true )
        {
            DialerLayout.ShowDialer(true);
        }
    }


    @Override
    protected void onStart()
    {
        super.onStart() ;

        // Session analytics run on a lowest-priority thread with a prepared looper, as in
        // onCreate, so onStart returns without waiting.
        Thread thread = new Thread()
        {


            public void run()
            {
                // Moves the current Thread into the background
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                Looper.prepare();

                AnalyticsManager_InitStartEnd.SessionStarted(m_ThisActivity) ;
            }
        } ;

        thread.setPriority(Thread.MIN_PRIORITY) ;
        thread.start();
    }


    @Override
    protected void onStop()
    {
        super.onStop() ;

        // Ends the analytics session off the main thread, mirroring onStart.
        Thread thread = new Thread()
        {


            public void run()
            {
                // Moves the current Thread into the background
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                Looper.prepare();

                AnalyticsManager_InitStartEnd.SessionEnded(m_ThisActivity) ;
            }
        } ;

        thread.setPriority(Thread.MIN_PRIORITY) ;
        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DialerLayout.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy() ;




        // Removes the contacts-models, interested-phones, appearances and crunches callbacks registered from
        // onCreate's thread, using the static instances.
        ContactsModelsCallbacksUpdater contactsModelsCallbacksUpdater = ContactsModelsCallbacksUpdater.GetInstance() ;
        // The fields are static, so this passes whatever instances the last worker thread stored.
        contactsModelsCallbacksUpdater.RemoveContactsModelsCallback(m_ReceivedContactsModelsListImpl) ;


        InterestedPhonesStatesCallbacksUpdater interestedPhonesStatesCallbacksUpdater = InterestedPhonesStatesCallbacksUpdater.GetInstance() ;
        interestedPhonesStatesCallbacksUpdater.RemoveInterestedContactsCallback(m_InterestedContactsOperationsImpl) ;


        BusinessPopupPhonesAppearancesCallbacksUpdater businessPopupPhonesAppearancesCallbacksUpdater = BusinessPopupPhonesAppearancesCallbacksUpdater.GetInstance() ;
        businessPopupPhonesAppearancesCallbacksUpdater.RemovePhonesAppearancesCallbacksUpdater(m_PhonesAppearancesImpl) ;

        CrunchesCallbacksUpdater.GetInstance().RemoveCrunchesCallback(m_CrunchesUpdatesImpl) ;

        // Null when onCreate returned early for registration, because the observers are created
        // after that point.
        if( m_ContactsContentObserver != null )
        {
            getApplicationContext().getContentResolver().unregisterContentObserver(m_ContactsContentObserver) ;
        }
        if( m_CallsContentObserver != null )
        {
            getApplicationContext().getContentResolver().unregisterContentObserver(m_CallsContentObserver) ;
        }
    }


    /**
     * Returns at once. A low-priority thread asks ContactsLogics for the full contact list and
     * then for the relevance-sorted list. The results arrive later through
     * ContactsModelsCallbacksUpdater in ReceivedContactsModelsListImpl, not in this method.
     * Callers are onCreate's worker, onResume after a contacts change, and the add-contact result.
     */
    public void RequestContacts()
    {
        Logger.i(TAG, "RequestContacts Started");


        Thread thread = new Thread()
        {


            public void run()
            {
                // Moves the current Thread into the background
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                Logger.i(TAG, "RequestContacts In Thread Started");


                timeStamp = System.currentTimeMillis() ;

                ContactsLogics.GetInstance().RequestAllContactModels(m_ThisActivity);
                ContactsLogics.GetInstance().RequestMostRelevantContactModels(m_ThisActivity,100000);


                Logger.i(TAG, "RequestContacts In Thread Finished");
            }
        } ;

        thread.setPriority(Thread.MIN_PRIORITY) ;
        thread.start();


        Logger.i(TAG, "RequestContacts Finished");
    }



    /**
     * Returns true when the user has neither registered nor skipped registration. It also returns
     * true when no registration activity type is set; then nothing is started, but the caller's
     * finish() still closes the activity. A registered user gets false; one who skipped gets true
     * until the terms are accepted on the "Let's go" screen, which it opens.
     */
    private boolean GoToRegistration_IfNeeded()
    {
        Logger.i(TAG, "GoToRegistration_IfNeeded Started");


        boolean isRegistered = MyStateSharedPreferences.GetIsRegisteredToApp(this) ;
        if( isRegistered == false )
        {
            boolean isSkippedRegistration = MyStateSharedPreferences.GetIsSkippedRegistrationToApp(this) ;
            if( isSkippedRegistration == false )
            {
                if( GlobalLogics.s_RegistrationActivityType != null )
                {
                    Intent registerToService = new Intent(this, GlobalLogics.s_RegistrationActivityType);
                    startActivity(registerToService) ;


                    finish() ;
                }


                Logger.i(TAG, "GoToRegistration_IfNeeded Finished - will register");
                return true ;
            }
            // Skipping registration skips the terms it shows: they are accepted on "Let's go".
            if( MyStateSharedPreferences.GetIsPrivacyPolicyAlreadyAccepted(this) == false )
            {
                startActivity(new Intent(this, LetsGoActivity.class)) ;
                return true ;
            }
        }


        Logger.i(TAG, "GoToRegistration_IfNeeded Finished - no need to register");
        return false ;
    }


    /**
     * Looks up every action-bar view and wires its listeners. Three theme attributes steer it:
     * is_subtitle_visible picks the title TextView and hides the side-bar and options icons;
     * is_who_are_you_always_on picks the text button over the image toggle; is_bottom_bar_visible
     * shows the bottom tab bar. A nonzero attribute value counts as true.
     */
    private void SetActionBar()
    {
        Logger.i(TAG, "SetActionBar Started");


        m_ScreensTitleActionBarLinearViewExternal = (LinearLayout) findViewById(R.id.screensTitleActionBarLinearViewExternal) ;
        m_ScreensTitleActionBarLinearView = (LinearLayout) findViewById(R.id.screensTitleActionBarLinearView) ;


        m_Action_bar_shadow_linear_layout = (LinearLayout)findViewById(R.id.action_bar_shadow_linear_layout);
        m_Action_bar_shadow_linear_layout.setVisibility(View.GONE);


        m_LeftTitleOperationImageView_Invisible = (ImageView) findViewById(R.id.leftTitleOperationImageView_Invisible) ;
        m_LeftTitleOperationImageView_Invisible.setVisibility(View.GONE);

        m_LeftTitlePartLinearLayout = (LinearLayout) findViewById(R.id.leftTitlePartLinearLayout) ;
        m_LeftTitleOperationImageView = (ImageView) findViewById(R.id.leftTitleOperationImageView) ;
        // Icons are resolved from theme attributes, so each theme supplies its own drawables.
        m_LeftTitleOperationImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(this, R.attr.actionBarIconSideBar));
        m_LeftTitleOperationImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity_SideBar.m_DrawerLayout.openDrawer(Gravity.START);
            }
        });




        int isSubtitleVisibleInt = ThemesValuesRetriever.resolveData(this, R.attr.is_subtitle_visible) ;
        // Any nonzero value counts as true. Example: resolveData returns 1, and the side-bar icon,
        // left title and options icon are all hidden.
        boolean isSubtitleVisible = ( isSubtitleVisibleInt != 0 ) ;

        if( isSubtitleVisible == true )
        {
            m_LeftTitleOperationImageView.setVisibility(View.GONE);
        }
        else
        {
            m_LeftTitleOperationImageView.setVisibility(View.VISIBLE);
        }




        m_CentralTitlePartExternalLinearLayout = (LinearLayout) findViewById(R.id.centralTitlePartExternalLinearLayout) ;
        m_CentralTitlePartLinearLayout = (LinearLayout) findViewById(R.id.centralTitlePartLinearLayout) ;
        m_LeftTitlePartTextView =  (TextView) findViewById(R.id.leftTitlePartTextView) ;
        // Both title views get the app name; the subtitle flag below shows exactly one of them.
        m_LeftTitlePartTextView.setText(R.string.app_name);

        m_RightTitlePartTextView =  (TextView) findViewById(R.id.rightTitlePartTextView) ;
        m_RightTitlePartTextView.setText(R.string.app_name);

        m_RightTitlePartLinearLayout = (LinearLayout) findViewById(R.id.rightTitlePartLinearLayout) ;

        if( isSubtitleVisible == true )
        {
            m_LeftTitlePartTextView.setVisibility(View.GONE);
            m_RightTitlePartTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            m_LeftTitlePartTextView.setVisibility(View.VISIBLE);
            m_RightTitlePartTextView.setVisibility(View.GONE);
        }




        m_RightTitleOperation1ImageView = (ImageView) findViewById(R.id.rightTitleOperation1ImageView) ;
        m_RightTitleOperation2ImageView = (ImageView) findViewById(R.id.rightTitleOperation2ImageView) ;
        m_RightTitleOperation3ImageView = (ImageView) findViewById(R.id.rightTitleOperation3ImageView) ;





        // This field holds the view with id rightTitleOperation4ImageView and serves as the search
        // icon. HideSearch also uses it as the centre of the closing animation.
        m_RightTitleOperation5aImageView = (ImageView) findViewById(R.id.rightTitleOperation4ImageView) ;
        m_RightTitleOperation5aImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(this, R.attr.actionBarIconSearch));
        m_RightTitleOperation5aImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The layout must be visible before the reveal starts. It begins INVISIBLE, and
                // revealing a hidden view would show nothing.
                m_ActionBarSearchLinearLayout.setVisibility(View.VISIBLE);

                int[] pos={0,0};
                m_RightTitleOperation5aImageView.getLocationOnScreen(pos);
                int imageViewStartX=pos[0];
                int imageViewStartY=pos[1];

                Rect rectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                // rectangle.top is the top of the window's visible frame, just under the status
                // bar. Subtracting it moves the icon's screen Y up by that amount before it is
                // used as the reveal centre.
                int actionBarHeight = rectangle.top;

                // The centre is the middle of the icon. Example: the icon at screen (900, 80), 96
                // px square, with the frame top at 72, gives cx = 900 + 48 = 948 and cy = 80 + 48
                // - 72 = 56.
                int cx = imageViewStartX+(m_RightTitleOperation5aImageView.getRight()-m_RightTitleOperation5aImageView.getLeft())/2;
                int cy = imageViewStartY+(m_RightTitleOperation5aImageView.getBottom()-m_RightTitleOperation5aImageView.getTop())/2-actionBarHeight;
                int dx = m_ActionBarSearchLinearLayout.getWidth();
                int dy = m_ActionBarSearchLinearLayout.getHeight();
                // The diagonal of the search layout is the farthest any of its points can lie from
                // a centre inside it. Example: 1080 by 168 px gives a radius of about 1093, enough
                // to cover it all.
                float finalRadius = (float) Math.hypot(dx, dy);

                // Grows from radius 0 to the full radius over 400 ms, with slow start and end.
                Animator ani =ViewAnimationUtils.createCircularReveal(m_ActionBarSearchLinearLayout,cx,cy,0,finalRadius);
                ani.setInterpolator(new AccelerateDecelerateInterpolator());
                ani.setDuration(400);
                ani.start();
                ani.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animator)
                    {

                    }
                    @Override
                    public void onAnimationEnd(Animator animator)
                    {
                        m_ActionBarSearchLinearLayout.setVisibility(View.VISIBLE);




                        // Focus and the soft keyboard come only after the reveal ends. The top
                        // tabs are then hidden while search is open.
                        m_QueryEditText.requestFocus();


                        // Show soft keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(m_QueryEditText, InputMethodManager.SHOW_IMPLICIT);


                        m_TabsLayout.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animator)
                    {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animator)
                    {

                    }
                });

            }
        });
        // A long press opens search without the reveal animation and goes straight to voice input.
        // The recognised text returns through onActivityResult and fills the query field.
        m_RightTitleOperation5aImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                m_ActionBarSearchLinearLayout.setVisibility(View.VISIBLE);

                m_QueryEditText.requestFocus();


                m_TabsLayout.setVisibility(View.GONE);

                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try
                {
                    // ActivityNotFoundException means no app handles speech recognition, so the
                    // user gets a toast instead.
                    startActivityForResult(intent, SEARCH_VOICE_CODE);
                }
                catch (ActivityNotFoundException a)
                {
                    Toast.makeText(MainActivity.this, "Oops! Your device doesn't support Speech to Text",Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });
        m_RightTitleOperation5aImageView.setVisibility(View.VISIBLE);






        m_RightTitleOperation4Button = (Button) findViewById(R.id.rightTitleOperation4Button) ;
        m_RightTitleOperation5ImageView = (ImageView) findViewById(R.id.rightTitleOperation5ImageView);

        // When the theme marks who-are-you as always on, the per-tab image toggle is hidden.
        boolean isWhoAreYouAlwaysOnBool = false ;
        int isWhoAreYouAlwaysOnInt = ThemesValuesRetriever.resolveData(m_ThisActivity, R.attr.is_who_are_you_always_on) ;
        if( isWhoAreYouAlwaysOnInt != 0 )
        {
            isWhoAreYouAlwaysOnBool = true ;
        }

        if( isWhoAreYouAlwaysOnBool == true )
        {
            m_RightTitleOperation5ImageView.setVisibility(View.GONE);
        }
        else
        {
            m_RightTitleOperation5ImageView.setVisibility(View.VISIBLE);
        }




        m_RightTitleOperation5ImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_ThisActivity, R.attr.actionBarIconWhoAreYou_Normal));
        // Toggles the who-are-you display on the current tab only. It first asks that tab's
        // fragment whether it is showing the option now, then switches it the other way and
        // changes the icon to match.
        m_RightTitleOperation5ImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: on tab 1 with the contacts fragment showing the option, this becomes
                // true. The fragment then hides it and the icon returns to the normal drawable.
                boolean isWhoAreYouOptionChecked = false ;

                if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
                {
                    if( m_FavoritesListFragment.GetIsDisplayingWhoAreYouNow() == true )
                    {
                        isWhoAreYouOptionChecked = true ;
                    }
                }
                if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
                {
                    if( m_ContactsListFragment.GetIsDisplayingWhoAreYouNow() == true )
                    {
                        isWhoAreYouOptionChecked = true ;
                    }
                }
                if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
                {
                    if( m_RecentsListFragment.GetIsDisplayingWhoAreYouNow() == true )
                    {
                        isWhoAreYouOptionChecked = true ;
                    }
                }




                if( isWhoAreYouOptionChecked == true )
                {
                    // Go back to original state
                    m_RightTitleOperation5ImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_ThisActivity, R.attr.actionBarIconWhoAreYou_Normal));


                    if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
                    {
                        m_FavoritesListFragment.DisplayWhoAreYouOption(false) ;
                    }
                    if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
                    {
                        m_ContactsListFragment.DisplayWhoAreYouOption(false) ;
                    }
                    if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
                    {
                        m_RecentsListFragment.DisplayWhoAreYouOption(false) ;
                    }
                }
                else
                {
                    // Analytics record only turning the option on, not turning it off.
                    AnalyticsManager_AppContacts.UsedActionButtonWhoAreYou(m_ThisActivity);

                    m_RightTitleOperation5ImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_ThisActivity, R.attr.actionBarIconWhoAreYou_Pressed));

                    if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
                    {
                        m_FavoritesListFragment.DisplayWhoAreYouOption(true) ;
                    }
                    if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
                    {
                        m_ContactsListFragment.DisplayWhoAreYouOption(true) ;
                    }
                    if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
                    {
                        m_RecentsListFragment.DisplayWhoAreYouOption(true) ;
                    }
                }
            }
        });
        m_RightTitleOperation5Button = (TextView) findViewById(R.id.rightTitleOperation5Button);
        m_RightTitleOperation5Button.setVisibility(View.GONE);







        m_OptionsMenuOperationImageView = (ImageView) findViewById(R.id.optionsMenuOperationImageView);
        m_OptionsMenuOperationImageView.setVisibility(View.VISIBLE);
        // Both listeners come from BaseActivity, and initOptionsMenuButton attaches them again.
        m_OptionsMenuOperationImageView.setOnClickListener(getOptionsMenuClickListener());
        m_OptionsMenuOperationImageView.setOnLongClickListener(getOptionsMenuLongClickListener());



        // Overrides the VISIBLE set above: with a visible subtitle, the options icon is hidden.
        if( isSubtitleVisible == true )
        {
            m_OptionsMenuOperationImageView.setVisibility(View.GONE);
        }
        else
        {
            m_OptionsMenuOperationImageView.setVisibility(View.VISIBLE);
        }




        m_ActionBarSearchLinearLayout = (LinearLayout) findViewById(R.id.actionBarSearchLinearLayout) ;
        // INVISIBLE rather than GONE keeps the layout measured. getWidth and getHeight then give a
        // real radius the first time the reveal runs.
        m_ActionBarSearchLinearLayout.setVisibility(View.INVISIBLE);

        m_CloseSearchImageView = (ImageView) findViewById(R.id.closeSearchImageView) ;
        m_CloseSearchImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HideSearch() ;
            }
        });


        m_QueryEditText = (EditText) findViewById(R.id.queryEditText) ;
        m_QueryEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every text change goes to the search results, including the setText("") calls
                // from the clear button and HideSearch.
                SearchResultsLayout.SearchHasChanged(s.toString()) ;


                // An empty query hides the clear X and both who-are-you controls, and resets the
                // image toggle to its normal icon.
                if( TextUtils.isEmpty(s.toString()) == true )
                {
                    // Nothing to clear, hide the X (m_Search_edittext_clear_imageview)
                    m_Search_edittext_clear_imageview.setVisibility(View.GONE);




                    // Hide the Who Are You button
                    m_SearchRightTitleOperationImageView.setVisibility(View.GONE);
                    m_SearchRightTitleOperationTextView.setVisibility(View.GONE);




                    m_SearchRightTitleOperationImageView.setVisibility(View.GONE);
                    m_SearchRightTitleOperationImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_ThisActivity, R.attr.actionBarIconWhoAreYou_Normal));

                }
                else
                {
                    // We are in a mode where the user can click the X and clear the text (m_Search_edittext_clear_imageview)
                    m_Search_edittext_clear_imageview.setVisibility(View.VISIBLE);



                    // Only text that isValidPhoneNumber accepts shows a who-are-you control. Which
                    // one appears depends on the always-on theme attribute.
                    boolean isPhoneNumber = MainActivity.isValidPhoneNumber(s) ;
                    if( isPhoneNumber == true )
                    {
                        boolean isWhoAreYouAlwaysOnBool = false ;
                        int isWhoAreYouAlwaysOnInt = ThemesValuesRetriever.resolveData(m_ThisActivity, R.attr.is_who_are_you_always_on) ;
                        if( isWhoAreYouAlwaysOnInt != 0 )
                        {
                            isWhoAreYouAlwaysOnBool = true ;
                        }


                        if( isWhoAreYouAlwaysOnBool == true )
                        {
                            m_SearchRightTitleOperationTextView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            m_SearchRightTitleOperationImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });


        m_Search_edittext_voice_imageview = (ImageView) findViewById(R.id.search_edittext_voice_imageview) ;
        // Starts speech recognition the same way as the long press on the search icon.
        m_Search_edittext_voice_imageview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try
                {
                    startActivityForResult(intent, SEARCH_VOICE_CODE);
                }
                catch (ActivityNotFoundException a)
                {
                    Toast.makeText(MainActivity.this, "Oops! Your device doesn't support Speech to Text",Toast.LENGTH_SHORT).show();
                }

            }
        });

        m_Search_edittext_clear_imageview = (ImageView) findViewById(R.id.search_edittext_clear_imageview) ;
        m_Search_edittext_clear_imageview.setVisibility(View.GONE);
        m_Search_edittext_clear_imageview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires the TextWatcher, which hides this X again and resets the
                // search results.
                m_QueryEditText.setText("");
            }
        });


        m_SearchRightTitleOperationImageView = (ImageView) findViewById(R.id.searchRightTitleOperationImageView);
        m_SearchRightTitleOperationImageView.setVisibility(View.GONE);
        m_SearchRightTitleOperationImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_ThisActivity, R.attr.actionBarIconWhoAreYou_Normal));
        m_SearchRightTitleOperationImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // SearchResultsLayout holds the on/off state. The icon is read back from it after
                // toggling, so the two cannot drift apart.
                SearchResultsLayout.ToggleDisplayWhoAreYouOption() ;

                if( SearchResultsLayout.GetIsWhoAreYouOptionDisplayedNow() == true )
                {
                    m_SearchRightTitleOperationImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_ThisActivity, R.attr.actionBarIconWhoAreYou_Pressed));
                }
                else
                {
                    m_SearchRightTitleOperationImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_ThisActivity, R.attr.actionBarIconWhoAreYou_Normal));
                }
            }
        });
        m_SearchRightTitleOperationTextView = (TextView) findViewById(R.id.searchRightTitleOperationButton);
        m_SearchRightTitleOperationTextView.setText(R.string.who_are_you_string);
        m_SearchRightTitleOperationTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks for a popup for the typed number and tags the request with the label
                // "Searched Number".
                BusinessPopupImplementation.GetInstance(m_ThisActivity).RequestPopup(m_QueryEditText.getText().toString(), "Searched Number") ;
            }
        });






        m_ActionBarSelectItemsLinearLayout = (LinearLayout) findViewById(R.id.actionBarSelectItemsLinearLayout) ;
        // The selection bar stays hidden until SelectedContactsListChanged reports at least one
        // checked ID.
        m_ActionBarSelectItemsLinearLayout.setVisibility(View.GONE);

        m_SelectAllImageView = (ImageView) findViewById(R.id.selectAllImageView) ;
        m_SelectAllImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Acts only on the fragment of the current tab, index 0 to 2. For any other index
                // nothing happens.
                if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
                {
                    m_FavoritesListFragment.CheckAllContacts() ;
                }
                if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
                {
                    m_ContactsListFragment.CheckAllContacts() ;
                }
                if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
                {
                    m_RecentsListFragment.CheckAllContacts() ;
                }
            }
        });

        m_NumOfSelectedTextView = (TextView) findViewById(R.id.numOfSelectedTextView) ;


        m_DeleteSelectedImageView = (ImageView) findViewById(R.id.deleteSelectedImageView) ;
        m_DeleteSelectedImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
                {
                    // Hands the fragment the IDs last reported through
                    // SelectedContactsListChanged.
                    m_FavoritesListFragment.DeleteItemsByIDs(m_CheckedIDsArray) ;
                }
                if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
                {
                    m_ContactsListFragment.DeleteItemsByIDs(m_CheckedIDsArray) ;
                }
                if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
                {
                    m_RecentsListFragment.DeleteItemsByIDs(m_CheckedIDsArray) ;
                }
            }
        });




        m_Bottom_part_linear_layout = (LinearLayout) findViewById(R.id.main_activity_central_bar_bottom_part_linear_layout) ;

        boolean shouldShowTabsAtBottom = false ;
        int isBottomBarVisibleInt = ThemesValuesRetriever.resolveData(this, R.attr.is_bottom_bar_visible) ;
        if( isBottomBarVisibleInt != 0 )
        {
            shouldShowTabsAtBottom = true ;
        }

        // The bottom bar shows only when the theme enables it. SetViewPagerAndTabs then hides the
        // top tabs in that case.
        if( shouldShowTabsAtBottom == true )
        {
            m_Bottom_part_linear_layout.setVisibility(View.VISIBLE);
        }
        else
        {
            m_Bottom_part_linear_layout.setVisibility(View.GONE);
        }


        m_FavoritesSelectedLinearLayout = (LinearLayout) findViewById(R.id.favoritesSelectedLinearLayout) ;
        m_ContactsSelectedLinearLayout = (LinearLayout) findViewById(R.id.contactsSelectedLinearLayout) ;
        m_RecentsSelectedLinearLayout = (LinearLayout) findViewById(R.id.recentsSelectedLinearLayout) ;
        m_MoreSelectedLinearLayout = (LinearLayout) findViewById(R.id.moreSelectedLinearLayout) ;



        // Bottom buttons 0 to 2 switch the pager. onPageSelected then saves the tab and updates
        // these buttons' selected state.
        m_FavoritesButton = (TextView) findViewById(R.id.favoritesButton) ;
        m_FavoritesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_ViewPager.setCurrentItem(0);
            }
        });


        m_ContactsButton = (TextView) findViewById(R.id.contactsButton) ;
        m_ContactsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_ViewPager.setCurrentItem(1);
            }
        });



        m_RecentsButton = (TextView) findViewById(R.id.recentsButton) ;
        m_RecentsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_ViewPager.setCurrentItem(2);
            }
        });



        m_MoreButton = (TextView) findViewById(R.id.moreButton) ;
        m_MoreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // More opens the drawer from the end edge, unlike the title icon, which opens the
                // start edge.
                MainActivity_SideBar.m_DrawerLayout.openDrawer(Gravity.END);
            }
        });




        Logger.i(TAG, "SetActionBar Finished");
    }


    /**
     * Plays the search reveal in reverse, shrinking from the full radius to 0 around the same icon
     * centre. Only when it ends does it hide the layout, clear the query, drop the keyboard and
     * restore the top tabs. Visibility stays VISIBLE during the 400 ms, so back and page scrolling
     * still see search as open until then.
     */
    private void HideSearch()
    {
        Logger.i(TAG, "HideSearch Started");


        int[] pos={0,0};
        m_RightTitleOperation5aImageView.getLocationOnScreen(pos);
        int imageViewStartX=pos[0];
        int imageViewStartY=pos[1];

        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int actionBarHeight = rectangle.top;

        int cx = imageViewStartX+(m_RightTitleOperation5aImageView.getRight()-m_RightTitleOperation5aImageView.getLeft())/2;
        int cy = imageViewStartY+(m_RightTitleOperation5aImageView.getBottom()-m_RightTitleOperation5aImageView.getTop())/2-actionBarHeight;
        int dx = m_ActionBarSearchLinearLayout.getWidth();
        int dy = m_ActionBarSearchLinearLayout.getHeight();
        float finalRadius = (float) Math.hypot(dx, dy);

        Animator ani =ViewAnimationUtils.createCircularReveal(m_ActionBarSearchLinearLayout,cx,cy,finalRadius,0);
        ani.setInterpolator(new AccelerateDecelerateInterpolator());
        ani.setDuration(400);
        ani.start();
        ani.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }
            @Override
            public void onAnimationEnd(Animator animator)
            {
                m_ActionBarSearchLinearLayout.setVisibility(View.GONE);



                // Reset the query and hide the keyboard
                m_QueryEditText.setText("");
                m_QueryEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_QueryEditText.getWindowToken(), 0);



                boolean shouldShowTabsAtBottom = false ;
                int isBottomBarVisibleInt = ThemesValuesRetriever.resolveData(m_ThisActivity, R.attr.is_bottom_bar_visible) ;
                if( isBottomBarVisibleInt != 0 )
                {
                    shouldShowTabsAtBottom = true ;
                }
                // The top tabs come back only when the bottom bar is off and the user's saved
                // preference shows tabs.
                if( shouldShowTabsAtBottom == false )
                {
                    boolean shouldShowTabs = MyStateSharedPreferences.GetShowNavigationTabs(m_ThisActivity) ;
                    if( shouldShowTabs == true )
                    {
                        m_TabsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onAnimationCancel(Animator animator)
            {

            }
            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });


        Logger.i(TAG, "HideSearch Finished");
    }


    /**
     * Builds the pager, restores the saved tab, keeps the bottom bar and saved tab in step with
     * page changes, and sets up the top TabLayout. The action-bar views must already be found, as
     * the listener and SetCurrentBottomTab use them.
     */
    private void SetViewPagerAndTabs()
    {
        Logger.i(TAG, "SetViewPagerFragments Started");


        m_ViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so the fragments are not
        // destroyed when swiping between neighbouring tabs.
        m_ViewPager.setOffscreenPageLimit(3);
        m_MainActivityFragmentsAdapter = new MainActivityFragmentsAdapter(this,getSupportFragmentManager());
        m_ViewPager.setAdapter(m_MainActivityFragmentsAdapter);


        // The pager opens on the last tab the user used, which onPageSelected and onResume save.
        int lastOpenedTabIndex = MyStateSharedPreferences.GetMainActivityLastOpenedTab(this) ;
        m_ViewPager.setCurrentItem(lastOpenedTabIndex);

        SetCurrentBottomTab(lastOpenedTabIndex) ;
        m_ViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
            // Any swipe movement collapses an open search.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Collapse search if open

                if( m_ActionBarSearchLinearLayout.getVisibility() == View.VISIBLE )
                {
                    HideSearch() ;
                }
            }
            @Override
            public void onPageSelected(final int position)
            {
                // A new page starts with the who-are-you icon in its normal state, and its index
                // is saved for the next launch.
                m_RightTitleOperation5ImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_ThisActivity, R.attr.actionBarIconWhoAreYou_Normal));
                MyStateSharedPreferences.SetMainActivityLastOpenedTab(m_ThisActivity,position);




                // Checked items are cleared in every fragment, not only the one being left, so no
                // selection carries across tabs.
                if( m_FavoritesListFragment != null )
                {
                    m_FavoritesListFragment.UnCheckAllContacts_IfRelevant();
                }
                if( m_ContactsListFragment != null )
                {
                    m_ContactsListFragment.UnCheckAllContacts_IfRelevant();
                }
                if( m_RecentsListFragment != null )
                {
                    m_RecentsListFragment.UnCheckAllContacts_IfRelevant();
                }
                if( m_WhoAreYouListFragment != null )
                {
                    m_WhoAreYouListFragment.UnCheckAllContacts_IfRelevant();
                }

                // getCurrentItem already equals position here, so only the newly shown fragment is
                // asked to refresh.
                if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
                {
                    m_FavoritesListFragment.RefreshList_IfRelevant() ;
                }
                if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
                {
                    m_ContactsListFragment.RefreshList_IfRelevant() ;
                }
                if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
                {
                    m_RecentsListFragment.RefreshList_IfRelevant() ;
                }

                SetCurrentBottomTab(position) ;
            }
        });


        m_TabsLayout = (TabLayout) findViewById(R.id.tabs);
        boolean shouldShowTabsAtBottom = false ;
        int isBottomBarVisibleInt = ThemesValuesRetriever.resolveData(this, R.attr.is_bottom_bar_visible) ;
        if( isBottomBarVisibleInt != 0 )
        {
            shouldShowTabsAtBottom = true ;
        }

        // With the bottom bar on, the top tabs are always hidden. Otherwise they show only when
        // the saved preference says so, and stay as the layout set them if it does not.
        if( shouldShowTabsAtBottom == true )
        {
            m_TabsLayout.setVisibility(View.GONE);
        }
        else
        {
            boolean shouldShowTabs = MyStateSharedPreferences.GetShowNavigationTabs(this) ;
            if( shouldShowTabs == true )
            {
                m_TabsLayout.setVisibility(View.VISIBLE);
            }
        }

        // Links the tabs to the pager so tapping a tab and swiping stay in sync.
        m_TabsLayout.setupWithViewPager(m_ViewPager);





        Logger.i(TAG, "SetViewPagerFragments Finished");
    }


    /**
     * Clears all three bottom buttons, then marks the one at index as selected. Example: index 2
     * selects Recents. For an index of 3 or more, none is selected. The three "selected" layouts
     * are left invisible in every case.
     */
    private void SetCurrentBottomTab(int index)
    {
        m_FavoritesSelectedLinearLayout.setVisibility(View.INVISIBLE);
        m_ContactsSelectedLinearLayout.setVisibility(View.INVISIBLE);
        m_RecentsSelectedLinearLayout.setVisibility(View.INVISIBLE);

        m_FavoritesButton.setSelected(false);
        m_ContactsButton.setSelected(false);
        m_RecentsButton.setSelected(false);



        if( index == 0 )
        {
            m_FavoritesButton.setSelected(true);
        }
        if( index == 1 )
        {
            m_ContactsButton.setSelected(true);
        }
        if( index == 2 )
        {
            m_RecentsButton.setSelected(true);
        }
    }


    /**
     * Shows the install banner while its preference is on. Either banner button turns the
     * preference off for good, hides the banner and logs which button was used.
     */
    private void SetGoBackToOriginalMyState()
    {
        Logger.i(TAG, "SetGoBackToOriginalMyState Started");

        final LinearLayout goBackToOriginalMyStateLinearLayout = (LinearLayout) findViewById(R.id.go_back_to_original_mystate_linearlayout) ;
        boolean shouldShowOption = MyStateSharedPreferences.GetShowOptionGoBackToOriginalMyState(this) ;
        if( shouldShowOption == true )
        {
            goBackToOriginalMyStateLinearLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            goBackToOriginalMyStateLinearLayout.setVisibility(View.GONE);
        }


        TextView installOriginalMyStateTextView = (TextView) findViewById(R.id.install_original_mystate_textview) ;
        installOriginalMyStateTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the store app's listing first. If that fails with any exception, the same
                // listing opens as a web page.
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melrador.original")));
                }
                catch (Exception e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melrador.original")));
                }

                MyStateSharedPreferences.SetShowOptionGoBackToOriginalMyState(MainActivity.this, false);
                goBackToOriginalMyStateLinearLayout.setVisibility(View.GONE);

                AnalyticsManager_AppContacts.UsedButton_OriginalMyState_Install(MainActivity.this) ;
            }
        });


        TextView notInterestedTextView = (TextView) findViewById(R.id.install_original_mystate_not_interested_textview) ;
        notInterestedTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyStateSharedPreferences.SetShowOptionGoBackToOriginalMyState(MainActivity.this, false);
                goBackToOriginalMyStateLinearLayout.setVisibility(View.GONE);

                AnalyticsManager_AppContacts.UsedButton_OriginalMyState_NotInterested(MainActivity.this) ;
            }
        });


        Logger.i(TAG, "SetGoBackToOriginalMyState Finished");
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.

        Logger.i(TAG, "onCreateOptionsMenu Started");


        getMenuInflater().inflate(R.menu.main_menu, menu);

        m_Menu = menu ;



        MenuItem addContactMenuItem = menu.findItem(R.id.action_add_contact);
        boolean isRegistered = MyStateSharedPreferences.GetIsRegisteredToApp(this) ;
        MenuItem refreshContactMenuItem = menu.findItem(R.id.refresh_contacts);
        // The refresh item is shown only to registered users.
        if (isRegistered == true)
        {
            refreshContactMenuItem.setVisible(true);
        }
        else
        {
            refreshContactMenuItem.setVisible(false);
        }

        Logger.i(TAG, "onCreateOptionsMenu Finished");
        return true;
    }




    @Override
    public void onBackPressed()
    {
        m_RightTitleOperation5ImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(m_ThisActivity, R.attr.actionBarIconWhoAreYou_Normal));


        // Back has four steps in order: close search; else clear checked items on the current tab;
        // else close the start drawer; else fall through to the default handling. The who-are-you
        // icon is reset first in every case.
        if( m_ActionBarSearchLinearLayout.getVisibility() == View.VISIBLE )
        {
            HideSearch() ;
        }
        else
        {
            // Becomes true only if the current tab's fragment reports that it cleared a selection.
            // That press is then used up and goes no further.
            boolean unCheckedAnyContact = false ;

            if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
            {
                boolean temp = m_FavoritesListFragment.UnCheckAllContacts_IfRelevant() ;
                if( temp == true )
                {
                    unCheckedAnyContact = true ;
                }
            }
            if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
            {
                boolean temp = m_ContactsListFragment.UnCheckAllContacts_IfRelevant() ;
                if( temp == true )
                {
                    unCheckedAnyContact = true ;
                }
            }
            if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
            {
                boolean temp = m_RecentsListFragment.UnCheckAllContacts_IfRelevant() ;
                if( temp == true )
                {
                    unCheckedAnyContact = true ;
                }
            }

            if( unCheckedAnyContact == true )
            {

            }
            else
            {
                // Only the drawer at the start edge is checked. Any other state falls to the
                // default back handling.
                if( MainActivity_SideBar.m_DrawerLayout.isDrawerOpen(Gravity.START) )
                {
                    MainActivity_SideBar.m_DrawerLayout.closeDrawers() ;
                }
                else
                {
                    super.onBackPressed() ;
                }
            }
        }
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Logger.i(TAG, "onPrepareOptionsMenu Started");

        // PrepareOptionsMenu rebuilds the menu each time it is about to be shown.
        PrepareOptionsMenu(menu) ;

        //Calling the parent default method for populating menu
        super.onPrepareOptionsMenu(menu);

        Logger.i(TAG, "onPrepareOptionsMenu Finished");
        return true;
    }




    @Override
    protected void PrepareOptionsMenu(Menu menu)
    {
        //Clear all previously available menu items
        menu.clear();

        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();


        // Every item sends its clicks to this activity as the MenuItem click listener.
        MenuItem item = menu.add(Menu.NONE, R.string.addContact, Menu.NONE, R.string.addContact);
        item.setOnMenuItemClickListener(this);
        if( MyStateSharedPreferences.GetIsRegisteredToApp(this) == true )
        {
            item = menu.add(Menu.NONE, R.string.refresh_contacts, Menu.NONE, R.string.refresh_contacts) ;
            item.setOnMenuItemClickListener(this) ;
        }



        boolean shouldShowTabsAtBottom = false ;
        int isBottomBarVisibleInt = ThemesValuesRetriever.resolveData(this, R.attr.is_bottom_bar_visible) ;
        if( isBottomBarVisibleInt != 0 )
        {
            shouldShowTabsAtBottom = true ;
        }

        // The show/hide tabs item appears only when the bottom bar is off. Its label is the
        // opposite of the current preference: tabs shown gives "hide tabs".
        if( shouldShowTabsAtBottom == false )
        {
            boolean shouldShowTabs = MyStateSharedPreferences.GetShowNavigationTabs(m_ThisActivity) ;
            if( shouldShowTabs == true )
            {
                item = menu.add(Menu.NONE, R.string.hide_tabs, Menu.NONE, R.string.hide_tabs) ;
            }
            else
            {
                item = menu.add(Menu.NONE, R.string.show_tabs, Menu.NONE, R.string.show_tabs) ;
            }
            item.setOnMenuItemClickListener(this) ;
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Logger.i(TAG, "onOptionsItemSelected Started");

        int sort_contacts_string = R.string.sort_contacts ;

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if( item.getItemId() == android.R.id.home )
        {
            // With items checked, Home calls CheckAllContacts on the current tab; without any, it
            // opens the side bar. Either way it returns true, so the checks below are skipped.
            if( m_CheckedIDsArray != null && m_CheckedIDsArray.length != 0 )
            {
                if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
                {
                    m_FavoritesListFragment.CheckAllContacts() ;
                }
                if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
                {
                    m_ContactsListFragment.CheckAllContacts() ;
                }
                if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
                {
                    m_RecentsListFragment.CheckAllContacts() ;
                }
            }
            else
            {
                MainActivity_SideBar.m_DrawerLayout.openDrawer(Gravity.START);
            }

            return true ;
        }

        if( item.getItemId() == R.id.action_add_contact || item.getItemId() == R.string.addContact )
        {
            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

            // Started for a result so that returning from the contact editor re-requests contacts
            // through REFRESH_CONTACTS_CODE.
            startActivityForResult(contactIntent, REFRESH_CONTACTS_CODE);
        }
        if( item.getItemId() == R.id.refresh_contacts || item.getItemId() == R.string.refresh_contacts )
        {
            // Both outcomes post their toast through runOnUiThread, so it shows on the main thread
            // whatever thread the sync reports from.
            SDKIntegrationLogics.SyncContacts(new IContactsCallback() {
                @Override
                public void SyncContactsSucceeded() {
                    m_ThisActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(m_ThisActivity, m_ThisActivity.getString(R.string.contacts_synced_sucessfully), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void SyncContactsFailed() {
                    m_ThisActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(m_ThisActivity, m_ThisActivity.getString(R.string.contacts_sync_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        if( item.getItemId() == R.id.who_are_you || item.getItemId() == R.string.who_are_you_string )
        {
            if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
            {
                m_FavoritesListFragment.DisplayWhoAreYouOption(true) ;
            }
            if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
            {
                m_ContactsListFragment.DisplayWhoAreYouOption(true) ;
            }
            if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
            {
                m_RecentsListFragment.DisplayWhoAreYouOption(true) ;
            }
        }
        // The preference is saved and applied at once. PrepareOptionsMenu reads it the next time
        // the menu opens, to label the toggle.
        if( item.getItemId() == R.string.show_tabs )
        {
            MyStateSharedPreferences.SetShowNavigationTabs(this,true) ;
            m_TabsLayout.setVisibility(View.VISIBLE);
        }
        if( item.getItemId() == R.string.hide_tabs )
        {
            MyStateSharedPreferences.SetShowNavigationTabs(this,false) ;
            m_TabsLayout.setVisibility(View.GONE);
        }

        Logger.i(TAG, "onOptionsItemSelected Finished");
        // Every branch except Home still falls through to the base class here.
        return super.onOptionsItemSelected(item);
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Logger.i(TAG, "OnKeyDown Started");

        if( keyCode == KeyEvent.KEYCODE_BACK && DialerLayout.IsDialerDisplayed() )
        {

        }

        Logger.i(TAG, "OnKeyDown Finished");
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result for the add-contact screen triggers a reload, including RESULT_CANCELED.
        if( requestCode == REFRESH_CONTACTS_CODE )
        {
            RequestContacts() ;
        }
        // The profile editor's result reloads the profile shown in the side bar.
        if( requestCode == MainActivity_SideBar.EDIT_PROFILE_CODE )
        {
            // A result for the side bar's profile editor reloads the profile shown there.
            MainActivity_SideBar.SetMyProfile(m_ThisActivity) ;
        }

        if( requestCode == SEARCH_VOICE_CODE && resultCode == RESULT_OK && null != data )
        {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Only the top recognition result is used. Setting it in the query field fires the
            // TextWatcher, which runs the search.
            String yourResult = result.get(0) ;
            m_QueryEditText.setText(yourResult);
        }
        if (requestCode == RESTART_THE_ACTIVITY)
        {
            if(resultCode==RESULT_OK)
            {
                recreate();
            }
        }
    }


    /**
     * Called with the fragment's current checked IDs. Null or empty hides the selection bar;
     * otherwise the bar shows the count. Example: {4, 9, 12} shows "3".
     */
    public void SelectedContactsListChanged(Integer[] checkedIDsArray)
    {
        m_CheckedIDsArray = checkedIDsArray ;

        if( m_CheckedIDsArray == null || m_CheckedIDsArray.length == 0 )
        {
            m_ActionBarSelectItemsLinearLayout.setVisibility(View.GONE);
        }
        else
        {
            m_ActionBarSelectItemsLinearLayout.setVisibility(View.VISIBLE);

            m_NumOfSelectedTextView.setText(String.valueOf(m_CheckedIDsArray.length));
        }
    }


    /**
     * Receives the contact lists requested by RequestContacts. The by-name list feeds the contacts
     * and recents tabs and drives the state and appearance requests; the by-relevance list feeds
     * favorites. The Basic variants only log or do nothing.
     */
    class ReceivedContactsModelsListImpl implements IContactsModelsCallback
    {
        public ReceivedContactsModelsListImpl()
        {

        }


        @Override
        public void ReceivedContactsModelsList_SortedByName_Basic(List<ContactModel> contactsModelsList_SortedByName)
        {
        }

        @Override
        public void ReceivedContactsModelsList_SortedByName_Full(List<ContactModel> contactsModelsList_SortedByName)
        {
            Log.w("UPDATE", "ReceivedContactsModelsList_SortedByName_Full Started") ;

            Log.w("TIME", "ReceivedContactsModelsList_SortedByName_Full 1: " + String.valueOf(System.currentTimeMillis() - m_StartTime)) ;

            // The list is stored before any null check, so a null list is stored too.
            ContactsHolder.SetContactsModelsList_ByName(contactsModelsList_SortedByName) ;

            Log.i("TIME", "ReceivedContactsModelsList_SortedByName_Full 2: " + String.valueOf(System.currentTimeMillis() - m_StartTime)) ;

            if( contactsModelsList_SortedByName != null )
            {
                // Only the contacts and recents fragments reload from this list. Favorites wait
                // for the relevance list.
                if (m_ContactsListFragment != null) {
                    m_ContactsListFragment.ReceivedContactsModelsList();
                }

                if (m_RecentsListFragment != null) {
                    m_RecentsListFragment.ReceivedContactsModelsList();
                }
            }

            if( contactsModelsList_SortedByName != null )
            {
                Log.i("TIME", "ReceivedContactsModelsList_SortedByRelevancy_Full 3: " + String.valueOf(System.currentTimeMillis() - m_StartTime));


                // Collects the distinct normalized numbers of all contacts. Example: A has 111 and
                // 222, B also has 222; the set holds 111 and 222. A contact with a null number
                // list adds nothing. The HashSet keeps each number once whatever the contains
                // check does.
                HashSet<String> m_PhonesNumbersHashSet = new HashSet<String>() ;

                m_PhonesNumbersHashSet.clear();
                for (int i = 0; i < contactsModelsList_SortedByName.size(); i++) {
                    ContactModel contactModel = contactsModelsList_SortedByName.get(i);

                    List<ContactPhoneNumber> contactPhoneNumbersList = contactModel.PhoneNumbersList;
                    if (contactPhoneNumbersList != null) {
                        for (ContactPhoneNumber contactPhoneNumber : contactPhoneNumbersList) {
                            String realPhoneNumber = contactPhoneNumber.NormalizedPhoneNumber;
                            if (m_PhonesNumbersHashSet.contains(realPhoneNumber) == false) {
                                m_PhonesNumbersHashSet.add(realPhoneNumber);
                            }
                        }
                    }
                }




                // A registered user's own number is added too, so its state and appearances are
                // requested along with the contacts'.
                boolean isRegistered = MyStateSharedPreferences.GetIsRegisteredToApp(m_ThisActivity);
                if( isRegistered == true )
                {
                    String userPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber(m_ThisActivity) ;
                    if( m_PhonesNumbersHashSet.contains(userPhoneNumber) == false )
                    {
                        m_PhonesNumbersHashSet.add(userPhoneNumber) ;
                    }
                }




                // The list's order follows the HashSet and is not sorted. Its states come back
                // through InterestedContactsOperationsImpl and its appearances through
                // PhonesAppearancesImpl, both registered in onCreate.
                List<String> widgetPhonesNumbers = new ArrayList<String>(m_PhonesNumbersHashSet) ;
                InterestedPhonesLogics.GetInstance(m_ThisActivity).RequestContactsStates(widgetPhonesNumbers,0) ;


                BusinessPopupImplementation.GetInstance(m_ThisActivity).RequestPhoneNumbersAppearances(widgetPhonesNumbers) ;
            }



            Log.w("TIME", "ReceivedContactsModelsList_SortedByName_Full 3: " + String.valueOf(System.currentTimeMillis() - m_StartTime)) ;
        }


        @Override
        public void ReceivedContactsModelsList_SortedByRelevancy_Basic(List<ContactModel> contactsModelsList_SortedByRelevancy)
        {
            Log.w("TIME", "ReceivedContactsModelsList_SortedByRelevancy_Basic Started") ;
            Log.w("UPDATE", "ReceivedContactsModelsList_SortedByRelevancy_Basic Started" + String.valueOf(System.currentTimeMillis() - m_StartTime)) ;
        }

        @Override
        public void ReceivedContactsModelsList_SortedByRelevancy_Full(List<ContactModel> contactsModelsList_SortedByRelevancy)
        {
            Log.w("UPDATE", "ReceivedContactsModelsList_SortedByRelevancy_Full Started") ;
            Log.w("TIME", "ReceivedContactsModelsList_SortedByRelevancy_Full 1: " + String.valueOf(System.currentTimeMillis() - m_StartTime)) ;

            // Stored with the activity as context, unlike the by-name list.
            ContactsHolder.SetContactsModelsList_ByRelevancy(m_ThisActivity,contactsModelsList_SortedByRelevancy) ;

            Log.i("TIME", "ReceivedContactsModelsList_SortedByRelevancy_Full 2: " + String.valueOf(System.currentTimeMillis() - m_StartTime)) ;


            // Only the favorites fragment reloads from the relevance-sorted list.
            if( contactsModelsList_SortedByRelevancy != null )
            {
                if( m_FavoritesListFragment != null )
                {
                    m_FavoritesListFragment.ReceivedContactsModelsList() ;
                }
            }


            Log.w("TIME", "ReceivedContactsModelsList 5: " + String.valueOf(System.currentTimeMillis() - m_StartTime)) ;
        }
    }





    /**
     * Reacts to crunch events from CrunchesCallbacksUpdater. Success shows a toast, updates the
     * crunched flag in ContactsHolder and refreshes states on the current tab. Failures only show
     * a toast saying the change will be retried.
     */
    class CrunchesUpdatesImpl implements ICrunchesCallback
    {
        MainActivity m_MainActivity ;

        public CrunchesUpdatesImpl(MainActivity mainActivity)
        {
            m_MainActivity = mainActivity ;
        }

        @Override
        public void CrunchedPhoneNumber(final String phoneNumber)
        {
            // The toast is posted to the main thread. Updating ContactsHolder and the fragment
            // call below run on the callback's own thread.
            m_ThisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CharSequence text = m_ThisActivity.getResources().getString(R.string.you_have_crunched) ;
                    Toast toast = Toast.makeText(m_ThisActivity, text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });


            // The flag is set in ContactsHolder first, so the fragment refreshed below reads the
            // new crunched state.
            ContactsHolder.SetPhoneNumberCrunchedUncrunched(phoneNumber,true) ;

            // Only the fragment on the current tab refreshes. Other tabs pick up the stored state
            // when they are next refreshed.
            if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
            {
                m_ContactsListFragment.ReceivedContactsFullStatesList() ;
            }
            if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
            {
                m_FavoritesListFragment.ReceivedContactsFullStatesList() ;
            }
            if(         m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
            {
                m_RecentsListFragment.ReceivedContactsFullStatesList();
            }
        }

        @Override
        public void UncrunchedPhoneNumber(final String phoneNumber)
        {
            m_ThisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CharSequence text = m_ThisActivity.getResources().getString(R.string.you_removed_crunched) ;
                    Toast toast = Toast.makeText(m_ThisActivity, text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });



            ContactsHolder.SetPhoneNumberCrunchedUncrunched(phoneNumber,false) ;

            if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
            {
                m_ContactsListFragment.ReceivedContactsFullStatesList() ;
            }
            if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
            {
                m_FavoritesListFragment.ReceivedContactsFullStatesList() ;
            }
            if(         m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
            {
                m_RecentsListFragment.ReceivedContactsFullStatesList();
            }
        }

        @Override
        public void FailedToCrunchPhoneNumber(final String phoneNumber)
        {
            m_ThisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CharSequence text = m_ThisActivity.getResources().getString(R.string.crunch_will_be_sent_as_soon_as_possible) ;
                    Toast toast = Toast.makeText(m_ThisActivity, text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }

        @Override
        public void FailedToUncrunchPhoneNumber(final String phoneNumber)
        {
            m_ThisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CharSequence text = m_ThisActivity.getResources().getString(R.string.crunch_will_be_removed_as_soon_as_possible);
                    Toast toast = Toast.makeText(m_ThisActivity, text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }

        @Override
        public void CrunchedPhoneIsAvailable(String phoneNumber)
        {

        }

        @Override
        public void PhoneCrunchedMe(String phoneNumber)
        {

        }
    }










    /**
     * The received list is not used here. ReceivedPhonesAppearances only tells the current tab's
     * fragment to reload its appearance counts.
     */
    class PhonesAppearancesImpl implements IPhonesAppearances
    {
        @Override
        public void ReceivedPhonesAppearances(List<PhoneWithAppearances> phonesWithAppearances)
        {
            if( m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
            {
                m_FavoritesListFragment.ReceivedNumOfAppearancesList() ;
            }

            if( m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
            {
                m_ContactsListFragment.ReceivedNumOfAppearancesList() ;
            }

            if( m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
            {
                m_RecentsListFragment.ReceivedNumOfAppearancesList() ;
            }
        }
    }













    /**
     * Receives contact states requested from ReceivedContactsModelsListImpl. It stores them in
     * ContactsHolder, refreshes the current tab and rebuilds the side bar's navigation menu. A
     * failed request is ignored.
     */
    class InterestedContactsOperationsImpl implements IStatesCallback
    {
        MainActivity m_MainActivity ;

        public InterestedContactsOperationsImpl(MainActivity mainActivity)
        {
            m_MainActivity = mainActivity ;
        }



        @Override
        public void ReceivedContactsFullStatesList(List<ContactStateModel> interestedContactsWithFullStateList, int minPhonesNumbersForInterestedContact)
        {
            // Store the received states, then let the visible list fragment refresh. A reply that
            // comes while onCreate has not set the pager yet finds no fragment to refresh.

            ContactsHolder.ReceivedContactsFullStatesList(interestedContactsWithFullStateList) ;




            if( m_ViewPager != null && m_ViewPager.getCurrentItem() == 0 && m_FavoritesListFragment != null )
            {
                m_FavoritesListFragment.ReceivedContactsFullStatesList() ;
            }

            if( m_ViewPager != null && m_ViewPager.getCurrentItem() == 1 && m_ContactsListFragment != null )
            {
                m_ContactsListFragment.ReceivedContactsFullStatesList() ;
            }

            if( m_ViewPager != null && m_ViewPager.getCurrentItem() == 2 && m_RecentsListFragment != null )
            {
                m_RecentsListFragment.ReceivedContactsFullStatesList() ;
            }




            // The side bar's navigation menu is rebuilt on the main thread after the new states
            // are stored.
            m_ThisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity_SideBar.SetNavigationMenu(m_ThisActivity);
                }
            });
        }

        @Override
        public void FailedToReceiveFullStates(List<String> listOfQueriedPhonesNumbers, int minPhonesNumbersForInterestedContact)
        {

        }
    }















    /**
     * With a permanent menu key, the options icon and its separator are hidden; otherwise both
     * show and the icon gets the BaseActivity listeners. findViewById returns null when the layout
     * lacks a view or is not set yet, so each view is checked.
     */
    @Override
    protected void initOptionsMenuButton(boolean hasPermanentMenuKey)
    {
        ImageView optionsMenuImageSeparatorView = (ImageView) findViewById(R.id.optionsMenuOperationSeparatorImageView);
        if (optionsMenuImageSeparatorView != null)
        {
            optionsMenuImageSeparatorView.setVisibility(hasPermanentMenuKey ? View.GONE : View.VISIBLE);
        }

        ImageView optionsMenuImageView = (ImageView) findViewById(R.id.optionsMenuOperationImageView);
        if (optionsMenuImageView != null)
        {
            optionsMenuImageView.setVisibility(hasPermanentMenuKey ? View.GONE : View.VISIBLE);

            optionsMenuImageView.setOnClickListener(getOptionsMenuClickListener());
            optionsMenuImageView.setOnLongClickListener(getOptionsMenuLongClickListener());
        }
    }



    /**
     * Accepts only 6 to 13 characters that also match Android's phone pattern. Example: "12345" (5
     * characters) and a 14-character string are rejected before the pattern is tried. "+12 345
     * 678" (11 characters) is checked by the pattern. Null is false.
     */
    public final static boolean isValidPhoneNumber(CharSequence target)
    {
        if( target == null || target.length() < 6 || target.length() > 13 )
        {
            return false ;
        }
        else
        {
            return Patterns.PHONE.matcher(target).matches();
        }
    }


}
