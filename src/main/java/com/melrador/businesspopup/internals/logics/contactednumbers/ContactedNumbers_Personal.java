/*
 * Looks up details for personal phone numbers on a remote server and passes the results on to the
 * BusinessPopupLogics singleton. The constructor decodes two Base64 constants into instance
 * fields, and each request builds its URL from the decoded server base. Three public methods send
 * a request through HttpAgent and return as soon as it is sent. Their anonymous callbacks parse
 * the JSON reply and then either report an IOperationEnded result, build popup models, or hand
 * number and count pairs to BusinessPopupLogics. For a details lookup, the popup is displayed
 * before the end callback fires.
 */
package com.melrador.businesspopup.internals.logics.contactednumbers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.httpagent.HttpAgent;
import com.melrador.businesspopup.httpagent.JsonArrayCallback;
import com.melrador.businesspopup.httpagent.SuccessCallback;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.logics.businessmodel.PersonalPopupModel;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse;
import com.melrador.businesspopup.internals.logics.serverobjects.PersonalDetailsResponse;
import com.melrador.businesspopup.internals.logics.serverobjects.PhoneAppearancesResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deals with requesting and retrieve call details
 */
public class ContactedNumbers_Personal implements IContactedNumbers {
    //region Vars
    //Constants
    private static String s_PersonalPopupServerAddress_Encoded = "aHR0cDovL2NhbGxlcmlkLmF6dXJld2Vic2l0ZXMubmV0Lw==";
    /**
     * Base prefixed to relative image paths in CreateModelAndReturnPersonalDetailsData; absolute
     * paths are kept as they are.
     */
    private static String s_BusinessImageBankAddress_Encoded = "aHR0cHM6Ly9idXNpbmVzc3BvcHVwZGV2LmJsb2IuY29yZS53aW5kb3dzLm5ldC9pbWFnZWJhbmsv";


    /**
     * Set once in the constructor and shared by all three endpoints. Paths such as "api/Personal"
     * are appended with no separator, so any trailing slash must come from the decoded text.
     */
    private String s_PersonalServerAddress_Decoded;
    private String s_BusinessImageBankAddress_Decoded;

    //Flags & Members
    private static String TAG(){return "ContactedNumbers_Personal"; }

    //endregion

    //region Constructor
    public ContactedNumbers_Personal() {
        // Base64.DEFAULT accepts standard padded input, and new String then uses the platform
        // default charset to turn the bytes into text.
        byte[] bPersonalServerAddressArray = Base64.decode(s_PersonalPopupServerAddress_Encoded, Base64.DEFAULT);
        s_PersonalServerAddress_Decoded = new String(bPersonalServerAddressArray);
        byte[] bImageBankAddressArray = Base64.decode(s_BusinessImageBankAddress_Encoded, Base64.DEFAULT);
        s_BusinessImageBankAddress_Decoded = new String(bImageBankAddressArray);
    }
    //endregion

