/*
 * Home screen of the reader. It puts the bundled database in place and loads the part names from
 * the bharatham table. It shows them as a list, a single grid or a part grid, chosen by the stored
 * "i" mode; tapping any entry opens MainActivity2 with that entry's position. Around this it runs
 * a once-a-day intro splash, Play in-app update and review prompts, FCM token registration, a
 * privacy consent gate, feedback posting and banner and interstitial ads. It also has an exit flow
 * that ends in ClosingSplashScreen. Local receivers registered in onResume are removed in onPause.
 */
package brinoria.tamil.mahabharatham;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own navigation drawer listener; the drawer items lead to notifications, sharing,
 * feedback, rating and the policy page.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	DrawerLayout drawerLayout;
	ListView listView;
	DatabaseHelper dbHelper;
	Cursor partCursor;
	/**
	 * Static store used for token and exit-dialog flags; some keys are written through it and read
	 * back through prefStore, for example exit_like_dailogue_disable.
	 */
	public static PrefsHelper sharedPrefStore = new PrefsHelper();
	ArrayList<String> partNames = new ArrayList<String>();
	PartListAdapter partListAdapter;
	RelativeLayout listContainer;
	GridView partGridView, singleGridView;
	/**
	 * Becomes 1 once the user answers the exit dialog or picks feedback. While it is 0, dismissing
	 * the exit dialog leaves the app; once it is 1, dismissing the exit feedback form finishes the
	 * activity.
	 */
	int exitChoice;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences prefs;
	PrefsHelper prefStore = new PrefsHelper();
	/**
	 * viewMode mirrors the "i" preference: 0 part grid, 1 single grid, 2 list. backPressCount
	 * becomes 1 on the first back press with the drawer closed, and later presses take the exit
	 * path.
	 */
	int viewMode = 0, backPressCount = 0;
	TextView notiCountView;
	SQLiteDatabase notiDb, bharathDb;
	String lastToken = "", lastStatus = "", lastMessage = "";
	Dialog privacyDialog = null;
	Typeface appFont;
	private BroadcastReceiver registrationReceiver;
	AdManagerInterstitialAd interstitialAd;
	LinearLayout adsLayout;
	AppUpdateManager appUpdateManager;
	String feedbackUrl;
	/**
	 * Static so that the static attachFbBanner can reach the shared Facebook banner; onDestroy
	 * clears the banner fields.
	 */
	public static LinearLayout adContainer;
	static AdView fbBannerAd;
	static AdManagerAdView gamBannerAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Runs before loadPartNames so the DatabaseHelper copy, create and open steps finish
		// before the bharatham table is queried.
		setupDatabase();
		appFont = Typeface.createFromAsset(getAssets(),
				"Fonts/baamini.ttf");
		TextView title = findViewById(R.id.appName);
		title.setTypeface(appFont);
		title.setText("kfhghujk;");
		notiDb = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
		// noti_cal stores received notifications; updateNotificationBadge counts the rows whose
		// isclose is '0' as unread.
		notiDb.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal" + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
		partGridView = findViewById(R.id.grid);
		singleGridView = findViewById(R.id.grid1);
		listView = findViewById(R.id.rv1);
		listContainer = findViewById(R.id.cardLayout);
		notiCountView = findViewById(R.id.count);
		Toolbar toolbar = findViewById(R.id.toolbar);
		drawerLayout = findViewById(R.id.drawer_layout);
		adsLayout = findViewById(R.id.adslay);
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
				this,
				drawerLayout,
				toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close
		);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		System.out.println("ANDROID ID : " + AppUtils.getAndroidId(MainActivity.this));
		loadPartNames();
		prefs = getApplicationContext().getSharedPreferences(
				"MyPref",
				Context.MODE_PRIVATE
		);
		prefsEditor = prefs.edit();
		// Read by FeedbackSendThread as the target passed to AppUtils.sendFeedback.
		feedbackUrl = "https://www.appmaker.example/apps/appfeedback.php";
		View navHeaderLayout = navigationView
				.inflateHeaderView(R.layout.nav_header_mainplus);
		((TextView) navHeaderLayout.findViewById(R.id.version)).setText("V.Name : " + AppUtils.getVersionName(MainActivity.this)+"     -     V.Code : " + AppUtils.getVersionCode(MainActivity.this));
		// Subscribes to the "global" topic when a "registrationComplete" broadcast arrives. It
		// receives only while registered, between onResume and onPause.
		registrationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"registrationComplete"))
					FirebaseMessaging.getInstance().subscribeToTopic("global");
			}

		};
		// The three ad SDKs are set up only when the network is available at this launch; nothing
		// else in this class starts the banners later.
		if (AppUtils.isNetworkAvailable(MainActivity.this)) {
			loadGamBanner();
			initFacebookAds();
			initIronSource();
		}
		// When isvalid reads 0 and a stored token exists, the stored token is registered again.
		// When isvalid is nonzero, the fresh token is sent only if fcm_update is below the current
		// version code. For example, fcm_update 41 with version code 42 sends it, and the write of
		// 42 on completion stops further sends until the version code rises.
		if (sharedPrefStore.getInt2(MainActivity.this, "isvalid") == 0) {

			if (sharedPrefStore.getString2(MainActivity.this, "token").length() > 0) {
				FirebaseMessaging.getInstance().getToken().addOnSuccessListener(s -> resendStoredToken(s));
			}
		} else if (sharedPrefStore.getInt2(MainActivity.this, "fcm_update") < AppUtils.getVersionCode(MainActivity.this)) {

			FirebaseMessaging.getInstance().getToken().addOnSuccessListener(s -> onTokenRefreshed(s));
		}
		findViewById(R.id.bell).setOnClickListener(v -> openNotificationsFromBell(v));
		findViewById(R.id.settings).setOnClickListener(v -> showSettingsDialog(v));
		// onCreate shows the consent dialog while pp_verification reads 0; onResume shows it again
		// only if it is not already on screen, so the two calls do not stack it.
		if (prefStore.getInt2(MainActivity.this, "pp_verification") == 0) {
			showPrivacyDialog();
		}
		Date currentTime = Calendar.getInstance().getTime();
		System.out.println("Current time => " + currentTime);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
		String date = sdf.format(currentTime);
		System.out.println("current date==" + date);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		String yesdate = sdf.format(cal.getTime());
		System.out.println("yesterday date==" + sdf.format(cal.getTime()));
		// Today's dd/MMM/yyyy string is used as a preference key. The first launch of a day stores
		// 1 under it, removes yesterday's key if set, and shows the intro splash. Later launches
		// that day skip the splash and run the update and review check instead, so that check
		// never runs on a day's first launch.
		if (prefStore.getInt2(MainActivity.this, date) == 0) {
			prefStore.putInt2(MainActivity.this, date, 1);
			if (prefStore.getInt2(MainActivity.this, yesdate) != 0)
				prefStore.remove2(MainActivity.this, yesdate);
			showIntroSplash();
		} else {
			// review_time is stamped once, with the current epoch milliseconds, on the first
			// launch that is not a day's first; the ten-day review wait counts from this value.
			if (prefStore.getString2(MainActivity.this, "review_time").equals("")) {
				long now = Calendar.getInstance().getTimeInMillis();
				prefStore.putString2(MainActivity.this, "review_time", "" + now);
			}
			checkUpdateOrReview();
		}
	}

	/**
	 * Does its work only while db_move reads 0: it runs the DatabaseHelper copy, create and open
	 * steps, then overwrites bharath with mahabharatham.db. A failed copyDataBase is only printed.
	 * A failed createDataBase ends the app with an Error, and an SQLException from openDataBase
	 * propagates out of onCreate.
	 */
	private void setupDatabase() {
		bharathDb = openOrCreateDatabase("bharath", MODE_PRIVATE, null);
		if (prefStore.getInt2(getApplicationContext(), "db_move") == 0) {
			dbHelper = new DatabaseHelper(this);
			try {
				dbHelper.copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("copyDataBase");
			try {
				dbHelper.createDataBase();
				System.out.println("createDataBase");
			} catch (IOException ioe) {
				System.out.println(ioe + "Unable to create database");
				throw new Error("Unable to create database");
			}
			System.out.println("createDataBase1");
			try {
				dbHelper.openDataBase();
				System.out.println("openDataBase");
			} catch (SQLException sqle) {
				throw sqle;
			}
			System.out.println("openDataBase1");
			dbHelper.close();
			copyDatabaseFile();
		}
	}

	/**
	 * Copies mahabharatham.db over the bharath database, both in this package's databases
	 * directory. The copy happens only if bharath exists, which the openOrCreateDatabase call in
	 * setupDatabase ensures. bharathFile is the destination and bundledFile is the source
	 * (mahabharatham.db). Any error is only logged.
	 */
	private void copyDatabaseFile() {
		System.out.println("Database Coppy");
		try {
			File dataDir = Environment.getDataDirectory();
			String bharathDBPath = "/data/" + getApplicationContext().getPackageName() + "/databases/bharath";
			String bundledDBPath = "/data/" + getApplicationContext().getPackageName() + "/databases/mahabharatham.db";
			File bharathFile = new File(dataDir, bharathDBPath);
			File bundledFile = new File(dataDir, bundledDBPath);
			if (bharathFile.exists()) {
				// FileOutputStream truncates bharath before transferFrom copies src.size() bytes
				// starting at position 0, so bharath ends up with exactly mahabharatham.db's
				// contents.
				FileChannel src = new FileInputStream(bundledFile).getChannel();
				FileChannel dst = new FileOutputStream(bharathFile).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
				System.out.println("Database Restored successfully");
			} else {
				System.out.println("Restored error");
			}
		} catch (Exception e2) {
			System.out.println("Database Coppy error");
		}
	}

	/**
	 * Hands the fresh FCM token to updateToken. Only exceptions thrown while starting the send are
	 * printed here, because the send itself runs on updateToken's thread.
	 */
	private void onTokenRefreshed(String refreshedToken) {
		try {
			refreshedToken = refreshedToken.toString();
			System.out.println("=====refreshedToken 2" + refreshedToken);
			updateToken(refreshedToken);
		} catch (Exception e) {
			System.out
					.println("=====refreshedToken 2 Exception: " + e.getMessage());
		}
	}

	/**
	 * Prints the token it receives but registers the stored "token" preference instead.
	 */
	private void resendStoredToken(String refreshedToken) {
		try {
			refreshedToken = refreshedToken.toString();
			System.out.println("=====refreshedToken 2" + refreshedToken);
			registerToken(sharedPrefStore.getString2(MainActivity.this, "token"));
		} catch (Exception e) {
			System.out
					.println("=====refreshedToken 2 Exception: " + e.getMessage());
		}
	}

	/**
	 * Appends the Part column of each bharatham row to partNames in cursor order; this index is
	 * the position every adapter passes to MainActivity2. An exception in the middle of the loop
	 * keeps the names read so far.
	 */
	private void loadPartNames(){
		dbHelper = new DatabaseHelper(this);
		partCursor = dbHelper.query("select Part from bharatham");
		try {
			if (partCursor.moveToFirst()) {
				do {
					partNames.add(partCursor.getString(partCursor.getColumnIndex("Part")));
				} while (partCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		partCursor.close();
		dbHelper.close();
	}

	/**
	 * Maps the stored "i" value to a layout: 0 gives the part grid, 1 the single grid, and any
	 * other value (the settings dialog writes 2) the list.
	 */
	private void restoreViewMode() {
		if (prefStore.getInt2(getApplicationContext(), "i") == 0) {
			showPartGrid();
		} else if (prefStore.getInt2(getApplicationContext(), "i") == 1) {
			showSingleGrid();
		} else {
			showListView();
		}
	}

	/**
	 * Grid adapter over partNames that uses the grid_singles cell. Both the cell and its text open
	 * MainActivity2 with the cell's position.
	 */
	private class SingleGridAdapter extends BaseAdapter {
		private Context context;
		ArrayList<String> items = new ArrayList<String>();

		private void openPartFromLayout(int position, View view) {
			Intent intent = new Intent(context, MainActivity2.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}

		private void openPartFromText(int position, View view) {
			Intent intent = new Intent(context, MainActivity2.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}

		public SingleGridAdapter(Context context, ArrayList<String> names) {
			this.context = context;
			this.items = names;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new grid_singles view on each call and outlines the cell whose position
		 * equals the "color" preference with border1. For example, color 3 marks the fourth part.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View gridView = inflater.inflate(R.layout.grid_singles, null);

			final TextView textView = gridView
					.findViewById(R.id.grid_text);
			final RelativeLayout layout = gridView
					.findViewById(R.id.gLayout);
			textView.setTypeface(appFont);
			textView.setText("" + items.get(position));
			if (prefStore.getInt2(getApplicationContext(),
					"color") == position) {
				layout.setBackgroundResource(R.drawable.border1);
			}
			layout.setOnClickListener(v -> openPartFromLayout(position, v));
			textView.setOnClickListener(v -> openPartFromText(position, v));
			return gridView;
		}

	}

	/**
	 * Works like SingleGridAdapter, but inflates the grids cell for partGridView.
	 */
	private class PartGridAdapter extends BaseAdapter {
		private Context context;
		ArrayList<String> items = new ArrayList<String>();

		private void openPartFromLayout(int position, View view) {
			Intent intent = new Intent(context, MainActivity2.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}

		private void openPartFromText(int position, View view) {
			Intent intent = new Intent(context, MainActivity2.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}

		public PartGridAdapter(Context context, ArrayList<String> names) {
			this.context = context;
			this.items = names;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View gridView = inflater.inflate(R.layout.grids, null);

			final TextView textView = gridView
					.findViewById(R.id.grid_text);
			final RelativeLayout layout = gridView
					.findViewById(R.id.gLayout);
			textView.setTypeface(appFont);
			textView.setText("" + items.get(position));
			if (prefStore.getInt2(getApplicationContext(),
					"color") == position) {
				layout.setBackgroundResource(R.drawable.border1);
			}
			layout.setOnClickListener(v -> openPartFromLayout(position, v));
			textView.setOnClickListener(v -> openPartFromText(position, v));
			return gridView;
		}

	}

	/**
	 * List adapter over partNames whose rows are activity_list2. Tapping the row or its title
	 * opens MainActivity2 with the row's position.
	 */
	private class PartListAdapter extends ArrayAdapter {
		ArrayList<String> items = new ArrayList<String>();
		private final Activity activity;

		private void openPartFromLayout(int position, View view) {
			Intent intent = new Intent(MainActivity.this, MainActivity2.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}

		private void openPartFromText(int position, View view) {
			Intent intent = new Intent(MainActivity.this, MainActivity2.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}

		@SuppressWarnings("unchecked")
		public PartListAdapter(MainActivity activity,
				ArrayList<String> names) {
			// The same partNames list goes to the superclass, so the row count follows its size.
			super(activity, R.layout.activity_list2, names);
			items = names;
			this.activity = activity;
		}

		/**
		 * Inflates a new row on each call and highlights the row at the "color" position with
		 * border1, as the grid adapters do.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.activity_list2, null,
					false);
			TextView textPages = view.findViewById(R.id.textTitle);
			RelativeLayout listLayout = view
					.findViewById(R.id.rlayout);
			textPages.setTypeface(appFont);
			textPages.setText("" + items.get(position));
			if (prefStore.getInt2(getApplicationContext(),
					"color") == position) {
				listLayout.setBackgroundResource(R.drawable.border1);
			}
			listLayout.setOnClickListener(v -> openPartFromLayout(position, v));
			textPages.setOnClickListener(v -> openPartFromText(position, v));
			return view;
		}
	}

	/**
	 * Each show method makes one of the three containers visible and hides the other two. It
	 * builds a new adapter over partNames and selects the "color" position, so the stored part is
	 * in view.
	 */
	private void showListView() {
		listContainer.setVisibility(View.VISIBLE);
		singleGridView.setVisibility(View.GONE);
		partGridView.setVisibility(View.GONE);
		partListAdapter = new PartListAdapter(MainActivity.this, partNames);
		listView.setAdapter(partListAdapter);
		listView.setSelection(prefStore.getInt2(getApplicationContext(), "color"));
		System.out.println("PREFS : " + prefStore.getInt2(getApplicationContext(), "color"));
	}

	private void showSingleGrid() {
		singleGridView.setVisibility(View.VISIBLE);
		partGridView.setVisibility(View.GONE);
		listContainer.setVisibility(View.GONE);
		SingleGridAdapter adapter2 = new SingleGridAdapter(
				MainActivity.this, partNames);
		singleGridView.setAdapter(adapter2);
		singleGridView.setSelection(prefStore.getInt2(getApplicationContext(), "color"));
	}

	private void showPartGrid() {
		singleGridView.setVisibility(View.GONE);
		partGridView.setVisibility(View.VISIBLE);
		listContainer.setVisibility(View.GONE);
		PartGridAdapter adapter = new PartGridAdapter(MainActivity.this, partNames);
		partGridView.setAdapter(adapter);
		partGridView.setSelection(prefStore.getInt2(getApplicationContext(), "color"));
	}

	private void checkUpdateOrReview() {
		// UPDATE REQEST //
		appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
		Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
		appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
			@Override
			public void onSuccess(AppUpdateInfo result) {
				// An available update that allows IMMEDIATE takes priority; its flow reports back
				// to onActivityResult with request code 200. The review prompt is considered only
				// when no such update applies and review_complete is still empty.
				if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
					try {
						appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, MainActivity.this, 200);
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
				} else if (prefStore.getString2(MainActivity.this, "review_complete").equals("")) {
					if (!prefStore.getString2(MainActivity.this, "review_time").equals("")) {
						long reviewTime = Long.parseLong(prefStore.getString2(MainActivity.this, "review_time"));
						long now = Calendar.getInstance().getTimeInMillis();
						// Formatting both instants as dd/MM/yyyy and parsing them back drops the
						// time of day, so the gap is counted in calendar days. For example, a
						// stamp at 23:00 checked at 01:00 twelve days later gives diff 12,
						// although only 11 days and 2 hours have passed, and 12 passes the >= 10
						// test.
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						String today = sdf.format(now);
						String reviewDate = sdf.format(reviewTime);
						// diff stays 0 if parsing fails, which skips the review for this launch.
						long diff = 0;
						try {
							diff = TimeUnit.DAYS.convert(sdf.parse(today).getTime() - sdf.parse(reviewDate).getTime(), TimeUnit.MILLISECONDS);
							System.out.println("new Version " + diff);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if ((int) diff >= 10) {
							System.out.println("new Version 1 " + diff);
							if (AppUtils.isNetworkAvailable(MainActivity.this)) {
								requestInAppReview();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Full-screen intro that the user cannot cancel; a handler on the current looper dismisses it
	 * after 6000 ms.
	 */
	private void showIntroSplash() {
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.activity_introscreen);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 6000);
		dialog.show();
	}

	/**
	 * Counts the noti_cal rows with isclose '0'. A count of 0 hides the badge, 1 to 9 show the
	 * number, and more show "9+", so 12 unread rows show 9+. The badge's click listener is set
	 * again on each call, including onResume.
	 */
	public void updateNotificationBadge() {
		Cursor unreadCursor = notiDb.rawQuery("select * from " + "noti_cal" + " where isclose='0'", null);
		unreadCursor.moveToFirst();
		int notiCount = 0;

		if (unreadCursor.getCount() != 0) {
			notiCount = unreadCursor.getCount();
		}
		unreadCursor.close();
		if (notiCount == 0) {
			notiCountView.setVisibility(View.GONE);

		} else {
			if (notiCount > 9) {
				notiCountView.setVisibility(View.VISIBLE);
				notiCountView.setText("9+");
			} else {
				notiCountView.setVisibility(View.VISIBLE);
				notiCountView.setText(notiCount + "");
			}
			notiCountView.setTextColor(Color.BLACK);
		}
		notiCountView.setOnClickListener(v -> openNotificationsFromBadge(v));
	}

	/**
	 * The badge and the bell icon both open Noti_Fragment.
	 */
	private void openNotificationsFromBadge(View view) {
		Intent intent = new Intent(MainActivity.this, Noti_Fragment.class);
		startActivity(intent);
	}

	private void openNotificationsFromBell(View view) {
		Intent intent = new Intent(getApplicationContext(), Noti_Fragment.class);
		startActivity(intent);
	}

	/**
	 * Opens Main_Policy only when online; otherwise it shows a network message.
	 */
	private void openPolicy() {
		if (AppUtils.isNetworkAvailable(MainActivity.this)) {
			Intent intent = new Intent(MainActivity.this, Main_Policy.class);
			startActivity(intent);
		} else {
			AppUtils.showMessage(MainActivity.this, "இணையதள சேவையை சரிபார்க்கவும்");
		}
	}

	/**
	 * Sends the token with the version name and code on a new thread, then messages a handler on
	 * the calling thread's looper. That handler writes fcm_update as the current version code
	 * through runOnUiThread. The result of updateDeviceToken is not examined; the message follows
	 * as soon as the call returns.
	 */
	public void updateToken(final String refreshedToken) {
		final Handler handler = new Handler(Looper.myLooper()) {
			public void handleMessage(android.os.Message msg) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						sharedPrefStore.putInt2(MainActivity.this, "fcm_update", AppUtils.getVersionCode(MainActivity.this));
					}
				};
				MainActivity.this.runOnUiThread(runnable);
			};
		};
		new Thread() {
			public void run() {
				ServerRegistrar.updateDeviceToken(MainActivity.this, AppUtils.getVersionName(MainActivity.this), AppUtils.getVersionCode(MainActivity.this), refreshedToken);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Follows the same pattern as updateToken, but registers the token together with the Android
	 * ID through ServerRegistrar.registerDevice; completion also records fcm_update.
	 */
	public void registerToken(final String refreshedToken) {
		final Handler handler = new Handler(Looper.myLooper()) {
			public void handleMessage(android.os.Message msg) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						sharedPrefStore.putInt2(MainActivity.this, "fcm_update", AppUtils.getVersionCode(MainActivity.this));
					}
				};
				MainActivity.this.runOnUiThread(runnable);
			};
		};
		new Thread() {
			public void run() {
				ServerRegistrar.registerDevice(refreshedToken, AppUtils.getAndroidId(MainActivity.this), AppUtils.getVersionName(MainActivity.this), AppUtils.getVersionCode(MainActivity.this), MainActivity.this);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public boolean onNavigationItemSelected(final MenuItem item) {
		// Cases that break reach the shared closeDrawer below. Share and feedback close the drawer
		// first and then return. Policy and unknown items return without closing it, and home only
		// closes it.
		switch (item.getItemId()) {
		case R.id.home:
			break;
		case R.id.notification:
			Intent intent = new Intent(getApplicationContext(), Noti_Fragment.class);
			startActivity(intent);
			break;
		case R.id.share:
			drawerLayout.closeDrawer(Gravity.START);
			shareApp();
			return true;
		case R.id.feedback:
			drawerLayout.closeDrawer(Gravity.START);
			showFeedbackDialog();
			return true;
		case R.id.rate:
			if (AppUtils.isNetworkAvailable(MainActivity.this)) {
				try {
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(goToMarket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AppUtils.showMessage(MainActivity.this, "இணையதள சேவையை சரிபார்க்கவும்");
			}
			break;
		case R.id.policy:
			openPolicy();
			return true;
		default:
			return true;
		}
		drawerLayout.closeDrawer(Gravity.START);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 200 is the immediate update flow started in checkUpdateOrReview. Any result
		// other than RESULT_OK, including a cancel, shows a failure toast.
		if (requestCode == 200 && resultCode != RESULT_OK) {
			Toast.makeText(MainActivity.this, "Update Failed.... Please try again", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		final DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else {
			// The first back press with the drawer closed only shows a hint and sets
			// backPressCount to 1; each later press takes the exit path below.
			if (backPressCount == 0) {
				backPressCount++;
				AppUtils.showMessage(MainActivity.this, "செயலியை விட்டு வெளியேற மீண்டும் ஒரு முறை அழுத்தவும்...");
			} else {
				// The exit dialog is shown until it has been answered once. After that, exit goes
				// to an IronSource interstitial if one is ready, else to the loaded Ad Manager
				// interstitial, else straight to ClosingSplashScreen. Both ad close callbacks also
				// end in ClosingSplashScreen.
				if (prefStore.getInt2(MainActivity.this, "exit_like_dailogue_disable") == 0) {
					showExitDialog();
				} else {
					if (AppUtils.isNetworkAvailable(getApplicationContext())) {
						if (IronSource.isInterstitialReady()) {
							IronSource.showInterstitial("App_Exit_Ins");
						} else if(interstitialAd!=null){
							interstitialAd.show(MainActivity.this);
						}else {
							Intent intent2 = new Intent(MainActivity.this, ClosingSplashScreen.class);
							startActivity(intent2);
							finish();
						}
					} else {
						Intent intent2 = new Intent(MainActivity.this, ClosingSplashScreen.class);
						startActivity(intent2);
						finish();
					}
				}
			}
		}
	}

	private void showExitDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
		dialog.setContentView(R.layout.exit_like_dailogue);
		Button dialogButtonOk = dialog.findViewById(R.id.dialogButtonOK);
		Button dialogButtonNo = dialog.findViewById(R.id.dialogButtonNO);
		dialog.show();
		// The rating dialog is built here but shown only from the OK button.
		final Dialog rate_dia = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
		rate_dia.setContentView(R.layout.rating_dialogue);
		Button rate_btn = rate_dia.findViewById(R.id.rate_btn);
		Button feedback_btn = rate_dia.findViewById(R.id.feedback_btn);
		dialogButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK and No both set exitChoice to 1, so the dismiss listener below does not also
				// run the exit. Both also store exit_like_dailogue_disable so later back presses
				// skip this dialog.
				exitChoice = 1;
				dialog.dismiss();
				rate_dia.show();
				sharedPrefStore.putInt2(MainActivity.this, "exit_like_dailogue_disable", 1);
			}
		});
		dialogButtonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitChoice = 1;
				dialog.dismiss();
				sharedPrefStore.putInt2(MainActivity.this, "exit_like_dailogue_disable", 1);
				showExitFeedbackDialog();
			}
		});
		// Opens the store page and closes the rating dialog; exitChoice is still the 1 that OK
		// set, so this dismissal does not run the exit.
		rate_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
					Intent play = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
					startActivity(play);
				} catch (Exception e) {
					System.out.println();
				}
				rate_dia.dismiss();
			}
		});
		feedback_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitChoice = 1;
				rate_dia.dismiss();
				showExitFeedbackDialog();
			}
		});
		// Runs the exit only when exitChoice is still 0, which means the dialog was closed without
		// either button, for example by the back key. It then leaves through an IronSource
		// interstitial or ClosingSplashScreen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (exitChoice == 0) {
					if (AppUtils.isNetworkAvailable(getApplicationContext())) {
						if (IronSource.isInterstitialReady()) {
							IronSource.showInterstitial("App_Exit_Ins");
						} else {
							Intent intent2 = new Intent(MainActivity.this, ClosingSplashScreen.class);
							startActivity(intent2);
							finish();
						}
					} else {
						Intent intent2 = new Intent(MainActivity.this, ClosingSplashScreen.class);
						startActivity(intent2);
						finish();
					}
				}

			}
		});
		rate_dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (exitChoice == 0) {
					if (AppUtils.isNetworkAvailable(getApplicationContext())) {
						if (IronSource.isInterstitialReady()) {
							IronSource.showInterstitial("App_Exit_Ins");
						} else {
							Intent intent2 = new Intent(MainActivity.this, ClosingSplashScreen.class);
							startActivity(intent2);
							finish();
						}
					} else {
						Intent intent2 = new Intent(MainActivity.this, ClosingSplashScreen.class);
						startActivity(intent2);
						finish();
					}
				}
			}
		});
	}

	/**
	 * Feedback form used on exit. Sending goes through FeedbackSendListener, which itself leaves
	 * the app. Any other dismissal finishes the activity when exitChoice is 1, and both callers
	 * set it to 1 before opening the form.
	 */
	private void showExitFeedbackDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
		dialog.setContentView(R.layout.feedback_new);
		// Keeps the keyboard up while the form shows; FeedbackSendListener hides it before
		// sending.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		Button send = dialog.findViewById(R.id.send);
		final EditText email = dialog.findViewById(R.id.et_email);
		final EditText feedback = dialog.findViewById(R.id.et_feedback);
		final TextView textView = dialog.findViewById(R.id.privacy_link);
		send.setOnClickListener(new FeedbackSendListener(MainActivity.this, feedback, email, dialog));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.startPolicyOrPrompt(MainActivity.this);
			}
		});

		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (exitChoice == 1) {
					finish();
				}
			}
		});
	}

	/**
	 * Feedback form opened from the drawer. Unlike the exit form, it posts through submitFeedback
	 * and leaves the activity open after sending.
	 */
	public void showFeedbackDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
		dialog.setContentView(R.layout.feedback_new);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		Button send = dialog.findViewById(R.id.send);
		final EditText feedback = dialog.findViewById(R.id.et_feedback);
		final EditText email = dialog.findViewById(R.id.et_email);
		final TextView textView = dialog.findViewById(R.id.privacy_link);
		textView.setOnClickListener(v -> onPrivacyLinkClicked(v));
		send.setOnClickListener(v -> submitFeedback(feedback, email, dialog, v));
		dialog.show();
	}

	private void onPrivacyLinkClicked(View view) {
		if (AppUtils.isNetworkAvailable(MainActivity.this)) {
			openPolicy();
		} else {
			Toast.makeText(MainActivity.this, "இணையதள சேவையை சரிபார்க்கவும்", Toast.LENGTH_SHORT).show();
		}
	}

	private void submitFeedback(EditText feedback, EditText email, Dialog dialog, View view) {
		// Blank or whitespace-only feedback is refused with a toast, and being offline shows a
		// different toast; in both cases the dialog stays open.
		if (feedback.getText().toString().trim().length() == 0) {
			Toast.makeText(MainActivity.this, "கருத்துக்களை பதிவிடவும்", Toast.LENGTH_SHORT).show();
		} else if (AppUtils.isNetworkAvailable(getApplicationContext())) {
			final Handler handler = new Handler(Looper.myLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
						}
					};
				}

			};
			// postFeedback does blocking network I/O, so it runs on a new thread. Its exceptions
			// are dropped and message 0 follows. The thanks toast and the dismissal below happen
			// at once, before the post finishes.
			new Thread() {
				@Override
				public void run() {
					try {
						postFeedback(feedback.getText().toString(), email.getText().toString());
					} catch (Exception e) {
					}
					handler.sendEmptyMessage(0);
				}
			}.start();
			Toast.makeText(MainActivity.this, "தங்களின் கருத்துக்கள் ஏற்கப்பட்டது. நன்றி", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		} else {
			Toast.makeText(MainActivity.this, "இணையதள சேவையை சரிபார்க்கவும்..", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Blocking POST of form fields type, feedback, email, vcode and model, so it must be called
	 * off the UI thread. Response lines are written to the log. An IOException is printed, and the
	 * connection manager is shut down after it as well.
	 */
	public void postFeedback(String feedback, String email) {
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.appmaker.example/apps/appfeedback.php");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
			// The feedback text is percent-encoded as UTF-8 before it is added; the email is added
			// as typed.
			feedback = URLEncoder.encode(feedback, "UTF-8");
			nameValuePairs.add(new BasicNameValuePair("type", "mahabharatham"));
			nameValuePairs.add(new BasicNameValuePair("feedback", feedback));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("vcode", "" + pinfo.versionCode));
			nameValuePairs.add(new BasicNameValuePair("model", AppUtils.getDeviceModel()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Send the request and store the Http response
			HttpResponse response = httpClient.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				Log.e("HttpResponse", line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
	}

	/**
	 * Shares a plain-text subject and message through the system chooser.
	 */
	public void shareApp() {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/*");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "மகாபாரதம்");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "அறம், பொருள், இன்பம், வீடுபேறு என்னும் உயரிய தத்துவங்களை எடுத்துரைக்கும் பாரதத்தின் இரு பெரும் இதிகாசங்களில் ஒன்றான மகாபாரத கதைகளை நவீன தொழில் நுட்பத்துடன் Offline-ல் உங்களது மொபைலில் படிக்க கீழ்க்கண்ட லிங்கை கிளிக் செய்யவும். \nhttps://goo.gl/dz7ed1");
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Builds an Ad Manager smart banner and starts loading it. The view is held in the static
	 * gamBannerAd, which onDestroy clears; this method does not add it to a layout.
	 */
	private void loadGamBanner() {
		gamBannerAd = new AdManagerAdView(MainActivity.this);
		gamBannerAd.setAdSizes(AdSize.SMART_BANNER);
		gamBannerAd.setAdUnitId("YOUR_AD_MANAGER_AD_UNIT_ID");
		gamBannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				System.out.println("------------ad ok");
				super.onAdLoaded();
			}
		});
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		gamBannerAd.loadAd(adRequest);
	}

	/**
	 * Destroys the Facebook banner and drops both static banner references, so no static field
	 * keeps views created with this activity's context.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fbBannerAd != null) {
			fbBannerAd.destroy();
			fbBannerAd = null;
		}
		gamBannerAd = null;
	}

	/**
	 * Initialises Audience Network and starts loading a 50-high banner into the static fbBannerAd;
	 * attachFbBanner later places it in a container. Load errors are ignored.
	 */
	private void initFacebookAds() {
		AudienceNetworkAds.initialize(MainActivity.this);
		fbBannerAd = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, com.facebook.ads.AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				System.out.println("----------- fb loaded");
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		};
		AdView.AdViewLoadConfig loadAdConfig = fbBannerAd.buildLoadAdConfig().withAdListener(adListener).build();
		fbBannerAd.loadAd(loadAdConfig);
	}

	/**
	 * Places the one shared Facebook banner into the given container and remembers that container
	 * in adContainer. A view can have only one parent, so the banner's current parent is emptied
	 * with removeAllViews before the container is cleared and the banner added. If fbBannerAd is
	 * null, addView throws and the exception is only printed, which leaves the container visible
	 * and empty.
	 */
	public static void attachFbBanner(Context context, LinearLayout linearLayout) {
		adContainer = linearLayout;
		try {
			if (fbBannerAd != null) {
				ViewGroup parent = (ViewGroup) fbBannerAd.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
			}
			linearLayout.setVisibility(View.VISIBLE);
			linearLayout.removeAllViews();
			linearLayout.addView(fbBannerAd);
		} catch (Exception e) {
			System.out.println("Ad Exception " + e);
		}
	}


	/**
	 * Consent screen that cannot be cancelled. Agree sets privacyAccepted and dismisses, and the
	 * dismiss listener then stores pp_verification 1 so the dialog stops appearing. The terms
	 * button opens Main_Policy when online.
	 */
	public void showPrivacyDialog() {
		privacyDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		privacyDialog.setContentView(R.layout.privacy_dia);
		privacyDialog.show();
		privacyDialog.setCancelable(false);
		TextView btnSet = privacyDialog.findViewById(R.id.btnSet);
		TextView btnok = privacyDialog.findViewById(R.id.btnok);
		TextView editText1 = privacyDialog
				.findViewById(R.id.editText1);
		btnSet.setText("   Privacy & Terms");
		btnok.setText("Agree & Continue");
		editText1.setText("Thanks for downloading or updating Mahabharatham App. \n\nBy clicking privacy tab you can read our privacy policy and agree to the terms of privacy policy to continue using Mahabharatham App..");
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isNetworkAvailable(MainActivity.this)) {
					Intent intent = new Intent(MainActivity.this, Main_Policy.class);
					startActivity(intent);
				} else {
					Toast.makeText(
							getApplicationContext(),
							"இணையதள சேவையை சரிபார்க்கவும்", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyAccepted = 1;
				privacyDialog.dismiss();
			}
		});
		privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (privacyAccepted == 1) {
					prefStore
							.putInt2(MainActivity.this, "pp_verification", 1);
				}
			}
		});
	}
	/**
	 * Has three rows, each with a row layout, a label and a text that pick the same layout: row 1
	 * the list (mode 2), row 2 the single grid (1), row 3 the part grid (0). The labels are drawn
	 * in appFont.
	 */
	private void showSettingsDialog(View view) {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
		dialog.setContentView(R.layout.settings_activity);
		TextView textView1 = dialog.findViewById(R.id.textView1);
		TextView textView2 = dialog.findViewById(R.id.textView2);
		TextView textView3 = dialog.findViewById(R.id.textView3);
		TextView set_text = dialog.findViewById(R.id.set_text);
		textView1.setTypeface(appFont);
		textView2.setTypeface(appFont);
		textView3.setTypeface(appFont);
		set_text.setTypeface(appFont);
		textView1.setText("gl;bay;");
		textView2.setText("fl;lk; 2");
		textView3.setText("fl;lk; 3");
		set_text.setText("Kfg;G mikg;G");
		RelativeLayout r1 = dialog.findViewById(R.id.r1);
		RelativeLayout r2 = dialog.findViewById(R.id.r2);
		RelativeLayout r3 = dialog.findViewById(R.id.r3);
		TextView text1 = dialog.findViewById(R.id.text1);
		TextView text2 = dialog.findViewById(R.id.text2);
		TextView text3 = dialog.findViewById(R.id.text3);
		text1.setOnClickListener(v -> selectListMode(dialog, v));
		textView1.setOnClickListener(v -> selectListModeFromLabel(dialog, v));
		r1.setOnClickListener(v -> selectListModeFromRow(dialog, v));
		text2.setOnClickListener(v -> selectSingleGridMode(dialog, v));
		textView2.setOnClickListener(v -> selectSingleGridModeFromLabel(dialog, v));
		r2.setOnClickListener(v -> selectSingleGridModeFromRow(dialog, v));
		text3.setOnClickListener(v -> selectPartGridModeFromLabel(dialog, v));
		textView3.setOnClickListener(v -> selectPartGridMode(dialog, v));
		r3.setOnClickListener(v -> selectPartGridModeFromRow(dialog, v));

		dialog.show();
	}

	/**
	 * Each select method sets viewMode, redraws with the chosen layout, saves the mode under "i"
	 * for restoreViewMode and closes the dialog. The nine variants differ only in which view was
	 * tapped.
	 */
	private void selectListMode(Dialog dialog, View view) {
		viewMode = 2;
		showListView();
		prefStore.putInt2(getApplicationContext(), "i", viewMode);
		dialog.dismiss();
	}

	private void selectListModeFromLabel(Dialog dialog, View view) {
		viewMode = 2;
		showListView();
		prefStore.putInt2(getApplicationContext(), "i", viewMode);
		dialog.dismiss();
	}

	private void selectListModeFromRow(Dialog dialog, View view) {
		viewMode = 2;
		showListView();
		prefStore.putInt2(getApplicationContext(), "i", viewMode);
		dialog.dismiss();
	}

	private void selectSingleGridMode(Dialog dialog, View view) {
		viewMode = 1;
		showSingleGrid();
		prefStore.putInt2(getApplicationContext(), "i", viewMode);
		dialog.dismiss();
	}

	private void selectSingleGridModeFromLabel(Dialog dialog, View view) {
		viewMode = 1;
		showSingleGrid();
		prefStore.putInt2(getApplicationContext(), "i", viewMode);
		dialog.dismiss();
	}

	private void selectSingleGridModeFromRow(Dialog dialog, View view) {
		viewMode = 1;
		showSingleGrid();
		prefStore.putInt2(getApplicationContext(), "i", viewMode);
		dialog.dismiss();
	}

	private void selectPartGridModeFromLabel(Dialog dialog, View view) {
		viewMode = 0;
		showPartGrid();
		prefStore.putInt2(getApplicationContext(), "i", viewMode);
		dialog.dismiss();
	}

	private void selectPartGridMode(Dialog dialog, View view) {
		viewMode = 0;
		showPartGrid();
		prefStore.putInt2(getApplicationContext(), "i", viewMode);
		dialog.dismiss();
	}

	private void selectPartGridModeFromRow(Dialog dialog, View view) {
		viewMode = 0;
		showPartGrid();
		prefStore.putInt2(getApplicationContext(), "i", viewMode);
		dialog.dismiss();
	}

	/**
	 * Fallback interstitial, loaded only after IronSource reports a load failure. When it loads,
	 * it is kept in interstitialAd for onBackPressed, and dismissing it goes to
	 * ClosingSplashScreen and finishes. A failed load sets the field to null, so onBackPressed
	 * skips it.
	 */
	private void loadInterstitialAd() {
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		AdManagerInterstitialAd.load(this, "YOUR_AD_MANAGER_AD_UNIT_ID", adRequest,
				new AdManagerInterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(AdManagerInterstitialAd ad) {
						interstitialAd = ad;
						ad.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								super.onAdDismissedFullScreenContent();
								Intent intent = new Intent(MainActivity.this, ClosingSplashScreen.class);
								startActivity(intent);
								finish();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								super.onAdFailedToShowFullScreenContent(adError);
							}

							@Override
							public void onAdShowedFullScreenContent() {
								super.onAdShowedFullScreenContent();
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						interstitialAd = null;
					}
				});
	}

	/**
	 * Initialises IronSource for interstitials and starts a load. A load failure starts the Ad
	 * Manager fallback, and closing a shown ad leaves through ClosingSplashScreen, posted to the
	 * UI thread.
	 */
	private void initIronSource() {
		IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
		IronSource.loadInterstitial();
		IronSource.setInterstitialListener(new InterstitialListener() {
			@Override
			public void onInterstitialAdReady() {

			}

			@Override
			public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
				System.out.println("--------- fail " + ironSourceError);
				loadInterstitialAd();
			}

			@Override
			public void onInterstitialAdOpened() {

			}

			@Override
			public void onInterstitialAdShowSucceeded() {

			}

			@Override
			public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

			}

			@Override
			public void onInterstitialAdClicked() {

			}

			@Override
			public void onInterstitialAdClosed() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Intent intent = new Intent(MainActivity.this, ClosingSplashScreen.class);
						startActivity(intent);
						finish();
					}
				});
			}
		});
	}

	/**
	 * Asks Play for review info and launches the review flow only if that request succeeds. On any
	 * completion of the flow, review_complete is stored, and checkUpdateOrReview then skips the
	 * review branch.
	 */
	private void requestInAppReview() {
		ReviewManager reviewManager = ReviewManagerFactory.create(MainActivity.this);
		Task<ReviewInfo> request = reviewManager.requestReviewFlow();
		request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
			@Override
			public void onComplete(Task<ReviewInfo> task) {
				// The review flow is launched only when task.isSuccessful() is true. Otherwise nothing is
				// stored, and the next eligible launch tries again.
				if (task.isSuccessful()) {
					// We can get the ReviewInfo object
					ReviewInfo reviewInfo = task.getResult();
					Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
					flow.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							prefStore.putString2(MainActivity.this, "review_complete", "review_completed");
						}
					});
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Removes both local receivers registered in onResume, keeping registration paired with
		// the foreground period, and pauses IronSource.
		LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(registrationReceiver);
		LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(notiReceiver);
		IronSource.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		IronSource.onResume(this);
		// Shows the consent dialog again if consent is still missing and the dialog is not already
		// on screen.
		if (prefStore.getInt2(MainActivity.this, "pp_verification") == 0) {
			if(privacyDialog == null || !privacyDialog.isShowing()) {
				showPrivacyDialog();
			}
		}
		// Recounts unread notifications each time the screen returns to the front.
		updateNotificationBadge();
		// Rebuilt on every resume, so the part last read ("color") is highlighted on return.
		restoreViewMode();
		// Registered here and removed in onPause, so these broadcasts arrive only while the screen
		// is in front.
		LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
		LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(notiReceiver, new IntentFilter(MessagingService.NOTIFICATION_POSTED));
		super.onResume();
	}

	/**
	 * On a NOTIFICATION_POSTED broadcast, acquires the wake lock through WakeLockHelper and
	 * releases it right away.
	 */
	private final BroadcastReceiver notiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			WakeLockHelper.acquireWakeLock(getApplicationContext());
			WakeLockHelper.releaseWakeLock();
		}
	};
	/**
	 * Set to 1 by the Agree button; the privacy dialog's dismiss listener saves consent only when
	 * it is 1.
	 */
	int privacyAccepted = 0;
}
