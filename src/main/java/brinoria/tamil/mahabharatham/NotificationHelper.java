/*
 * Builds and posts the app's notifications. On API 26 and above the constructor registers a
 * "default" channel, and every builder posts to that channel id. Each show method picks
 * Notification.Builder on API 26+ or NotificationCompat.Builder below it, and chooses a text or
 * image layout from notitype. It attaches either an intent that opens nextClass with extras
 * (createPendingIntent/createIntent) or one that views a URL (createViewPendingIntent), then posts
 * through a lazily obtained NotificationManager. Images are downloaded by loadBitmap, which falls
 * back to the launcher icon.
 */
package brinoria.tamil.mahabharatham;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Extending ContextWrapper lets getResources, getSystemService and getPackageName resolve against
 * the wrapped context.
 */
class NotificationHelper extends ContextWrapper {

	/**
	 * Filled on the first getManager call; the constructor triggers that first call on API 26+.
	 */
	private NotificationManager notificationManager;

	/**
	 * Stays null below API 26, where channels do not exist.
	 */
	NotificationChannel channel = null;
	/**
	 * The same object as the wrapped base; used for the builders, intents and task stacks.
	 */
	Context context;

	public NotificationHelper(Context base) {
		super(base);
		this.context = base;
		// The builders below name the channel id "default", so the channel must exist before
		// anything is posted on API 26+. Registering the same id again on a later construction is
		// allowed by NotificationManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channel = new NotificationChannel("default", "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setLightColor(Color.GREEN);
			channel.setShowBadge(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			getManager().createNotificationChannel(channel);
		}

	}

