/*
 * Looks up what to show for a contacted phone number by POSTing a JSON body to a configurable
 * server, then turns the JSON reply into personal or business popup models and hands them to
 * BusinessPopupLogics for display. The same server also receives impression reports, advertisement
 * requests, inappropriate-name reports and batch queries for how many names each number has. Every
 * request body is built by string concatenation and posted to the base address from
 * GetServerAddress plus an API path. Outcomes flow back through HttpAgent callbacks, which either
 * call IOperationEnded or push results into the BusinessPopupLogics singleton. The image bank
 * address decoded in the constructor is shared by all model builders to turn relative image paths
 * into full URLs.
 */
package com.melrador.businesspopup.internals.logics.contactednumbers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.businesspopup.helpers.DeviceUtils;
import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.businesspopup.helpers.sharedpreferences.SharedPrefsManager;
import com.melrador.businesspopup.httpagent.HttpAgent;
import com.melrador.businesspopup.httpagent.JsonArrayCallback;
import com.melrador.businesspopup.httpagent.JsonCallback;
import com.melrador.businesspopup.httpagent.SuccessCallback;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.logics.CallerStateLogics;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupModel;
import com.melrador.businesspopup.internals.logics.businessmodel.CallerStateModel;
import com.melrador.businesspopup.internals.logics.businessmodel.PersonalPopupModel;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BaseBusinessPopupAction;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Call;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_OpenApp;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_WebSite;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse;
import com.melrador.businesspopup.internals.logics.serverobjects.PersonalDetailsResponse;
import com.melrador.businesspopup.internals.logics.serverobjects.PhoneAppearancesResponse;
import com.melrador.businesspopup.internals.logics.serverobjects.PopupCallerStateResponse;
import com.melrador.businesspopup.internals.logics.serverobjects.PopupDetailsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance decodes its two base addresses once in the constructor. Every later request and
 * model builder reads those decoded fields, so the constructor must finish before any interface
 * method runs.
 */
public class ContactedNumbers_Popup implements IContactedNumbers
{
    private static String TAG() { return "ContactedNumbers_Personal"; }

    /**
     * Base64 text for the default server base. Paths such as "api/Popup" are appended to the base
     * with no separator added, so any base that is used, whether this one or the setting, must
     * already end where a path can follow directly.
     */
    private static String s_PersonalPopupServerAddress_Encoded = "aHR0cDovL2NhbGxlcmlkLmF6dXJld2Vic2l0ZXMubmV0Lw==";
    /**
     * Base64 text for the image bank base. It is prefixed to any image, banner-icon or action
     * image path that does not start with "http".
     */
    private static String s_BusinessImageBankAddress_Encoded = "aHR0cHM6Ly9idXNpbmVzc3BvcHVwZGV2LmJsb2IuY29yZS53aW5kb3dzLm5ldC9pbWFnZWJhbmsv";

    /**
     * Decoded in the constructor and used only as the fallback in GetServerAddress.
     */
    private String s_PersonalServerAddress_Decoded;
    /**
     * Decoded in the constructor. It is shared by the personal, business and banner image handling
     * and passed to the action builder.
     */
    private String s_BusinessImageBankAddress_Decoded;

    // A default-SharedPreferences setting that points the popup at another server
    public static String SETTING_SERVER_ADDRESS = "com.melrador.businesspopup.ServerAddress";

    /**
     * Decodes both Base64 constants with Base64.DEFAULT and builds the strings with the platform
     * default charset. Only the decoded copies are read afterwards.
     */
    public ContactedNumbers_Popup ()
    {
        byte[] bPersonalServerAddressArray = Base64.decode(s_PersonalPopupServerAddress_Encoded, Base64.DEFAULT);
        s_PersonalServerAddress_Decoded = new String(bPersonalServerAddressArray);

        byte[] bImageBankAddressArray = Base64.decode(s_BusinessImageBankAddress_Encoded, Base64.DEFAULT);
        s_BusinessImageBankAddress_Decoded = new String(bImageBankAddressArray);
    }

    /**
     * The setting when there is one, else the built-in address. SharedPrefsManager holds the
     * context from the popup's Init.
     */
    private String GetServerAddress()
    {
        // Read again on every request instead of being cached. A changed setting therefore
        // redirects the very next call without a new instance. When the setting is absent, the
        // decoded built-in address is returned.
        return SharedPrefsManager.GetInstance(null).GetString(SETTING_SERVER_ADDRESS, s_PersonalServerAddress_Decoded);
    }

