/*
 * Shows one notification message full screen in a WebView, shares it, and places Audience Network
 * ads around it. onCreate reads the title, message, id and ad flag from the launching intent,
 * marks the matching row in the local SQLite table as closed, and wires the views. The message is
 * either loaded as a page address or wrapped in an HTML template that uses an asset font. The
 * "Noti_add" preference carries the ad flag between onCreate, onResume, onBackPressed and the
 * interstitial callback. When the flag is 1, the activity shows its own banner, and on leaving it
 * clears the flag and opens MainActivity instead of only finishing.
 */
package brinoria.tamil.mahabharatham;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.List;

public class ST_Activity extends AppCompatActivity {

    NestedScrollView scrollView;
    AppCompatButton closeButton;
    WebView webView;
    int notiId, notiAdFlag;
    String title, message;
    SQLiteDatabase database;
    /**
     * Table of notification rows keyed by id; onCreate creates it if needed and sets isclose on
     * the received id.
     */
    String tableName = "noti_cal";
    String headerTitle = "";
    PrefsHelper prefsHelper = new PrefsHelper();
    /**
     * Preference helper used for every read and write of "Noti_add" and the daily "open" markers.
     */
    PrefsHelper prefs;
    int notifFragment = 0;
    /**
     * Refilled by getShareTargets each time share is tapped; ShareAppAdapter and the item click
     * both index into it, so it must be set before the adapter is attached.
     */
    List<ResolveInfo> shareTargets;
    /**
     * Static so the static showAdIn can record its container; onDestroy nulls both so they do not
     * outlive the activity's views.
     */
    public static LinearLayout adLayout, adsContainer;
    InterstitialAd interstitialAd;
    /**
     * Static banner: loadBannerAd creates it, showAdIn places it, and onDestroy destroys and
     * clears it.
     */
    static AdView adView;

