/*
 * Fetches business details for a phone number and turns them into a popup model that
 * BusinessPopupLogics displays. RequestDetailsInThread first displays any details cached in the
 * phone numbers table. It then queries the Popups endpoint, and only if that returns an empty
 * array, the ComplementaryPopups endpoint. A returned first object is cached and displayed, and
 * the IOperationEnded callback receives Failed, Handled or NotHandled.
 * CreateModelAndReturnBusinessDetailsData parses the JSON with Gson and fills availability,
 * actions, texts, images, banner, colours and the crunched flag before display.
 * SendImpressionInfoInThread posts a hand-built JSON body to the same decoded server base.
 */
package com.melrador.businesspopup.internals.logics.contactednumbers;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.httpagent.HttpAgent;
import com.melrador.businesspopup.httpagent.JsonArrayCallback;
import com.melrador.businesspopup.httpagent.JsonCallback;
import com.melrador.businesspopup.internals.db.BusinessPopupDB;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BaseBusinessPopupAction;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Call;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_OpenApp;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_WebSite;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactedNumbers_Business implements IContactedNumbers {

	private static String TAG() {
		return "ContactedNumbers_Business";
	}
	
	/**
	 * Both constants are Base64 text decoded in the constructor: the first becomes the prefix of
	 * every request URL, the second the prefix added to image paths that do not start with "http".
	 */
	private static String s_BusinessPopupServerAddress_Encoded = "aHR0cDovL2J1c2luZXNzLXBvcHVwLWRldi5henVyZXdlYnNpdGVzLm5ldC8=";
	private static String s_BusinessImageBankAddress_Encoded = "aHR0cHM6Ly9idXNpbmVzc3BvcHVwZGV2LmJsb2IuY29yZS53aW5kb3dzLm5ldC9pbWFnZWJhbmsv";

	/**
	 * Decoded per instance, so every request made by this object uses the same two prefixes.
	 */
	private String s_BusinessServerAddress_Decoded;
	private String s_BusinessImageBankAddress_Decoded;

	/**
	 * Decodes with Base64.DEFAULT and builds each String from the bytes using the platform default
	 * charset.
	 */
	public ContactedNumbers_Business() {
		byte[] bBusinessServerAddressArray = Base64.decode(
				s_BusinessPopupServerAddress_Encoded, Base64.DEFAULT);
		s_BusinessServerAddress_Decoded = new String(bBusinessServerAddressArray);
		byte[] bImageBankAddressArray = Base64.decode(
				s_BusinessImageBankAddress_Encoded, Base64.DEFAULT);
		s_BusinessImageBankAddress_Decoded = new String(bImageBankAddressArray);
	}

	@Override
	public void RequestDetailsInThread(
			final Context context,
			final String contactedPhoneNumber,
			final BusinessPopupLogics.PhoneNumberAndRegion phoneNumberAndRegion,
			final boolean alsoBusinessData,
			final String displayType, 
			final BusinessPopupLogics.CallType callType,
			final boolean forceFullPopup,
			final IOperationEnded operationEnded) {
		Logger.i(TAG(), "RequestDetailsInThread Started");
		// A null holder or an empty normalized number reports Failed at once and touches neither
		// the database nor the network.
		if (phoneNumberAndRegion == null
				|| TextUtils.isEmpty(phoneNumberAndRegion.normalizedPhoneNumber)) {
			Logger.i(TAG(), "RequestDetailsInThread Finished - no phone number");
			if (operationEnded != null) {
				operationEnded
				.OperationEnded(IOperationEnded.OperationEndType.Failed);
			}
			return;
		}
		// Records whether a cached popup was already shown; the server results pass its negation
		// as callCallbackInCaseOfFail, so unparseable server data does not replace a shown cached
		// popup with an empty one.
		boolean prevDetailsExist = false;
		// First load from DB if data exists
		JSONObject detailsJsonObject = BusinessPopupDB.GetInstance(context)
				.GetPhoneNumbersTable()
				.GetDetailsJson(
						phoneNumberAndRegion.normalizedPhoneNumber);
		// Cached details are displayed with callCallbackInCaseOfFail true, so even unparseable
		// cached JSON produces an empty popup right away.
		if (detailsJsonObject != null) {
			CreateModelAndReturnBusinessDetailsData(context,
					phoneNumberAndRegion.normalizedPhoneNumber,
					detailsJsonObject, true);
			prevDetailsExist = true;
		}

		// A final copy is needed because the anonymous callbacks below capture it.
		final boolean prevDetailsExistFinal = prevDetailsExist;

		JsonArrayCallback jsonArrayCallback = new JsonArrayCallback() {
			@Override
			protected void onDone(boolean isSuccessful,
					int responseResult, String error,
					JSONArray jsonArray) {
				Logger.i(TAG(), "RequestDetailsInThread onDone Started");
				// A failed request reports Failed even when cached details were already displayed.
				if (isSuccessful == false) {
					if (operationEnded != null) {
						operationEnded
						.OperationEnded(IOperationEnded.OperationEndType.Failed);
					}
					Logger
					.i(TAG(),
							"RequestDetailsInThread onDone Finished - failed to get details");
				} else {
					JSONObject jsonObject = null;
					// Only the first element of a non-empty array is used; if reading it throws,
					// the exception is swallowed and jsonObject stays null, which reports
					// NotHandled.
					if (jsonArray != null && jsonArray.length() != 0) {
						try {
							jsonObject = jsonArray.getJSONObject(0);
						} catch (Exception e) {

						}
						IOperationEnded.OperationEndType operationEndType = IOperationEnded.OperationEndType.NotHandled;
						if (jsonObject != null) {
							operationEndType = IOperationEnded.OperationEndType.Handled;
							// Stores the fresh JSON, with its region, before displaying it, so the
							// next call for this number can show it from the cache first.
							BusinessPopupDB.GetInstance(context)
							.GetPhoneNumbersTable()
							.UpdateDetailsJson(
									phoneNumberAndRegion.normalizedPhoneNumber,
									phoneNumberAndRegion.region, jsonObject);
							CreateModelAndReturnBusinessDetailsData(
									context,
									phoneNumberAndRegion.normalizedPhoneNumber,
									jsonObject, !prevDetailsExistFinal);
						}
						if (operationEnded != null) {
							operationEnded.OperationEnded(operationEndType);
						}
						Logger.i(TAG(), "RequestDetailsInThread onDone Finished");
					} else {
						JsonArrayCallback jsonArrayCallback_Complementary = new JsonArrayCallback() {
							@Override
							protected void onDone(boolean isSuccessful,
									int responseResult, String error,
									JSONArray jsonArray) {
								Logger
								.i(TAG(),
										"RequestBusinessDetailsInThread_Complementary onDone Started");
								// A failed complementary request likewise reports Failed, whatever
								// was shown from the cache.
								if (isSuccessful == false) {
									if (operationEnded != null) {
										operationEnded
										.OperationEnded(IOperationEnded.OperationEndType.Failed);
									}
									Logger
									.i(TAG(),
											"RequestDetailsInThread onDone Finished - failed to get details");
								} else {
									JSONObject jsonObject = null;
									if (jsonArray != null
											&& jsonArray.length() != 0) {
										try {
											jsonObject = jsonArray
													.getJSONObject(0);
										} catch (Exception e) {

										}
										// Same handling as the first request: the first object is
										// cached and displayed, and Handled is reported only if it
										// could be read.
										IOperationEnded.OperationEndType operationEndType = IOperationEnded.OperationEndType.NotHandled;
										if (jsonObject != null) {
											operationEndType = IOperationEnded.OperationEndType.Handled;
											BusinessPopupDB
													.GetInstance(context)
													.GetPhoneNumbersTable()
													.UpdateDetailsJson(
															phoneNumberAndRegion.normalizedPhoneNumber,
															phoneNumberAndRegion.region,
															jsonObject);
											CreateModelAndReturnBusinessDetailsData(
													context,
													phoneNumberAndRegion.normalizedPhoneNumber,
													jsonObject, !prevDetailsExistFinal);
										}
										if (operationEnded != null) {
											operationEnded
													.OperationEnded(operationEndType);
										}
										Logger
										.i(TAG(),
												"RequestBusinessDetailsInThread_Complementary onDone Finished");
									} else {
										// No match on either endpoint counts as Handled only when
										// cached details were displayed earlier, otherwise
										// NotHandled.
										IOperationEnded.OperationEndType operationEndType = IOperationEnded.OperationEndType.NotHandled;
										if (prevDetailsExistFinal) {
											operationEndType = IOperationEnded.OperationEndType.Handled;
										}
										if (operationEnded != null) {
											operationEnded
													.OperationEnded(operationEndType);
										}
										Logger
												.i(TAG(),
														"RequestBusinessDetailsInThread_Complementary onDone Finished - failed to get business details");
									}
								}
							}
						};
						// Adding %2B it's + sign, for proper search
						HttpAgent httpAgent = HttpAgent
								.get(s_BusinessServerAddress_Decoded
										+ "api/v1/ComplementaryPopups?where=filter(PhoneNumbers%2CARRAY_CONTAINS%2C%2B"
										+ phoneNumberAndRegion.normalizedPhoneNumber
										+ ")");
						// The complementary result goes to the nested callback, which makes the
						// final OperationEnded call for this path.
						httpAgent.goJsonArray(jsonArrayCallback_Complementary);
						Logger
								.i(TAG(),
										"RequestDetailsInThread onDone Finished - failed to get business details");
					}
				}
			}
		};
		// Adding %2B it's + sign, for proper search
		HttpAgent httpAgent = HttpAgent.get(s_BusinessServerAddress_Decoded
				+ "api/v1/Popups?where=filter(PhoneNumbers%2CARRAY_CONTAINS%2C%2B"
				+ phoneNumberAndRegion.normalizedPhoneNumber + ")");
		// For the normalized number 15551234567 the query decodes to
		// where=filter(PhoneNumbers,ARRAY_CONTAINS,+15551234567), since %2C is a comma and %2B a
		// plus sign.
		httpAgent.goJsonArray(jsonArrayCallback);
		Logger.i(TAG(), "RequestDetailsInThread Finished");
	}

	/**
	 * Builds the popup model from the details JSON and displays it.
	 * 
	 * @param context
	 * @param normalizedPhoneNumber
	 * @param jsonObject
	 * @param callCallbackInCaseOfFail display an empty popup if the details can't be parsed
	 */
	private void CreateModelAndReturnBusinessDetailsData(
			Context context,
			String normalizedPhoneNumber,
			JSONObject jsonObject,
			boolean callCallbackInCaseOfFail) {
		Logger.i(TAG(), "CreateModelAndReturnBusinessDetailsData Started");
		// Parse errors are caught and logged, leaving the response null and taking the failure
		// branch below.
		BusinessDetailsResponse businessDetailsResponse = null;
		Gson gson = new Gson();
		Type type = new TypeToken<BusinessDetailsResponse>() {
		}.getType();
		try {
			businessDetailsResponse = gson.fromJson(jsonObject.toString(), type);
		} catch (Exception exception) {
			Logger.i(TAG(), "CreateModelAndReturnBusinessDetailsData - failed to parse details: "
					+ exception.getMessage());
		}
		if (businessDetailsResponse == null) {
			// On failure a popup is displayed with a null model and an empty string only when
			// requested; otherwise the failure is just logged.
			if (callCallbackInCaseOfFail) {
				BusinessPopupLogics.GetInstance().DisplayBusinessPopup(
						context, normalizedPhoneNumber, null, "");
			}
			Logger
					.i(TAG(),
							"CreateModelAndReturnBusinessDetailsData onDone Finished - failed to get business details");
		} else {
			BusinessPopupModel businessPopupModel = new BusinessPopupModel();
			businessPopupModel.PopupID = businessDetailsResponse.id;
			// Defaults to open when the helper returns no availability entries.
			businessPopupModel.IsOpenNow = true;
			List<AvailabilityState> lAvailableStates = ContactedNumbers_Business_Helper
					.GetAvailabilityState(businessDetailsResponse.OperatingHours, businessDetailsResponse.Timezone);
			// Entry 0 supplies the current open flag and the next toggle times; entry 1 supplies
			// the absolute time of the toggle after that.
			if (lAvailableStates != null && !lAvailableStates.isEmpty()) {
				businessPopupModel.IsOpenNow = lAvailableStates.get(0)
						.isOpened();
				businessPopupModel.NextChangeOpen_Close = lAvailableStates
						.get(0).getToggleDateTime();
				businessPopupModel.NextChangeOpen_Close_AbsoluteTime = lAvailableStates
						.get(0).getToggleAbsoluteDateTime();
				businessPopupModel.After_NextChangeOpen_Close_AbsoluteTime = lAvailableStates
						.get(1).getToggleAbsoluteDateTime();
			}
			// Actions are chosen by the helper using the open flag computed above, so the
			// availability must be set before this call; the image bank prefix is passed for
			// relative icon paths.
			businessPopupModel.BPActions = ContactedNumbers_Business_Helper
					.GetAllActionsForDisplay(context,
							businessDetailsResponse.Actions,
							businessPopupModel.IsOpenNow,
							s_BusinessImageBankAddress_Decoded);
			businessPopupModel.BPDataTexts = ContactedNumbers_Business_Helper
					.GetPropertiesFromDetails(businessDetailsResponse.Properties);
			// A null address becomes an empty string; non-empty addresses are trimmed.
			businessPopupModel.BusinessAddress = businessDetailsResponse.Address != null ? businessDetailsResponse.Address
					: "";
			if (!TextUtils.isEmpty(businessPopupModel.BusinessAddress)) {
				businessPopupModel.BusinessAddress = businessPopupModel.BusinessAddress
						.trim();
			}
			// The logo is reset to an empty string before the loop, while the cover keeps its
			// prior value unless a COVER image is present.
			businessPopupModel.BusinessLogo.PictureUrl = "";
			for (int i = 0; i < businessDetailsResponse.Images.size(); i++) {
				String name = businessDetailsResponse.Images.get(i).Name;
				String url = businessDetailsResponse.Images.get(i).Url;
				if (!TextUtils.isEmpty(url) && url.startsWith("http") == false) {
					url = s_BusinessImageBankAddress_Decoded + url;
				}
				// A null name is mapped to "" because switching on a null String throws
				// NullPointerException; if a name appears twice, the later image wins.
				switch (name != null ? name : "") {
				case "LOGO":
					businessPopupModel.BusinessLogo.PictureUrl = url;
					break;
				case "COVER":
					businessPopupModel.BusinessLargeImage.PictureUrl = url;
					break;
				}
			}
			businessPopupModel.BusinessName = businessDetailsResponse.Name != null ? businessDetailsResponse.Name
					: "";
			businessPopupModel.BusinessPhoneNumber = "";
			// Takes the first listed number and drops a leading plus: "+15551234567" becomes
			// "15551234567".
			if (businessDetailsResponse.PhoneNumbers != null
					&& businessDetailsResponse.PhoneNumbers.isEmpty() == false) {
				businessPopupModel.BusinessPhoneNumber = businessDetailsResponse.PhoneNumbers
						.get(0);
				if (businessPopupModel.BusinessPhoneNumber.startsWith("+")) {
					businessPopupModel.BusinessPhoneNumber = businessPopupModel.BusinessPhoneNumber
							.substring(1);
				}
			}
			businessPopupModel.isPaying = true;
			// Only a Type exactly equal to "COMPLEMENTARY", case-sensitive, marks the business as
			// non-paying.
			if (TextUtils.isEmpty(businessDetailsResponse.Type) == false
					&& businessDetailsResponse.Type
							.equals("COMPLEMENTARY")) {
				businessPopupModel.isPaying = false;
			}
			// For non-paying businesses the banner copies the first action's link and name with
			// fixed dark background and green text, but only when that action is a call, open-app
			// or website action; any other first action leaves the banner untouched.
			if (businessPopupModel.isPaying == false) {
				if (businessPopupModel.BPActions != null
						&& businessPopupModel.BPActions.isEmpty() == false) {
					BaseBusinessPopupAction baseBusinessPopupAction = businessPopupModel.BPActions
							.get(0);
					if (baseBusinessPopupAction instanceof BusinessAction_Call) {
						businessPopupModel.BPBanner.BPBannerActionLink = baseBusinessPopupAction
								.GetLinkToAction();
						businessPopupModel.BPBanner.BPBannerActionTitle = baseBusinessPopupAction.BPAction_Name;
						businessPopupModel.BPBanner.BPBannerActionBackground = Color
								.parseColor("#454344");
						businessPopupModel.BPBanner.BPBannerActionTextColor = Color
								.parseColor("#98dd46");
						businessPopupModel.BPBanner.BPBannerAdditionalText = "";
					}
					if (baseBusinessPopupAction instanceof BusinessAction_OpenApp) {
						businessPopupModel.BPBanner.BPBannerActionLink = baseBusinessPopupAction
								.GetLinkToAction();
						businessPopupModel.BPBanner.BPBannerActionTitle = baseBusinessPopupAction.BPAction_Name;
						businessPopupModel.BPBanner.BPBannerActionBackground = Color
								.parseColor("#454344");
						businessPopupModel.BPBanner.BPBannerActionTextColor = Color
								.parseColor("#98dd46");
						businessPopupModel.BPBanner.BPBannerAdditionalText = "";
					}
					if (baseBusinessPopupAction instanceof BusinessAction_WebSite) {
						businessPopupModel.BPBanner.BPBannerActionLink = baseBusinessPopupAction
								.GetLinkToAction();
						businessPopupModel.BPBanner.BPBannerActionTitle = baseBusinessPopupAction.BPAction_Name;
						businessPopupModel.BPBanner.BPBannerActionBackground = Color
								.parseColor("#454344");
						businessPopupModel.BPBanner.BPBannerActionTextColor = Color
								.parseColor("#98dd46");
						businessPopupModel.BPBanner.BPBannerAdditionalText = "";
					}
				}
			}
			if (businessDetailsResponse.Geolocation != null) {
				businessPopupModel.Location_Latitude = businessDetailsResponse.Geolocation.Lat;
				businessPopupModel.Location_Longtitude = businessDetailsResponse.Geolocation.Lon;
			}
			// A server banner with non-empty text overrides the title and background set above and
			// forces white text; BackgroundColor must be in a form Color.parseColor accepts, such
			// as "#RRGGBB".
			if (businessDetailsResponse.Banner != null) {
				if (TextUtils.isEmpty(businessDetailsResponse.Banner.Text) == false) {
					int bpBannerActionBackground = Color
							.parseColor(businessDetailsResponse.Banner.BackgroundColor);
					businessPopupModel.BPBanner.BPBannerActionBackground = bpBannerActionBackground;
					businessPopupModel.BPBanner.BPBannerActionTitle = businessDetailsResponse.Banner.Text;
					businessPopupModel.BPBanner.BPBannerActionTextColor = Color
							.parseColor("#FFFFFF");
				}
				// Each banner icon URL is normalized the same way: null or empty becomes "", and a
				// relative path gets the image bank prefix.
				businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl = businessDetailsResponse.Banner.LargeImageUrl;
				if (TextUtils
						.isEmpty(businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl)) {
					businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl = "";
				}
				if (!TextUtils
						.isEmpty(businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl)
						&& !businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl
								.startsWith("http")) {
					businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl = s_BusinessImageBankAddress_Decoded
							+ businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl;
				}

				businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl = businessDetailsResponse.Banner.SmallImageUrl;
				if (TextUtils
						.isEmpty(businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl)) {
					businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl = "";
				}
				if (!TextUtils
						.isEmpty(businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl)
						&& !businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl
								.startsWith("http")) {
					businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl = s_BusinessImageBankAddress_Decoded
							+ businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl;
				}

				// Null link and action fields become empty strings, so the model never carries
				// null for them.
				businessPopupModel.BPBanner.BPBanner_LinkToAction = businessDetailsResponse.Banner.LinkUrl != null ? businessDetailsResponse.Banner.LinkUrl
						: "";
				businessPopupModel.BPBanner.BPBanner_ActionInfo = businessDetailsResponse.Banner.ActionInfo != null ? businessDetailsResponse.Banner.ActionInfo
						: "";
				businessPopupModel.BPBanner.BPBanner_ActionType = businessDetailsResponse.Banner.ActionType != null ? businessDetailsResponse.Banner.ActionType
						: "";
			}
			// The availability, properties and action colours are fixed here and do not depend on
			// the response.
			businessPopupModel.BusinessPopupColors.AvailabilityOpenedBackgroundColor = Color
					.parseColor("#39B54A");
			businessPopupModel.BusinessPopupColors.AvailabilityClosedBackgroundColor = Color
					.parseColor("#E9254D");
			businessPopupModel.BusinessPopupColors.PropertiesBackgroundColor = Color
					.parseColor("#d7f3f7");
			businessPopupModel.BusinessPopupColors.ActionsTextColor = Color
					.parseColor("#36464e");
			// The crunched flag is looked up for this number at build time, just before display.
			businessPopupModel.isCrunched = BusinessPopupLogics.GetInstance()
					.GetIsBusinessCrunchedNow(normalizedPhoneNumber, context);
			BusinessPopupLogics.GetInstance().DisplayBusinessPopup(context,
					normalizedPhoneNumber, businessPopupModel, "");
			Logger.i(TAG(), "CreateModelAndReturnBusinessDetailsData Finished");
		}
	}

	/**
	 * A tick is 100 ns, so one millisecond is 10,000 ticks; the second constant is the tick count
	 * at the Unix epoch.
	 */
	private static final long TICKS_PER_MILLISECOND = 10000;
	private static final long TICKS_AT_EPOCH = 621355968000000000L;

	/**
	 * Converts .NET ticks to milliseconds since 1970.
	 * 
	 * @param ticksDate
	 * @return milliseconds since 1970, or 0 for dates before it
	 */
	@SuppressWarnings("unused")
	private static long ConvertToJavaMillisecondsFrom1970(long ticksDate) {
		// For example, TICKS_AT_EPOCH + 25,000 gives 25,000 / 10,000 = 2 ms, since integer
		// division truncates; values at or before the epoch give 0.
		if (ticksDate > TICKS_AT_EPOCH) {
			return (ticksDate - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND;
		} else {
			return 0;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean SendImpressionInfoInThread(final Context context,
			String normalizedPhoneNumber,
			int popupType,
			String popupId,
			int advertisementType, 
			boolean advertisementClicked, 
			String passedData) {
		Logger.i(TAG(), "SendImpressionInfoInThread Started");
		// Any running service whose class name contains this text adds its package to the
		// Installed list, so a package with several matching services appears several times.
		String bussinessServiceClassName = "MyStateKeepAliveBusinessPopupService";
		List<String> installedPackagesInfosList = new ArrayList<String>();
		// The calling app's own package is reported as Active.
		String organizationNameActive = context.getPackageName();

		List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
			if (serviceInfo.service.getClassName().contains(
					bussinessServiceClassName)) {
				installedPackagesInfosList.add(serviceInfo.service
						.getPackageName());
			}
		}
		// The body is built by plain concatenation with no escaping; for Active "a.b", installed
		// "a.b" and "c.d", number "155" and type 2 it reads {"PackagesInfo": {"Active": "a.b",
		// "Installed": ["a.b", "c.d"]}, "PopupInfo": {"PhoneNumber": "155", "PopupType": 2}}.
		String postBody = "";
		postBody = postBody + "{\n";
		postBody = postBody + "\"PackagesInfo\": {";
		postBody = postBody + "\"Active\": \"" + organizationNameActive + "\"";
		postBody = postBody + ", \"Installed\": [";
		for (int i = 0; i < installedPackagesInfosList.size(); i++) {
			// Every element except the first is preceded by a comma and space, so the array text
			// stays valid JSON.
			if (i != 0) {
				postBody = postBody + ", ";
			}
			String installedPackageInfo = installedPackagesInfosList.get(i);
			postBody = postBody + "\"" + installedPackageInfo + "\"";
		}
		postBody = postBody + "]";
		postBody = postBody + "},\n";
		postBody = postBody + "\"PopupInfo\": {";
		postBody = postBody + "\"PhoneNumber\": \"" + normalizedPhoneNumber
				+ "\"";
		postBody = postBody + ", \"PopupType\": " + popupType + "";
		postBody = postBody + "}\n";
		postBody = postBody + "}";
		HttpAgent httpAgent = HttpAgent
				.post(s_BusinessServerAddress_Decoded
						+ "/SendImpressionInfo").withBody(postBody);
		httpAgent.goJson(new JsonCallback() {
			@Override
			protected void onDone(boolean isSuccessful,
					int responseResult,
					String error,
					JSONObject jsonObject) {
				String errorMessage = getErrorMessage();
				int responseCode = getResponseCode();
				String stringResults = getStringResults();
			}
		});
		Logger.i(TAG(), "SendImpressionInfoInThread Finished");
		// Returns true without waiting for or checking the response.
		return true;
	}

	@Override
	public void RequestNumOfAppearancesForPhoneNumbersInThread(List<String> lPhoneNumbers) {
	}

	@Override
	public void ReportInappropriateName(Context context,
			String myNormalizedPhoneNumber,
			String normalizedPhoneNumber,
			List<String> lNamesToReport,
			String comment,
			IOperationEnded operationEndedCallback) {
	}

	@Override
	public void SendFreeAdvertismentSuggestionRequestInThread(
			final Context context,
			String emailAddress,
			final IOperationEnded iOperationEnded) {
	}
}