    /**
     * Sends the normalized number to api/Popup and reports the result only through operationEnded,
     * which may be null. Failed means the number was missing or the transport reported failure.
     * NotHandled means the reply was empty or matched no display branch. Handled means a popup
     * model was built and handed to the logic layer for display. contactedPhoneNumber itself is
     * never validated; it is only copied into the models.
     */
    @Override
    public void RequestDetailsInThread (final Context context,
                                        final String contactedPhoneNumber,
                                        final BusinessPopupLogics.PhoneNumberAndRegion phoneNumberAndRegion,
                                        boolean alsoBusinessData,
                                        final String displayType,
                                        final BusinessPopupLogics.CallType callType,
                                        final boolean forceFullPopup,
                                        final IOperationEnded operationEnded)
    {
        Logger.i(TAG(), "RequestDetailsInThread Started");
        // The guard covers only the normalized number. A null region object or an empty normalized
        // number ends the call as Failed before any request is built, so nothing is sent to the
        // server.
        if (phoneNumberAndRegion == null  ||  TextUtils.isEmpty(phoneNumberAndRegion.normalizedPhoneNumber))
        {
            Logger.i(TAG(), "RequestDetailsInThread Finished - no phone number");

            if (operationEnded != null)
                operationEnded.OperationEnded(IOperationEnded.OperationEndType.Failed);
            return;
        }

        JsonCallback jsonCallback_Popup = new JsonCallback()
        {
            @Override
            protected void onDone(boolean success, int errorCode, String errorString, JSONObject jsonObject)
            {
                Logger.i(TAG(), "RequestDetailsInThread onDone Started");
                // Transport-level failure reported by HttpAgent. The body is not inspected, so the
                // result is Failed even if partial JSON arrived.
                if (! success)
                {
                    if (operationEnded != null)
                        operationEnded.OperationEnded(IOperationEnded.OperationEndType.Failed);
                    Logger.i(TAG(), "RequestDetailsInThread onDone Finished - failed to get details");
                }
                else
                {
                    // A successful call without a JSON object is NotHandled rather than Failed, so
                    // callers can tell "server had nothing" from "request broke".
                    if (jsonObject == null)
                    {
                        if (operationEnded != null)
                            operationEnded.OperationEnded(IOperationEnded.OperationEndType.NotHandled);
                        Logger.i(TAG(), "RequestDetailsInThread onDone Finished - got no details");
                    }
                    else
                    {
                        // Stays NotHandled unless CreateModelAndReturnPopupDetailsData reports
                        // that one of its display branches ran. An unparsable reply or one with no
                        // usable lists therefore also ends as NotHandled.
                        IOperationEnded.OperationEndType operationEndType = IOperationEnded.OperationEndType.NotHandled;
                        if (jsonObject != null)
                        {
                            boolean handled = CreateModelAndReturnPopupDetailsData(context,
                                    contactedPhoneNumber, phoneNumberAndRegion, alsoBusinessData,
                                    jsonObject, displayType, callType, forceFullPopup);
                            if (handled)
                                operationEndType = IOperationEnded.OperationEndType.Handled;
                        }

                        if (operationEnded != null)
                            operationEnded.OperationEnded(operationEndType);

                        Logger.i(TAG(), "RequestDetailsInThread onDone Finished");
                    }
                }
            }
        };

        // The body carries the normalized number, and GetRequestBody prefixes it with "+". The
        // local-format contactedPhoneNumber is never sent and only ends up in the personal models.
        String bodyString = GetRequestBody(context, phoneNumberAndRegion.normalizedPhoneNumber);

        HttpAgent httpAgent = HttpAgent.post(GetServerAddress()  +  "api/Popup");

        httpAgent.withBody(bodyString);

        // goJson is used because the reply is parsed as a single JSON object. An array reply would
        // not fit PopupDetailsResponse.
        httpAgent.goJson(jsonCallback_Popup);

        Logger.i(TAG(), "RequestDetailsInThread Finished");
    }

    /**
     * Maps the whole reply to PopupDetailsResponse with Gson and picks one branch in fixed
     * priority. A non-empty ComplementaryPopup wins first. Business data comes next, but only when
     * alsoBusinessData is set. Caller-ID data comes last. For example, a reply with both Business
     * and CallerId lists and alsoBusinessData false falls through to the caller-ID branch. It
     * returns true exactly when a branch ran; a parse error or a reply matching no branch returns
     * false.
     */
    private boolean CreateModelAndReturnPopupDetailsData (final Context context,
                                                          final String contactedPhoneNumber_Local,
                                                          final BusinessPopupLogics.PhoneNumberAndRegion phoneNumberAndRegion,
                                                          boolean alsoBusinessData,
                                                          final JSONObject jsonObject,
                                                          final String displayType,
                                                          final BusinessPopupLogics.CallType callType,
                                                          final boolean forceFullPopup)
    {
        Logger.i(TAG(), "CreateModelAndReturnPopupDetailsData Started");

        boolean handled;

        Type type;
        Gson gson = new Gson();
        type = new TypeToken<PopupDetailsResponse>() {}.getType();
        PopupDetailsResponse popupDetailsResponse = null;
        // Any Gson exception is swallowed and leaves popupDetailsResponse null. A malformed reply
        // is therefore reported as not handled instead of throwing into the HTTP callback.
        try
        {
            popupDetailsResponse = gson.fromJson(jsonObject.toString(), type);
        }
        catch (Exception e)
        {
        }

        if (popupDetailsResponse == null)
        {
            Logger.i(TAG(), "CreateModelAndReturnPopupDetailsData onDone Finished - failed to get business details");
            handled = false;
        }
        else
        {
            handled = false;

            if (popupDetailsResponse.ComplementaryPopup != null  &&  popupDetailsResponse.ComplementaryPopup.size() > 0)
            {
                // The complementary branch passes CallerId as is, even when it is null or empty.
                // The personal builder tolerates a null list and still displays the popup with
                // only the complementary business card.
                CreateModelAndReturnPersonalDetailsData(context, contactedPhoneNumber_Local, phoneNumberAndRegion,
                        popupDetailsResponse.CallerId, popupDetailsResponse.ComplementaryPopup, popupDetailsResponse.CallerState,
                        popupDetailsResponse.PassedData, displayType, callType, forceFullPopup);
                handled = true;
            }
            else if (alsoBusinessData  &&  popupDetailsResponse.Business != null  &&  popupDetailsResponse.Business.size() > 0)
            {
                // Here the business model is built with displayPopupIfCreated true, so the
                // business popup is shown directly. The size check guarantees that element 0,
                // which is the only one read, exists.
                CreateModelAndReturnBusinessDetailsData(context, phoneNumberAndRegion.normalizedPhoneNumber, popupDetailsResponse.Business, popupDetailsResponse.PassedData, true);
                handled = true;
            }
            else if (popupDetailsResponse.CallerId != null  &&  popupDetailsResponse.CallerId.size() > 0)
            {
                // No complementary list is passed in this branch, so the personal popup is shown
                // without a business card.
                CreateModelAndReturnPersonalDetailsData(context, contactedPhoneNumber_Local, phoneNumberAndRegion,
                        popupDetailsResponse.CallerId, null, popupDetailsResponse.CallerState,
                        popupDetailsResponse.PassedData, displayType, callType, forceFullPopup);
                handled = true;
            }

            Logger.i(TAG(), "CreateModelAndReturnPopupDetailsData Finished");
        }

        return handled;
    }

