package cn.jpush.android.data;

import cn.jpush.android.util.StringUtils;

public final class MessageKey {

	private static final String[] strings;
	final PushMessage message;
	public String msgId;
	public String appId;

	// Decodes the XOR-obfuscated string table
	static {
		String[] decoded = new String[2];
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
						chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 66 : 4 : 33 : 56 : 9));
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
					if (state != 0) {
						decoded[slot] = value;
						encoded = "";
						state = 0;
						slot = 1;
						break;
					}
					decoded[slot] = value;
					strings = decoded;
					break outer;
				}
				pending = 1;
			}
		}
	}

	public MessageKey(PushMessage message, PushMessage source) {
		this.message = message;
		this.msgId = source.msgId;
		this.appId = source.appId;
	}

	@Override
	public final boolean equals(Object object) {
		if (object instanceof MessageKey) {
			MessageKey other = (MessageKey) object;
			if (!StringUtils.isEmpty(this.msgId) &&
					!StringUtils.isEmpty(other.msgId)) {
				if (!StringUtils.equals(this.msgId,
						other.msgId)) {
					return false;
				} else if ((StringUtils.isEmpty(this.appId) &&
						StringUtils.isEmpty(other.appId)) || (!StringUtils.isEmpty(this.appId) &&
						!StringUtils.isEmpty(other.appId)) && (
						StringUtils.equals(this.appId, other.appId))) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public final String toString() {
		return (new StringBuilder(strings[0]))
				.append(this.msgId)
				.append(strings[1])
				.append(this.appId)
				.toString();
	}
}
