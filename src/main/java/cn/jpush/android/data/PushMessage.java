package cn.jpush.android.data;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.SdkConstants;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.AppInfo;
import cn.jpush.android.util.FileNameHelper;
import cn.jpush.android.util.HttpDownloader;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PathResolver;
import cn.jpush.android.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PushMessage implements Serializable {

	private static final String[] strings;
	public String content;
	public String pageUrl;
	public List<PushMessage> children;
	public int maxRetry;
	public int priority;
	public String extra;
	public String sound;
	public int delay;
	public int threshold;
	public int limit;
	public String sign;
	public String groupId;
	public String channel;
	public String localPath;
	public int type;
	public String msgId;
	public String appId;
	public boolean needsDownload;
	public int category;
	public boolean required;
	public String templateId;
	public String title;
	public String subtitle;
	public String text;
	public String footer;
	public String tag;
	public int kind;
	public int showPolicy;
	public boolean enabled;
	public String cacheKey;
	public String rawJson;
	public boolean autoRetry;
	public int sendMode;
	public String alias;
	public int flag;
	public int pushCount = 0;
	public boolean recorded = false;
	public boolean expired = false;
	public List<String> resources = null;
	public int sceneId = -1;
	public boolean ackNeeded = false;
	public boolean shown = false;
	public boolean clicked = false;
	private boolean triggered = false;
	public boolean vibrate = false;
	public int retryLimit = -1;
	public ArrayList<String> downloadedPaths = null;
	public String sourceTag = "";

	// Decodes the XOR-obfuscated string table
	static {
		String[] decoded = new String[30];
		String encoded = "";
		int state = -1;
		int slot = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int pending;
			if (length <= 1) {
				pending = 1;
			} else {
				pending = 0;
			}
			while (true) {
				if (pending != 0) {
					int next = pos;
					while (pos < length) {
						char ch = chars[pos];
						int keyIndex = next % 5;
						chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 47 : 30 : 13 : 105 : 110));
						next++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = next;
					pending = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (state) {
						case 0:
							decoded[slot] = value;
							encoded = "";
							state = 1;
							slot = 2;
							break;
						case 1:
							decoded[slot] = value;
							encoded = "";
							state = 2;
							slot = 3;
							break;
						case 2:
							decoded[slot] = value;
							encoded = "";
							state = 3;
							slot = 4;
							break;
						case 3:
							decoded[slot] = value;
							encoded = "";
							state = 4;
							slot = 5;
							break;
						case 4:
							decoded[slot] = value;
							encoded = "";
							state = 5;
							slot = 6;
							break;
						case 5:
							decoded[slot] = value;
							encoded = "";
							state = 6;
							slot = 7;
							break;
						case 6:
							decoded[slot] = value;
							encoded = "";
							state = 7;
							slot = 8;
							break;
						case 7:
							decoded[slot] = value;
							encoded = "";
							state = 8;
							slot = 9;
							break;
						case 8:
							decoded[slot] = value;
							encoded = "";
							state = 9;
							slot = 10;
							break;
						case 9:
							decoded[slot] = value;
							encoded = "";
							state = 10;
							slot = 11;
							break;
						case 10:
							decoded[slot] = value;
							encoded = "";
							state = 11;
							slot = 12;
							break;
						case 11:
							decoded[slot] = value;
							encoded = "";
							state = 12;
							slot = 13;
							break;
						case 12:
							decoded[slot] = value;
							slot = 14;
							encoded = "";
							state = 13;
							break;
						case 13:
							decoded[slot] = value;
							slot = 15;
							state = 14;
							encoded = "";
							break;
						case 14:
							decoded[slot] = value;
							slot = 16;
							state = 15;
							encoded = "";
							break;
						case 15:
							decoded[slot] = value;
							slot = 17;
							state = 16;
							encoded = "";
							break;
						case 16:
							decoded[slot] = value;
							slot = 18;
							state = 17;
							encoded = "";
							break;
						case 17:
							decoded[slot] = value;
							slot = 19;
							state = 18;
							encoded = "";
							break;
						case 18:
							decoded[slot] = value;
							slot = 20;
							state = 19;
							encoded = "";
							break;
						case 19:
							decoded[slot] = value;
							slot = 21;
							state = 20;
							encoded = "";
							break;
						case 20:
							decoded[slot] = value;
							slot = 22;
							state = 21;
							encoded = "";
							break;
						case 21:
							decoded[slot] = value;
							slot = 23;
							state = 22;
							encoded = "";
							break;
						case 22:
							decoded[slot] = value;
							slot = 24;
							state = 23;
							encoded = "";
							break;
						case 23:
							decoded[slot] = value;
							slot = 25;
							state = 24;
							encoded = "";
							break;
						case 24:
							decoded[slot] = value;
							slot = 26;
							state = 25;
							encoded = "";
							break;
						case 25:
							decoded[slot] = value;
							slot = 27;
							state = 26;
							encoded = "";
							break;
						case 26:
							decoded[slot] = value;
							slot = 28;
							state = 27;
							encoded = "";
							break;
						case 27:
							decoded[slot] = value;
							slot = 29;
							state = 28;
							encoded = "";
							break;
						case 28:
							decoded[slot] = value;
							strings = decoded;
							break outer;
						default:
							decoded[slot] = value;
							encoded = "";
							state = 0;
							slot = 1;
							break;
					}
					break;
				}
				pending = 1;
			}
		}
	}

	public static PushMessage downloadResources(Context context, PushMessage message) {
		List<String> resources = message.resources;
		boolean success = false;
		downloading: {
			if (resources == null || resources.size() <= 0) {
				Logger.error();
				break downloading;
			}
			message.downloadedPaths = new ArrayList<>();
			for (String url : message.resources) {
				if (StringUtils.isEmpty(url)) {
					Logger.error();
					break downloading;
				}
				byte[] data = HttpDownloader.download(url, 5, 5000L, 4);
				if (data == null) {
					// The log message is built but not passed to the logger
					new StringBuilder(strings[0]).append(url).toString();
					Logger.warn();
					ServiceInterface.reportStatus(message.msgId, 1020, AppInfo.buildReportDetail(context, url), context);
					break downloading;
				}
				try {
					String fileName = url.substring(url.lastIndexOf("") + 1);
					String dir = PathResolver.getPrimaryDir(context, message.msgId);
					String path = dir + fileName;
					if (!isInsideDir(dir, path)) {
						Logger.error();
						break downloading;
					}
					if (!FileNameHelper.writeFile(path, data, context)) {
						Logger.error();
						break downloading;
					}
					message.downloadedPaths.add(path);
					new StringBuilder(strings[1]).append(path).toString();
					Logger.verbose();
				} catch (IOException e) {
					Logger.errorCaught();
					break downloading;
				}
			}
			success = true;
		}

		if (success) {
			Logger.info();
			return message;
		}
		Logger.warn();
		ServiceInterface.reportStatus(message.msgId, 1014, context);
		return null;
	}

	static String downloadResource(String url, String msgId, String fileName, Context context) {
		new StringBuilder(strings[27]).append(url).toString();
		Logger.verbose();
		if (MessageHelper.isValidUrl(url) && context != null && !TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(fileName)) {
			byte[] data = HttpDownloader.download(url, 5, 5000L, 4);
			if (data != null) {
				try {
					String dir = PathResolver.getPrimaryDir(context, msgId);
					String path = dir + fileName;
					if (!isInsideDir(dir, path)) {
						Logger.warn();
						return "";
					}
					if (!FileNameHelper.writeFile(path, data, context)) {
						Logger.warn();
						return "";
					}
					new StringBuilder(strings[1]).append(path).toString();
					Logger.verbose();
					return path;
				} catch (IOException e) {
					Logger.warnCaught();
				}
			} else {
				ServiceInterface.reportStatus(msgId, 1020, AppInfo.buildReportDetail(context, url), context);
			}
		}
		return "";
	}

	static boolean downloadAll(ArrayList<String> names, Context context, String baseUrl, String msgId, boolean useSecondaryDir) {
		new StringBuilder(strings[28]).append(baseUrl).toString();
		Logger.verbose();
		boolean validUrl = MessageHelper.isValidUrl(baseUrl);
		boolean allDownloaded = true;
		if (validUrl && context != null && names.size() > 0 && !TextUtils.isEmpty(msgId)) {
			for (String name : names) {
				String url;
				if (name != null && !name.startsWith(strings[29])) {
					url = baseUrl + name;
				} else {
					url = name;
				}
				byte[] data = HttpDownloader.download(url, 5, 5000L, 4);
				if (data != null) {
					try {
						if (name.startsWith(strings[29])) {
							name = FileNameHelper.getFileName(name);
						}
						StringBuilder builder;
						if (!useSecondaryDir) {
							builder = new StringBuilder();
							builder.append(PathResolver.getPrimaryDir(context, msgId));
						} else {
							builder = new StringBuilder();
							builder.append(PathResolver.getSecondaryDir(context, msgId));
						}
						String dir = builder.toString();
						String path = builder.append(name).toString();
						if (isInsideDir(dir, path) && FileNameHelper.writeFile(path, data, context)) {
							new StringBuilder(strings[1]).append(path).toString();
							Logger.verbose();
							continue;
						}
						Logger.warn();
					} catch (IOException e) {
						Logger.errorCaught();
					}
				} else {
					ServiceInterface.reportStatus(msgId, 1020, AppInfo.buildReportDetail(context, url), context);
				}
				allDownloaded = false;
			}
		}
		return allDownloaded;
	}

	private static boolean isInsideDir(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}

	public abstract void display(Context context);

	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public final void setTriggered(boolean triggered) {
		this.triggered = triggered;
	}

	public final boolean isPopupKind() {
		return this.kind == 3 || this.kind == 1;
	}

	protected abstract boolean parseExtra(Context context, JSONObject json);

	public final boolean isBannerKind() {
		return this.kind == 2;
	}

	public final boolean parseJson(Context context, JSONObject json) {
		Logger.verbose();
		this.showPolicy = json.optInt(strings[6], 3);
		this.enabled = json.optInt(strings[24], 0) > 0;
		this.vibrate = json.optInt(strings[21], 0) > 0;
		this.flag = json.optInt(strings[23], 0);
		this.sendMode = json.optInt(strings[11], 1);
		this.alias = json.optString(strings[19], "");
		this.content = json.optString(strings[5], "");
		this.pageUrl = json.optString(strings[7], "");
		this.cacheKey = json.optString(strings[14]);
		this.sourceTag = json.optString(strings[17], "");
		this.text = json.optString(strings[3], "");
		JSONObject settings = json.optJSONObject(strings[2]);
		if (settings != null) {
			Logger.info();
			this.sceneId = settings.optInt(strings[22], -1);
			this.maxRetry = settings.optInt(strings[8], -1);
			this.priority = settings.optInt(strings[25], -1);
			this.extra = settings.optString(strings[16]);
			this.delay = settings.optInt(strings[20]);
			this.threshold = settings.optInt(strings[26], Integer.MIN_VALUE);
			this.limit = settings.optInt(strings[10], 0);
		}

		if (!StringUtils.isEmpty(this.sourceTag)) {
			this.pageUrl = this.pageUrl.replaceAll(strings[12],
					new StringBuilder(strings[4]).append(AppInfo.getQueryValue(context)).toString());
		}

		JSONObject resourceJson = json.optJSONObject(strings[18]);
		if (resourceJson != null) {
			Logger.info();
			try {
				this.rawJson = resourceJson.toString();
				JSONArray urls = resourceJson.getJSONArray(strings[13]);
				int length = urls.length();
				this.resources = new LinkedList<>();
				for (int i = 0; i < length; i++) {
					this.resources.add(urls.getString(i));
				}
				this.autoRetry = resourceJson.optInt(strings[9], 1) > 0;
			} catch (Exception e) {
				Logger.errorCaught();
				ServiceInterface.reportStatus(this.msgId, 996, context);
				return false;
			}
		}

		if (StringUtils.isEmpty(this.content)) {
			Logger.debug();
			if (!this.required) {
				ServiceInterface.reportStatus(this.msgId, 996, context);
				return false;
			}
			this.content = SdkConstants.DEFAULT_CONTENT;
		}

		JSONObject body = MessageHelper.getContentJson(context, this.msgId, json, strings[15]);
		if (body == null) {
			return this.required && this.needsDownload;
		}
		if (this.required && this.needsDownload) {
			this.triggered = true;
		}
		return this.parseExtra(context, body);
	}

	public final boolean isCustomKind() {
		return this.kind == 3;
	}

	public final String getContentUrl() {
		return this.isPopupKind() ? ((NotificationMessage) this).contentUrl : (this.isBannerKind() ? ((InAppMessage) this).contentUrl : (this.triggered ? this.localPath : ""));
	}

	public final String getIconUrl() {
		return this.isPopupKind() ? ((NotificationMessage) this).iconUrl : (this.isBannerKind() ? ((InAppMessage) this).iconUrl : "");
	}

	public final boolean isTriggered() {
		return this.triggered;
	}

	public final String getTrimmedText() {
		String value;
		if (this.isPopupKind()) {
			value = ((NotificationMessage) this).bodyText;
			if (value != null && !"".equals(value)) {
				return value.trim();
			}
		} else if (this.isBannerKind()) {
			value = ((InAppMessage) this).bodyText;
			if (value != null && !"".equals(value)) {
				return value.trim();
			}
		} else {
			return "";
		}
		return null;
	}

	public final MessageKey getKey() {
		return new MessageKey(this, this);
	}
}