    //region Interface Methods
    /**
     * Will try to get relevant details for a contacted number. The server request is asynchronous.
     * @param contactedPhoneNumber_Local - the contacted number
     * @param phoneNumberAndRegion - the contacted number, contained in PhoneNumberAndRegion
     * @param operationEndedCallback - the callback to call when all finishes. will call it with OperationEndType.Handled if all went good, OperationEndType.NotHandled if no details and OperationEndType.Failed in case of failure
     */
    @Override
    public void RequestDetailsInThread(final Context context, final String contactedPhoneNumber_Local, final BusinessPopupLogics.PhoneNumberAndRegion phoneNumberAndRegion, boolean alsoBusinessData , final String displayType, final BusinessPopupLogics.CallType callType, final boolean forceFullPopup, final IOperationEnded operationEndedCallback) {
        Logger.i(TAG(), "RequestDetailsInThread Started");

        //Check data
        if(phoneNumberAndRegion == null || TextUtils.isEmpty(phoneNumberAndRegion.normalizedPhoneNumber)){
            // A missing or empty normalized number counts as Failed rather than NotHandled, and no
            // request is sent. Every callback invocation in this class first checks for null,
            // because the listener is optional.
            Logger.i(TAG(), "RequestDetailsInThread Finished - no phone number");
            if(operationEndedCallback != null)
                operationEndedCallback.OperationEnded(IOperationEnded.OperationEndType.Failed);
            return;
        }

        //Setup callback to get the server response
        JsonArrayCallback jsonArrayCallback_Personal = new JsonArrayCallback() {
            @Override
            protected void onDone(boolean success, int statusCode, String error, JSONArray jsonResults) {
                Logger.i(TAG(), "RequestDetailsInThread onDone Started");

                // The reply maps to one of three outcomes: a transport failure gives Failed, an
                // empty reply gives NotHandled, and a reply with usable objects gives Handled.
                if (!success) {
                    if(operationEndedCallback != null)
                        operationEndedCallback.OperationEnded(IOperationEnded.OperationEndType.Failed);
                    Logger.i(TAG(), "RequestDetailsInThread onDone Finished - failed to get details");
                }
                else if(jsonResults == null || jsonResults.length() == 0){
                    // Both a null array and a zero-length array, for example "[]", are reported as
                    // NotHandled.
                    if(operationEndedCallback != null)
                        operationEndedCallback.OperationEnded(IOperationEnded.OperationEndType.NotHandled);
                    Logger.i(TAG(), "RequestDetailsInThread onDone Finished - got no details");
                }
                else {
                    //Set json object array list
                    ArrayList<JSONObject> jsonObjectsList = new ArrayList<>();
                    // Elements that are not JSON objects make getJSONObject throw and are skipped,
                    // so the list can be shorter than the array.
                    for (int i = 0; i < jsonResults.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonResults.getJSONObject(i);
                            if (jsonObject != null)
                                jsonObjectsList.add(jsonObject);
                        } catch (Exception ex) {
                        }
                    }

                    //Conver object to model
                    IOperationEnded.OperationEndType operationEndType = IOperationEnded.OperationEndType.NotHandled;
                    // If no element was an object, for example the reply [1, 2], the result stays
                    // NotHandled and no popup is built.
                    if(!jsonObjectsList.isEmpty()) {
                        operationEndType = IOperationEnded.OperationEndType.Handled;
                        // Passing false means that if Gson parses none of these objects, no popup
                        // is shown, yet the listener below still receives Handled.
                        CreateModelAndReturnPersonalDetailsData(context, contactedPhoneNumber_Local, phoneNumberAndRegion, jsonObjectsList, false, displayType, callType, forceFullPopup);
                    }

                    //Callback - must be called after the details..
                    if(operationEndedCallback != null)
                        operationEndedCallback.OperationEnded(operationEndType);
                    Logger.i(TAG(), "RequestDetailsInThread onDone Finished");
                }
            }
        };

        //Ask for the data
        HttpAgent httpAgent = HttpAgent.get(s_PersonalServerAddress_Decoded + "api/Personal?where=filter(PhoneNumbers%2CARRAY_CONTAINS%2C%2B" + phoneNumberAndRegion.normalizedPhoneNumber + ")");
        // The query is percent-encoded: %2C is a comma and %2B a plus sign placed before the
        // normalized number. The number itself is inserted as is.
        httpAgent.goJsonArray(jsonArrayCallback_Personal);