	// Loads a Bitmap from the given URL, falling back to the launcher icon
	private Bitmap loadBitmap(String url) {
		// The fallback is decoded first, so a skipped or failed download still returns the
		// launcher icon.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getLauncherIconRes()); // Default image

		// Only URLs longer than 5 characters are fetched
		if (url.length() > 5) {
			InputStream in;
			try {
				URL urlObj = new URL(url);
				in = (InputStream) urlObj.getContent(); // Get the input stream from URL
				// BitmapFactory.decodeStream returns null for data it cannot decode, and in that
				// case the null replaces the fallback.
				bitmap = BitmapFactory.decodeStream(in); // Decode the input stream into a Bitmap
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	private NotificationManager getManager() {
		// getSystemService is called only once; later calls reuse the cached manager.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	private int getSmallIconRes() {
		return  R.drawable.ic_state_icon;
	}

	private int getLauncherIconRes() {
		return R.drawable.ic_launcher;
	}

	/**
	 * Only the pre-API-26 branches use this. There the large icon is always the launcher icon,
	 * while the API 26+ branches download bigimgtxt for it.
	 */
	private Bitmap getLargeIconBitmap() {
		return BitmapFactory.decodeResource(getResources(), getLauncherIconRes());
	}

	/**
	 * notitype "bt" gives a big-text notification that opens nextClass, with target passed as
	 * its "title" extra. Any other value gives a big-picture notification whose tap opens
	 * target as a URL. bigimgtxt is the image URL.
	 */
	public void showNotification(int notificationId, String title, String message, String bigimgtxt, String notitype, String target,int mute,Class<?> nextClass ) {
		try {
			// Notification.Builder with a channel id needs API 26. Older versions use the compat
			// builder and set a priority instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				Notification.Builder builder;
				// A null notitype throws here, and the outer catch drops the notification. In the
				// "bt" branch the big-text body is empty, so the expanded view shows only the
				// title and the app-name summary. In the other branch, bigimgtxt is downloaded
				// twice: once for the large icon and once for the big picture.
				if (notitype.equals("bt"))
					builder = new Notification.Builder(context, "default")
							.setContentTitle(title)
							.setContentText("")
							.setContentIntent(createPendingIntent(target,message,notificationId ,nextClass))
							.setSmallIcon(getSmallIconRes())
							.setColor(Color.parseColor("#6460AA"))
							.setLargeIcon(loadBitmap(bigimgtxt))
							.setGroup("" + title) // group.
							.setStyle(createBigTextStyle(title,"மகாபாரதம்",""));
				else
					builder = new Notification.Builder(context, "default")
							.setContentTitle(title)
							.setContentText("")
							.setContentIntent(createViewPendingIntent(target))
							.setSmallIcon(getSmallIconRes())
							.setColor(Color.parseColor("#6460AA"))
							.setLargeIcon(loadBitmap(bigimgtxt))
							.setGroup("" + title) // group.
							.setStyle(createBigPictureStyle(title,"மகாபாரதம்",bigimgtxt));

				// Set after the branch so that both styles are dismissed when tapped.
				builder.setAutoCancel(true);
				// Posting with an id already in use replaces the earlier notification that has
				// that id.
				notifyBuilder(notificationId, builder);
			} else {

				// PRIORITY_MAX controls heads-up display on versions without channels.
				NotificationCompat.Builder mBuilder;
				// The pre-API-26 path mirrors the branch above, with PRIORITY_MAX and the bundled
				// launcher icon as the large icon. The big-picture style still downloads
				// bigimgtxt.
				if (notitype.equals("bt"))
					mBuilder = new NotificationCompat.Builder(context, "default")
							.setSmallIcon(getSmallIconRes())
							.setColor(Color.parseColor("#6460AA"))
							.setLargeIcon(getLargeIconBitmap())
							.setAutoCancel(true)
							.setPriority(NotificationCompat.PRIORITY_MAX)
							.setContentIntent(createPendingIntent(target,message,notificationId,nextClass))
							.setContentTitle(title)
							.setContentText("")
							.setGroup("" + title)
							.setStyle(createCompatBigTextStyle(title,"மகாபாரதம்",""));
					else
						mBuilder = new NotificationCompat.Builder(context, "default")
								.setSmallIcon(getSmallIconRes())
								.setColor(Color.parseColor("#6460AA"))
								.setLargeIcon(getLargeIconBitmap())
								.setAutoCancel(true)
								.setPriority(NotificationCompat.PRIORITY_MAX)
								.setContentIntent(createViewPendingIntent(target))
								.setContentTitle(title)
								.setGroup("" + title)
								.setContentText("")
								.setStyle(createCompatBigPictureStyle(title,"மகாபாரதம்",bigimgtxt));

				// The compat builder is built here and posted through the shared manager.
				Notification notification = mBuilder.build();
				notifyNotification(notificationId, notification);

			}


		} catch (Exception e) {
			// Any exception, for example an unparsable colour or a failed URI parse, is printed
			// and nothing is posted.
			e.printStackTrace();
		}
	}

	/**
	 * Here notitype picks the style ("bt" for big text) and text is what is shown; both styles
	 * open nextClass. No sound is set on these builders.
	 */
	public void showNotificationWithSound(int notificationId, String title, String message, String bigimgtxt, String notitype, String text,int mute, Class<?> nextClass) {
		try {
			// The default sound URI is looked up only for the log line that follows.
			Uri mUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			System.out.println("mUri : "+mUri);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Notification.Builder builder;
				// In the "bt" branch the title is fixed to the app name and text becomes the
				// big-text body. In the other branch, text becomes the content title and the
				// big-picture summary. In both branches a tap opens nextClass with text as the
				// "title" extra.
				if (notitype.equals("bt"))
					builder = new Notification.Builder(context, "default")
							.setContentTitle("மகாபாரதம்")
							.setContentText("")
							.setContentIntent(createPendingIntent(text,message,notificationId, nextClass)) // Set pending intent
							.setSmallIcon(getSmallIconRes())                    // Set small icon
							.setColor(Color.parseColor("#6460AA"))              // Set notification color
							.setLargeIcon(loadBitmap(bigimgtxt)) // Set large icon
							.setGroup("" + title)                               // Set group
							.setStyle(createBigTextStyle("மகாபாரதம்","மகாபாரதம்",text)); // Set big text style
				else
					builder = new Notification.Builder(context, "default")
							.setContentTitle(text)
							.setContentText("")
							.setContentIntent(createPendingIntent(text,message,notificationId, nextClass))
							.setSmallIcon(getSmallIconRes())                    // Set small icon
							.setColor(Color.parseColor("#6460AA"))              // Set notification color
							.setLargeIcon(loadBitmap(bigimgtxt)) // Set large icon
							.setGroup("" + title)                               // Set group
							.setStyle(createBigPictureStyle("மகாபாரதம்",text,bigimgtxt));    // Set big picture style

				// Auto-cancel is applied after the branch, so both styles get it.
				builder.setAutoCancel(true);
				// The same id replaces any earlier notification posted under it.
				notifyBuilder(notificationId, builder);
			} else {
				NotificationCompat.Builder mBuilder;
				// The compat path keeps the same title and body choices as the API 26+ branch,
				// adding PRIORITY_MAX and the bundled launcher icon.
				if (notitype.equals("bt"))
					mBuilder = new NotificationCompat.Builder(context, "default")
							.setSmallIcon(getSmallIconRes())
							.setColor(Color.parseColor("#6460AA"))
							.setLargeIcon(getLargeIconBitmap())
							.setAutoCancel(true)
							.setPriority(NotificationCompat.PRIORITY_MAX)
							.setContentIntent(createPendingIntent(text,message,notificationId,nextClass))
							.setContentTitle("மகாபாரதம்")
							.setContentText("")
							.setGroup("" + title)
							.setStyle(createCompatBigTextStyle("மகாபாரதம்","மகாபாரதம்",text));
				else
					mBuilder = new NotificationCompat.Builder(context, "default")
							.setSmallIcon(getSmallIconRes())
							.setColor(Color.parseColor("#6460AA"))
							.setLargeIcon(getLargeIconBitmap())
							.setAutoCancel(true)
							.setPriority(NotificationCompat.PRIORITY_MAX)
							.setContentIntent(createPendingIntent(text,message,notificationId,nextClass))
							.setContentTitle(text)
							.setContentText("")
							.setGroup("" + title)
							.setStyle(createCompatBigPictureStyle("மகாபாரதம்",text,bigimgtxt));

				// The compat builder is built here and posted with the caller's id.
				Notification notification = mBuilder.build();
				notifyNotification(notificationId, notification);
			}
		} catch (Exception e) {
			// Failures, including a null notitype, are only printed.
			e.printStackTrace();
		}
	}

	/**
	 * The notification_shown_st layout is always the collapsed view. notification_shown_bi,
	 * carrying the downloaded image, is added as the expanded view only when notitype is not "bt".
	 * text is the title in both.
	 */
	public void showCustomNotification(int notificationId, String title, String message, String bigimgtxt, String notitype, String text,int mute,Class<?> nextClass) {
		try {
			Notification notification;
			// Both branches build a collapsed view from notification_shown_st, with the launcher
			// icon and text as its title.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				RemoteViews notification_view_small = new RemoteViews(getPackageName(), R.layout.notification_shown_st);

				notification_view_small.setImageViewResource(R.id.image, getLauncherIconRes());
				notification_view_small.setTextViewText(R.id.title, text);

				Notification.Builder builder;
				// In the "bt" case no expanded view is set, so the collapsed layout is all that is
				// shown.
				if (notitype.equals("bt"))
					builder = new Notification.Builder(context, "default")
							.setSmallIcon(getSmallIconRes())
							.setColor(Color.parseColor("#6460AA"))
							.setGroup("" + title)
							.setCustomContentView(notification_view_small);

				else {
					// The expanded layout repeats the icon and title and adds the downloaded
					// bigimgtxt image.
					RemoteViews notification_view_big = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);

					notification_view_big.setImageViewResource(R.id.image,  getLauncherIconRes());
					notification_view_big.setTextViewText(R.id.title, text);
					notification_view_big.setImageViewBitmap(R.id.imgg, loadBitmap(bigimgtxt));

					builder = new Notification.Builder(context, "default")
							.setSmallIcon(getSmallIconRes())
							.setGroup("" + title)// group.
							.setColor(Color.parseColor("#6460AA"))
							.setCustomContentView(notification_view_small)
							.setCustomBigContentView(notification_view_big);
				}

				// Priority, flags and the tap intent are set on the built Notification object, not
				// on the builder.
				notification = builder.build();
				// This check is always true inside the API 26+ branch. The OR with PRIORITY_MAX
				// (2) turns the default priority of 0 into 2. On API 26+ the channel's importance
				// decides how the notification is presented.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					notification.priority |= Notification.PRIORITY_MAX;

				// FLAG_AUTO_CANCEL removes the notification when it is tapped; FLAG_SHOW_LIGHTS
				// asks for the LED.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				// A tap opens nextClass with text as the "title" extra and message as the
				// "message" extra.
				notification.contentIntent = createPendingIntent(text,message,notificationId ,nextClass);
				// Posted with the caller's id, replacing any earlier notification that has the
				// same id.
				getManager().notify(notificationId, notification);
			} else {
				// The compat path builds the same collapsed layout as the API 26+ branch.
				RemoteViews notification_view_small = new RemoteViews(getPackageName(), R.layout.notification_shown_st);

				notification_view_small.setImageViewResource(R.id.image, getLauncherIconRes());
				notification_view_small.setTextViewText(R.id.title, text);

				NotificationCompat.Builder mBuilder;
				// As above, "bt" gets only the collapsed custom view.
				if (notitype.equals("bt"))
					mBuilder = new NotificationCompat.Builder(context, "default")
							.setSmallIcon(getSmallIconRes())
							.setColor(Color.parseColor("#6460AA"))
							.setGroup("" + title)
							.setCustomContentView(notification_view_small);
				else {
					// The expanded view needs the image download, so it is built only for non-"bt"
					// types.
					RemoteViews notification_view_big = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);

					notification_view_big.setImageViewResource(R.id.image,  getLauncherIconRes());
					notification_view_big.setTextViewText(R.id.title, text);
					notification_view_big.setImageViewBitmap(R.id.imgg, loadBitmap(bigimgtxt));
					mBuilder = new NotificationCompat.Builder(context, "default")
							.setSmallIcon(getSmallIconRes())
							.setColor(Color.parseColor("#6460AA"))
							.setGroup("" + title)
							.setCustomContentView(notification_view_small)
							.setCustomBigContentView(notification_view_big);
				}
				// Sound is decided after building: only this branch reads mute. On API 26+ the
				// channel controls sound.
				notification = mBuilder.build();
				// A mute of 0 adds the default sound; any other value, for example 1, clears the
				// sound.
				if ( mute == 0) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				} else {
					notification.sound = null;
				}
				// Always true here because the compat path still runs on API 19+. It raises the
				// default priority of 0 to PRIORITY_MAX (2).
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					notification.priority |= Notification.PRIORITY_MAX;