    /**
     * Builds one PersonalPopupModel per caller-ID entry, keeping server order and turning null
     * name or source number into "". It then optionally builds an embedded business model from the
     * complementary list and converts the caller state. Finally it always calls
     * DisplayPersonalPopup, even when the personal list is empty.
     */
    private void CreateModelAndReturnPersonalDetailsData (final Context context,
                                                          final String contactedPhoneNumber_Local,
                                                          final BusinessPopupLogics.PhoneNumberAndRegion phoneNumberAndRegion,
                                                          final List<PersonalDetailsResponse> personalDetailsResponsesList,
                                                          final List<BusinessDetailsResponse> compliemntaryDetailsResponsesList,
                                                          final PopupCallerStateResponse callerState,
                                                          final String passedData,
                                                          final String displayType,
                                                          final BusinessPopupLogics.CallType callType,
                                                          final boolean forceFullPopup)
    {
        Logger.i(TAG(), "CreateModelAndReturnPersonalDetailsData Started");

        ArrayList<PersonalPopupModel> personalModelsList = new ArrayList<PersonalPopupModel>();

        if (personalDetailsResponsesList != null)
        {
            for (int i = 0; i < personalDetailsResponsesList.size(); i++)
            {
                PersonalDetailsResponse personalDetailsResponse = personalDetailsResponsesList.get(i);

                PersonalPopupModel personalPopupModel = new PersonalPopupModel();

                personalPopupModel.ContactedPhoneNumber_Local = contactedPhoneNumber_Local;
                // phoneNumberAndRegion is dereferenced without a check; RequestDetailsInThread has
                // already rejected a null one before any reply can reach here.
                personalPopupModel.PhoneNumberType = phoneNumberAndRegion.phoneNumberType;

                {
                    personalPopupModel.FullName = personalDetailsResponse.Name != null ? personalDetailsResponse.Name : "";
                    personalPopupModel.SourcePhoneNumber = personalDetailsResponse.SourcePhoneNumber != null ? personalDetailsResponse.SourcePhoneNumber : "";

                    // Images
                    if (personalDetailsResponse.Images != null)
                    {
                        for (int imageIndex = 0; imageIndex < personalDetailsResponse.Images.size(); imageIndex++)
                        {
                            String imageName = personalDetailsResponse.Images.get(imageIndex).Name;
                            String imageUrl = personalDetailsResponse.Images.get(imageIndex).Url;
                            // Relative paths are resolved against the image bank. A path "a.png"
                            // becomes the decoded bank address followed by "a.png", while anything
                            // starting with "http" (which includes "https") is kept unchanged.
                            // Empty or null URLs are left alone.
                            if (! TextUtils.isEmpty(imageUrl))
                            {
                                if (!imageUrl.startsWith("http"))
                                    imageUrl = s_BusinessImageBankAddress_Decoded + imageUrl;
                            }

                            switch (imageName != null ? imageName : "")
                            {
                                default:
                                    break;
                            }
                        }
                    }
                }

                personalModelsList.add(personalPopupModel);
            }
        }

        BusinessPopupModel complimentaryPopupModel = null;
        // The complementary business model is built with displayPopupIfCreated false, so it is
        // only embedded in the personal popup and never shown on its own. Only the list's first
        // element is used.
        if (compliemntaryDetailsResponsesList != null  &&  ! compliemntaryDetailsResponsesList.isEmpty())
            complimentaryPopupModel = CreateModelAndReturnBusinessDetailsData(context, phoneNumberAndRegion.normalizedPhoneNumber, compliemntaryDetailsResponsesList, passedData, false);

        CallerStateModel callerStateModel = null;
        // A missing caller state leaves callerStateModel null; otherwise the model is derived from
        // the FullState integer by CallerStateLogics.
        if (callerState != null)
            callerStateModel = CallerStateLogics.GetCallerStateModelFromStateInteger(callerState.FullState);

        BusinessPopupLogics.GetInstance().DisplayPersonalPopup(context, contactedPhoneNumber_Local,
                personalModelsList, complimentaryPopupModel, callerStateModel, passedData,
                displayType, callType, forceFullPopup);

        Logger.i(TAG(), "CreateModelAndReturnPersonalDetailsData Finished");
    }

