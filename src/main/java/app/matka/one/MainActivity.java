/*
 * Hosts a web site inside a custom WebView and wraps it with native navigation, bookmarks,
 * notifications and sharing. onCreate builds everything in a fixed order: preferences and the
 * local database first, then the trial check that may replace the start page, the two bottom
 * sheets, the browser with its page callbacks and the dhirapp JavaScript bridge, the horizontal
 * nav bar, the first page load, and finally the vertical menu. The bookmark entries in that menu
 * are rebuilt from the BOOKMARKS table whenever a page appears. The nav button handlers, back
 * handling and outside touches collapse or hide the menu and notification sheets. Pages report
 * login state back through WebAppInterface, which swaps the Join us and Log Out entries and
 * manages Firebase topic subscriptions, while a broadcast receiver registered between onResume and
 * onPause keeps the notification badge and list current.
 */
package app.matka.one;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.Config;
import app.Utils;
import app.matka.one.databinding.ActivityMainBinding;
import app.matka.one.nav.DhirHMenu;
import app.matka.one.nav.DhirVMenu;
import app.matka.one.verifier.verify;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.glxn.qrgen.android.QRCode;

public class MainActivity extends AppCompatActivity {
    /**
     * Controls the vertical menu sheet, where collapsed is the resting state and expanded means
     * the menu is open; back presses, outside touches and both nav toggles test for these two
     * states.
     */
    public BottomSheetBehavior bottomsheetbehavior;
    AppDataBaseAdapter appDataBaseAdapter;

    /**
     * Host compared by isBaseUrl. A deeplink whose host equals it, or ends with a dot plus it,
     * opens in the WebView, and anything else is handed to another app.
     */
    public String baseurl = "webapp.example";
    /**
     * Start page loaded by onCreate. The trial check can replace it before the first load, which
     * is why that check runs earlier in onCreate than the loadUrl calls.
     */
    public String homepage = "https://webapp.example/";

    private String appname;
    /**
     * Fallback favicon for bookmarks. It starts as the notification drawable and is overwritten by
     * each real favicon addBookmark obtains, so a page without a favicon reuses the last icon
     * seen.
     */
    Bitmap favbit;
    private int paleblack;
    private DhirView browser;
    /**
     * Entries of the horizontal nav bar. Each configurable one stays null when its Config flag is
     * off, while navitem_5 is always created.
     */
    private DhirHMenu.DhirItem navitem_1, navitem_2, navitem_3, navitem_4, navitem_notif, navitem_5;

