package cn.jpush.android.data;

import cn.jpush.android.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportEntry {

	private static final String[] strings;
	public int code;
	public String target;
	public String source;
	public String detail;
	public String extra;

	// Decodes the XOR-obfuscated string table
	static {
		String[] decoded = new String[8];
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
						int key = 72;
						if (keyIndex != 0) {
							if (keyIndex != 1) {
								if (keyIndex == 2) {
									key = 68;
								}
							} else {
								key = 2;
							}
						} else {
							key = 120;
						}
						chars[pos] = (char) (ch ^ key);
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
							continue outer;
						case 1:
							decoded[slot] = value;
							encoded = "";
							state = 2;
							slot = 3;
							continue outer;
						case 2:
							decoded[slot] = value;
							encoded = "";
							state = 3;
							slot = 4;
							continue outer;
						case 3:
							decoded[slot] = value;
							encoded = "";
							state = 4;
							slot = 5;
							continue outer;
						case 4:
							decoded[slot] = value;
							encoded = "";
							state = 5;
							slot = 6;
							continue outer;
						case 5:
							decoded[slot] = value;
							slot = 7;
							encoded = "";
							state = 6;
							continue outer;
						case 6:
							decoded[slot] = value;
							strings = decoded;
							break outer;
						default:
							decoded[slot] = value;
							encoded = "";
							state = 0;
							slot = 1;
							continue outer;
					}
				}
				pending = 1;
			}
		}
	}

	public ReportEntry() {
	}

	public ReportEntry(int code, String detail, String target, String source, String extra) {
		this.code = code;
		this.detail = detail;
		this.source = source;
		this.target = target;
		this.extra = extra;
	}

	public final int byteLength() {
		return this.toString().getBytes().length;
	}

	public final JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		boolean complete = !StringUtils.isEmpty(this.extra) && !StringUtils.isEmpty(this.detail) && !StringUtils.isEmpty(this.target) && !StringUtils.isEmpty(this.source);

		if (!complete) {
			return null;
		} else {
			try {
				object.put(strings[4], this.code);
				object.put(strings[5], this.detail);
				object.put(strings[7], this.extra);
				object.put(strings[6], this.target);
				object.put(strings[3], this.source);
				return object;
			} catch (JSONException e) {
				return null;
			}
		}
	}

	@Override
	public final boolean equals(Object object) {
		return super.equals(object);
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	@Override
	public final String toString() {
		String source = this.source;
		if (source != null && source.contains(strings[0])) {
			source = source.replaceAll(strings[0], strings[2]);
		}
		return new StringBuffer().append(this.code).append(strings[1]).append(this.detail).append(strings[1]).append(this.extra)
				.append(strings[1]).append(this.target).append(strings[1]).append(source).append(strings[1]).toString();
	}
}