    /**
     * Uses only the first response in the list and returns null if that element is null. Callers
     * must pass a non-empty list, because get(0) on an empty one throws. It fills the model in a
     * fixed order, displays it only when displayPopupIfCreated is set, and returns it either way
     * so it can be embedded elsewhere.
     */
    private BusinessPopupModel CreateModelAndReturnBusinessDetailsData (final Context context,
                                                                        final String normalizedPhoneNumber,
                                                                        final List<BusinessDetailsResponse> businessDetailsResponsesList,
                                                                        final String passedData,
                                                                        boolean displayPopupIfCreated)
    {
        Logger.i(TAG(), "CreateModelAndReturnBusinessDetailsData Started");

        BusinessDetailsResponse businessDetailsResponse = businessDetailsResponsesList.get(0);
        if (businessDetailsResponse == null)
        {
            Logger.i(TAG(), "CreateModelAndReturnBusinessDetailsData onDone Finished - failed to get business details");
            return null;
        }
        else
        {
            BusinessPopupModel businessPopupModel = new BusinessPopupModel();
            businessPopupModel.PopupID = businessDetailsResponse.id;

            // Availability
            {
                // Get the next state from operating hours
                businessPopupModel.IsOpenNow = true;
                // IsOpenNow stays true when the helper returns null or an empty list, for example
                // with no operating hours, so such a business is treated as open. Otherwise the
                // first state gives the current open flag and the next toggle time, and the second
                // state supplies the toggle after that.
                List<AvailabilityState> availabilityStatesList = ContactedNumbers_Business_Helper.GetAvailabilityState(businessDetailsResponse.OperatingHours, businessDetailsResponse.Timezone);
                if (availabilityStatesList != null  &&  ! availabilityStatesList.isEmpty())
                {
                    businessPopupModel.IsOpenNow = availabilityStatesList.get(0).isOpened();
                    businessPopupModel.NextChangeOpen_Close = availabilityStatesList.get(0).getToggleDateTime();
                    businessPopupModel.NextChangeOpen_Close_AbsoluteTime = availabilityStatesList.get(0).getToggleAbsoluteDateTime();
                    businessPopupModel.After_NextChangeOpen_Close_AbsoluteTime = availabilityStatesList.get(1).getToggleAbsoluteDateTime();
                }
            }

            // This step must come after the availability block, because the action list is built
            // with the final IsOpenNow value. Relative action images are resolved against the same
            // image bank.
            businessPopupModel.BPActions = ContactedNumbers_Business_Helper.GetAllActionsForDisplay(context, businessDetailsResponse.Actions, businessPopupModel.IsOpenNow, s_BusinessImageBankAddress_Decoded);

            businessPopupModel.BPDataTexts = ContactedNumbers_Business_Helper.GetPropertiesFromDetails(businessDetailsResponse.Properties);

            businessPopupModel.BusinessAddress = businessDetailsResponse.Address != null ? businessDetailsResponse.Address : "";
            // A null address has already become "", so trim only runs on real text. Surrounding
            // whitespace from the server is removed.
            if (! TextUtils.isEmpty(businessPopupModel.BusinessAddress))
                businessPopupModel.BusinessAddress = businessPopupModel.BusinessAddress.trim();

            // Images
            {
                // Both URLs start empty so a business without LOGO or COVER entries gets "" rather
                // than an unset value.
                businessPopupModel.BusinessLogo.PictureUrl = "";
                businessPopupModel.BusinessLargeImage.PictureUrl = "";

                if (businessDetailsResponse.Images != null)
                {
                    for (int imageIndex = 0; imageIndex < businessDetailsResponse.Images.size(); imageIndex ++)
                    {
                        String imageName = businessDetailsResponse.Images.get(imageIndex).Name;
                        String imageUrl = businessDetailsResponse.Images.get(imageIndex).Url;
                        if (! TextUtils.isEmpty(imageUrl))
                        {
                            if (! imageUrl.startsWith("http"))
                                imageUrl = s_BusinessImageBankAddress_Decoded + imageUrl;
                        }

                        // Names are matched case-sensitively. When a name repeats, the later entry
                        // overwrites the earlier one, so with two LOGO entries the second URL
                        // wins. A LOGO entry whose URL is null stores null.
                        switch (imageName != null ? imageName : "")
                        {
                            case "LOGO":
                                businessPopupModel.BusinessLogo.PictureUrl = imageUrl;
                                break;

                            case "COVER":
                                businessPopupModel.BusinessLargeImage.PictureUrl = imageUrl;
                                break;

                            default:
                                break;
                        }
                    }
                }
            }

            businessPopupModel.BusinessName = businessDetailsResponse.Name != null ? businessDetailsResponse.Name : "";

            businessPopupModel.BusinessPhoneNumber = "";
            if (businessDetailsResponse.PhoneNumbers != null  &&  ! businessDetailsResponse.PhoneNumbers.isEmpty())
            {
                // Only the first listed number is kept, and a single leading "+" is removed, so
                // "+123" becomes "123". Other formatting characters stay as sent.
                businessPopupModel.BusinessPhoneNumber = businessDetailsResponse.PhoneNumbers.get(0);
                if (businessPopupModel.BusinessPhoneNumber.startsWith("+"))
                    businessPopupModel.BusinessPhoneNumber = businessPopupModel.BusinessPhoneNumber.substring(1);
            }

            // Banner
            {
                // A business counts as paying unless Type is exactly "COMPLEMENTARY". A null,
                // empty or differently cased type leaves isPaying true.
                businessPopupModel.isPaying = true;
                if (! TextUtils.isEmpty(businessDetailsResponse.Type))
                {
                    if (businessDetailsResponse.Type.equals("COMPLEMENTARY"))
                        businessPopupModel.isPaying = false;
                }

                // Fill the banner with the main action if not paying
                if (! businessPopupModel.isPaying  &&  businessPopupModel.BPActions != null  &&  ! businessPopupModel.BPActions.isEmpty())
                {
                    // Only the first action is considered. Call, open-app and website actions all
                    // fill the banner with the same link, title, dark background and green text.
                    // Any other action type leaves the banner as the model created it.
                    BaseBusinessPopupAction bpAction = businessPopupModel.BPActions.get(0);

                    if (bpAction instanceof BusinessAction_Call)
                    {
                        businessPopupModel.BPBanner.BPBannerActionLink = bpAction.GetLinkToAction();
                        businessPopupModel.BPBanner.BPBannerActionTitle = bpAction.BPAction_Name;
                        businessPopupModel.BPBanner.BPBannerActionBackground = Color.parseColor("#454344");
                        businessPopupModel.BPBanner.BPBannerActionTextColor = Color.parseColor("#98dd46");
                        businessPopupModel.BPBanner.BPBannerAdditionalText = "";
                    }
                    if (bpAction instanceof BusinessAction_OpenApp)
                    {
                        businessPopupModel.BPBanner.BPBannerActionLink = bpAction.GetLinkToAction();
                        businessPopupModel.BPBanner.BPBannerActionTitle = bpAction.BPAction_Name;
                        businessPopupModel.BPBanner.BPBannerActionBackground = Color.parseColor("#454344");
                        businessPopupModel.BPBanner.BPBannerActionTextColor = Color.parseColor("#98dd46");
                        businessPopupModel.BPBanner.BPBannerAdditionalText = "";
                    }
                    if (bpAction instanceof BusinessAction_WebSite)
                    {
                        businessPopupModel.BPBanner.BPBannerActionLink = bpAction.GetLinkToAction();
                        businessPopupModel.BPBanner.BPBannerActionTitle = bpAction.BPAction_Name;
                        businessPopupModel.BPBanner.BPBannerActionBackground = Color.parseColor("#454344");
                        businessPopupModel.BPBanner.BPBannerActionTextColor = Color.parseColor("#98dd46");
                        businessPopupModel.BPBanner.BPBannerAdditionalText = "";
                    }
                }
            }

            // The coordinates are copied only when the server sent a Geolocation object; otherwise
            // the model keeps its own defaults.
            if (businessDetailsResponse.Geolocation != null)
            {
                businessPopupModel.Location_Latitude = businessDetailsResponse.Geolocation.Lat;
                businessPopupModel.Location_Longtitude = businessDetailsResponse.Geolocation.Lon;
            }


            // This runs after the action-derived banner, so a server banner with non-empty Text
            // overrides its title, background and text colour, while the action link stays.
            // BackgroundColor is only parsed when Text is present and must be a string
            // Color.parseColor accepts, such as "#RRGGBB"; any other value makes it throw.
            if (businessDetailsResponse.Banner != null)
            {
                if (! TextUtils.isEmpty(businessDetailsResponse.Banner.Text))
                {
                    int backgroundColor = Color.parseColor(businessDetailsResponse.Banner.BackgroundColor);
                    businessPopupModel.BPBanner.BPBannerActionBackground = backgroundColor;
                    businessPopupModel.BPBanner.BPBannerActionTitle = businessDetailsResponse.Banner.Text;
                    businessPopupModel.BPBanner.BPBannerActionTextColor = Color.parseColor("#FFFFFF");
                }

                // Each banner icon follows the same steps: null becomes "", and a non-empty path
                // not starting with "http" gets the image bank prefix. The large and small icons
                // are handled independently.
                businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl = businessDetailsResponse.Banner.LargeImageUrl;
                if (TextUtils.isEmpty(businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl))
                    businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl = "";
                if (! TextUtils.isEmpty(businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl))
                {
                    if (! businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl.startsWith("http"))
                        businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl = s_BusinessImageBankAddress_Decoded + businessPopupModel.BPBanner.BPABanner_LargeIcon.PictureUrl;
                }

                businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl = businessDetailsResponse.Banner.SmallImageUrl;
                if (TextUtils.isEmpty(businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl))
                    businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl = "";
                if (! TextUtils.isEmpty(businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl))
                {
                    if (! businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl.startsWith("http"))
                        businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl = s_BusinessImageBankAddress_Decoded + businessPopupModel.BPBanner.BPABanner_SmallIcon.PictureUrl;
                }

                // The link, action info and action type are copied with null turned into "", so
                // the display layer never sees null in these three fields.
                businessPopupModel.BPBanner.BPBanner_LinkToAction = businessDetailsResponse.Banner.LinkUrl != null ? businessDetailsResponse.Banner.LinkUrl : "";
                businessPopupModel.BPBanner.BPBanner_ActionInfo = businessDetailsResponse.Banner.ActionInfo != null ? businessDetailsResponse.Banner.ActionInfo : "";
                businessPopupModel.BPBanner.BPBanner_ActionType = businessDetailsResponse.Banner.ActionType != null ? businessDetailsResponse.Banner.ActionType : "";
            }

            // Colors
            {
                // These colours are fixed for every business and not read from the server reply.
                businessPopupModel.BusinessPopupColors.AvailabilityOpenedBackgroundColor = Color.parseColor("#39B54A");
                businessPopupModel.BusinessPopupColors.AvailabilityClosedBackgroundColor = Color.parseColor("#E9254D");
                businessPopupModel.BusinessPopupColors.PropertiesBackgroundColor = Color.parseColor("#d7f3f7");
                businessPopupModel.BusinessPopupColors.ActionsTextColor = Color.parseColor("#36464e");
            }

            // The crunched flag is taken from the logic layer for this normalized number and
            // context at build time. It is not part of the server reply.
            businessPopupModel.isCrunched = BusinessPopupLogics.GetInstance().GetIsBusinessCrunchedNow(normalizedPhoneNumber, context);

            // Only the direct business branch passes true here. The complementary path just
            // receives the returned model.
            if (displayPopupIfCreated)
                BusinessPopupLogics.GetInstance().DisplayBusinessPopup(context, normalizedPhoneNumber, businessPopupModel, passedData);

            Logger.i(TAG(), "CreateModelAndReturnBusinessDetailsData Finished");

            return businessPopupModel;
        }
    }