    private DhirHMenu dhirHMenu;
    /**
     * Errors reported since the current page started. onPageStarted resets it, and onPageFinished
     * hides the error layout only while it is still zero.
     */
    private int loadnum = 0;
    // refreshes notifications when a new one is broadcast
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.NOTIF_BROADCAST_ACTION.equals(intent.getAction())) {
                refreshNotificationCount();
                if (notifbottomsheetbehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                    refreshNotifications();
            }
        }
    };
    /**
     * Kept in a field so onDestroy can remove the same listener instance it added.
     */
    ViewTreeObserver.OnGlobalLayoutListener vto;
    private RelativeLayout errorlayout;
    private TextView errtext;
    private LinearLayoutCompat bottomsheet;
    private DhirVMenu v_menu;

    /**
     * Menu entries changed after init. joinusbutton and logoutbutton are added and removed as
     * login state changes, and button_addbm switches between add and remove bookmark.
     */
    private DhirVMenu.ParentMenu button_addbm,joinusbutton,logoutbutton;
    private int accentcolor;
    /**
     * Read from preferences. False, which is also the default, means the privacy policy has not
     * been accepted yet.
     */
    Boolean firstlaunch;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;

    // launch count variables
    int launchcount = 0;

    ActivityMainBinding binding;

    /**
     * True when the URL now shown is stored as a bookmark. refreshBookmarkList sets it, and the
     * add bookmark action reads it to choose between adding and removing.
     */
    boolean iffavourite = false;
    /**
     * The same list instance is handed to the adapter, so refreshNotifications refills it in place
     * instead of assigning a new list.
     */
    public List<DhirNotification> notificationlist = new ArrayList<>();
    public BottomSheetBehavior notifbottomsheetbehavior;
    public NotiflistAdapter notiflistadapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the browser view after the default handling.
        browser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        new verify(this);

        // initialize shared preferences
        sharedPreferences = getSharedPreferences("preference", MODE_PRIVATE);
        speditor = sharedPreferences.edit();
        // A missing key reads as false, so a fresh install shows the policy dialog whenever
        // Config.POLICY is on. showPrivacyPolicy writes true only on Accept.
        firstlaunch = sharedPreferences.getBoolean("firstlaunch", false);
        if (!firstlaunch && Config.POLICY) {
            showPrivacyPolicy();
        }

        // initialize variables

        appname = getResources().getString(R.string.app_name);
        errorlayout = findViewById(R.id.errorlayout);
        errtext = findViewById(R.id.errortext);

        // get color accordingly to os version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 the getColor overload that takes a theme is not available, so the
            // single-argument form is used there.
            accentcolor = getResources().getColor(R.color.colorAccent);
            paleblack = getResources().getColor(R.color.pale_black);
        } else {
            accentcolor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
            paleblack = ResourcesCompat.getColor(getResources(), R.color.pale_black, null);
        }

        // initialize local database
        appDataBaseAdapter = new AppDataBaseAdapter(this);
        // open returns the adapter used for every later settings, bookmark and notification call.
        // It must run before the trial check, which reads launchcount from it.
        appDataBaseAdapter = appDataBaseAdapter.open();


        // check trial
        if (Config.TRIAL) {
            // The count is stored as text in the settings table, and a null result means a first
            // launch, so the count becomes 1. Example: a stored "19" becomes 20, and the toast
            // says 0 times remaining. The next launch gives 21 and takes the expired branch.
            if (getSetting("launchcount") != null) {
                launchcount = Integer.parseInt(getSetting("launchcount"));
                launchcount++;
                setSetting("launchcount", "" + launchcount);
            } else {
                launchcount++;
                setSetting("launchcount", "" + launchcount);
            }
            // The limit counts launches, not time. Launches 1 to 20 show the remaining count, and
            // from 21 on the start page is replaced on every launch.
            int trial_limit = 20;
            // if app is within trial limit
            if (launchcount <= trial_limit) {
                tst("Trial remaining: " + (trial_limit - launchcount) + " times", 1);
            } else {
                // if app is expired
                homepage = "https://developer.example/convert-your-website-into-responsive-app";
                tst("trial expired. App launched " + launchcount + " times", 1);
            }
        }

        // initialize bottomsheet
        bottomsheet = findViewById(R.id.bottomsheet);
        bottomsheetbehavior = BottomSheetBehavior.from(bottomsheet);
        bottomsheetbehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bttmsheet, int newState) {
                // The menu nav item shows as active in every state except collapsed, including
                // while the sheet is dragging or settling.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    navitem_5.setActive(false);
                } else {
                    navitem_5.setActive(true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the overlay fades
                // in as the menu opens.
                binding.menuoverlay.setAlpha(slideOffset);
                Log.d("logevent", "onSlide: menu slide offset : " + slideOffset);
            }
        });

        notifbottomsheetbehavior = BottomSheetBehavior.from(binding.notifsheet);
        // The notification sheet always starts hidden. Its styling, callback, nav item and
        // clear-all button are set up only when Config.NOTIF_ENABLED is on.
        notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        if (Config.NOTIF_ENABLED) {

            binding.notifsheet.setBackground(new DhirVMenu.RoundCornersDrawable(Color.parseColor("#f1f1f1"), Utils.getDp(this, 10.0f), 0));
            binding.notificationDragicon.setBackground(new DhirVMenu.RoundCornersDrawable(Color.GRAY, 100.0f, 0));

            notifbottomsheetbehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bttmsheet, int newState) {
                    // Any state other than hidden reloads the list from the database, so an opened
                    // sheet shows what is currently stored.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        navitem_notif.setActive(false);
                    } else {
                        navitem_notif.setActive(true);
                        refreshNotifications();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // For a hideable sheet slideOffset is -1 when hidden and 0 when collapsed, so
                    // adding 1 maps hidden to alpha 0 and collapsed or above to 1 or more.
                    binding.notifoverlay.setAlpha(1.0f + slideOffset);
                    Log.d("logevent", "onSlide: notification slide offset : " + slideOffset);
                }
            });
        }

        // initialize browser
        browser = binding.browserview;

        // initialize webicon database to get favicons
        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());

        favbit = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.ic_notification);

        // Page events from the browser drive the error layout, nav highlighting, the Join us
        // entry, the login check and the bookmark toggle.
        browser.setDhirViewListener(new DhirView.DhirViewListener() {
            @Override
            public void onPageAppeared(String url) {
                Log.d("logevent", url);
                // Runs refreshBookmarkList so the bookmark toggle reflects whether the URL that
                // just appeared is saved.
                refreshBookmarkList();
            }

            @Override
            public void onPageProgressed(WebView view, int prog) {
                try {
                    // The first nav item is active only on an exact match ignoring case, while the
                    // other three only need their path to appear in the URL. Any exception, for
                    // example from a null URL or a nav item left null because its flag is off, is
                    // caught and printed, so progress updates cannot crash the activity.
                    navitem_1.setActive(view.getUrl().equalsIgnoreCase(Config.NAV1_PATH));
                    navitem_2.setActive(view.getUrl().contains(Config.NAV2_PATH));
                    navitem_3.setActive(view.getUrl().contains(Config.NAV3_PATH));
                    navitem_4.setActive(view.getUrl().contains(Config.NAV4_PATH));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(WebView view, int errcode, String desc, String failurl) {
                // Shows the error layout with the code and description. loadnum counts the error
                // so that onPageFinished keeps the layout visible.
                errorlayout.setVisibility(View.VISIBLE);
                errtext.setText("error " + errcode + ". " + desc);
                loadnum++;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Example: a start sets 0, one error makes it 1, and the finish then leaves the
                // error layout shown. A clean retry starts again at 0 and hides it.
                loadnum = 0;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if (loadnum == 0) errorlayout.setVisibility(View.GONE);

                // The Join us entry is hidden on the login and registration pages themselves, and
                // put back at the top of the menu on every other page.
                if (url.contains("https://webapp.example/login") || url.contains("https://webapp.example/registration")) {
                    v_menu.removeParent(joinusbutton);
                    Log.d("logevent", "onPageFinished: contains login");
                } else {
                    v_menu.addParentAt(joinusbutton,0);
                    Log.d("logevent", "onPageFinished: doesn't contain login");
                }

                // update the logged in status
                browser.loadUrl(app.Constants.jsprefix
                        + app.Constants.jstrybeginning
                        +"if( document.getElementsByClassName(\"logout\")[0].innerHTML != null  ){"
                        + "dhirapp.updatestatus(false);"+

                        "}"
                        + app.Constants.jstrymiddle
                        + "dhirapp.updatestatus(true);"
                        + app.Constants.jstryend
                        + app.Constants.jssuffix);

                // The script injected above calls dhirapp.updatestatus(false) when the page has an
                // element with class logout. Its other branch, built from the app.Constants
                // pieces, calls updatestatus(true). WebAppInterface then shows or hides the Join
                // us and Log Out entries to match.
                Log.d("logevent", "onPageFinished: "+url);

            }
        });
        browser.setProgressbar(findViewById(R.id.progressBar2));
        browser.setAllowedDomains(Config.ALLOWED_DOMAINS);
        browser.setLocationEnabled(Config.LOCATIONENABLED);
        // The bridge name must match the dhirapp object that injected scripts call. It is added
        // before setup and before any page is loaded.
        browser.addJavascriptInterface(new WebAppInterface(this), "dhirapp");
        browser.setup();

        // initialize menu
        dhirHMenu = findViewById(R.id.dhirmenu);

        // Each enabled nav item loads its Config path in the WebView, and its label and icon also
        // come from Config.
        if (Config.NAV1_ENABLED) {
            navitem_1 = dhirHMenu.addItem(Config.NAV1_LABEL, Config.NAV1_RES, Config.NAV1_RES, paleblack, accentcolor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    browser.loadUrl(Config.NAV1_PATH);
                }
            });
        }
        if (Config.NAV2_ENABLED) {
            navitem_2 = dhirHMenu.addItem(Config.NAV2_LABEL, Config.NAV2_RES, Config.NAV2_RES, paleblack, accentcolor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    browser.loadUrl(Config.NAV2_PATH);
                }
            });
        }
        if (Config.NAV3_ENABLED) {
            navitem_3 = dhirHMenu.addItem(Config.NAV3_LABEL, Config.NAV3_RES, Config.NAV3_RES, paleblack, accentcolor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    browser.loadUrl(Config.NAV3_PATH);
                }
            });
        }
        if (Config.NAV4_ENABLED) {
            navitem_4 = dhirHMenu.addItem(Config.NAV4_LABEL, Config.NAV4_RES, Config.NAV4_RES, paleblack, accentcolor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    browser.loadUrl(Config.NAV4_PATH);
                }
            });
        }

        if (Config.NOTIF_ENABLED) {
            navitem_notif = dhirHMenu.addItem(Config.NOTIF_LABEL, Config.NOTIF_RES, Config.NOTIF_RES, paleblack, accentcolor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening notifications first collapses an open menu. The notification sheet
                    // then toggles between expanded and hidden, and a state such as collapsed
                    // counts as not expanded, so it leads to expanding.
                    if (bottomsheetbehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && notifbottomsheetbehavior.getState() == BottomSheetBehavior.STATE_HIDDEN)
                        bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    if (notifbottomsheetbehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                        notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    else notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });

            binding.notifrecyclerview.setLayoutManager(new LinearLayoutManager(this));
            // The adapter is bound to notificationlist. refreshNotificationCount only sets the
            // badge at startup; the list itself is loaded when the sheet opens.
            notiflistadapter = new NotiflistAdapter(this, notificationlist);
            binding.notifrecyclerview.setAdapter(notiflistadapter);

            refreshNotificationCount();

            binding.clearAllNotificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Mark all notifications as read")
                            .setMessage("Do you want to mark all notifications as read?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marks every stored notification as read, then updates both
                                    // the badge and the list so they agree with the database. No
                                    // leaves everything unchanged.
                                    appDataBaseAdapter.readAllNotifications();
                                    refreshNotificationCount();
                                    refreshNotifications();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });

        }

        // Added after the configurable items and regardless of Config, so the menu entry is always
        // the last one in the bar.
        navitem_5 = dhirHMenu.addItem("menu", R.drawable.ic_menu_hamburger, R.drawable.ic_menu_hamburger, paleblack, accentcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the notification item. An expanded notification sheet is hidden when the
                // menu is about to open, then the menu toggles between expanded and collapsed.
                if (notifbottomsheetbehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && bottomsheetbehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
                    notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (bottomsheetbehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                    bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                else bottomsheetbehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        /*
           handling intent data if app launched via url
         */
        if (getIntent().getStringExtra("notificationid") != null) {
            // A launch from a notification carries its id, and that notification is marked as read
            // in the database.
            appDataBaseAdapter.readNotification(getIntent().getStringExtra("notificationid"));
        }
        if ("deeplink".equals(getIntent().getAction())) {
            String burl = getIntent().getStringExtra("burl");
            String eurl = burl;
            if (!burl.contains(":")) eurl = "https://" + burl;
            if (isBaseUrl(eurl)) {
                browser.loadUrl(eurl);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(eurl));
                startActivity(i);
                browser.loadUrl(homepage);
            }
        } else {
            browser.loadUrl(homepage);
        }


        /*
            v-menu initialization
         */
        v_menu = new DhirVMenu(this, binding.vmenuContainer);

        // Join us is a parent entry with login and sign-up children. Page callbacks insert and
        // remove it later, unlike the fixed entries below it.
        joinusbutton = v_menu.addParent("Join us", R.drawable.ic_person)
                .addChild("Log In",R.drawable.ic_person, visit("https://webapp.example/login"))
                .addChild("Sign up",R.drawable.ic_add_box, visit("https://webapp.example/registration"));
        // Log Out is built but not added here. updatestatus inserts it at the top when called with
        // false and removes it when called with true.
        logoutbutton = new DhirVMenu.ParentMenu("Log Out",R.drawable.ic_logout);
        logoutbutton.setAccentcolor(Color.parseColor("#6e6d6d"));
        logoutbutton.setAction(visit("https://webapp.example/front/logout"));

        v_menu.addParent("Home", R.drawable.ic_home_filled,visit("https://webapp.example/"));
        v_menu.addParent("Single", R.drawable.ic_single,visit("https://webapp.example/single"));
        v_menu.addParent("Jodi", R.drawable.ic_join,visit("https://webapp.example/jodi"));
        v_menu.addParent("Single Patti", R.drawable.ic_single,visit("https://webapp.example/single-patti"));
        v_menu.addParent("Double Patti", R.drawable.ic_double,visit("https://webapp.example/double-patti"));
        v_menu.addParent("Tripple Patti", R.drawable.ic_tripple,visit("https://webapp.example/tripple-patti"));
        v_menu.addParent("Half Sangam", R.drawable.ic_star_half,visit("https://webapp.example/half-sangam"));
        v_menu.addParent("Full Sangam", R.drawable.ic_star_full,visit("https://webapp.example/full-sangam"));
        v_menu.addParent("Jodi Chart", R.drawable.ic_jodi_chart,visit("https://webapp.example/jodi-chart-list"));
        v_menu.addParent("Panel Chart", R.drawable.ic_chart,visit("https://webapp.example/panel-chart-list"));
        v_menu.addParent("Expert Forum", R.drawable.ic_forum,visit("https://webapp.example/satta-matka-guessing-forum"));
        v_menu.addParent("How to play", R.drawable.ic_help,visit("https://webapp.example/how-to-play-matka"));

        v_menu.addParent("Share " + appname, R.drawable.ic_share).setAction(new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                // The QR code encodes the app's store listing URL, built from the package name.
                Bitmap myBitmap = QRCode.from("https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName()).bitmap();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                View shareview = getLayoutInflater().inflate(R.layout.qr_layout, null);
                ImageView qrimg = shareview.findViewById(R.id.qrimg);
                Button sharebutton = shareview.findViewById(R.id.sharebutton);

                qrimg.setImageBitmap(myBitmap);
                builder.setView(shareview);
                AlertDialog dialog = builder.create();
                dialog.show();
                sharebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any failure while building or starting the chooser is swallowed, and
                            // the dialog stays open.
                            String sAux = "\nHey, I'm using this app."+appname+" is awesome. Give it a try.\n\n";
                            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName() + " \n\n";
                            Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, appname).putExtra(Intent.EXTRA_TEXT, sAux);
                            startActivity(Intent.createChooser(i, "choose one"));
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
        v_menu.addParent("Rate " + appname, R.drawable.ic_rate).setAction(new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                // Tries the market scheme first. When no app handles it, ActivityNotFoundException
                // falls back to the same listing over http in a browser.
                Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so older versions get just
                // the other two flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                else goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
                }
            }
        });

        v_menu.addParent("Share current page",R.drawable.ic_share).setAction(new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                // Uses getOriginalUrl, the URL first requested for the current page before any
                // redirect, for both the QR code and the shared text.
                Bitmap urlmyBitmap = QRCode.from(browser.getOriginalUrl()).bitmap();
                AlertDialog.Builder urlbuilder = new AlertDialog.Builder(MainActivity.this);
                View urlshareview = getLayoutInflater().inflate(R.layout.qr_layout, null);
                ImageView urlqrimg = urlshareview.findViewById(R.id.qrimg);
                Button urlsharebutton = urlshareview.findViewById(R.id.sharebutton);

                urlqrimg.setImageBitmap(urlmyBitmap);
                urlbuilder.setView(urlshareview);
                AlertDialog urldialog = urlbuilder.create();
                urldialog.show();
                urlsharebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, appname);
                            i.putExtra(Intent.EXTRA_TEXT, browser.getOriginalUrl());
                            startActivity(Intent.createChooser(i, "choose one"));
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        v_menu.addParent("Open in browser",R.drawable.ic_open_in_browser).setAction(new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                // Hands the URL currently shown to whichever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(browser.getUrl())));
            }
        });

        if (Config.POLICY)
            v_menu.addParent("Privacy Policy", R.drawable.ic_lock).setAction(new DhirVMenu.ClickAction() {
                @Override
                public void click() {
                    showPrivacyPolicy();
                }
            });

        // One entry does both jobs. iffavourite, kept current by refreshBookmarkList, decides
        // whether a click removes the current URL or adds it.
        button_addbm = v_menu.addParent("add bookmark", R.drawable.ic_bookmark_border, new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                if (iffavourite) removeBookmark(browser.getUrl());
                else addBookmark();
            }
        });

        v_menu.setAccentColor(accentcolor);
        // init runs after every fixed entry is added. refreshBookmarkList must come after it,
        // because it uses button_addbm and v_menu.
        v_menu.init();
        // add all saved bookmarks to menu
        refreshBookmarkList();

        // Location permission is asked for only when the browser was configured with location
        // enabled.
        if (browser.isLocationEnabled()) grantPermission();

        registerApp();

        // notification channel for api 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel with an existing id updates that channel instead of adding a
            // second one, so running this on every launch is harmless.
            NotificationChannel mChannel = new NotificationChannel("promo_notices", "promo_notices", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("promotional notifications");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // hide the bottom menu while the soft keyboard is shown
        vto = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // When the soft keyboard shrinks the content, the gap between the root view's
                // height and the content root's height grows. If Utils.getDp gives 600 for 200 on
                // a device, a gap of 800 hides the bottom sheet and its spacer, and a gap of 100
                // shows them again.
                int heightdiff = binding.getRoot().getRootView()
                        .getHeight() - binding.getRoot().getHeight();
                if (heightdiff > Utils.getDp(MainActivity.this, 200.0f)) {
                    binding.bottomsheet.setVisibility(View.GONE);
                    binding.bottomnavspace.setVisibility(View.GONE);
                } else {
                    binding.bottomsheet.setVisibility(View.VISIBLE);
                    binding.bottomnavspace.setVisibility(View.VISIBLE);
                }
            }
        };
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(vto);
    }

    /**
     * Subscribes the device to two Firebase topics: one named after the package and one called
     * all. The two try blocks are separate, so an exception from the first does not skip the
     * second; results are only logged.
     */
    public void registerApp() {
        try {
            // subscribe for app
            String uid = getPackageName();
            FirebaseMessaging.getInstance().subscribeToTopic(uid)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "subscribed successfully as:" + uid;
                            if (!task.isSuccessful()) {
                                msg = "failed to subscribe";
                            }
                            Log.d("logevent", msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // subscribe for all
            FirebaseMessaging.getInstance().subscribeToTopic("all")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "subscribed successfully as: all";
                            if (!task.isSuccessful()) {
                                msg = "failed to subscribe";
                            }
                            Log.d("logevent", msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // visit link
    public DhirVMenu.ClickAction visit(String url) {
        // Builds a menu action that collapses the menu sheet and then loads the URL in the in-app
        // WebView.
        return new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                browser.loadUrl(url);
            }
        };
    }

    // visit link in another app
    public DhirVMenu.ClickAction open(String url) {
        // Like visit, but hands the URL to another app through ACTION_VIEW instead of loading it
        // in the WebView.
        return new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles an intent delivered to the running activity the same way onCreate handles its
        // launch intent, with one difference: an external deeplink does not reload the start page,
        // so the current page stays.
        if (intent.getStringExtra("notificationid") != null) {
            appDataBaseAdapter.readNotification(intent.getStringExtra("notificationid"));
        }
        if ("deeplink".equals(intent.getAction())) {
            String burl = intent.getStringExtra("burl");
            String eurl = burl;
            if (!burl.contains(":")) eurl = "https://" + burl;
            if (isBaseUrl(eurl)) {
                browser.loadUrl(eurl);
            } else {
                Intent di = new Intent(Intent.ACTION_VIEW);
                di.setData(Uri.parse(eurl));
                startActivity(di);
            }
        }
        super.onNewIntent(intent);
    }

    private boolean isBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) return false;
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) return false;
        host = host.toLowerCase(Locale.ROOT);
        String base = baseurl.toLowerCase(Locale.ROOT);
        return host.equals(base) || host.endsWith("." + base);
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: an expanded menu sheet first, then an expanded notification
        // sheet, then browser history. Only when none of these apply does it ask before leaving.
        if (bottomsheetbehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (notifbottomsheetbehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (browser.canGoBack()) {
            browser.goBack();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Exit " + appname)
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // MainActivity.super reaches the activity's default back behaviour
                            // from inside the listener, which finishes the activity.
                            MainActivity.super.onBackPressed();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent my_touch) {
        // A touch that starts outside an expanded sheet closes it, and
        // the event is still dispatched normally.
        if (my_touch.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomsheetbehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomsheet.getGlobalVisibleRect(outRect);
                // Raw coordinates are compared with the sheet's global visible rectangle. Only
                // ACTION_DOWN is checked, so a drag that starts inside the sheet does not close
                // it.
                if (!outRect.contains((int) my_touch.getRawX(), (int) my_touch.getRawY())) {
                    bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
            if (notifbottomsheetbehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                binding.notifsheet.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) my_touch.getRawX(), (int) my_touch.getRawY())) {
                    notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        }
        return super.dispatchTouchEvent(my_touch);
    }

    public void navclick(View v) {

    }

    /**
     * Reloads the current page. It takes a View so it matches the signature of a layout click
     * handler.
     */
    public void tryagain(View v) {
        browser.reload();
    }

    /**
     * Returns the stored text for a key, and callers in this class treat null as the key being
     * absent.
     */
    public String getSetting(String key) {
        return appDataBaseAdapter.getSinlgeSetting(key);
    }

    /**
     * Stores the value through the database adapter. Every value is text, so numbers such as the
     * launch count are stored as decimal strings.
     */
    public void setSetting(String key, String value) {
        appDataBaseAdapter.insertSetting(key, value);
    }

    /**
     * Saves the current URL, title and a PNG of the favicon as a bookmark, then rebuilds the menu
     * list. Any exception, for example while encoding the icon or writing the row, is swallowed,
     * and then no toast appears.
     */
    public void addBookmark() {
        try {
            Bitmap tempfavbit = browser.getFavicon();
            favbit = (tempfavbit == null) ? favbit : tempfavbit;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect. The resulting bytes go
            // into the FAVICON column.
            favbit.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] favbitdata = bos.toByteArray();

            appDataBaseAdapter.insertBookmark(browser.getUrl(), browser.getTitle(), favbitdata);
            refreshBookmarkList();
            tst("Bookmark added, Long press to remove.", 1);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes by URL and rebuilds the list, so the menu entries and the bookmark toggle update
     * together.
     */
    public void removeBookmark(String url) {
        appDataBaseAdapter.deleteBookmark(url);
        refreshBookmarkList();
    }

    /**
     * Recomputes iffavourite for the current URL, updates the toggle entry's title and icon, then
     * rebuilds every bookmark entry from the BOOKMARKS table. If the lookup throws, iffavourite
     * keeps its previous value.
     */
    public void refreshBookmarkList() {
        try {
            iffavourite = appDataBaseAdapter.getSinlgeBookmark(browser.getUrl()) != null;
        } catch (Exception e) {
        }

        // change the add bookmark icon option in menu
        button_addbm.setTitle((iffavourite) ? "remove bookmark" : "add bookmark");
        button_addbm.setIcon(Utils.resToBitmap(getBaseContext(), (iffavourite) ? R.drawable.ic_bookmark_black : R.drawable.ic_bookmark_border));

        // get the db instance
        SQLiteDatabase db = appDataBaseAdapter.getDatabaseInstance();
        // Rows come newest first by ID DESC, so the latest bookmark appears at the top of the
        // list.
        Cursor cursor = db.query("BOOKMARKS", null, null, null, null, null, "ID DESC");

        final ArrayList<DhirVMenu.ParentMenu> bookmarklist = new ArrayList<>();
        cursor.moveToFirst();
        // Each row becomes a menu entry with its saved favicon left unfiltered, a click that opens
        // its URL in the WebView and a long press that asks before removal. A cursor with no rows
        // gives an empty list.
        for (int fcnt = 0; fcnt < cursor.getCount(); fcnt++) {
            int url = cursor.getColumnIndex("URL");
            int title = cursor.getColumnIndex("TITLE");
            int favicon = cursor.getColumnIndex("FAVICON");
            final String nurl = cursor.getString(url);
            final String ntitle = cursor.getString(title);
            byte[] nfavicon = cursor.getBlob(favicon);
            Bitmap icon = BitmapFactory.decodeByteArray(nfavicon, 0, nfavicon.length);

            DhirVMenu.ParentMenu bookmark = v_menu.getNewParent(ntitle, icon);
            bookmark.setIconfilterEnabled(false);
            bookmark.setAction(visit(nurl));

            bookmark.setLongClickAction(new DhirVMenu.longClickAction() {
                @Override
                public void longclick() {
                    // Only Yes deletes the bookmark, by its URL, and that rebuilds this same list.
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Remove bookmark?")
                            .setMessage("Do you want to remove " + ntitle + " from bookmark?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeBookmark(nurl);
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });
            bookmarklist.add(bookmark);
            cursor.moveToNext();
        }
        // The complete list is passed on every call, and the cursor is closed only after the loop
        // has read every row.
        v_menu.setRefreshableitemlist(bookmarklist);
        cursor.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the keyboard listener so it stops firing once the activity is destroyed.
        if (vto != null)
            binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(vto);
        super.onDestroy();
    }

    /**
     * Shows the bundled policy page in a dialog. Accept records firstlaunch as true, so the dialog
     * stops appearing automatically. Decline records false and finishes the activity, so the next
     * launch asks again.
     */
    public void showPrivacyPolicy() {
        AlertDialog.Builder p_builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.privacy_browser, null);
        p_builder.setView(dialogView);

        WebView credit_browser = dialogView.findViewById(R.id.privacy_webview);
        credit_browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("logevent", "privacy loaded");
                // The WebView is made visible only after the page has finished loading.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("logevent", "privacy loading failure:" + error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Every link clicked inside the policy opens outside the app, with a toast naming
                // it. Returning true keeps the dialog's WebView on the policy page.
                Toast.makeText(MainActivity.this.getBaseContext(), "opening external link:" + link, Toast.LENGTH_LONG).show();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));

                startActivity(i);
                return true;
            }
        });
        credit_browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        credit_browser.getSettings().setAllowFileAccess(true);
        credit_browser.loadUrl("file:///android_asset/privacy_policy.html");
        p_builder.setTitle("Privacy Policy");
        p_builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                speditor.putBoolean("firstlaunch", true);
                speditor.apply();
            }
        });
        p_builder.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                speditor.putBoolean("firstlaunch", false);
                speditor.apply();
                finish();
            }
        });
        AlertDialog dialog = p_builder.create();
        dialog.show();
        // Dialog buttons exist only after show, so the gray colour for Decline is applied
        // afterwards.
        Button ngbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        ngbutton.setTextColor(Color.parseColor("#C0C0C0"));
    }

    public void tst(String t, int dur) {
        Toast tmsg;
        // A dur of 1 gives a long toast, and any other value gives a short one.
        if (dur == 1) {
            tmsg = Toast.makeText(getBaseContext(), t, Toast.LENGTH_LONG);
        } else {
            tmsg = Toast.makeText(getBaseContext(), t, Toast.LENGTH_SHORT);
        }
        tmsg.show();
    }

    public boolean file_permission() {
        // Returns true when storage and camera permissions are both held, or below API 23 where
        // permissions are granted at install. Otherwise it requests both with code 1 and returns
        // false, so the caller has to try again after the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            } else return true;
        } else return true;
    }

    public void grantPermission() {
        // Explains the request in a dialog first and asks for fine and coarse location only after
        // Okay. Nothing is shown when both are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setTitle("Grant permission")
                    .setMessage("Please grant permissions for better experience")
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            }, 1);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result, including the ones this class requests with code 1, goes to the
        // browser first and then to the default handling.
        browser.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * JavaScript bridge registered as dhirapp. WebView calls these methods off the UI thread, so
     * each one posts its work with runOnUiThread before it touches views, settings or Firebase.
     */
    public class WebAppInterface {
        Context mContext;

        // Instantiate the interface and set the context
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void subscribeForNotif(final String userid) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Subscribes to a topic named by the page's user id only when no id is stored
                    // yet. The id is stored only after a successful subscription, so later calls
                    // do nothing and a failed attempt can be retried.
                    if (getSetting("notifuserid") == null) {
                        try {
                            // subscribe for user
                            FirebaseMessaging.getInstance().subscribeToTopic(userid)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            String msg = "wp_user subscribed successfully as : " + userid;
                                            if (!task.isSuccessful()) {
                                                msg = "failed to subscribe";
                                            } else {
                                                setSetting("notifuserid", userid);
                                            }
                                            Log.d("logevent", msg);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void updatestatus(final boolean status) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    {
                        // true comes from the branch of the injected script taken when no logout
                        // element was found: Log Out is removed, and Join us follows the same
                        // login-page rule as onPageFinished. false means a logout element exists:
                        // Join us is removed and Log Out goes to the top.
                        if (status) {
                            Log.d("logevent", "run updatestatus:  false");
                            v_menu.removeParent(logoutbutton);

                            if (browser.getUrl().contains("https://webapp.example/login") || browser.getUrl().contains("https://webapp.example/registration")) {
                                v_menu.removeParent(joinusbutton);
                                Log.d("logevent", "onPageFinished: contains login");
                            } else {
                                v_menu.addParentAt(joinusbutton,0);
                                Log.d("logevent", "onPageFinished: doesn't contain login");
                            }

                        } else {
                            v_menu.removeParent(joinusbutton);
                            v_menu.addParentAt(logoutbutton, 0);
                            Log.d("logevent", "run updatestatus:  true");
                        }

                    }
                }
            });
        }

        @JavascriptInterface
        public void unsubscribeForNotif() {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unsubscribes from the stored user topic. The stored id is deleted only after
                    // success, so a failed attempt leaves it in place for another try.
                    if (getSetting("notifuserid") != null) {
                        try {
                            final String userid = getSetting("notifuserid");
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(userid)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            String msg = "wp_user unsubscribed successfully from : " + userid;
                                            if (!task.isSuccessful()) {
                                                msg = "failed to unsubscribe";
                                            } else {
                                                appDataBaseAdapter.deleteSetting("notifuserid");
                                            }
                                            Log.d("logevent", msg);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // register broadcast receiver to receive events and refresh notifications
        registerReceiver(br, new IntentFilter(Constants.NOTIF_BROADCAST_ACTION));

        // refresh notification count in the nav menu
        refreshNotificationCount();
        // if notification sheet is not hidden then load the notifications from DB
        if (notifbottomsheetbehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            refreshNotifications();
        // The receiver registered above is paired with unregisterReceiver in onPause, so
        // broadcasts update the screen only while the activity is in the foreground.
        super.onResume();
    }

    @Override
    protected void onPause() {
        // remove from broadcast receiver
        unregisterReceiver(br);
        super.onPause();
    }

    /**
     * Reloads the badge and the full list from the database. The list is cleared and refilled in
     * place because the adapter holds this same instance, and the placeholder shows when the list
     * ends up empty. Nothing happens when notifications are disabled, since navitem_notif is never
     * created then.
     */
    public void refreshNotifications() {
        if (Config.NOTIF_ENABLED) {
            navitem_notif.setBadge("" + appDataBaseAdapter.getNotificationCount());
            // clear list and put new items and refresh adapter
            notificationlist.clear();
            notificationlist.addAll(appDataBaseAdapter.getAllNotifications());
            notiflistadapter.notifyDataSetChanged();
            Log.d("logevent", "refreshNotifications: total notifications :" + notificationlist.size());
            // if list is zero then show placeholder
            binding.notificationErrorView.setVisibility((notificationlist.size() > 0) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Updates only the badge, with the count from getNotificationCount, and leaves the list alone.
     */
    public void refreshNotificationCount() {
        if (Config.NOTIF_ENABLED) {
            navitem_notif.setBadge("" + appDataBaseAdapter.getNotificationCount());
        }
    }
}
