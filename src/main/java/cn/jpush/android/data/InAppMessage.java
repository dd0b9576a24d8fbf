/*
 * A push message of kind 2, shown inside the app as a toast.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Missing keys become "" rather than null, and parseExtra never rejects a message.
 */
public class InAppMessage extends PushMessage {
	public String contentUrl;
	public String iconUrl;
	public String bodyText;

	@Override
	protected boolean parseExtra(Context context, JSONObject json) {
		this.contentUrl = json.optString("contentUrl", "");
		this.iconUrl = json.optString("iconUrl", "");
		this.bodyText = json.optString("bodyText", "");
		return true;
	}

	@Override
	public void display(Context context) {
		// Shows the trimmed text, not bodyText or the title, for Toast's long duration.
		Toast.makeText(context, this.getTrimmedText(), Toast.LENGTH_LONG).show();
	}
}