    /**
     * Posts an impression record to api/Impressions and returns true whatever the server answers.
     * The response is not reported to the caller. The body comes from GetImpressionInfoBody, which
     * sends the number without a "+" prefix.
     */
    @Override
    public boolean SendImpressionInfoInThread(final Context context,
                                              final String normalizedPhoneNumber,
                                              final int popupType,
                                              final String popupID,
                                              final int advertisementType,
                                              final boolean advertismentHasBeenClicked,
                                              final String passedData)
    {
        Logger.i(TAG(), "SendImpressionInfoInThread Started");

        String body = GetImpressionInfoBody(context, normalizedPhoneNumber, popupID, advertisementType, advertismentHasBeenClicked, passedData);

        HttpAgent.post(GetServerAddress() + "api/Impressions").withBody(body).goJson(
                new JsonCallback()
                {
                    @Override
                    protected void onDone(boolean success, int errorCode, String errorString, JSONObject json)
                    {
                        getErrorMessage();
                        getResponseCode();
                        getStringResults();
                    }
                }
        );

        Logger.i(TAG(), "SendImpressionInfoInThread Finished");

        return true;
    }

    /**
     * Posts the email and the user's stored phone number to the advertisement-request endpoint. It
     * maps transport success to Handled and failure to Failed on the optional callback. No
     * response body is read, because go with a SuccessCallback only reports success and error
     * codes.
     */
    @Override
    public void SendFreeAdvertismentSuggestionRequestInThread (final Context context,
                                                               final String emailAddress,
                                                               final IOperationEnded operationEndedCallback)
    {
        Logger.i(TAG(), "SendFreeAdvertismentSuggestionRequestInThread Started");

        final SuccessCallback successCallback = new SuccessCallback()
        {
            @Override
            protected void onDone(boolean success, int errorCode, String errorString)
            {
                Logger.i(TAG(), "SendFreeAdvertismentSuggestionRequestInThread onDone Started");
                if (! success)
                {
                    if (operationEndedCallback != null)
                        operationEndedCallback.OperationEnded(IOperationEnded.OperationEndType.Failed);
                    Logger.i(TAG(), "SendFreeAdvertismentSuggestionRequestInThread onDone Finished - failed to report");
                }
                else
                {
                    if (operationEndedCallback != null)
                        operationEndedCallback.OperationEnded(IOperationEnded.OperationEndType.Handled);

                    Logger.i(TAG(), "SendFreeAdvertismentSuggestionRequestInThread onDone Finished");
                }
            }
        };

        String body = "{\n";
        // The email is escaped for embedding in a JSON string. A null email turns into the literal
        // text "null" inside quotes, because EscapeJsonString returns null and string
        // concatenation prints it.
        body += "\"Email\": \"" + EscapeJsonString(emailAddress) + "\",\n";
        body += "\"PhoneNumber\": \"" + MyStateSharedPreferences.GetUserPhoneNumber(context) + "\"\n";
        body += "}";

        HttpAgent httpAgent = HttpAgent.post(GetServerAddress() + "api/services/RequestAdvertisement");

        httpAgent.withBody(body);
        httpAgent.go(successCallback);

        Logger.i(TAG(), "SendFreeAdvertismentSuggestionRequestInThread Finished");
    }