        // This logs right after the request is dispatched, before any response has arrived.
        Logger.i(TAG(), "RequestDetailsInThread Finished");
    }

    /**
     * Impressions are not sent for personal numbers.
     * @return always false, no request is made to server.
     */
    @Override
    public boolean SendImpressionInfoInThread(Context context, String normalizedPhoneNumber, int popupType, String popupID, int advertisementType, boolean advertismentHasBeenClicked, String passedData) {
        // No request is made, so callers must not wait for any server result from this call.
        return false;
    }

    /**
     * The body is empty, so the operationEndedCallback passed in is never called.
     */
    @Override
    public void SendFreeAdvertismentSuggestionRequestInThread(Context context, String emailAddress, IOperationEnded operationEndedCallback) {

    }

    @Override
    public void RequestNumOfAppearancesForPhoneNumbersInThread(List<String> normalizedPhoneNumbers) {
        Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread Started");

        //Check data
        if(normalizedPhoneNumbers == null){
            // Only a null list returns early. An empty list still posts the body "[]".
            Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread Finished - no phone numbers");
            return;
        }

        //Set the callback to get the server response
        JsonArrayCallback jsonArrayCallback_Personal = new JsonArrayCallback() {
            @Override
            protected void onDone(boolean success, int statusCode, String error, JSONArray jsonResults) {
                Logger.i(TAG(), "RequestDetailsInThread onDone Started");

                // This method has no listener. Failures and empty replies are only logged, and
                // BusinessPopupLogics is not notified.
                if (!success) {
                    Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread onDone Finished - failed to get details");
                }
                else if(jsonResults == null || jsonResults.length() == 0){
                    Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread onDone Finished - got no details");
                }
                else {
                    //Set json object array list
                    ArrayList<JSONObject> jsonObjectsList = new ArrayList<>();
                    for (int i = 0; i < jsonResults.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonResults.getJSONObject(i);
                            if (jsonObject != null)
                                jsonObjectsList.add(jsonObject);
                        } catch (Exception ex) {
                        }
                    }

                    //Convert object to list
                    Gson gson = new Gson();
                    // The type token is built once and reused to deserialize each element
                    // separately.
                    Type type = new TypeToken<PhoneAppearancesResponse>(){}.getType();
                    List<BusinessPopupLogics.PhoneNumberAndNumOfApperances> phoneNumberAndNumOfApperancesList = new ArrayList<>();
                    for (int i = 0; i< jsonObjectsList.size(); i++)
                    {
                        try {
                            // Each element maps PhoneNumber and UniqueNameCount onto a pair.
                            // Elements that Gson rejects are dropped without stopping the loop.
                            PhoneAppearancesResponse phoneAppearancesResponse = gson.fromJson(jsonObjectsList.get(i).toString(), type);
                            if(phoneAppearancesResponse != null){
                                BusinessPopupLogics.PhoneNumberAndNumOfApperances phoneNumberAndNumOfApperances = new BusinessPopupLogics.PhoneNumberAndNumOfApperances();
                                phoneNumberAndNumOfApperances.normalizedPhoneNumber = phoneAppearancesResponse.PhoneNumber;
                                phoneNumberAndNumOfApperances.numOfApperances = phoneAppearancesResponse.UniqueNameCount;
                                phoneNumberAndNumOfApperancesList.add(phoneNumberAndNumOfApperances);
                            }
                        }
                        catch (Exception ex){}
                    }

                    // BusinessPopupLogics receives the list only when at least one element
                    // converted.
                    if(phoneNumberAndNumOfApperancesList.size() == 0) {
                        Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread onDone Finished - failed to get num of phones appearances");
                    }
                    else
                    {
                        //Return the list
                        BusinessPopupLogics.GetInstance().ResponseNumOfApperancesForNumbers(phoneNumberAndNumOfApperancesList);

                        Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread onDone Finished");
                    }
                }
            }
        };

        //Build [] request body
        String body = "[";
        // Builds a JSON string array by hand. For example, ["+111", "+222"] becomes the body
        // ["+111", "+222"], with ", " between items and nothing before the first.
        for (int i=0; i< normalizedPhoneNumbers.size(); i++)
        {
            if(i != 0)
                body += ", ";
            String normalizedPhoneNumber  = normalizedPhoneNumbers.get(i);
            body += "\"" + normalizedPhoneNumber + "\"";
        }
        body += "]";

        //Ack the data
        HttpAgent httpAgent = HttpAgent.post(s_PersonalServerAddress_Decoded + "api/Personal/NumOfUniqueNames");
        // The body has to be attached before goJsonArray sends the request.
        httpAgent.withBody(body);
        httpAgent.goJsonArray(jsonArrayCallback_Personal);

        Logger.i(TAG(), "RequestNumOfAppearancesForPhoneNumbersInThread Finished");
    }

    @Override
    public void ReportInappropriateName(Context context, String reportingPhoneNumber, String reportedPhoneNumber, List<String> namesToReport, String commentToReport, IOperationEnded operationEndedCallback) {
        Logger.i(TAG(), "ReportInappropriateName Started");

        //Setup callback to get the server response
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            protected void onDone(boolean success, int errorCode, String errorString) {
                Logger.i(TAG(), "ReportInappropriateName onDone Started");

                // Success maps to Handled and failure to Failed. NotHandled is never produced by
                // this method.
                if(!success) {
                    if(operationEndedCallback != null)
                        operationEndedCallback.OperationEnded(IOperationEnded.OperationEndType.Failed);
                    Logger.i(TAG(), "ReportInappropriateName onDone Finished - failed to report");
                }
                else
                {
                    if(operationEndedCallback != null)
                        operationEndedCallback.OperationEnded(IOperationEnded.OperationEndType.Handled);
                    Logger.i(TAG(), "ReportInappropriateName onDone Finished");
                }
            }
        };

        //SetBuild Json
        String body = "{\n";
        //ReportingPhoneNumber
        body += "ReportingNumber:" + JSONObject.quote(reportingPhoneNumber);
        // Builds a body shaped like {ReportingNumber:"…", ReportedNumber:"…", ReportedNames:
        // ["a","b"], Comment:"…"}. Each value goes through JSONObject.quote, which wraps it in
        // quotes and escapes it.
        body += ",\n";

        //ReportedPhoneNumber
        body += "ReportedNumber:" + JSONObject.quote(reportedPhoneNumber);
        body += ",\n";

        //ReportedNames[]
        body += "ReportedNames: [";
        // A null names list still produces an empty array, "ReportedNames: []", so the field is
        // always present.
        if(namesToReport != null) {
            for (int i = 0; i < namesToReport.size(); i++) {
                if(i != 0)
                    body += ",";
                body += JSONObject.quote(namesToReport.get(i));
            }
        }
        body += "],\n";

        //Comment
        body += "Comment:" + JSONObject.quote(commentToReport);

        //End Json
        body += "\n}";

        //Ask for data
        HttpAgent httpAgent = HttpAgent.post(s_PersonalServerAddress_Decoded + "api/ReportedName/ReportNumber");
        httpAgent.withBody(body);
        // The request goes through go with a SuccessCallback, so only success and the error code
        // are seen and no reply body is parsed.
        httpAgent.go(successCallback);

        Logger.i(TAG(), "ReportInappropriateName Finished");
    }
    //endregion

    //region Private  Helper Methods
    private void CreateModelAndReturnPersonalDetailsData(Context context, String contactedPhoneNumber_Local, BusinessPopupLogics.PhoneNumberAndRegion phoneNumberAndRegion, ArrayList<JSONObject> jsonObjectsList, boolean callCallbackInCaseOfFail, String displayType, BusinessPopupLogics.CallType callType, boolean forceFullPopup) {
        // Called only from the details callback after at least one JSON object was collected. It
        // converts the objects to models and asks BusinessPopupLogics to display the personal
        // popup.
        Logger.i(TAG(), "CreateModelAndReturnPersonalDetailsData Started");

        //Get Details object list
        Gson gson = new Gson();
        // Gson deserializes each object from its string form using this token.
        Type type = new TypeToken<PersonalDetailsResponse>(){}.getType();
        List<PersonalDetailsResponse> personalDetailsResponsesList = new ArrayList<>();
        for (int i = 0; i< jsonObjectsList.size(); i++)
        {
            try {
                // Objects that fail to parse are dropped, so the response list can be shorter than
                // the input.
                PersonalDetailsResponse personalDetailsResponse = gson.fromJson(jsonObjectsList.get(i).toString(), type);
                if(personalDetailsResponse != null)
                    personalDetailsResponsesList.add(personalDetailsResponse);
            }
            catch (Exception ex){}
        }

        //Check details
        if(personalDetailsResponsesList.size() == 0) {
            // When enabled, a popup is still requested with a null model list, so the caller gets
            // a display instead of nothing. The details path passes false here.
            if (callCallbackInCaseOfFail) {
                BusinessPopupLogics.GetInstance().DisplayPersonalPopup(context, contactedPhoneNumber_Local, null, null, null, "", displayType, callType, forceFullPopup);
            }
            Logger.i(TAG(), "CreateModelAndReturnPersonalDetailsData onDone Finished - failed to get business details");
            return;
        }

        //Convert the json to models
        ArrayList<PersonalPopupModel> modelsList = new ArrayList<>();
        // One model is built per parsed response, keeping the server's order.
        for (int i = 0; i< personalDetailsResponsesList.size(); i++) {
            PersonalDetailsResponse personalDetailsResponse = personalDetailsResponsesList.get(i);

            //Convert to class
            PersonalPopupModel model = new PersonalPopupModel();

            model.ContactedPhoneNumber_Local = contactedPhoneNumber_Local;
            // The number type comes from the caller's PhoneNumberAndRegion, not from the server.
            // It cannot be null here, because the details request returns early when it is null.
            model.PhoneNumberType = phoneNumberAndRegion.phoneNumberType;

            // A null name or source number becomes an empty string, so readers of the model never
            // see null in these fields.
            model.FullName = personalDetailsResponse.Name != null ? personalDetailsResponse.Name : "";
            model.SourcePhoneNumber = personalDetailsResponse.SourcePhoneNumber != null ? personalDetailsResponse.SourcePhoneNumber : "";

            //Go over pictures, their addresses are not used by the model
            if(personalDetailsResponse.Images != null)
            {
                for (int j=0; j<personalDetailsResponse.Images.size(); j++)
                {
                    String imageType = personalDetailsResponse.Images.get(j).Name;
                    String imageAddress = personalDetailsResponse.Images.get(j).Url;

                    // A relative path such as "a.png" becomes the image-bank base followed by
                    // "a.png". Values that already start with "http", including https, and empty
                    // values are kept as they are.
                    if(!TextUtils.isEmpty(imageAddress) && !imageAddress.startsWith("http"))
                        imageAddress = s_BusinessImageBankAddress_Decoded + imageAddress;

                    switch (imageType != null ? imageType : ""){
                        case "LOGO":
                        case "COVER":
                    }
                }
            }

            // Every parsed response adds a model, even when it has no name or images.
            modelsList.add(model);
        }

        //Return the details to callback
        BusinessPopupLogics.GetInstance().DisplayPersonalPopup(context, contactedPhoneNumber_Local, modelsList, null, null, "", displayType, callType, forceFullPopup);

        // The popup is requested before returning, which is why RequestDetailsInThread can report
        // its result to the listener only after this call.
        Logger.i(TAG(), "CreateModelAndReturnPersonalDetailsData Finished");
    }

    private static BusinessDetailsResponse BuildFakeDetails(String phoneNumber){
        BusinessDetailsResponse result = new BusinessDetailsResponse();

        return result;
    }
    //endregion
}
