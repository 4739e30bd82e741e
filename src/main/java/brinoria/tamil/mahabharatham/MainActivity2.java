/*
 * Shows the rows of the "bharatham" table as swipeable HTML pages, with a drawer list of part
 * titles, previous/next arrows, a share dialog and ads. onCreate reads every row into two parallel
 * lists (pageContents and pageParts), and both the pager adapter and the drawer adapter read those
 * lists. The page being viewed is saved in preferences twice: under "color", which drives the
 * drawer highlight and selection, and under "sharePos" as a 1-based number quoted in shared text.
 * Back press offers an exit interstitial from whichever ad network has one loaded, and dismissing
 * that ad finishes the activity. A preference counter limits interstitial loading to every fourth
 * start.
 */
package brinoria.tamil.mahabharatham;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity2 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Filled together, one entry each per cursor row in loadPages, so index i of pageContents and
     * pageParts describes the same row; the pager counts pageContents and the drawer and arrow
     * logic count pageParts.
     */
    ArrayList<String> pageContents = new ArrayList<String>();
    ArrayList<String> pageParts = new ArrayList<String>();

    /**
     * Used only inside loadPages and closed in its finally block.
     */
    Cursor cursor;

    ViewPager viewPager;
    TextView pageCounter;
    /**
     * startPosition comes from the "position" extra and stays 0 when the intent has no extras;
     * pageIndex is only stepped by the arrow handlers.
     */
    int startPosition, pageIndex;
    ImageView nextButton, prevButton;

    ListView drawerList;
    DrawerLayout drawerLayout;
    ContentMenuAdapter drawerAdapter;

    Typeface typeface;
    ContentPagerAdapter pagerAdapter;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    LinearLayout adContainer;
    /**
     * Created in showInterstitialWithDelay; onBackPressed offers the exit dialog only when this ad
     * reports isAdLoaded.
     */
    InterstitialAd interstitialAd;
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Holds an Ad Manager interstitial only after a successful load; it is reset to null on load
     * failure, so a non-null value means an ad is ready to show.
     */
    AdManagerInterstitialAd adManagerInterstitial;
    private AdManagerAdView bannerAdView;

    /**
     * Refreshed each time the share dialog opens; ShareAppAdapter and the dialog's click handler
     * both index into this same list, so a row position maps directly to its target.
     */
    private List<ResolveInfo> shareTargets;

    /**
     * Reads every row's "Content" and "Part" columns into the parallel lists. An empty table
     * leaves both lists empty, so the pager has zero pages. Any exception is printed and the rows
     * read before it are kept. The finally block closes the cursor and the helper whether or not
     * reading succeeds.
     */
    private void loadPages() {
        dbHelper = new DatabaseHelper(this);
        cursor = dbHelper.query("select * from bharatham");
        try {
            if (cursor.moveToFirst()) {
                do {
                    pageContents.add(cursor.getString(cursor.getColumnIndex("Content")));
                    pageParts.add(cursor.getString(cursor.getColumnIndex("Part")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }
    }

    /**
     * ViewPager clamps the requested item to its page range, so on the first page the pager stays
     * put; pageIndex is decremented only while it is not 1.
     */
    private void showPreviousPage(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        if (pageIndex != 1) {
            pageIndex -= 1;
        }
    }

    /**
     * Mirrors showPreviousPage: the pager clamps at the last page, and pageIndex stops increasing
     * once it equals pageParts.size().
     */
    private void showNextPage(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        if (pageIndex != pageParts.size()) {
            pageIndex += 1;
        }
    }

    /**
     * Takes a View parameter so it can be passed as a click-listener method reference; it opens
     * the same dialog as the share button.
     */
    private void onShareLayoutClicked(View view) {
        showShareDialog();
    }

    private void onShareButtonClicked(View view) {
        showShareDialog();
    }

    // WhatsApp is opened through its send URI, other apps get an explicit send intent
    private void shareApp(ResolveInfo resolveInfo, String text) {
        // pos is the 1-based page number that onPageScrolled stores under "sharePos", so it
        // matches the counter shown on screen; the page text is passed through
        // TextFormatter.format with a first argument of 0 before being embedded.
        int pos=prefs.getInt2(getApplicationContext(),"sharePos");
        String txt = TextFormatter.format(0, "" + text);
        if (resolveInfo.activityInfo.packageName.equals("com.whatsapp")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "மகாபாரதம்");
            // Uri.encode percent-encodes the whole message, so a "&", "#" or "%" in the page text
            // stays part of the text parameter.
            Uri uri = Uri.parse("whatsapp://send?text=" + Uri.encode("பாரதத்தின் இரு பெரும் இதிகாசங்களில் ஒன்றான மகாபாரதக் கதைகளை உங்களது மொபைலில் எந்த நேரத்திலும் எந்த இடத்திலும் offline-ல் படிக்க உங்களுக்கான செயலி.\n" +
                    "மனித வாழ்வின் உயரிய தத்துவங்களான அறம், பொருள், இன்பம், வீடுபேறு போன்ற அனைத்து தத்துவங்களையும் உள்ளடக்கிய உலகின் மிக நீண்ட கதைகளில் ஒன்றான இந்த இதிகாசத்தை நீங்களும் படிக்க அக்மி மகாபாரதம் செயலியை உடனே டவுன்லோடு செய்யுங்கள்.\n\nhttps://share.example/app" +
                    "\nபாகம் - "+pos+"\n"+txt+
                    "\nபாரதத்தின் இரு பெரும் இதிகாசங்களில் ஒன்றான மகாபாரதக் கதைகளை உங்களது மொபைலில் எந்த நேரத்திலும் எந்த இடத்திலும் offline-ல் படிக்க உங்களுக்கான செயலி.\n" +
                    "மனித வாழ்வின் உயரிய தத்துவங்களான அறம், பொருள், இன்பம், வீடுபேறு போன்ற அனைத்து தத்துவங்களையும் உள்ளடக்கிய உலகின் மிக நீண்ட கதைகளில் ஒன்றான இந்த இதிகாசத்தை நீங்களும் படிக்க அக்மி மகாபாரதம் செயலியை உடனே டவுன்லோடு செய்யுங்கள்.\n\nhttps://share.example/app"));
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(uri);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } else {
            Intent sendIntent = new Intent();
            sendIntent.setType("text/*");
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "மகாபாரதம்");
            // The shared message is the promo text, then "பாகம் - " with the page number, then the
            // formatted page text, then the promo text again, the same layout the URI branch
            // encodes.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "பாரதத்தின் இரு பெரும் இதிகாசங்களில் ஒன்றான மகாபாரதக் கதைகளை உங்களது மொபைலில் எந்த நேரத்திலும் எந்த இடத்திலும் offline-ல் படிக்க உங்களுக்கான செயலி.\n" +
                    "மனித வாழ்வின் உயரிய தத்துவங்களான அறம், பொருள், இன்பம், வீடுபேறு போன்ற அனைத்து தத்துவங்களையும் உள்ளடக்கிய உலகின் மிக நீண்ட கதைகளில் ஒன்றான இந்த இதிகாசத்தை நீங்களும் படிக்க அக்மி மகாபாரதம் செயலியை உடனே டவுன்லோடு செய்யுங்கள்.\n\nhttps://share.example/app" +
                    "\nபாகம் - "+pos+"\n"+txt+
                    "\nபாரதத்தின் இரு பெரும் இதிகாசங்களில் ஒன்றான மகாபாரதக் கதைகளை உங்களது மொபைலில் எந்த நேரத்திலும் எந்த இடத்திலும் offline-ல் படிக்க உங்களுக்கான செயலி.\n" +
                    "மனித வாழ்வின் உயரிய தத்துவங்களான அறம், பொருள், இன்பம், வீடுபேறு போன்ற அனைத்து தத்துவங்களையும் உள்ளடக்கிய உலகின் மிக நீண்ட கதைகளில் ஒன்றான இந்த இதிகாசத்தை நீங்களும் படிக்க அக்மி மகாபாரதம் செயலியை உடனே டவுன்லோடு செய்யுங்கள்.\n\nhttps://share.example/app");
            sendIntent.setPackage("com.whatsapp");
            // The explicit component names the exact activity the user picked in the share list,
            // so the intent is delivered to that activity without showing a chooser.
            sendIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            startActivity(sendIntent);
        }
    }

    /**
     * Builds a dialog listing every activity that accepts plain-text sends. Picking a row shares
     * the page that was current when the dialog opened, and then closes the dialog.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.share_dialog);

        // Html.fromHtml turns the stored HTML into styled text, and String.valueOf then drops the
        // markup, so the shared text is plain; capturing it here fixes the shared page even if the
        // pager moves while the dialog is open.
        String text = String.valueOf(Html.fromHtml(pageContents.get(viewPager.getCurrentItem())));

        ListView listView = dialog.findViewById(R.id.share_list);

        dialog.show();

        // Queried after show(); the list view is filled only once the adapter is set below.
        shareTargets = getShareActivities();

        if (shareTargets != null) {
            listView.setAdapter(new ShareAppAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes shareTargets, the same list ShareAppAdapter renders, so the
                    // row tapped is the target used.
                    shareApp(shareTargets.get(position), text);
                    dialog.dismiss();
                }
            });
        }
    }

    // Every fourth call resets the counter and loads a Facebook interstitial
    private void showInterstitialWithDelay() {

        System.out.println("-------------------- vPager"+"  showAdWithDelay "+ prefs.getInt2(this,"content_intertial_show"));

        // The counter is stored in preferences, so it survives restarts. Starting from 0, the
        // first three calls raise it to 1, 2 and 3, and the fourth call sees 3, resets it to 0 and
        // loads an ad. The ad is only loaded here; onBackPressed shows it.
        if (prefs.getInt2(this,"content_intertial_show") == 3) {

            prefs.putInt2(this, "content_intertial_show",0);
            System.out.println("======content showAdWithDelay -call ");

            InterstitialAdListener adListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                // The ad is only shown from the exit dialog in onBackPressed, so closing it ends
                // the activity as the user asked.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // When the Facebook ad fails, an Ad Manager interstitial is loaded instead,
                    // which is what lets onBackPressed fall through to its second ad branch.
                    loadExitInterstitial();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // A fresh object replaces any earlier one, so isAdLoaded below is false on this new
            // instance and the load request is issued.
            interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
            }
        } else {
            prefs.putInt2(this, "content_intertial_show",prefs.getInt2(this,"content_intertial_show")+1);
        }
    }

    /**
     * Asks the package manager for all activities that handle ACTION_SEND with text/plain; the
     * EXTRA_TEXT value plays no part in this matching, and flags 0 applies no extra filtering.
     */
    private List<ResolveInfo> getShareActivities() {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");

        PackageManager packageManager = getPackageManager();
        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Loads the fallback exit ad. On success the ad is stored and set to finish the activity when
     * dismissed. On failure the field is set to null, so onBackPressed then finishes directly.
     */
    public void loadExitInterstitial() {
        AdManagerInterstitialAd.load(this, "YOUR_AD_MANAGER_AD_UNIT_ID",
                new AdManagerAdRequest.Builder().build(),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        adManagerInterstitial = interstitialAd;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Dismissing the exit ad completes the exit the user confirmed in
                                // the back-press dialog.
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        adManagerInterstitial = null;
                    }
                });
    }

    /**
     * Adds an Ad Manager smart banner to the given container and requests an ad; the container is
     * made visible only from onAdLoaded, so it stays as the layout left it until an ad arrives.
     */
    public void loadBannerAd(LinearLayout container) {
        bannerAdView = new AdManagerAdView(this);
        bannerAdView.setAdSizes(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId("YOUR_AD_MANAGER_AD_UNIT_ID");
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
                System.out.println("------------ad ok");
                super.onAdLoaded();
            }
        });
        container.addView(bannerAdView);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Selecting a navigation item only closes the drawer; returning true marks the item as
        // handled.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }

        return true;
    }

    /**
     * Handles back press in priority order: an open drawer is closed first; otherwise a loaded
     * Facebook ad, then a ready Ad Manager ad, is offered through a yes/no dialog; with neither ad
     * available the activity finishes at once.
     */
    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Button yes, no;
            AppCompatTextView textView;
            final Dialog dialog;
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                // The no-title feature has to be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.ad_exit_confirm);
                // Outside touches cannot dismiss the dialog, so the user has to choose yes or no.
                dialog.setCanceledOnTouchOutside(false);
                yes = dialog.findViewById(R.id.btn_yes);
                no = dialog.findViewById(R.id.btn_no);
                textView = dialog.findViewById(R.id.editText1);

                yes.setText("ஆம்");
                no.setText("இல்லை");

                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The activity is not finished here; finishing happens in
                        // onInterstitialDismissed once the ad is closed.
                        interstitialAd.show();

                    }
                });

                no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Choosing no only closes the dialog and leaves the reader open.
                        dialog.dismiss();
                    }
                });
            } else if (adManagerInterstitial != null) {

                dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.ad_exit_confirm);
                dialog.setCanceledOnTouchOutside(false);
                yes = dialog.findViewById(R.id.btn_yes);
                no = dialog.findViewById(R.id.btn_no);
                textView = dialog.findViewById(R.id.editText1);

                yes.setText("ஆம்");
                no.setText("இல்லை");

                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // As in the first branch, finishing is left to the ad's
                        // onAdDismissedFullScreenContent callback.
                        adManagerInterstitial.show(MainActivity2.this);

                    }
                });

                no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                finish();
            }
        }
    }

    /**
     * Sets up the reader in a required order: loadPages must run before either adapter is created,
     * because both read the page lists. The pager adapter is set before setCurrentItem, so the
     * start position is within the loaded page count.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startPosition = extras.getInt("position");
        }

        // The Tamil font is loaded from the assets folder and applied to the header texts and,
        // through the field, to the drawer rows.
        typeface = Typeface.createFromAsset(getAssets(), "Fonts/baamini.ttf");
        TextView appname = findViewById(R.id.appName);
        TextView countTxt = findViewById(R.id.paagamCount);
        appname.setTypeface(typeface);
        countTxt.setTypeface(typeface);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        viewPager = findViewById(R.id.viewpager);
        pageCounter = findViewById(R.id.counttxt1);
        nextButton = findViewById(R.id.rightbut);
        prevButton = findViewById(R.id.leftbut);

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawerList = findViewById(R.id.list_slidermenu);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle keeps the toolbar's drawer icon in step with the drawer; syncState aligns the
        // icon with the drawer's current open or closed state.
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        adContainer = findViewById(R.id.adds);
        database = openOrCreateDatabase("bharath", MODE_PRIVATE, null);

        loadPages();
        TextView version  = findViewById(R.id.version);
        version.setText("V.Name : " + AppUtils.getVersionName(this) + "     -     V.Code : "+ AppUtils.getVersionCode(this));

        drawerAdapter = new ContentMenuAdapter(this, pageParts);
        drawerList.setAdapter(drawerAdapter);
        // Restores the drawer scroll position to the page last saved under "color".
        drawerList.setSelection(prefs.getInt2(getApplicationContext(),"color"));

        // Counts this start toward the every-fourth-call interstitial throttle.
        showInterstitialWithDelay();
        loadBannerAd(adContainer);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

                System.out.println("-------------------- list_slidermenu"+prefs.getInt2(getApplicationContext(),"color"));
                // The adapter is rebuilt on each open so that the highlighted row matches the page
                // now saved under "color", which can change while the drawer is closed.
                drawerAdapter = new ContentMenuAdapter(MainActivity2.this, pageParts);
                drawerList.setAdapter(drawerAdapter);
                drawerList.setSelection(prefs.getInt2(getApplicationContext(),"color"));
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }
        });

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Jumps to the tapped part, then sets the arrows. For example, with 5 parts,
                // tapping position 4 shows prev and hides next, tapping 2 shows both, and tapping
                // 0 hides prev and shows next.
                viewPager.setCurrentItem(position);
                if (viewPager.getCurrentItem() != 0) {
                    if (pageParts.size() == 1) {
                        prevButton.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.INVISIBLE);
                    } else if (viewPager.getCurrentItem() != 0) {
                        if (((pageParts.size()) - 1) == position) {
                            nextButton.setVisibility(View.INVISIBLE);
                        } else {
                            nextButton.setVisibility(View.VISIBLE);
                        }
                        prevButton.setVisibility(View.VISIBLE);
                    } else {
                        prevButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    prevButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }
        });

        pagerAdapter =  new ContentPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The activity opens on the page given by the caller's "position" extra.
        viewPager.setCurrentItem(startPosition);
        System.out.println("POSITION : __"+viewPager.getCurrentItem());


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs repeatedly while a page is dragged, with position being the left-most
                // visible page, so the saved page, the counter and "sharePos" follow it live. For
                // example, with 10 parts at position 2, the counter reads "3/10" and "sharePos" is
                // 3.
                prefs.putInt2(getApplicationContext(),"color",position);
                System.out.println("-------------------- vPager "+prefs.getInt2(getApplicationContext(),"color")+" pix "+positionOffsetPixels);
                pageCounter.setText((position + 1) + "/" + pageParts.size());
                // Puts a fixed string in the header, drawn in the custom typeface set on appname
                // earlier.
                appname.setText("kfhghujk; - ghfk;");
                countTxt.setText("" + (position+1));
                prefs.putInt2(getApplicationContext(),"sharePos",position+1);
                // Same arrow rules as the drawer click: prev is hidden on the first page, and next
                // is hidden on the last page.
                if (pageParts.size() == 1) {
                        prevButton.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.INVISIBLE);
                } else if (viewPager.getCurrentItem() != 0) {
                    if (((pageParts.size()) - 1) == position) {
                        nextButton.setVisibility(View.INVISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                    prevButton.setVisibility(View.VISIBLE);
                } else {
                    prevButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

                // Saves the settled page, so "color" holds the final page even after the scroll
                // callbacks stop.
                prefs.putInt2(getApplicationContext(),"color",position);
            }
        });

        prevButton.setOnClickListener(MainActivity2.this::showPreviousPage);


        nextButton.setOnClickListener(MainActivity2.this::showNextPage);

        findViewById(R.id.shareLayout).setOnClickListener(MainActivity2.this::onShareLayoutClicked);

        findViewById(R.id.sharebut).setOnClickListener(MainActivity2.this::onShareButtonClicked);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Each page is its own WebView showing one row's HTML. instantiateItem returns the inflated
     * page view itself as the page key, which is why isViewFromObject compares by identity and
     * destroyItem removes that same view.
     */
    private class ContentPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageContents.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View pagerView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.viewpager_item, container, false);


            @SuppressLint("JavascriptInterface") WebView contView = pagerView.findViewById(R.id.webView);
            contView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the WebView's own long-press
                    // handling does not run on page content.
                    return true;
                }
            });
            WebSettings webSettings = contView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
            // LOAD_NO_CACHE makes the WebView skip its cache for this page's loads.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Wraps the row's HTML in a page that sets a 20px font size and declares a font face
            // from the app assets; the three <br> tags add space above the content.
            contView.loadDataWithBaseURL("",
                    "<!DOCTYPE html> <html>" +
                            "<head><style> body { font-size:20px; } table { font-size:20px;" +
                            " <font face='bamini' > }</style><style> @font-face { font-family:'bamini';" +
                            " src: url('file:///android_asset/baamini.ttf') } </style> </head> " +
                            "<body ><br><br><br>" + pageContents.get(position) + "</body></html>",
                    "text/html", "utf-8", null);

            container.addView(pagerView);

            return pagerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Builds drawer rows from the part titles. items refers to the same pageParts list passed in,
     * so the rows show the current part titles.
     */
    private class ContentMenuAdapter extends ArrayAdapter {
        ArrayList<String> items = new ArrayList<>();
        private final Activity activity;

        public ContentMenuAdapter(MainActivity2 context, ArrayList<String> parts) {
            super(context, R.layout.activity_main_list1, parts);
            this.activity = context;
            items = parts;
        }

        @NonNull
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            // A new row is inflated on every call instead of reusing the recycled view, so no
            // background colour carries over from another row.
            View listView = inflater.inflate(R.layout.activity_main_list1, null, true);

            TextView listtext = listView.findViewById(R.id.nav_text);
            listtext.setTypeface(typeface);
            listtext.setText(""+items.get(position));

            // Only the row whose position equals the page saved under "color" gets the highlight
            // colour.
            if(prefs.getInt2(getApplicationContext(),"color")==position){
                listView.setBackgroundColor(Color.parseColor("#80cbc4"));
            }
            return listView;
        }
    }

    /**
     * Caches the three views of a share row in its tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ShareAppViewHolder {
        ImageView iconView;
        TextView appNameView;
        TextView packageNameView;
    }

    /**
     * Lists shareTargets, read at call time, with each target's icon, label and package name.
     */
    class ShareAppAdapter extends BaseAdapter {
        PackageManager packageManager;

        public ShareAppAdapter() {
            packageManager = getPackageManager();
        }

        @Override
        public int getCount() {
            return shareTargets.size();
        }

        @Override
        public Object getItem(int position) {
            return shareTargets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unused")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareAppViewHolder viewHolder;
            // A null convertView means there is no recycled row, so a row is inflated and its
            // holder is attached; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                viewHolder = new ShareAppViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_share_app, parent, false);
                viewHolder.iconView = convertView.findViewById(R.id.iv_logo);
                viewHolder.appNameView = convertView.findViewById(R.id.tv_app_name);
                viewHolder.packageNameView = convertView.findViewById(R.id.tv_app_package_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ShareAppViewHolder) convertView.getTag();
            }

            ResolveInfo resolveInfo = shareTargets.get(position);
            viewHolder.iconView.setImageDrawable(resolveInfo.loadIcon(packageManager));
            viewHolder.appNameView.setText(resolveInfo.loadLabel(packageManager));
            viewHolder.packageNameView.setText(resolveInfo.activityInfo.packageName);

            return convertView;
        }
    }


}