    /**
     * Asks the server how many unique names each number has and forwards the parsed counts to
     * BusinessPopupLogics.ResponseNumOfApperancesForNumbers. A null list sends nothing, while an
     * empty list sends "[]". No completion signal reaches the caller on failure, empty replies or
     * replies where nothing parsed; those cases are only logged.
     */
    @Override
    public void RequestNumOfAppearancesForPhoneNumbersInThread (final List<String> normalizedPhoneNumbers)
    {
        Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread Started");
        if (normalizedPhoneNumbers == null)
        {
            Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread Finished - no phone numbers");
        }
        else
        {
            JsonArrayCallback jsonArrayCallback_Personal = new JsonArrayCallback()
            {
                @Override
                protected void onDone(boolean success, int errorCode, String errorString, JSONArray jsonResults)
                {
                    Logger.i(TAG(), "RequestDetailsInThread onDone Started");
                    if (!success)
                    {
                        Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread onDone Finished - failed to get details");
                    }
                    else
                    {
                        if (jsonResults == null  ||  jsonResults.length() == 0)
                        {
                            Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread onDone Finished - got no details");
                        }
                        else
                        {
                            // Build ArrayList of num of apperances JSONObject's
                            ArrayList<JSONObject> jsonObjectsList = new ArrayList<>();
                            // Elements that are not JSON objects make getJSONObject throw, and
                            // such elements are skipped silently. The remaining objects keep their
                            // order.
                            for (int i = 0; i < jsonResults.length(); i ++)
                            {
                                try
                                {
                                    JSONObject jsonObject = jsonResults.getJSONObject(i);
                                    if (jsonObject != null)
                                        jsonObjectsList.add(jsonObject);
                                }
                                catch (Exception e)
                                {
                                }
                            }

                            // Convert JSONObject's to PhoneAppearancesResponse's
                            Type type;
                            Gson gson = new Gson();
                            type = new TypeToken<PhoneAppearancesResponse>() {}.getType();
                            List<BusinessPopupLogics.PhoneNumberAndNumOfApperances> phoneNumberAndNumOfApperancesList = new ArrayList<>();
                            for (int i = 0; i < jsonObjectsList.size(); i++)
                            {
                                try
                                {
                                    // Each object maps independently, so one bad entry does not
                                    // drop the others. PhoneNumber becomes the normalized number
                                    // and UniqueNameCount becomes the appearance count.
                                    PhoneAppearancesResponse phoneAppearancesResponse = gson.fromJson(jsonObjectsList.get(i).toString(), type);
                                    if (phoneAppearancesResponse != null)
                                    {
                                        BusinessPopupLogics.PhoneNumberAndNumOfApperances phoneNumberAndNumOfApperances = new BusinessPopupLogics.PhoneNumberAndNumOfApperances();
                                        phoneNumberAndNumOfApperances.normalizedPhoneNumber = phoneAppearancesResponse.PhoneNumber;
                                        phoneNumberAndNumOfApperances.numOfApperances = phoneAppearancesResponse.UniqueNameCount;
                                        phoneNumberAndNumOfApperancesList.add(phoneNumberAndNumOfApperances);
                                    }
                                }
                                catch (Exception e)
                                {
                                }
                            }
                            // The logic layer is called only with at least one parsed entry. When
                            // every element failed to parse, nothing is forwarded.
                            if (phoneNumberAndNumOfApperancesList.size() == 0)
                            {
                                Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread onDone Finished - failed to get num of phones appearances");
                            }
                            else
                            {
                                // Send response to logic layer
                                BusinessPopupLogics.GetInstance().ResponseNumOfApperancesForNumbers(phoneNumberAndNumOfApperancesList);

                                Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread onDone Finished");
                            }
                        }
                    }
                }
            };

            // Builds a JSON array of quoted numbers separated by ", ". For example, ["111","222"]
            // becomes ["111", "222"]. The numbers are inserted without escaping, so they must not
            // contain quotes or backslashes.
            String body = "[";
            for (int i=0; i <normalizedPhoneNumbers.size(); ++i)
            {
                if (i!=0)
                    body += ", ";
                String normalizedPhoneNumber = normalizedPhoneNumbers.get(i);
                body += "\"" + normalizedPhoneNumber + "\"";
            }
            body += "]";

            HttpAgent httpAgent = HttpAgent.post(GetServerAddress() + "api/Personal/NumOfUniqueNames");

            httpAgent.withBody(body);

            // goJsonArray is used because this endpoint replies with an array, one object per
            // number.
            httpAgent.goJsonArray(jsonArrayCallback_Personal);

            Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread Finished");
        }
    }

