// Stand-in for the phone's own data providers, which Robolectric doesn't have: the Contacts provider
// (contacts, raw contacts, data rows for phones, e-mails, addresses and events, the profile, the phone lookup
// and filter URIs), the call log, the SMS inbox and the calendar (calendars, events and their instances). Tables with the contracts' column names, in an in-memory
// SQLite database, filled from phone.json beside this file; registered under Robolectric with Register().
package com.melrador.standins;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneStandIn extends ContentProvider
{
	public static final String AUTHORITIES = ContactsContract.AUTHORITY + ";call_log;sms;" + CalendarContract.AUTHORITY;

	static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
	static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
	static final String POSTAL = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
	static final String EVENT = ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE;
	static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;

	private static final String CONTACTS_VIEW = "(SELECT contacts.*, (SELECT MIN(_id) FROM raw_contacts WHERE raw_contacts.contact_id = contacts._id) AS name_raw_contact_id, EXISTS (SELECT 1 FROM view_data WHERE view_data.contact_id = contacts._id"
			+ " AND view_data.mimetype = '" + PHONE + "') AS has_phone_number FROM contacts)";

	private SQLiteDatabase m_Db;

	/** Registers the stand-in for the contacts, call-log and SMS authorities and fills it from phone.json. */
	public static PhoneStandIn Register()
	{
		ProviderInfo info = new ProviderInfo();
		info.authority = AUTHORITIES;
		return Robolectric.buildContentProvider(PhoneStandIn.class).create(info).get();
	}

	@Override
	public boolean onCreate()
	{
		// With no file name the helper opens an in-memory database, so each new provider starts
		// from phone.json alone and nothing outlives it, whereas the phone's own providers keep
		// their data on disk.
		m_Db = new SQLiteOpenHelper(getContext(), null, null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, display_name_alt TEXT, lookup TEXT,"
						+ " starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0,"
						+ " photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, in_visible_group INTEGER DEFAULT 1,"
						+ " is_user_profile INTEGER DEFAULT 0, phonetic_name TEXT)");
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT, account_name TEXT,"
						+ " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, deleted INTEGER DEFAULT 0)");
				StringBuilder dataColumns = new StringBuilder();
				for (int i = 1; i <= 15; i++)
				{
					dataColumns.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
				}
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
						+ " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0" + dataColumns + ")");
				db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id, raw_contacts.account_type,"
						+ " raw_contacts.account_name, contacts.display_name, contacts.lookup, contacts.starred, contacts.times_contacted,"
						+ " contacts.last_time_contacted, contacts.photo_id, contacts.photo_uri, contacts.photo_thumb_uri,"
						+ " contacts.in_visible_group, contacts.is_user_profile, contacts.phonetic_name"
						+ " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id JOIN contacts ON raw_contacts.contact_id = contacts._id");
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER,"
						+ " new INTEGER DEFAULT 1, is_read INTEGER DEFAULT 0, name TEXT, numbertype INTEGER, numberlabel TEXT,"
						+ " normalized_number TEXT, formatted_number TEXT, lookup_uri TEXT, countryiso TEXT)");
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER,"
						+ " date_sent INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
						+ " type INTEGER DEFAULT 1, body TEXT)");
				db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT,"
						+ " calendar_displayName TEXT, calendar_color INTEGER, calendar_timezone TEXT, ownerAccount TEXT, visible INTEGER DEFAULT 1)");
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, eventLocation TEXT,"
						+ " organizer TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, eventTimezone TEXT, allDay INTEGER DEFAULT 0,"
						+ " availability INTEGER DEFAULT 0, selfAttendeeStatus INTEGER DEFAULT 1)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		}.getWritableDatabase();
		try
		{
			Fill(new JSONObject(ReadResource("phone.json")));
		}
		catch (JSONException | IOException e)
		{
			throw new IllegalStateException("phone.json", e);
		}
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// the data file
	// ---------------------------------------------------------------------------------------------

	private void Fill(JSONObject phone) throws JSONException
	{
		AddContact(phone.getJSONObject("profile"), true);
		JSONArray contacts = phone.getJSONArray("contacts");
		for (int i = 0; i < contacts.length(); i++)
		{
			AddContact(contacts.getJSONObject(i), false);
		}
		JSONArray calls = phone.getJSONArray("calls");
		for (int i = 0; i < calls.length(); i++)
		{
			JSONObject call = calls.getJSONObject(i);
			AddCall(call.getString("number"), call.getInt("type"), System.currentTimeMillis() - call.getLong("minutesAgo") * 60000,
					call.optInt("duration"));
		}
		JSONArray calendars = phone.getJSONArray("calendars");
		for (int i = 0; i < calendars.length(); i++)
		{
			JSONObject calendar = calendars.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("account_type", "com.google");
			values.put("account_name", calendar.getString("account"));
			values.put("ownerAccount", calendar.getString("account"));
			values.put("calendar_displayName", calendar.getString("name"));
			values.put("calendar_color", 0xff3f51b5);
			values.put("calendar_timezone", "Asia/Jerusalem");
			m_Db.insert("calendars", null, values);
		}
		JSONArray messages = phone.getJSONArray("sms");
		for (int i = 0; i < messages.length(); i++)
		{
			JSONObject sms = messages.getJSONObject(i);
			AddSms(sms.getString("address"), sms.getString("body"), System.currentTimeMillis() - sms.getLong("minutesAgo") * 60000);
		}
	}

	private void AddContact(JSONObject contact, boolean isProfile) throws JSONException
	{
		ContentValues values = new ContentValues();
		values.put("display_name", contact.getString("name"));
		// The lookup key is built from the name alone, so two contacts of one name share a key and
		// a lookup URI finds both; the Contacts provider gives each contact its own key.
		values.put("lookup", "lookup-" + contact.getString("name").replace(' ', '-'));
		values.put("starred", contact.optBoolean("starred") ? 1 : 0);
		values.put("times_contacted", contact.optInt("timesContacted"));
		values.put("last_time_contacted", contact.has("lastContactedMinutesAgo")
				? System.currentTimeMillis() - contact.getLong("lastContactedMinutesAgo") * 60000 : 0);
		values.put("is_user_profile", isProfile ? 1 : 0);
		long contactId = m_Db.insert("contacts", null, values);

		long rawContactId = AddRawContact(contactId, "com.google", null);
		AddData(rawContactId, NAME, contact.getString("name"));
		JSONArray phones = contact.optJSONArray("phones");
		for (int i = 0; phones != null && i < phones.length(); i++)
		{
			JSONObject phone = phones.getJSONObject(i);
			String number = phone.getString("number");
			AddData(rawContactId, PHONE, number, phone.optString("type", "2"), null, Normalize(number));
		}
		JSONArray emails = contact.optJSONArray("emails");
		for (int i = 0; emails != null && i < emails.length(); i++)
		{
			AddData(rawContactId, EMAIL, emails.getString(i), "1");
		}
		JSONArray addresses = contact.optJSONArray("addresses");
		for (int i = 0; addresses != null && i < addresses.length(); i++)
		{
			JSONObject address = addresses.getJSONObject(i);
			// data1 formatted address, data2 type, data4 street, data7 city, data8 region, data9 postcode, data10 country
			AddData(rawContactId, POSTAL, address.getString("street") + ", " + address.getString("city"), "1", null,
					address.getString("street"), null, null, address.getString("city"), address.optString("region", null),
					address.optString("postcode", null), address.optString("country", null));
		}
		JSONArray events = contact.optJSONArray("events");
		for (int i = 0; events != null && i < events.length(); i++)
		{
			JSONObject event = events.getJSONObject(i);
			AddData(rawContactId, EVENT, event.getString("start"), event.getString("type"));
		}
		if (contact.optBoolean("whatsapp") && phones != null)
		{
			long whatsAppRawContactId = AddRawContact(contactId, "com.whatsapp", Normalize(phones.getJSONObject(0).getString("number")).replace("+", "") + "@s.whatsapp.net");
			AddData(whatsAppRawContactId, PHONE, phones.getJSONObject(0).getString("number"), "2", null, Normalize(phones.getJSONObject(0).getString("number")));
		}
	}

	private long AddRawContact(long contactId, String accountType, String sync1)
	{
		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("account_type", accountType);
		values.put("account_name", accountType);
		values.put("sync1", sync1);
		return m_Db.insert("raw_contacts", null, values);
	}

	private void AddData(long rawContactId, String mimeType, String... data)
	{
		ContentValues values = new ContentValues();
		values.put("raw_contact_id", rawContactId);
		values.put("mimetype", mimeType);
		for (int i = 0; i < data.length; i++)
		{
			values.put("data" + (i + 1), data[i]);
		}
		m_Db.insert("data", null, values);
	}

	/** A call: CallLog.Calls.INCOMING_TYPE 1, OUTGOING_TYPE 2, MISSED_TYPE 3. */
	public void AddCall(String number, int type, long date, int duration)
	{
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("type", type);
		values.put("date", date);
		values.put("duration", duration);
		values.put("normalized_number", Normalize(number));
		Cursor contact = m_Db.rawQuery("SELECT display_name FROM view_data WHERE mimetype = ? AND data4 = ?", new String[] { PHONE, Normalize(number) });
		if (contact.moveToFirst())
		{
			values.put("name", contact.getString(0));
		}
		contact.close();
		insert(Uri.parse("content://call_log/calls"), values);
	}

	/** An SMS that arrives in the inbox. */
	public void AddSms(String address, String body, long date)
	{
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		insert(Uri.parse("content://sms/inbox"), values);
	}

	/**
	 * The network hands the phone the last SMS that was sent to its own number: it arrives in the
	 * inbox and is broadcast as SMS_RECEIVED. Returns false when there is none.
	 */
	public boolean DeliverSentSms(Context context)
	{
		ShadowSmsManager.TextSmsParams sent = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sent == null)
		{
			return false;
		}
		Shadows.shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		AddSms(sent.getDestinationAddress(), sent.getText(), System.currentTimeMillis());
		// The broadcast carries no message extras, so a receiver that reads the PDUs from it finds
		// none; the phone's SMS_RECEIVED intent holds them in a "pdus" extra.
		context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		return true;
	}

	static String Normalize(String number)
	{
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try
		{
			// A number without a country code is read as Israeli here, whereas the phone's
			// providers normalize against the device's own country; a number the library cannot
			// parse keeps only its digits and plus signs.
			return util.format(util.parse(number, "IL"), PhoneNumberUtil.PhoneNumberFormat.E164);
		}
		catch (NumberParseException e)
		{
			return number.replaceAll("[^0-9+]", "");
		}
	}

	private static String ReadResource(String name) throws IOException
	{
		try (InputStream in = PhoneStandIn.class.getResourceAsStream(name))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) > 0; )
			{
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		}
	}

	// ---------------------------------------------------------------------------------------------
	// URIs
	// ---------------------------------------------------------------------------------------------

	/** What a URI reads (a table or a view, with a condition) and the table it writes. */
	private static class Target
	{
		final String From, Where, Table;
		final String[] Args;

		Target(String from, String where, String table, String... args)
		{
			From = from;
			Where = where;
			Table = table;
			Args = args;
		}
	}

	private Target Resolve(Uri uri)
	{
		List<String> path = uri.getPathSegments();
		String first = path.isEmpty() ? "" : path.get(0);
		String last = path.isEmpty() ? "" : path.get(path.size() - 1);
		switch (uri.getAuthority())
		{
			case CalendarContract.AUTHORITY:
				// Recurrence is never expanded, and the events table stores no recurrence rule,
				// whereas the calendar provider turns a recurring event into one instance per
				// occurrence in the window.
				if ("instances".equals(first))
				{
					// the events of the window instances/when/<begin>/<end>, one instance each
					return new Target("(SELECT events.*, events._id AS event_id, dtstart AS begin, dtend AS \"end\", calendar_displayName,"
							+ " calendar_timezone, ownerAccount, visible FROM events JOIN calendars ON events.calendar_id = calendars._id)",
							"dtend > ? AND dtstart < ?", null, path.get(2), path.get(3));
				}
				return path.size() > 1 ? new Target(first, "_id = ?", first, last) : new Target(first, null, first);
			case "call_log":
				return path.size() > 1 ? new Target("calls", "_id = ?", "calls", last) : new Target("calls", null, "calls");
			case "sms":
				return new Target("sms", "inbox".equals(first) ? "type = 1" : null, "sms");
		}
		switch (first)
		{
			case "contacts":
				if (path.size() == 1)
				{
					return new Target(CONTACTS_VIEW, "is_user_profile = 0", "contacts");
				}
				if ("filter".equals(path.get(1)))
				{
					// The typed text matches anywhere in the display name, even inside a word,
					// whereas the Contacts provider's filter matches names at the start of their
					// words.
					return new Target(CONTACTS_VIEW, "is_user_profile = 0 AND display_name LIKE ?", "contacts", "%" + (path.size() > 2 ? last : "") + "%");
				}
				if ("lookup".equals(path.get(1)))
				{
					return new Target(CONTACTS_VIEW, "lookup = ?", "contacts", path.get(2));
				}
				if ("photo".equals(last))
				{
					return new Target("view_data", "contact_id = ? AND mimetype = 'vnd.android.cursor.item/photo'", "data", path.get(1));
				}
				return new Target(CONTACTS_VIEW, "_id = ?", "contacts", path.get(1));
			case "raw_contacts":
				return new Target("raw_contacts", path.size() > 1 ? "_id = " + Long.parseLong(last) : null, "raw_contacts");
			case "data":
				if (path.size() == 1)
				{
					return new Target("view_data", null, "data");
				}
				String mimeType = "phones".equals(path.get(1)) ? PHONE : "emails".equals(path.get(1)) ? EMAIL : "postals".equals(path.get(1)) ? POSTAL : null;
				if (mimeType == null)
				{
					return new Target("view_data", "_id = ?", "data", path.get(1));
				}
				if (path.size() > 2 && "filter".equals(path.get(2)))
				{
					String text = path.size() > 3 ? last : "";
					String digits = text.replaceAll("[^0-9]", "");
					// a name matches at the start of any of its words
					return new Target("view_data", "mimetype = ? AND is_user_profile = 0 AND (display_name LIKE ? OR display_name LIKE ?"
							+ (digits.isEmpty() ? ")" : " OR replace(replace(replace(data1, ' ', ''), '-', ''), '+', '') LIKE ? OR data4 LIKE ?)"),
							"data", digits.isEmpty() ? new String[] { mimeType, text + "%", "% " + text + "%" }
							: new String[] { mimeType, text + "%", "% " + text + "%", "%" + digits + "%", "%" + digits + "%" });
				}
				return path.size() > 2 ? new Target("view_data", "mimetype = ? AND _id = ?", "data", mimeType, last)
						: new Target("view_data", "mimetype = ?", "data", mimeType);
			case "phone_lookup":
			{
				// matched by the last 7 digits, as the phone's own lookup does loosely
				String digits = last.replaceAll("[^0-9]", "");
				String tail = digits.length() > 7 ? digits.substring(digits.length() - 7) : digits;
				return new Target("(SELECT contact_id AS _id, display_name, lookup, starred, times_contacted, last_time_contacted, photo_id,"
						+ " phonetic_name, photo_uri, photo_thumb_uri, in_visible_group, data1 AS number, data2 AS type, data3 AS label, data4 AS normalized_number,"
						+ " replace(replace(replace(data1, ' ', ''), '-', ''), '+', '') AS digits FROM view_data WHERE mimetype = '" + PHONE
						+ "' AND is_user_profile = 0)", "digits LIKE ?", null, "%" + tail);
			}
			case "profile":
				if (path.size() > 1 && "data".equals(path.get(1)))
				{
					return new Target("view_data", "is_user_profile = 1", "data");
				}
				return new Target(CONTACTS_VIEW, "is_user_profile = 1", "contacts");
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	private static String Where(Target target, String selection)
	{
		if (target.Where == null)
		{
			return selection;
		}
		return selection == null || selection.isEmpty() ? target.Where : "(" + target.Where + ") AND (" + selection + ")";
	}

	private static String[] Args(Target target, String[] selectionArgs)
	{
		List<String> args = new ArrayList<>(Arrays.asList(target.Args));
		if (selectionArgs != null)
		{
			args.addAll(Arrays.asList(selectionArgs));
		}
		return args.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Target target = Resolve(uri);
		String where = Where(target, selection);
		List<String> columns = new ArrayList<>();
		for (String column : projection == null ? new String[] { "*" } : projection)
		{
			// plain names are quoted: the calendar's "begin" and "end" are SQL words
			columns.add(column.matches("[A-Za-z_][A-Za-z0-9_]*") ? "\"" + column + "\"" : column);
		}
		String sql = "SELECT " + String.join(", ", columns) + " FROM " + target.From
				+ (where == null ? "" : " WHERE " + where) + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
		Cursor cursor = m_Db.rawQuery(sql, Args(target, selectionArgs));
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Target target = Resolve(uri);
		ContentValues row = new ContentValues(values);
		if ("sms".equals(uri.getAuthority()) && !row.containsKey("type"))
		{
			row.put("type", 1);
		}
		// Rows go straight into the URI's table. A new raw contact gets no contact, and a data row
		// leaves the contact's display name as it was. The Contacts provider, by contrast,
		// aggregates raw contacts into contacts and derives names from their data rows.
		long id = m_Db.insert(target.Table, null, row);
		Notify(uri);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		Target target = Resolve(uri);
		int count = m_Db.update(target.Table, values, IdsOf(target, selection), Args(target, selectionArgs));
		Notify(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		Target target = Resolve(uri);
		String[] args = Args(target, selectionArgs);
		int count;
		if ("contacts".equals(target.Table))
		{
			// a contact goes with its raw contacts and their data
			String ids = IdsOf(target, selection);
			// Rows are removed at once here, whereas the Contacts provider only marks a synced
			// account's raw contacts as deleted until its sync adapter removes them.
			m_Db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id IN (SELECT _id FROM contacts WHERE " + ids + "))", args);
			m_Db.delete("raw_contacts", "contact_id IN (SELECT _id FROM contacts WHERE " + ids + ")", args);
			count = m_Db.delete("contacts", ids, args);
		}
		else if ("raw_contacts".equals(target.Table))
		{
			// a raw contact goes with its data, and a contact left with none goes too
			String ids = IdsOf(target, selection);
			m_Db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + ids + ")", args);
			count = m_Db.delete("raw_contacts", ids, args);
			m_Db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
		}
		else
		{
			count = m_Db.delete(target.Table, IdsOf(target, selection), args);
		}
		Notify(uri);
		return count;
	}

	/** Writes reach the rows of the base table that the URI and the selection read. */
	private static String IdsOf(Target target, String selection)
	{
		String where = Where(target, selection);
		return "_id IN (SELECT _id FROM " + target.From + (where == null ? "" : " WHERE " + where) + ")";
	}

	private void Notify(Uri uri)
	{
		getContext().getContentResolver().notifyChange(uri, null);
		if (ContactsContract.AUTHORITY.equals(uri.getAuthority()))
		{
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		}
	}

	@Override
	public String getType(Uri uri)
	{
		// No MIME type is reported for any URI, whereas the phone's providers name a type for
		// each, such as vnd.android.cursor.dir/contact for the contacts list.
		return null;
	}
}
