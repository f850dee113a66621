// A stand-in for the AndroidX class androidx.core.app.NotificationCompat, written for this project.
// Its Builder offers the standard setter names the code calls and builds the notification with the
// framework's Notification.Builder on a channel it creates.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat
{
	/** The one channel all of the app's notifications go to; it is named after the app. */
	private static final String CHANNEL_ID = "notifications";

	public static class Builder
	{
		private final Context context;
		private int smallIcon;
		private CharSequence title;
		private CharSequence text;
		private CharSequence ticker;
		private PendingIntent contentIntent;
		private boolean autoCancel;
		private boolean onlyAlertOnce;
		private Bitmap largeIcon;

		public Builder(Context context)
		{
			this.context = context;
		}

		/** Sets the small icon. */
		public Builder setSmallIcon(int icon)
		{
			smallIcon = icon;
			return this;
		}

		/** Sets the title. */
		public Builder setContentTitle(CharSequence title)
		{
			this.title = title;
			return this;
		}

		/** Sets the text. */
		public Builder setContentText(CharSequence text)
		{
			this.text = text;
			return this;
		}

		/** Sets the ticker text. */
		public Builder setTicker(CharSequence ticker)
		{
			this.ticker = ticker;
			return this;
		}

		/** Sets the intent sent when the notification is tapped. */
		public Builder setContentIntent(PendingIntent intent)
		{
			contentIntent = intent;
			return this;
		}

		/** Sets whether a tap removes the notification. */
		public Builder setAutoCancel(boolean autoCancel)
		{
			this.autoCancel = autoCancel;
			return this;
		}

		/** Sets whether only the first posting under an id sounds or vibrates. */
		public Builder setOnlyAlertOnce(boolean onlyAlertOnce)
		{
			this.onlyAlertOnce = onlyAlertOnce;
			return this;
		}

		public Builder setLargeIcon(Bitmap icon)
		{
			largeIcon = icon;
			return this;
		}

		/** Builds the notification, creating its channel first. */
		public Notification build()
		{
			// Unlike AndroidX, whose build never creates a channel and uses the one the caller
			// names, this stub registers the fixed channel, named after the app and at default
			// importance, on every build.
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
			manager.createNotificationChannel(
				new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
			return new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(smallIcon)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker)
				.setContentIntent(contentIntent)
				.setAutoCancel(autoCancel)
				.setOnlyAlertOnce(onlyAlertOnce)
				.setLargeIcon(largeIcon)
				.build();
		}
	}
}
