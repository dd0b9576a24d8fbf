/*
 * A push message of kind 1 or 3, shown as a notification.
 */
package cn.jpush.android.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public class NotificationMessage extends PushMessage {
	private static final String CHANNEL = "push";
	public String contentUrl;
	public String iconUrl;
	public String bodyText;

	@Override
	protected boolean parseExtra(Context context, JSONObject json) {
		// Missing keys become "" rather than null, and this parseExtra never rejects a message.
		this.contentUrl = json.optString("contentUrl", "");
		this.iconUrl = json.optString("iconUrl", "");
		this.bodyText = json.optString("bodyText", "");
		return true;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void display(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8 and later need a channel before posting; re-creating one with the same id
			// does not add a second channel, so doing it on each display is fine.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			// This channel-less constructor is deprecated on newer APIs, which is why display
			// suppresses deprecation warnings.
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(this.title)
				.setContentText(this.getTrimmedText())
				.setAutoCancel(true);
		// The id is the hash of the msgId text, so showing a message again replaces its own
		// notification; a null msgId hashes "null", and different ids can collide.
		manager.notify(String.valueOf(this.msgId).hashCode(), builder.build());
	}
}