				// The same auto-cancel and light flags as the API 26+ branch.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				// The tap intent matches the one in the API 26+ branch: it opens nextClass with
				// text and message as extras.
				notification.contentIntent = createPendingIntent(text,message,notificationId,nextClass);
				// Posting with an existing id replaces the earlier notification.
				getManager().notify(notificationId, notification);
			}
		} catch (Exception e) {
			// Any failure, for example a missing layout id, is printed and nothing is posted.
			e.printStackTrace();
		}
	}
	/**
	 * loadBitmap runs on each call, so building the style downloads the image again.
	 */
	public NotificationCompat.BigPictureStyle createCompatBigPictureStyle(String title, String summaryText, String url) {
		return new NotificationCompat.BigPictureStyle().setBigContentTitle(title).bigPicture(loadBitmap(url));
	}

	/**
	 * The framework variant; it sets summaryText and downloads the picture through loadBitmap.
	 */
	public Notification.BigPictureStyle createBigPictureStyle(String title, String summaryText, String url) {
		Notification.BigPictureStyle style = new Notification.BigPictureStyle()
				.setBigContentTitle(title)
				.setSummaryText(summaryText)
				.bigPicture(loadBitmap(url));
		return style;
	}



	/**
	 * The compat big-text style; the bigText argument is the expanded body.
	 */
	public NotificationCompat.BigTextStyle createCompatBigTextStyle(String bigContentTitle, String summaryText, String bigText) {
		return new NotificationCompat.BigTextStyle().setBigContentTitle(bigContentTitle).setSummaryText(summaryText).bigText(bigText);
	}

	/**
	 * The framework big-text style used on API 26+; an empty bigText leaves only the title and
	 * summary visible when expanded.
	 */
	public Notification.BigTextStyle createBigTextStyle(String bigContentTitle, String summaryText, String bigText) {
		Notification.BigTextStyle style = new Notification.BigTextStyle()
				.setBigContentTitle(bigContentTitle)
				.setSummaryText(summaryText)
				.bigText(bigText);
		return style;
	}

	/**
	 * Builds from the framework builder and posts under id; reusing an id replaces that
	 * notification.
	 */
	public void notifyBuilder(int id, Notification.Builder notification) {
		getManager().notify(id, notification.build());
	}

	/**
	 * Posts an already built Notification under id.
	 */
	public void notifyNotification(int id, Notification notification) {
		getManager().notify(id, notification);
	}

	/**
	 * The back stack comes from nextClass's parent activities, followed by the intent from
	 * createIntent. The request code is the current time in milliseconds cast to int.
	 * Notifications created at different moments therefore get separate PendingIntents, and
	 * FLAG_UPDATE_CURRENT does not overwrite an older notification's extras. Two calls in the same
	 * millisecond share a code, and the later extras win.
	 */
	public PendingIntent createPendingIntent(String title, String message, int idd, Class<?> nextClass) {
		Intent intent = createIntent(context,idd,title,message,nextClass);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the parent activities declared for nextClass in the manifest, so Back from the
		// opened screen goes to its parent rather than leaving the app.
		stackBuilder.addParentStack(nextClass);
		stackBuilder.addNextIntent(intent);
		// The cast keeps the low 32 bits of the millisecond clock, so the request code can be
		// negative. That is accepted as a request code.
		return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// Generate PendingIntent for opening a URL in a browser
	public PendingIntent createViewPendingIntent(String url) {
		// Uri.parse does not validate the string; an unusable URL fails only when the notification
		// is tapped.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); // Open the URL in browser
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// No parent stack is added, so Back from the viewer returns to wherever the user was.
		stackBuilder.addNextIntent(intent);
		// This uses the same time-based request code as createPendingIntent, so URL notifications
		// do not share a PendingIntent either.
		return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
	}


	/**
	 * The context parameter shadows the field; createPendingIntent passes the field in.
	 */
	public Intent createIntent(Context context, int id, String title, String message, Class<?> nextClass) {
		Intent intent = new Intent(context, nextClass);
		// FLAG_ACTIVITY_CLEAR_TOP means that if nextClass is already in the task, the activities
		// above it are removed and it receives this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("message", message);
		intent.putExtra("title", title);
		intent.putExtra("idd", id);
		// The extras carry the message, the title, the notification id under "idd", and Noti_add
		// set to 1 for the opened screen to read.
		intent.putExtra("Noti_add", 1);
		return intent;
	}
}