    /**
     * Posts a report naming the reporter, the reported number, the names and a comment to
     * api/ReportedName/ReportNumber, with the outcome mapped to Handled or Failed on the optional
     * callback. Names and comment are escaped, but the two phone numbers are inserted raw. A null
     * namesToReport yields "ReportedNames: []", and a null comment becomes the text "null".
     */
    @Override
    public void ReportInappropriateName (final Context context,
                                         final String reportingPhoneNumber,
                                         final String reportedPhoneNumber,
                                         final List<String> namesToReport,
                                         final String commentToReport,
                                         final IOperationEnded operationEndedCallback)
    {
        Logger.i(TAG(), "ReportInappropriateName Started");

        final SuccessCallback successCallback = new SuccessCallback()
        {
            @Override
            protected void onDone(boolean success, int errorCode, String errorString)
            {
                Logger.i(TAG(), "ReportInappropriateName onDone Started");
                if (! success)
                {
                    if (operationEndedCallback != null)
                        operationEndedCallback.OperationEnded(IOperationEnded.OperationEndType.Failed);
                    Logger.i(TAG(), "ReportInappropriateName onDone Finished - failed to report");
                }
                else
                {
                    if (operationEndedCallback != null)
                        operationEndedCallback.OperationEnded(IOperationEnded.OperationEndType.Handled);

                    Logger.i(TAG(), "ReportInappropriateName onDone Finished");
                }
            }
        };

        String body = "{\n";
        body += "ReportingNumber:\"" + reportingPhoneNumber + "\"";
        body += ",\n";
        body += "ReportedNumber:\"" + reportedPhoneNumber + "\"";
        body += ",\n";
        body += "ReportedNames: [";
        if (namesToReport != null)
        {
            for (int i = 0; i < namesToReport.size(); i++)
            {
                if (i != 0)
                    body += ",";

                String nameToReport = namesToReport.get(i);
                // Names are joined with "," and no space, so names ["A","B"] produce ["A","B"] in
                // the body.
                body += "\"" + EscapeJsonString(nameToReport) + "\"";
            }
        }
        body += "]";
        body += ",\n";
        body += "Comment:\"" + EscapeJsonString(commentToReport) + "\"";
        body += "\n}";

        HttpAgent httpAgent = HttpAgent.post(GetServerAddress() + "api/ReportedName/ReportNumber");

        httpAgent.withBody(body);
        httpAgent.go(successCallback);

        Logger.i(TAG(), "ReportInappropriateName Finished");
    }