    /**
     * A view can have only one parent, so the banner is first detached by clearing whatever parent
     * it still has. The target container is then emptied and made visible before the banner is
     * added. Any exception on the way is printed rather than propagated, leaving the container as
     * it was at that point.
     */
    public static void showAdIn(Context context, LinearLayout container) {
        adLayout = container;
        try {
            if (adView != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    // This clears every child of the old parent, not only the banner.
                    parent.removeAllViews();
                }
            }
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(adView);
        } catch (Exception E) {
            System.out.println("Ad Exception " + E);
        }
    }

    /**
     * Initializes the ad SDK and replaces the static banner with a new 50dp-high one before
     * requesting an ad. The listener only logs load results. The view is put on screen later by
     * onResume through showAdIn.
     */
    private void loadBannerAd() {
        AudienceNetworkAds.initialize(ST_Activity.this);
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Create an ad listener to get notified when the ad is loaded.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("----------- fb loaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                System.out.println("----------- fb no loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_lay);

        prefs = new PrefsHelper();
        // Private database opened for the activity's lifetime; onDestroy closes it.
        this.database = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        // CREATE TABLE IF NOT EXISTS makes repeated launches harmless and guarantees the tables
        // exist before the updates and query below run.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS " + this.tableName + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        this.database.execSQL("CREATE TABLE IF NOT EXISTS share_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,sahre_msg VARCHAR,date VARCHAR,time VARCHAR);");
        this.database.execSQL("CREATE TABLE IF NOT EXISTS notify_mark (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id integer);");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.webView = findViewById(R.id.web);
        this.scrollView = findViewById(R.id.scrool);

        adsContainer = findViewById(R.id.ads_lay1);

        this.database.execSQL("update " + this.tableName + " set isclose='1' where id='" + this.notiId + "'");
        Bundle extras = getIntent().getExtras();
        // Absent extras fall back to null strings or 0. The ad flag is written to preferences at
        // once because later callbacks read the preference, not the field.
        if (extras != null) {
            this.title = extras.getString("title");
            this.message = extras.getString("message");
            this.notifFragment = extras.getInt("notifrag", 0);
            this.notiId = extras.getInt("idd", 0);
            this.notiAdFlag = extras.getInt("Noti_add", 0);
            prefs.putInt2(getApplicationContext(), "Noti_add", notiAdFlag);
            this.headerTitle = this.title;
        }

        // The interstitial is requested up front so it can already be loaded when back is pressed.
        loadInterstitialAd();

        // The activity builds its own banner only when launched with the flag set; otherwise
        // onResume borrows MainActivity's banner.
        if (prefs.getInt2(this, "Noti_add") == 1) {
            loadBannerAd();
        }
        // Runs after the extras are read, so this sets isclose to 1 on the row for the received
        // id.
        this.database.execSQL("update " + this.tableName + " set isclose='1' where id='" + this.notiId + "'");

        String sql = ("select * from notify_mark where id =" + this.notiId);
        this.database.rawQuery(sql, null).close();
        FloatingActionButton fabShare = findViewById(R.id.fab_share1);

        fabShare.setOnClickListener(v -> {
            onShareClicked(v);
        });

        // Returning true consumes long presses so the WebView's default long-press handling never
        // starts.
        webView.setOnLongClickListener(view -> true);

        TextView stickyHeader = findViewById(R.id.sticky);
        stickyHeader.setText(this.headerTitle);

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The message is inserted as raw markup after three line breaks; body and table text use
        // 20px and a font loaded from the app's assets.
        final String html = "<!DOCTYPE html><html><head><style> body { font-size:20px; } table { font-size:20px; <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style></head><body><br><br><br>" + this.message + "</body></html>";
        // A message beginning with "https" is loaded as a page; anything else, such as
        // "<p>text</p>", is rendered through the template.
        if (this.message.startsWith("https")) {
            this.webView.loadUrl(this.message);
        } else {
            this.webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
        }

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            // Every navigation the WebView offers here is handed to an external app as a browsable
            // VIEW intent. Returning true keeps the WebView on its current page. If no app can
            // handle the link, it is only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String str) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(str));
                try {
                    ST_Activity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    System.out.println("No app for " + str);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    AppUtils.createProgressDialog(ST_Activity.this, "ஏற்றுகிறது காத்திருக்கவும்...", true).show();
                } catch (Exception e) {
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    AppUtils.progressDialog.dismiss();
                } catch (Exception e) {
                }
                super.onPageFinished(view, url);
            }
        });

        this.closeButton = findViewById(R.id.btn_close);
        // Close is routed through onBackPressed, so both buttons follow the same ad and exit
        // rules.
        this.closeButton.setOnClickListener(view -> {
            onCloseClicked(view);
        });
    }

    /**
     * Creates a new interstitial and requests it with a listener. Only the dismissal callback
     * acts: once the user closes the ad, it applies the same exit rule as onBackPressed's no-ad
     * path.
     */
    private void loadInterstitialAd() {
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // When the flag is 1, it is cleared so the redirect happens once. The activity
                // then finishes and MainActivity is started; otherwise the activity just finishes.
                if (prefs.getInt2(ST_Activity.this, "Noti_add") == 1) {
                    prefs.putInt2(getApplicationContext(), "Noti_add", 0);

                    Intent intent = new Intent(ST_Activity.this, MainActivity.class);
                    finish();
                    startActivity(intent);
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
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

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }
    }

    /**
     * Only dismisses the dialog and shows the ad; leaving the activity happens later, in
     * onInterstitialDismissed.
     */
    private void onExitConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        interstitialAd.show();
    }

    /**
     * With a loaded interstitial, a Yes/No dialog appears: Yes shows the ad, and No closes the
     * dialog and stays on the page. Without one, the activity exits at once using the "Noti_add"
     * rule.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ad_exit_confirm);
            // Outside taps do not close the dialog, so the user must pick one of the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            Button btnYes = dialog.findViewById(R.id.btn_yes);
            Button btnNo = dialog.findViewById(R.id.btn_no);
            btnYes.setText("ஆம்");
            btnNo.setText("இல்லை");
            dialog.show();

            btnYes.setOnClickListener(view -> {
                onExitConfirmed(dialog, view);
            });

            btnNo.setOnClickListener(view -> {
                dialog.dismiss();
            });
        } else {
            // Same exit rule as the interstitial dismissal: a flag of 1 is cleared and leads to
            // MainActivity, and any other value simply finishes.
            if (prefs.getInt2(ST_Activity.this, "Noti_add") == 1) {
                prefs.putInt2(getApplicationContext(), "Noti_add", 0);

                Intent intent = new Intent(ST_Activity.this, MainActivity.class);
                finish();
                startActivity(intent);
            } else {
                finish();
            }
        }
    }

    /**
     * Sets a per-day "open" marker to 1 on the first resume of each day, then fills the banner
     * container. It uses this activity's banner when the flag is 1; otherwise the container is
     * passed to MainActivity.attachFbBanner.
     */
    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("@@@ssss");

        // The key is "open" plus getCurrentDate's string, so each calendar day gets its own
        // marker.
        if (prefs.getInt2(ST_Activity.this, "open" + getCurrentDate()) == 0) {
            prefs.putInt2(ST_Activity.this, "open" + getCurrentDate(), 1);
        }
        System.out.println("@@@onresume");
        if (prefs.getInt2(ST_Activity.this, "Noti_add") == 1) {
            showAdIn(ST_Activity.this, adsContainer);
        } else {
            MainActivity.attachFbBanner(ST_Activity.this, adsContainer);
        }
    }

    /**
     * Destroys the banner and clears the static view references so they do not hold views of a
     * finished activity, then closes the database opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        adLayout = null;
        adsContainer = null;
        database.close();
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1, and nothing is zero-padded. Day 5 with month
     * index 2 gives "5/3/" followed by the four-digit year.
     */
    public String getCurrentDate() {
        Calendar c = Calendar.getInstance();

        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        return "" + c.get(Calendar.DAY_OF_MONTH) + "/" + (month + 1) + "/" + year;
    }

    /**
     * Caches a share row's views in its tag so recycled rows skip findViewById.
     */
    static class ShareViewHolder {
        ImageView icon;
        TextView appName;
        TextView packageName;
    }

    /**
     * Lists shareTargets as rows showing each app's icon, label and package name, loaded through
     * the PackageManager.
     */
    class ShareAppAdapter extends BaseAdapter {
        PackageManager packageManager = getPackageManager();

        public ShareAppAdapter() {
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
            // Every id is 0; the click handler works by position, so ids are not needed.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ShareViewHolder holder;
            // A null convertView means a new row is inflated and its holder stored; otherwise the
            // recycled row's holder is reused.
            if (convertView == null) {
                holder = new ShareViewHolder();
                v = LayoutInflater.from(ST_Activity.this).inflate(R.layout.layout_share_app, parent, false);
                holder.icon = v.findViewById(R.id.iv_logo);
                holder.appName = v.findViewById(R.id.tv_app_name);
                holder.packageName = v.findViewById(R.id.tv_app_package_name);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ShareViewHolder) convertView.getTag();
            }
            ResolveInfo info = shareTargets.get(position);
            holder.icon.setImageDrawable(info.loadIcon(this.packageManager));
            holder.appName.setText(info.loadLabel(this.packageManager));
            holder.packageName.setText(info.activityInfo.packageName);
            return v;
        }
    }

    /**
     * Converts the message's HTML to plain text once. It then shows a dialog listing every app
     * that accepts plain text. Tapping a row shares to that app and closes the dialog. If the
     * target list is null, the dialog opens with an empty list.
     */
    private void onShareClicked(View view) {
        String body = Html.fromHtml(this.message).toString();

        Dialog dialogShare = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        dialogShare.setContentView(R.layout.share_dialog);
        ListView lv = dialogShare.findViewById(R.id.share_list);

        this.shareTargets = getShareTargets();
        if (this.shareTargets != null) {
            lv.setAdapter(new ShareAppAdapter());
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    shareTo(shareTargets.get(i), body, "மகாபாரதம்");
                    dialogShare.dismiss();
                }
            });
        }
        dialogShare.show();
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    private void shareTo(ResolveInfo resInfo, String body, String subject) {
        String body2 = TextFormatter.format(0, "" + body);
        if (resInfo.activityInfo.packageName.equals("com.whatsapp")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.setPackage("com.whatsapp");
            Uri uri = Uri.parse("whatsapp://send?text=" + Uri.encode("பாரதத்தின் இரு பெரும் இதிகாசங்களில் ஒன்றான மகாபாரதக் கதைகளை உங்களது மொபைலில் எந்த நேரத்திலும் எந்த இடத்திலும் offline-ல் படிக்க உங்களுக்கான செயலி.\n" +
                    "மனித வாழ்வின் உயரிய தத்துவங்களான அறம், பொருள், இன்பம், வீடுபேறு போன்ற அனைத்து தத்துவங்களையும் உள்ளடக்கிய உலகின் மிக நீண்ட கதைகளில் ஒன்றான இந்த இதிகாசத்தை நீங்களும் படிக்க அமுதம் மகாபாரதம் செயலியை உடனே டவுன்லோடு செய்யுங்கள்.\n" +
                    "\n" +
                    "https://share.example/app\n" + body2 +
                    "\nபாரதத்தின் இரு பெரும் இதிகாசங்களில் ஒன்றான மகாபாரதக் கதைகளை உங்களது மொபைலில் எந்த நேரத்திலும் எந்த இடத்திலும் offline-ல் படிக்க உங்களுக்கான செயலி.\n" +
                    "மனித வாழ்வின் உயரிய தத்துவங்களான அறம், பொருள், இன்பம், வீடுபேறு போன்ற அனைத்து தத்துவங்களையும் உள்ளடக்கிய உலகின் மிக நீண்ட கதைகளில் ஒன்றான இந்த இதிகாசத்தை நீங்களும் படிக்க அமுதம் மகாபாரதம் செயலியை உடனே டவுன்லோடு செய்யுங்கள்.\n" +
                    "\n" +
                    "https://share.example/app"));
            // This replaces the SEND action set above, so the intent opens the encoded URI; the
            // subject extra stays attached.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
            return;
        }
        Intent intent2 = new Intent();
        intent2.setType("text/*");
        intent2.setAction(Intent.ACTION_SEND);
        intent2.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent2.putExtra(Intent.EXTRA_TEXT, "பாரதத்தின் இரு பெரும் இதிகாசங்களில் ஒன்றான மகாபாரதக் கதைகளை உங்களது மொபைலில் எந்த நேரத்திலும் எந்த இடத்திலும் offline-ல் படிக்க உங்களுக்கான செயலி.\n" +
                "மனித வாழ்வின் உயரிய தத்துவங்களான அறம், பொருள், இன்பம், வீடுபேறு போன்ற அனைத்து தத்துவங்களையும் உள்ளடக்கிய உலகின் மிக நீண்ட கதைகளில் ஒன்றான இந்த இதிகாசத்தை நீங்களும் படிக்க அமுதம் மகாபாரதம் செயலியை உடனே டவுன்லோடு செய்யுங்கள்.\n" +
                "\n" +
                "https://share.example/app\n" + body2 +
                "\nபாரதத்தின் இரு பெரும் இதிகாசங்களில் ஒன்றான மகாபாரதக் கதைகளை உங்களது மொபைலில் எந்த நேரத்திலும் எந்த இடத்திலும் offline-ல் படிக்க உங்களுக்கான செயலி.\n" +
                "மனித வாழ்வின் உயரிய தத்துவங்களான அறம், பொருள், இன்பம், வீடுபேறு போன்ற அனைத்து தத்துவங்களையும் உள்ளடக்கிய உலகின் மிக நீண்ட கதைகளில் ஒன்றான இந்த இதிகாசத்தை நீங்களும் படிக்க அமுதம் மகாபாரதம் செயலியை உடனே டவுன்லோடு செய்யுங்கள்.\n" +
                "\n" +
                "https://share.example/app");
        // The chosen app's exact activity is targeted, so the system chooser is not shown again.
        intent2.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
        startActivity(intent2);
    }

    /**
     * Queries activities that accept SEND with type text/plain, using flags 0; the sample extra
     * text has no effect on which activities match.
     */
    private List<ResolveInfo> getShareTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");
        return getPackageManager().queryIntentActivities(intent, 0);
    }
}
