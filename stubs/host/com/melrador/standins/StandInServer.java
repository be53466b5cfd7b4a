// Stand-in for the app's three back-ends, which can't be had here: the state server (both clients, the app's
// com.melrador.communication and the SDK's), the caller-popup server and the operator server. One JDK HTTP
// server on 127.0.0.1, written from the request and response classes the clients use. It keeps its state in
// memory and computes every reply from it; the businesses come from businesses.json beside this file.
//   state server:  POST {base}/api/{Controller}/{Method}, the MyStateResponse envelope, a bearer token
//   popup server:  {base}/popup/api/...   images: GET {base}/images/{name}
//   operator:      {base}/operator/api/...
package com.melrador.standins;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BiConsumer;

public class StandInServer
{
	// State bits of the protocol (Enums.States)
	static final int IN_CONVERSATION = 1, GREEN = 2, ORANGE = 4, RED = 8, SILENT = 16, VIBRATE = 32, NORMAL = 64,
			BATTERY_LOW = 128, CHARGING = 256, AIRPLANE = 512, PHONE_OFF = 1024, BLUETOOTH = 2048, NOT_AVAILABLE = 8192;
	static final int COLOR_BITS = GREEN | ORANGE | RED, RINGER_BITS = SILENT | VIBRATE | NORMAL;
	static final double HIDDEN_TIME_ZONE = -100;

	// ResponseStatus ordinals
	static final int SUCCESS = 1, FAILURE = 2;

	/** A user of the state server. */
	public static class User
	{
		public String Phone, Region = "IL", Token, SdkKey, AuthKey, FirstName, LastName, GcmCode, AndroidId;
		public int Version;
		public double TimeZone;
		public int FullState;
		public long UpdateDate, TextUpdateDate, AvailabilityUpdateDate;
		public String StateText;
		public boolean IsManualAvailabilityUpdated;
		public boolean HideBatteryAndCharging, HideRingerMode, HideManualAvailability;
		public final Set<String> Interested = new LinkedHashSet<>(), Crunched = new LinkedHashSet<>(), Blocked = new LinkedHashSet<>();
		/** The contacts this user synced: normalized number -> the name the user keeps it under. */
		public final Map<String, String> Contacts = new LinkedHashMap<>();
	}

