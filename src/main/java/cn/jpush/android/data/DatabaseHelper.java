package cn.jpush.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.android.util.Logger;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public static final String[] projectionColumns;

	public static final String[] tableColumns;

	private static final int DATABASE_VERSION = 3;

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, stringTable[12], null, DATABASE_VERSION);
	}

	private static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	public static String popMatching(Context context, String input) {
		String fingerprint = "";
		SQLiteDatabase db = getInstance(context).getWritableDatabase();
		Cursor cursor = null;
		String msgId = "";
		String joinSucc = "";
		String appId = "";

		try {
			try {
				cursor = db.query(stringTable[7], projectionColumns, null, null, null,
						null, null);
				if (cursor != null && cursor.getCount() >= 0) {
					while (cursor.moveToNext()) {
						String curFinger = cursor.getString(cursor
								.getColumnIndex(stringTable[9]));
						String curMsgId = cursor.getString(cursor
								.getColumnIndex(stringTable[4]));
						String curJoinSucc = cursor.getString(cursor
								.getColumnIndex(stringTable[6]));
						String curAppId = cursor.getString(cursor
								.getColumnIndex(stringTable[5]));
						if (input.endsWith(curFinger)) {
							fingerprint = curFinger;
							msgId = curMsgId;
							joinSucc = curJoinSucc;
							appId = curAppId;
							break;
						}
					}
				}
			} catch (Exception e) {
				return fingerprint;
			}
			try {
				db.delete(stringTable[7], stringTable[8], new String[] { fingerprint });
				return msgId + "" + joinSucc + "" + appId;
			} catch (Exception e) {
				return msgId;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void saveRecord(Context context, PushMessage message, String fingerprint,
			String joinSucc) {
		SQLiteDatabase db = getInstance(context).getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(stringTable[7], projectionColumns, stringTable[8],
					new String[] { fingerprint }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ContentValues values = new ContentValues();
				values.put(stringTable[4], message.msgId);
				values.put(stringTable[6], joinSucc);
				values.put(stringTable[5], message.appId);
				db.update(stringTable[7], values, stringTable[8],
						new String[] { fingerprint });
			} else {
				ContentValues values = new ContentValues();
				values.put(stringTable[4], message.msgId);
				values.put(stringTable[9], fingerprint);
				values.put(stringTable[6], joinSucc);
				values.put(stringTable[5], message.appId);
				db.insert(stringTable[7], null, values);
			}
		} catch (Exception ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase sqLiteDatabase) {
		Logger.info();
		sqLiteDatabase.execSQL(stringTable[10]);
		sqLiteDatabase.execSQL(stringTable[11]);
	}

	@Override
	public final void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		new StringBuilder(stringTable[2]).append(oldVersion).append(stringTable[1])
				.append(newVersion).toString();
		Logger.info();
		sqLiteDatabase.execSQL(stringTable[3]);
		sqLiteDatabase.execSQL(stringTable[0]);
		onCreate(sqLiteDatabase);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		new StringBuilder(stringTable[2]).append(oldVersion).append(stringTable[1])
				.append(newVersion).toString();
		Logger.info();
		sqLiteDatabase.execSQL(stringTable[3]);
		sqLiteDatabase.execSQL(stringTable[0]);
		onCreate(sqLiteDatabase);
	}
    private static final String[] stringTable;

    static {
        String[] obfuscationCharacters = new String[13];
        String[] decodedTable = null;
        String[] decodedColumns = null;
        String[] decodedProjection = null;
        String strings = "";
        int i = -1;
        outer:
        while (true) {
            int i1 = 0;
            next:
            while (true) {
                char[] chars = strings.toCharArray();
                int len = chars.length;
                int key = 0;
                boolean hasContent = len <= 1;

                for (; ; ) {
                    if (hasContent) {
                        int keyOffset = key;
                        for (; key < len; ) {
                            char ch = chars[key];
                            // decrypt
                            switch (keyOffset % 5) {
                                case 0: {
                                    chars[key] = (char) (ch ^ 92);
                                    break;
                                }
                                case 1: {
                                    chars[key] = (char) (ch ^ 76);
                                    break;
                                }
                                case 2: {
                                    chars[key] = (char) (ch ^ 84);
                                    break;
                                }
                                case 3: {
                                    chars[key] = (char) (ch ^ 31);
                                    break;
                                }
                                default: {
                                    chars[key] = (char) (ch ^ 7);
                                }
                            }
                            keyOffset++;
                            if (len != 0) {
                                break;
                            }
                            key = len;
                        }
                        key = keyOffset;
                        hasContent = false;
                        continue;
                    }
                    if (len <= key) {
                        String decoded = new String(chars).intern();
                        switch (i) {
                            case 0: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 2;
                                strings = "";
                                i = 1;
                                continue next;
                            }
                            case 1: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 3;
                                strings = "";
                                i = 2;
                                continue next;
                            }
                            case 2: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 4;
                                strings = "";
                                i = 3;
                                continue next;
                            }
                            case 3: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 5;
                                strings = "";
                                i = 4;
                                continue next;
                            }
                            case 4: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 6;
                                strings = "";
                                i = 5;
                                continue next;
                            }
                            case 5: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 7;
                                strings = "";
                                i = 6;
                                continue next;
                            }
                            case 6: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 8;
                                strings = "";
                                i = 7;
                                continue next;
                            }
                            case 7: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 9;
                                strings = "";
                                i = 8;
                                continue next;
                            }
                            case 8: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 10;
                                strings = "";
                                i = 9;
                                continue next;
                            }
                            case 9: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 11;
                                strings = "";
                                i = 10;
                                continue next;
                            }
                            case 10: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 12;
                                strings = "";
                                i = 11;
                                continue next;
                            }
                            case 11: {
                                obfuscationCharacters[i1] = decoded;
                                decodedTable = obfuscationCharacters;
                                obfuscationCharacters = new String[6];
                                strings = "";
                                i = 12;
                                continue outer;
                            }
                            case 12: {
                                obfuscationCharacters[i1] = decoded;
                                obfuscationCharacters[1] = decodedTable[4];
                                i1 = 2;
                                strings = "";
                                i = 13;
                                continue next;
                            }
                            case 13: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 3;
                                strings = "";
                                i = 14;
                                continue next;
                            }
                            case 14: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 4;
                                strings = "";
                                i = 15;
                                continue next;
                            }
                            case 15: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 5;
                                strings = "";
                                i = 16;
                                continue next;
                            }
                            case 16: {
                                obfuscationCharacters[i1] = decoded;
                                decodedColumns = obfuscationCharacters;
                                obfuscationCharacters = new String[4];
                                strings = "";
                                i = 17;
                                continue outer;
                            }
                            case 17: {
                                obfuscationCharacters[i1] = decoded;
                                obfuscationCharacters[1] = decodedTable[4];
                                obfuscationCharacters[2] = decodedTable[9];
                                obfuscationCharacters[3] = decodedTable[6];
                                decodedProjection = obfuscationCharacters;
                                break outer;
                            }
                            default: {
                                obfuscationCharacters[i1] = decoded;
                                i1 = 1;
                                strings = "";
                                i = 0;
                                continue next;
                            }
                        }
                    }
                    hasContent = true;
                }
            }
        }
        stringTable = decodedTable;
        tableColumns = decodedColumns;
        projectionColumns = decodedProjection;
    }
}