    // Escapes user text placed inside a JSON string literal; null stays null
    private static String EscapeJsonString (String value)
    {
        // Backslashes must be doubled before quotes are escaped. Otherwise the backslash added for
        // a quote would itself be doubled. For example, a"b correctly becomes a\"b; with the
        // opposite order it would become a\\"b and end the string early.
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static BusinessDetailsResponse BuildFakeDetails (String phoneNumber)
    {
        BusinessDetailsResponse response = new BusinessDetailsResponse();

        return response;
    }

    /**
     * Builds the api/Popup body from the device location, the user's stored number, the package
     * name and versionCode. If the package lookup fails in any way, the defaults "" and -1 are
     * sent instead of aborting. Coordinates are sent as quoted strings, or as JSON null when no
     * location is available.
     */
    private String GetRequestBody (Context context, String calledPhoneNumber)
    {
        Location location = DeviceUtils.GetCurrentLocation(context);
        String clientPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber(context);
        int versionNumber = -1;
        String appName = "";
        try
        {
            appName = context.getApplicationContext().getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionNumber = pInfo.versionCode;
        }
        catch (Throwable e)
        {
        }

        String bodyString = "{\n";
        // A "+" is prepended here, so the normalized number is expected without one; "123" is sent
        // as "+123".
        bodyString += "\"CalledPhoneNumber\": \"+" + calledPhoneNumber + "\",\n";
        bodyString += "\"ClientPhoneNumber\": \"" + clientPhoneNumber + "\",\n";

        if (location == null)
        {
            bodyString += "\"Latitude\": null,\n";
            bodyString += "\"Longitude\": null,\n";
        }
        else
        {
            // The coordinates are sent as strings, for example "Latitude": "12.5", not as JSON
            // numbers.
            bodyString += "\"Latitude\":  \"" + location.getLatitude() + "\",\n";
            bodyString += "\"Longitude\":  \"" + location.getLongitude() + "\",\n";
        }

        // The nested ClientVersion object closes on the same line, and the outer object's brace is
        // appended right after it. No comma follows, so this must stay the last field.
        bodyString += "\"ClientVersion\": {\n";
        bodyString += "\"ApplicationName\": \"" + appName + "\",\n";
        bodyString += "\"Number\": " + versionNumber + " }";

        bodyString += "}";

        return bodyString;
    }

    /**
     * Builds the impression body. The called number is sent as given, with no "+". Location is
     * nested under a Location object. PassedData is included only when non-empty, with only its
     * quotes escaped. DisplayedPopupId is written as null when empty, and AdvertisementType is
     * left out when negative. HasBeenClicked and ClientVersion are always present, with the same
     * package-lookup defaults as GetRequestBody.
     */
    private String GetImpressionInfoBody (Context context,
                                          final String calledPhoneNumber,
                                          String popupID,
                                          int advertisementType,
                                          boolean advertismentHasBeenClicked,
                                          final String passedData)
    {
        Location location = DeviceUtils.GetCurrentLocation(context);
        String clientPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber(context);
        int versionNumber = -1;
        String appName = "";
        try
        {
            appName = context.getApplicationContext().getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionNumber = pInfo.versionCode;
        }
        catch (Throwable e)
        {
        }

        String bodyString = "{\n";

        bodyString += "\"CalledPhoneNumber\": \"" + calledPhoneNumber + "\",\n";

        bodyString += "\"ClientPhoneNumber\": \"" + clientPhoneNumber + "\",\n";

        // Only double quotes inside passedData are escaped. Backslashes and newlines pass through
        // unchanged.
        if (!TextUtils.isEmpty(passedData))
            bodyString += "\"PassedData\": \"" + passedData.replace("\"", "\\\"") + "\",\n";

        if (! TextUtils.isEmpty(popupID))
            bodyString += "\"DisplayedPopupId\": \"" + popupID + "\",\n";
        else
            bodyString += "\"DisplayedPopupId\": null,\n";

        bodyString += "\"Location\": {\n";
        if (location == null)
        {
            bodyString += "\"Latitude\": null,\n";
            bodyString += "\"Longitude\": null\n";
        }
        else
        {
            bodyString += "\"Latitude\":  \"" + location.getLatitude() + "\",\n";
            bodyString += "\"Longitude\":  \"" + location.getLongitude() + "\"\n";
        }
        bodyString += "},\n";

        // A negative type means the key is left out altogether, so -1 produces no
        // AdvertisementType field.
        if (advertisementType >= 0)
            bodyString += "\"AdvertisementType\": " + advertisementType + ",\n";

        // String.valueOf writes the bare JSON literals true or false, not quoted strings.
        bodyString += "\"HasBeenClicked\": " + String.valueOf(advertismentHasBeenClicked) + ",\n";

        bodyString += "\"ClientVersion\": {\n";
        bodyString += "\"ApplicationName\": \"" + appName + "\",\n";
        bodyString += "\"Number\": " + versionNumber + " }\n";

        bodyString += "}";

        return bodyString;
    }

}