	private final ObjectMapper m_Json = JsonMapper.builder()
			.enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES, JsonReadFeature.ALLOW_TRAILING_COMMA).build();
	private final PhoneNumberUtil m_PhoneUtil = PhoneNumberUtil.getInstance();
	private final Random m_Random = new Random();
	private HttpServer m_Server;

	public final Map<String, User> Users = new LinkedHashMap<>();
	private final Map<String, String> m_PendingCodes = new HashMap<>();
	public final ArrayNode Businesses;
	/** Reported names: the reported number -> the names given for it. */
	public final Map<String, Set<String>> ReportedNames = new ConcurrentHashMap<>();
	public final List<JsonNode> Impressions = new ArrayList<>();
	/** The state server's calls, in the order they came. */
	public final List<String> Calls = new CopyOnWriteArrayList<>();
	public final List<JsonNode> AdvertisementRequests = new ArrayList<>();
	/** Operator scores: E.164 number -> score. */
	public final Map<String, Integer> Scores = new LinkedHashMap<>();
	/** Where Account/SendVerifyingCodeToDevice delivers its SMS: (phone, text). */
	public BiConsumer<String, String> SmsSender;

	public StandInServer()
	{
		try (InputStream in = StandInServer.class.getResourceAsStream("businesses.json"))
		{
			Businesses = (ArrayNode) m_Json.readTree(in);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("businesses.json", e);
		}
	}

	/** Starts on a free port of 127.0.0.1. */
	public StandInServer Start() throws IOException
	{
		m_Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_Server.createContext("/api/", this::HandleStateServer);
		m_Server.createContext("/popup/", this::HandlePopupServer);
		m_Server.createContext("/operator/", this::HandleOperatorServer);
		m_Server.createContext("/images/", this::HandleImage);
		m_Server.start();
		return this;
	}

	public void Stop()
	{
		m_Server.stop(0);
	}

	public String GetBaseAddress()
	{
		return "http://127.0.0.1:" + m_Server.getAddress().getPort();
	}

	public String GetStateServerAddress()
	{
		return GetBaseAddress() + "/api";
	}

	public String GetPopupServerAddress()
	{
		return GetBaseAddress() + "/popup/";
	}

	public String GetOperatorServerAddress()
	{
		return GetBaseAddress() + "/operator/";
	}

	public String GetImageBankAddress()
	{
		return GetBaseAddress() + "/images/";
	}

	public synchronized User GetUser(String phone)
	{
		return Users.get(Normalize(phone, "IL"));
	}

	/** A user who registered from another phone. */
	public synchronized User AddUser(String phone)
	{
		return GetOrCreateUser(Normalize(phone, "IL"));
	}

	// ---------------------------------------------------------------------------------------------
	// phone numbers
	// ---------------------------------------------------------------------------------------------

	/** E.164 when the number parses in the region, else its digits (with a leading + kept). */
	String Normalize(String number, String region)
	{
		if (number == null)
		{
			return null;
		}
		try
		{
			return m_PhoneUtil.format(m_PhoneUtil.parse(number, region == null ? "IL" : region), PhoneNumberUtil.PhoneNumberFormat.E164);
		}
		catch (NumberParseException e)
		{
			return number.replaceAll("[^0-9+]", "");
		}
	}

	// ---------------------------------------------------------------------------------------------
	// the state server
	// ---------------------------------------------------------------------------------------------

	private void HandleStateServer(HttpExchange exchange) throws IOException
	{
		String[] path = exchange.getRequestURI().getPath().split("/");
		String call = path.length >= 4 ? path[path.length - 2] + "/" + path[path.length - 1] : "";
		JsonNode body = ReadBody(exchange);
		synchronized (this)
		{
			User caller = null;
			String authorization = exchange.getRequestHeaders().getFirst("authorization");
			if (authorization != null && authorization.startsWith("Bearer "))
			{
				String token = authorization.substring("Bearer ".length());
				for (User user : Users.values())
				{
					if (token.length() > 0 && token.equals(user.Token))
					{
						caller = user;
					}
				}
			}
			Calls.add(call);
			ObjectNode response = m_Json.createObjectNode();
			response.put("Status", SUCCESS);
			response.putNull("OperationComment");
			response.putNull("RegisterInfo");
			response.putNull("Content");

			switch (call)
			{
				case "Account/SendVerifyingCodeToDevice":
					SendVerifyingCode(body, response);
					break;
				case "Account/VerifyPhoneCode":
					VerifyPhoneCode(body, response);
					break;
				case "Account/Register":
				case "Account/RegisterSdk":
					Register(body, response, call.endsWith("Sdk"), exchange.getRequestHeaders().getFirst("sdkkey"));
					break;
				default:
					if (caller == null)
					{
						Reply(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
						return;
					}
					if (!HandleUserCall(call, caller, body, response))
					{
						Reply(exchange, 404, "text/plain", call.getBytes(StandardCharsets.UTF_8));
						return;
					}
			}
			ReplyJson(exchange, response);
		}
	}

	private void SendVerifyingCode(JsonNode body, ObjectNode response)
	{
		String phone = Normalize(Text(body, "PhoneNumber"), Text(body, "Region"));
		ObjectNode content = response.putObject("Content");
		content.put("NotInAlphaList", false);
		content.putNull("SmsResponseErrorText");
		if (phone == null || phone.isEmpty())
		{
			response.put("Status", FAILURE);
			content.put("SmsResponseStatus", "InvalidValue");
			content.putNull("RequestId");
			return;
		}
		String code = String.valueOf(1000 + m_Random.nextInt(9000));
		m_PendingCodes.put(phone, code);
		content.put("SmsResponseStatus", "Success");
		content.put("RequestId", UUID.randomUUID().toString());
		if (SmsSender != null)
		{
			SmsSender.accept(phone, code);
		}
	}

	private void VerifyPhoneCode(JsonNode body, ObjectNode response)
	{
		String phone = Normalize(Text(body, "PhoneNumber"), "IL");
		String code = Text(body, "UserEnteredVerificationCode");
		ObjectNode content = response.putObject("Content");
		content.putNull("SmsResponseErrorText");
		if (phone == null || !m_PendingCodes.containsKey(phone))
		{
			response.put("Status", FAILURE);
			content.put("SmsResponseStatus", "NoMatchingVerificationRequests");
			content.putNull("Token");
			return;
		}
		if (!m_PendingCodes.get(phone).equals(code))
		{
			response.put("Status", FAILURE);
			content.put("SmsResponseStatus", "CodeDoesntMatch");
			content.putNull("Token");
			return;
		}
		m_PendingCodes.remove(phone);
		User user = GetOrCreateUser(phone);
		content.put("SmsResponseStatus", "Success");
		content.put("Token", user.Token);
		PutRegisterInfo(response, user);
	}

	private void Register(JsonNode body, ObjectNode response, boolean isSdk, String sdkKeyHeader)
	{
		String region = Text(body, "Region");
		String phone = Normalize(Text(body, "PhoneNumber"), region);
		if (phone == null || phone.isEmpty())
		{
			response.put("Status", FAILURE);
			response.put("OperationComment", "WrongPhoneNumber");
			return;
		}
		User user = GetOrCreateUser(phone);
		user.Region = region == null ? user.Region : region;
		user.AuthKey = Text(body, "AuthKey");
		user.FirstName = Text(body, "FirstName");
		user.LastName = Text(body, "LastName");
		// the SDK key is recorded with the user, not judged
		user.SdkKey = body.hasNonNull("SdkKey") ? Text(body, "SdkKey") : sdkKeyHeader;
		if (isSdk)
		{
			user.GcmCode = Text(body, "GcmRegistrationId");
			user.TimeZone = body.path("MyTimeZone").asDouble(user.TimeZone);
		}
		response.put("Content", user.Token);
		PutRegisterInfo(response, user);
	}

	private User GetOrCreateUser(String phone)
	{
		User user = Users.get(phone);
		if (user == null)
		{
			user = new User();
			user.Phone = phone;
			user.Token = UUID.randomUUID().toString();
			user.FullState = NORMAL;
			Users.put(phone, user);
		}
		return user;
	}

	private void PutRegisterInfo(ObjectNode response, User user)
	{
		ObjectNode info = response.putObject("RegisterInfo");
		info.put("PhoneNumber", user.Phone);
		info.putNull("Role");
		info.put("Expiration", 0);
		info.putNull("ExpirationUtc");
		info.put("AccessToken", user.Token);
		info.put("DeviceType", "Android");
		info.put("GcmRegCode", user.GcmCode);
	}

	/** The calls of a known user; false for a call this server doesn't know. */
	private boolean HandleUserCall(String call, User caller, JsonNode body, ObjectNode response)
	{
		switch (call)
		{
			case "Account/UpdateGcmCode":
				caller.GcmCode = Text(body, "GcmCode");
				return true;
			case "Account/UpdateVersion":
				caller.Version = body.path("Value").asInt();
				return true;
			case "Account/UpdateToken":
				caller.Token = UUID.randomUUID().toString();
				response.put("Content", caller.Token);
				PutRegisterInfo(response, caller);
				return true;
			case "Actions/UpdateAndroidId":
				caller.AndroidId = Text(body, "AndroidId");
				return true;
			case "Actions/GetUniformPhoneNumberDetails":
				UniformPhoneNumberDetails(body, response);
				return true;
			case "Actions/SyncContacts":
				SyncContacts(caller, body, response);
				return true;
			case "Actions/SetBlackListedContacts":
			case "Contacts/SetBlackListedContacts":
				for (JsonNode entry : body.path("PhoneBlacklistState"))
				{
					String phone = Normalize(Text(entry, "Phone"), Text(body, "Region"));
					if (entry.path("IsBlackListed").asBoolean())
					{
						caller.Blocked.add(phone);
					}
					else
					{
						caller.Blocked.remove(phone);
					}
				}
				return true;
			case "Contacts/GetBlackListedContacts":
			{
				ArrayNode phones = response.putObject("Content").putArray("PhoneNumbers");
				caller.Blocked.forEach(phones::add);
				return true;
			}
			case "States/GetContactsFullStates":
				GetContactsFullStates(caller, body, response);
				return true;
			case "States/DeleteMyInterestedContacts":
				caller.Interested.clear();
				response.putArray("Content");
				return true;
			case "States/UpdateSpecificStates":
				UpdateSpecificStates(caller, body);
				return true;
			case "States/UpdateFullState":
				// the colour and the text, with their dates, stay as they are unless the request updates them
				caller.IsManualAvailabilityUpdated = body.path("IsManualAvailabilityUpdated").asBoolean();
				int bits = body.path("FullState").asInt();
				caller.FullState = caller.IsManualAvailabilityUpdated ? bits : (bits & ~COLOR_BITS) | (caller.FullState & COLOR_BITS);
				caller.UpdateDate = body.path("UpdateDate").asLong();
				if (caller.IsManualAvailabilityUpdated)
				{
					caller.AvailabilityUpdateDate = body.path("AvailabilityUpdateDate").asLong(caller.AvailabilityUpdateDate);
				}
				if (body.hasNonNull("StateText"))
				{
					caller.StateText = Text(body, "StateText");
					caller.TextUpdateDate = body.path("TextUpdateDate").asLong(caller.TextUpdateDate);
				}
				return true;
			case "States/UpdateTimeZone":
				caller.TimeZone = body.path("Value").asDouble();
				return true;
			case "States/GetFullState":
				response.putObject("Content").set("State", StateByBits(caller));
				return true;
			case "Crunch/AddCrunch":
				caller.Crunched.add(Normalize(Text(body, "OnPhone"), caller.Region));
				return true;
			case "Crunch/DeleteCrunch":
				caller.Crunched.remove(Normalize(Text(body, "OnPhone"), caller.Region));
				return true;
			case "UserPreferences/UpdateIsHideBatteryAndCharging":
				caller.HideBatteryAndCharging = body.path("Value").asBoolean();
				return true;
			case "UserPreferences/UpdateIsHideManualAvailability":
				caller.HideManualAvailability = body.path("Value").asBoolean();
				return true;
			case "UserPreferences/UpdateIsHideRingerMode":
				caller.HideRingerMode = body.path("Value").asBoolean();
				return true;
			case "UserPreferences/GetUserStatePreferences":
			{
				ObjectNode content = response.putObject("Content");
				content.put("IsHideBatteryAndCharging", caller.HideBatteryAndCharging);
				content.put("IsHideTimeZone", caller.TimeZone == HIDDEN_TIME_ZONE);
				content.put("IsHideRingerMode", caller.HideRingerMode);
				content.put("IsHideManualAvailability", caller.HideManualAvailability);
				return true;
			}
			case "BusinessPopup/GetBusinessNumbers":
			{
				ArrayNode numbers = response.putArray("Content");
				for (JsonNode business : Businesses)
				{
					business.path("PhoneNumbers").forEach(numbers::add);
				}
				return true;
			}
			default:
				return false;
		}
	}

	private void UniformPhoneNumberDetails(JsonNode body, ObjectNode response)
	{
		String region = Text(body, "Region");
		String phone = Normalize(Text(body, "PhoneNumber"), region);
		String forDisplay = phone;
		try
		{
			forDisplay = m_PhoneUtil.format(m_PhoneUtil.parse(phone, region), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
		}
		catch (NumberParseException ignored)
		{
		}
		ObjectNode content = response.putObject("Content");
		content.put("PhoneNumber", phone);
		content.put("NumberForDisplay", forDisplay);
	}

	private void SyncContacts(User caller, JsonNode body, ObjectNode response)
	{
		String region = body.hasNonNull("Region") ? Text(body, "Region") : caller.Region;
		ArrayNode contacts = response.putObject("Content").putArray("Contacts");
		for (JsonNode contact : body.path("Contacts"))
		{
			ObjectNode answer = contacts.addObject();
			answer.put("Id", contact.path("ID").asInt());
			ArrayNode phones = answer.putArray("PhoneNumbers");
			boolean anyInMyState = false;
			for (JsonNode number : contact.path("Numbers"))
			{
				String normalized = Normalize(number.asText(), region);
				boolean isInMyState = Users.containsKey(normalized) && !normalized.equals(caller.Phone);
				anyInMyState |= isInMyState;
				caller.Contacts.put(normalized, Text(contact, "DisplayName"));
				ObjectNode phone = phones.addObject();
				phone.put("Number", number.asText());
				phone.put("Beautified", Beautify(normalized, region));
				phone.put("SimpleNumber", normalized.replace("+", ""));
				phone.put("NormalizedNumber", normalized);
				phone.put("IsMobile", IsMobile(normalized));
				phone.put("IsInMystate", isInMyState);
			}
			if (anyInMyState)
			{
				answer.put("DeviceType", "Android");
			}
			else
			{
				answer.putNull("DeviceType");
			}
		}
	}

	private String Beautify(String normalized, String region)
	{
		try
		{
			return m_PhoneUtil.format(m_PhoneUtil.parse(normalized, region), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		}
		catch (NumberParseException e)
		{
			return normalized;
		}
	}

	private boolean IsMobile(String normalized)
	{
		try
		{
			return m_PhoneUtil.getNumberType(m_PhoneUtil.parse(normalized, null)) == PhoneNumberUtil.PhoneNumberType.MOBILE;
		}
		catch (NumberParseException e)
		{
			return false;
		}
	}

	private void GetContactsFullStates(User caller, JsonNode body, ObjectNode response)
	{
		ArrayNode states = response.putArray("Content");
		for (JsonNode number : body.path("PhoneNumbers"))
		{
			String phone = Normalize(number.asText(), caller.Region);
			if (body.path("UpdateInterestredNumbers").asBoolean())
			{
				caller.Interested.add(phone);
			}
			User other = Users.get(phone);
			// the caller's own state too: the app shows it in the drawer's header
			if (other != null && !other.Blocked.contains(caller.Phone))
			{
				states.add(StateSeenBy(other, caller));
			}
		}
	}

	/** A user's state as another user sees it: what the user hides is left out. */
	private ObjectNode StateSeenBy(User user, User viewer)
	{
		int bits = user.FullState;
		if (user.HideBatteryAndCharging)
		{
			bits &= ~(BATTERY_LOW | CHARGING);
		}
		if (user.HideRingerMode)
		{
			bits &= ~RINGER_BITS;
		}
		if (user.HideManualAvailability)
		{
			bits &= ~COLOR_BITS;
		}
		ObjectNode state = StateByBits(user);
		state.put("FullState", bits);
		state.put("SdkKey", user.SdkKey);
		state.put("IsUninstalled", false);
		state.put("IsCrunchedByMe", viewer.Crunched.contains(user.Phone));
		state.putNull("ReconnectPushDate");
		state.put("TimeZone", (float) user.TimeZone);
		state.put("AppVersionCode", user.Version);
		state.put("IsInConversation", (bits & IN_CONVERSATION) != 0);
		state.put("IsBatteryLow", (bits & BATTERY_LOW) != 0);
		state.put("IsCharging", (bits & CHARGING) != 0);
		state.put("IsAirPlaneMode", (bits & AIRPLANE) != 0);
		state.put("IsPhoneOff", (bits & PHONE_OFF) != 0);
		state.put("IsBlueToothOn", (bits & BLUETOOTH) != 0);
		state.put("IsNotAvailable", (bits & NOT_AVAILABLE) != 0);
		state.put("RingerMode", (bits & SILENT) != 0 ? 0 : (bits & VIBRATE) != 0 ? 1 : 2);
		state.put("ManualAvailabilityState", (bits & GREEN) != 0 ? 1 : (bits & ORANGE) != 0 ? 2 : (bits & RED) != 0 ? 3 : 0);
		return state;
	}

	private ObjectNode StateByBits(User user)
	{
		ObjectNode state = m_Json.createObjectNode();
		// numbers go out as the app keeps them, digits without the "+"
		state.put("PhoneNumber", user.Phone.substring(1));
		state.put("FullState", user.FullState);
		state.put("IsManualAvailabilityUpdated", user.IsManualAvailabilityUpdated);
		state.put("DeviceType", "Android");
		state.put("StateText", user.StateText);
		state.put("UpdateDate", user.UpdateDate);
		state.put("TextUpdateDate", user.TextUpdateDate);
		state.put("AvailabilityUpdateDate", user.AvailabilityUpdateDate);
		return state;
	}

	private void UpdateSpecificStates(User user, JsonNode body)
	{
		user.FullState = SetBit(user.FullState, IN_CONVERSATION, body.get("IsInConversation"));
		user.FullState = SetBit(user.FullState, BATTERY_LOW, body.get("IsBatteryLow"));
		user.FullState = SetBit(user.FullState, CHARGING, body.get("IsCharging"));
		user.FullState = SetBit(user.FullState, AIRPLANE, body.get("IsAirPlaneMode"));
		user.FullState = SetBit(user.FullState, PHONE_OFF, body.get("IsPhoneOff"));
		user.FullState = SetBit(user.FullState, BLUETOOTH, body.get("IsBlueToothOn"));
		user.FullState = SetBit(user.FullState, NOT_AVAILABLE, body.get("IsNotAvailable"));
		if (body.hasNonNull("RingerMode"))
		{
			user.FullState = (user.FullState & ~RINGER_BITS) | new int[] { SILENT, VIBRATE, NORMAL }[body.get("RingerMode").asInt()];
		}
		if (body.hasNonNull("ManualAvailabilityState"))
		{
			user.FullState = (user.FullState & ~COLOR_BITS) | new int[] { 0, GREEN, ORANGE, RED }[body.get("ManualAvailabilityState").asInt()];
			user.IsManualAvailabilityUpdated = true;
			user.AvailabilityUpdateDate = body.path("AvailabilityUpdateDate").asLong(body.path("UpdateDate").asLong());
		}
		if (body.hasNonNull("StateText"))
		{
			user.StateText = Text(body, "StateText");
			user.TextUpdateDate = body.path("TextUpdateDate").asLong(body.path("UpdateDate").asLong());
		}
		if (body.hasNonNull("UpdateDate"))
		{
			user.UpdateDate = body.get("UpdateDate").asLong();
		}
	}

	private static int SetBit(int bits, int bit, JsonNode value)
	{
		if (value == null || value.isNull())
		{
			return bits;
		}
		return value.asBoolean() ? bits | bit : bits & ~bit;
	}

	// ---------------------------------------------------------------------------------------------
	// the caller-popup server
	// ---------------------------------------------------------------------------------------------

	private void HandlePopupServer(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath().substring("/popup/".length());
		JsonNode body = ReadBody(exchange);
		synchronized (this)
		{
			switch (path)
			{
				case "api/Popup":
					ReplyJson(exchange, Popup(body));
					return;
				case "api/Impressions":
					Impressions.add(body);
					ReplyJson(exchange, m_Json.createObjectNode().put("Id", Impressions.size()));
					return;
				case "api/services/RequestAdvertisement":
					AdvertisementRequests.add(body);
					ReplyJson(exchange, m_Json.createObjectNode().put("Id", AdvertisementRequests.size()));
					return;
				case "api/Personal/NumOfUniqueNames":
				{
					ArrayNode counts = m_Json.createArrayNode();
					for (JsonNode number : body)
					{
						counts.addObject().put("PhoneNumber", number.asText()).put("UniqueNameCount", NamesOf(Normalize(number.asText(), "IL")).size());
					}
					ReplyJson(exchange, counts);
					return;
				}
				case "api/ReportedName/ReportNumber":
				{
					// the number shows in the map with all the names of its report (a test reads them from its own thread)
					String reported = Normalize(Text(body, "ReportedNumber"), "IL");
					Set<String> names = new LinkedHashSet<>(ReportedNames.getOrDefault(reported, Collections.emptySet()));
					body.path("ReportedNames").forEach(name -> names.add(name.asText()));
					ReportedNames.put(reported, names);
					ReplyJson(exchange, m_Json.createObjectNode().put("ReportedNumber", Text(body, "ReportedNumber")));
					return;
				}
				default:
					Reply(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** The names under which synced users keep a number. */
	private Set<String> NamesOf(String phone)
	{
		Set<String> names = new TreeSet<>();
		for (User user : Users.values())
		{
			String name = user.Contacts.get(phone);
			if (name != null && !user.Phone.equals(phone))
			{
				names.add(name);
			}
		}
		return names;
	}

	private ObjectNode Popup(JsonNode body)
	{
		String called = Normalize(Text(body, "CalledPhoneNumber"), "IL");
		ObjectNode popup = m_Json.createObjectNode();
		ArrayNode business = popup.putArray("Business");
		ArrayNode complementary = popup.putArray("ComplementaryPopup");
		for (JsonNode each : Businesses)
		{
			for (JsonNode number : each.path("PhoneNumbers"))
			{
				if (Normalize(number.asText(), "IL").equals(called))
				{
					// the images are in this server's image bank
					ObjectNode answer = each.deepCopy();
					for (JsonNode image : answer.path("Images"))
					{
						((ObjectNode) image).put("Url", GetImageBankAddress() + Text(image, "Url"));
					}
					for (String bannerImage : new String[] { "SmallImageUrl", "LargeImageUrl" })
					{
						if (answer.path("Banner").hasNonNull(bannerImage))
						{
							((ObjectNode) answer.get("Banner")).put(bannerImage, GetImageBankAddress() + Text(answer.get("Banner"), bannerImage));
						}
					}
					("COMPLEMENTARY".equals(Text(each, "Type")) ? complementary : business).add(answer);
				}
			}
		}
		ArrayNode callerId = popup.putArray("CallerId");
		for (String name : NamesOf(called))
		{
			ObjectNode personal = callerId.addObject();
			personal.putArray("PhoneNumbers").add(called);
			personal.put("Name", name);
			personal.put("Type", "PERSONAL");
			personal.putArray("Images");
			personal.put("SourcePhoneNumber", called);
		}
		User user = Users.get(called);
		if (user != null)
		{
			popup.putObject("CallerState").put("FullState", user.FullState);
		}
		else
		{
			popup.putNull("CallerState");
		}
		popup.put("PassedData", called);
		// a list with nothing in it is left out (null), as the clients expect
		for (String list : new String[] { "Business", "ComplementaryPopup", "CallerId" })
		{
			if (popup.get(list).size() == 0)
			{
				popup.putNull(list);
			}
		}
		return popup;
	}

	private void HandleImage(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		try (InputStream in = name.contains("/") ? null : StandInServer.class.getResourceAsStream("images/" + name))
		{
			if (in == null)
			{
				Reply(exchange, 404, "text/plain", name.getBytes(StandardCharsets.UTF_8));
				return;
			}
			// sent as bytes, so that the JVM host hands the app a stream from URL.getContent as Android does
			Reply(exchange, 200, "application/octet-stream", ReadAll(in));
		}
	}

	// ---------------------------------------------------------------------------------------------
	// the operator server
	// ---------------------------------------------------------------------------------------------

	private void HandleOperatorServer(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath().substring("/operator/".length());
		String method = exchange.getRequestMethod();
		JsonNode body = ReadBody(exchange);
		synchronized (this)
		{
			if (path.equals("api/Score") && method.equals("PUT"))
			{
				String phone = Normalize(Text(body, "PhoneNumber"), "IL");
				Scores.put(phone, body.path("Score").asInt());
				ReplyJson(exchange, m_Json.createObjectNode().put("PhoneNumber", phone).put("Score", Scores.get(phone)));
			}
			else if (path.equals("api/Businesses") && method.equals("GET"))
			{
				String query = exchange.getRequestURI().getRawQuery();
				String phone = query != null && query.startsWith("PhoneNumber=")
						? Normalize(URLDecoder.decode(query.substring("PhoneNumber=".length()), "UTF-8"), "IL") : null;
				ArrayNode businesses = m_Json.createArrayNode();
				for (JsonNode each : Businesses)
				{
					for (JsonNode number : each.path("PhoneNumbers"))
					{
						if (Normalize(number.asText(), "IL").equals(phone))
						{
							businesses.addObject().put("Id", Text(each, "id")).put("Name", Text(each, "Name"));
							break;
						}
					}
				}
				ReplyJson(exchange, businesses);
			}
			else
			{
				Reply(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// HTTP and JSON
	// ---------------------------------------------------------------------------------------------

	private JsonNode ReadBody(HttpExchange exchange) throws IOException
	{
		byte[] bytes = ReadAll(exchange.getRequestBody());
		if (bytes.length == 0)
		{
			return m_Json.createObjectNode();
		}
		return m_Json.readTree(bytes);
	}

	private static byte[] ReadAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) > 0; )
		{
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static String Text(JsonNode node, String field)
	{
		JsonNode value = node.get(field);
		return value == null || value.isNull() ? null : value.asText();
	}

	private void ReplyJson(HttpExchange exchange, JsonNode json) throws IOException
	{
		Reply(exchange, 200, "application/json; charset=utf-8", m_Json.writeValueAsBytes(json));
	}

	private static void Reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
