/*
 * Stores per-forum user records for username auto-completion in a SQLite table named info, keyed
 * by forum id plus a name. A lazily created singleton supplies the helper. The save methods write
 * a batch of users in one transaction, and the load and find methods read rows back through
 * readUser into AutoCompleteUserInfo objects. Users whose name and display name are both blank are
 * skipped when saved and, in the three list queries, dropped when read. Errors are printed and
 * swallowed, so callers get empty or partial results rather than exceptions.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteUserDb extends SQLiteOpenHelper {

	/**
	 * Shared helper instance, created on the first getInstance call.
	 */
	private static AutoCompleteUserDb instance = null;

	/**
	 * The outer null check avoids the lock once the helper exists, and the inner one stops two
	 * threads that both saw null from building two helpers. The first caller's context is the one
	 * kept for all later calls.
	 */
	public static AutoCompleteUserDb getInstance(Context context) {
		if (instance == null) {
			synchronized (AutoCompleteUserDb.class) {
				if (instance == null)
					instance = new AutoCompleteUserDb(context);
			}
		}
		return instance;
	}

	private AutoCompleteUserDb(Context context) {
		this(context, "auto_complete.db", null, 2);
	}

	private AutoCompleteUserDb(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// Schema version 2 is what onUpgrade compares against when an older database file is
		// opened.
		super(context, name, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each forum keeps one row per name. username defaults to a single space and userid to
		// '0', the same value findUser searches for when given an empty id.
		db.execSQL("create table if not exists " + "info" + " ( "
				+ "forumid" + " varchar not null, " + "username"
				+ " nvarchar not null default (' '), " + "userid"
				+ " varchar default ('0'), " + "displayname" + " nvarchar, "
				+ "icon_url" + " varchar, " + "second_icon_url" + " varchar, "
				+ "tapa_user" + " integer," + "vip" + " integer,"
				+ "primary key(forumid,username)" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {

			// Only a move to version 2 keeps data: rows with the blank default username are
			// deleted, and the two flag columns are added with default 0. Any other target version
			// drops the table and rebuilds it through onCreate, losing every cached user.
			switch (newVersion) {
			case 2:
				db.execSQL("delete from info where username =' '");
				db.execSQL("alter table info add tapa_user integer default(0)");
				db.execSQL("alter table info add vip integer default(0)");
				break;
			default:
				db.execSQL("drop table if exists " + "info");
				onCreate(db);
				break;
			}
		}
	}

	/**
	 * A null or empty list returns without opening the database.
	 */
	public final synchronized void saveUsersWithTapaFlags(String forumId,
			List<AutoCompleteUserInfo> modeList) {
		if (modeList == null || modeList.size() == 0)
			return;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// All inserts share one transaction. If any of them throws, setTransactionSuccessful
			// is skipped and endTransaction rolls the whole batch back.
			db.beginTransaction();
			StringBuilder sql = new StringBuilder();
			sql.append("insert or replace into ").append("info")
					.append(" (").append("forumid").append(",")
					.append("username").append(",").append("displayname")
					.append(",").append("userid").append(",")
					.append("icon_url").append(",").append("second_icon_url")
					.append(",").append("tapa_user").append(",")
					.append("vip").append(") values (?,?,?,?,?,?,?,?)");
			for (AutoCompleteUserInfo mode : modeList) {
				// Users with no usable name are skipped, since the stored name is part of the
				// primary key.
				if (isBlank(mode.getUserName())
						&& isBlank(mode.getDisplayName()))
					continue;
				// The display name wins as the stored key. Username "bob" with display name "Bob
				// B" is stored under "Bob B", and with a blank display name it is stored under
				// "bob".
				String userName = isBlank(mode.getDisplayName()) ? mode
						.getUserName() : mode.getDisplayName();
				// insert or replace overwrites an existing row with the same forum id and stored
				// name, so saving a user again refreshes its data.
				db.execSQL(
						sql.toString(),
						new String[] {
								forumId,
								userName,
								mode.getDisplayName(),
								mode.getUserId(),
								mode.getIconUrl(),
								mode.getSndIconUrl(),
								mode.isTid() ? "1" : "0",
								mode.isVip() ? "1" : "0" });
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (db != null)
					db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the same columns as saveUsersWithTapaFlags. Flags go in as the text "1" or "0", which
	 * readUser reads back as integers.
	 */
	public final synchronized void saveUsers(String forumId,
			List<AutoCompleteUserInfo> modeList) {
		if (modeList == null || modeList.size() == 0)
			return;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			StringBuilder sql = new StringBuilder();
			sql.append("insert or replace into ").append("info")
					.append(" (").append("forumid").append(",")
					.append("username").append(",").append("displayname")
					.append(",").append("userid").append(",")
					.append("icon_url").append(",").append("second_icon_url")
					.append(",").append("tapa_user").append(",")
					.append("vip").append(") values (?,?,?,?,?,?,?,?)");
			for (AutoCompleteUserInfo mode : modeList) {
				if (isBlank(mode.getUserName())
						&& isBlank(mode.getDisplayName()))
					continue;
				String userName = isBlank(mode.getDisplayName()) ? mode
						.getUserName() : mode.getDisplayName();
				db.execSQL(sql.toString(), new String[] {
						forumId,
						userName,
						mode.getDisplayName(),
						mode.getUserId(),
						mode.getIconUrl(),
						mode.getSndIconUrl(),
						mode.isTid() ? "1" : "0", // tapa_user
						mode.isVip() ? "1" : "0" }); // vip
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (db != null)
					db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns every distinct row for the forum in cursor order, including rows with blank names.
	 * The list is empty when nothing matches or on error.
	 */
	public final ArrayList<AutoCompleteUserInfo> loadUsers(String forumId) {
		ArrayList<AutoCompleteUserInfo> returnArrayList = new ArrayList<AutoCompleteUserInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getReadableDatabase();
			c = db.query(true, "info", null, "forumid" + " = ?",
					new String[] { forumId }, null, null, null, null);
			if (c.moveToFirst()) {
				returnArrayList.add(readUser(c));
				while (c.moveToNext()) {
					returnArrayList.add(readUser(c));
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return returnArrayList;
	}

	/**
	 * Returns an empty AutoCompleteUserInfo, not null, when no row matches the forum and id.
	 */
	public final AutoCompleteUserInfo findUser(String forumId, String tapaUid) {
		if (StringUtil.isEmpty(tapaUid)) {
			tapaUid = "0";
		}
		return queryUser("forumid" + " = ?" + " and " + "userid" + " = ?",
				new String[] { forumId, tapaUid });
	}

	/**
	 * Lists the forum's users whose stored name is not in exclude, which must not be null.
	 */
	public final List<AutoCompleteUserInfo> loadUsersExcluding(String forumId,
			String[] exclude) {
		Cursor c = null;
		List<AutoCompleteUserInfo> muciclist = new ArrayList<AutoCompleteUserInfo>();
		StringBuilder sql = new StringBuilder();
		List<String> args = new ArrayList<String>();
		sql.append("select * from " + "info").append(" where ")
				.append("forumid").append(" = ?").append(" and ")
				.append("username").append(" not in ").append("(");
		args.add(forumId);
		// Each excluded name adds one placeholder plus a comma. Two names give "(?,?," and cutting
		// the last comma leaves "not in (?,?)".
		for (String username : exclude) {
			sql.append("?,");
			args.add(username);
		}
		// An empty list excludes nothing; the trailing comma is then removed.
		if (exclude.length == 0)
			sql.append("'',");
		sql.setLength(sql.length() - 1);
		sql.append(")");
		// Unlike loadUsers, this method leaves the database open and closes only the cursor.
		SQLiteDatabase db = getReadableDatabase();
		try {
			c = db.rawQuery(sql.toString(),
					args.toArray(new String[args.size()]));
			while (c.moveToNext()) {
				AutoCompleteUserInfo mode = readUser(c);
				if (isBlank(mode.getUserName())) {
					if (isBlank(mode.getDisplayName()))
						continue;
				}
				muciclist.add(mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (c != null)
					c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return muciclist;
	}

	/**
	 * start is used as the whole LIKE pattern, so the caller supplies any % wildcard. For example,
	 * "ab%" matches names beginning with "ab", and SQLite's LIKE ignores ASCII letter case.
	 */
	public final List<AutoCompleteUserInfo> loadUsersLike(String forumId,
			String start) {
		Cursor c = null;
		List<AutoCompleteUserInfo> muciclist = new ArrayList<AutoCompleteUserInfo>();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from " + "info").append(" where ")
				.append("forumid").append(" = ?").append(" and ")
				.append("username").append(" like ?");
		SQLiteDatabase db = getReadableDatabase();
		try {
			c = db.rawQuery(sql.toString(), new String[] { forumId, start });
			while (c.moveToNext()) {
				AutoCompleteUserInfo mode = readUser(c);
				if (isBlank(mode.getUserName())) {
					if (isBlank(mode.getDisplayName()))
						continue;
				}
				muciclist.add(mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (c != null)
					c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return muciclist;
	}

	/**
	 * Combines the pattern filter of loadUsersLike with the exclusion list of loadUsersExcluding.
	 * Arguments are added as forum id, then pattern, then excluded names, in the same order as the
	 * placeholders.
	 */
	public final List<AutoCompleteUserInfo> loadUsersLikeExcluding(
			String forumId, String start, String[] exclude) {
		Cursor c = null;
		List<AutoCompleteUserInfo> muciclist = new ArrayList<AutoCompleteUserInfo>();
		StringBuilder sql = new StringBuilder();
		List<String> args = new ArrayList<String>();
		sql.append("select * from " + "info").append(" where ").append("forumid")
				.append(" = ?").append(" and ")
				.append("username").append(" like ?")
				.append(" and ").append("username").append(" not in ")
				.append("(");
		args.add(forumId);
		args.add(start);
		for (String username : exclude) {
			sql.append("?,");
			args.add(username);
		}
		if (exclude.length == 0)
			sql.append("'',");
		sql.setLength(sql.length() - 1);
		sql.append(")");
		SQLiteDatabase db = getReadableDatabase();
		try {
			c = db.rawQuery(sql.toString(),
					args.toArray(new String[args.size()]));
			while (c.moveToNext()) {
				AutoCompleteUserInfo mode = readUser(c);
				if (isBlank(mode.getUserName())) {
					if (isBlank(mode.getDisplayName()))
						continue;
				}
				muciclist.add(mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (c != null)
					c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return muciclist;
	}

	/**
	 * Maps only the first row matching the given where clause and arguments. The initial empty
	 * object is returned when no row matches or on error.
	 */
	private AutoCompleteUserInfo queryUser(String tid, String[] values) {
		AutoCompleteUserInfo userinfo = new AutoCompleteUserInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.query("info", null, tid, values, null, null, null);
			if (cursor.moveToFirst()) {
				userinfo = readUser(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null)
					db.close();
				if (cursor != null)
					cursor.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return userinfo;
	}

	/**
	 * Columns are looked up by name, so their order in the table does not matter.
	 */
	private static AutoCompleteUserInfo readUser(Cursor cursor) {
		AutoCompleteUserInfo userinfo = new AutoCompleteUserInfo();
		String username = cursor.getString(cursor
				.getColumnIndex("username"));
		String userid = cursor.getString(cursor.getColumnIndex("userid"));
		String displayname = cursor.getString(cursor
				.getColumnIndex("displayname"));
		String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
		String sndIconUrl = cursor.getString(cursor
				.getColumnIndex("second_icon_url"));
		int istapa = cursor.getInt(cursor.getColumnIndex("tapa_user"));
		int isVip = cursor.getInt(cursor.getColumnIndex("vip"));
		userinfo.setUserName(username);
		userinfo.setDisplayName(displayname);
		userinfo.setUserId(userid);
		userinfo.setIconUrl(iconUrl);
		userinfo.setSndIconUrl(sndIconUrl);
		// tapa_user counts as set only when it is exactly 1, while vip counts for any non-zero
		// value.
		userinfo.setIsTid(istapa == 1);
		userinfo.setIsVip(isVip == 0 ? false : true);
		return userinfo;
	}

	/**
	 * Null, empty and whitespace-only strings count as blank, including the column default of a
	 * single space.
	 */
	private static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

}
