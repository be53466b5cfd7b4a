/*
 * Sends JSON POST requests to the server and turns each reply into a MyStateResponse. PostRequest
 * checks connectivity, serializes the request and builds the URL. UploadString then posts through
 * the inner web client and deserializes the reply, and UpdateAuthToken stores any access token or
 * new server address that the reply carries. Each request sends the bearer token, cached in memory
 * and backed by shared preferences under "token", plus the SDK key set through SetSDKKey.
 * Connection, serialization and transport problems are reported as a response with Failure status
 * and a comment.
 */
package com.melrador.sdk.internals.server.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melrador.sdk.internals.helpers.SharedPrefsManager;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyStateServer {

    public final String PermanentError = "YouShallNotPass!";
    private final String ContentType = "application/json";
    private final String AuthorizationType = "Bearer ";
    private MyWebClient mWebClient;
    private String mServerAddress;
    /**
     * Null or empty means the token is reloaded from preferences on the next read.
     */
    private String _authToken;
    private String _sdkKey;

    public MyStateServer(String serverAddress) {
        mWebClient = new MyWebClient();
        mServerAddress = serverAddress;
    }

    /**
     * Rereads preferences only while the cached value is null or empty, so after ResetAuthToken
     * each call reads the stored empty value again.
     */
    private String GetAuthToken(Context context) {
        if (TextUtils.isEmpty(_authToken)) {
            SharedPrefsManager.GetInstance(context);
            _authToken = SharedPrefsManager.GetPrefs("token");
        }
        return _authToken;
    }

    /**
     * Writes both the memory copy and the stored copy, so later server objects read the same
     * token.
     */
    private void SetAuthToken(Context context, String authToken) {
        this._authToken = authToken;
        SharedPrefsManager.GetInstance(context);
        SharedPrefsManager.SavePrefs("token", authToken);

    }

    public String GetSdkKey() {
        return _sdkKey;
    }

    public void SetSDKKey(String sdkKey) {
        this._sdkKey = sdkKey;
    }

    /**
     * Stores an empty token, which makes IsTokenValid return false until a reply brings a new one.
     */
    public void ResetAuthToken(Context context) {
        SetAuthToken(context, "");
    }

    /**
     * Checks only that a token is present; the server is not asked.
     */
    public boolean IsTokenValid(Context context) {
        String authToken = GetAuthToken(context);
        return (!TextUtils.isEmpty(authToken));
    }

    /**
     * If deserialization yields null, the field access in UpdateAuthToken throws, and the catch
     * turns that, like any transport error, into a new Failure response whose comment is the
     * exception message. A non-200 status arrives here as its code text, for example "500", and
     * goes to the deserializer like any body.
     */
    public <TResponseType> MyStateResponse<TResponseType> UploadString(String address, String data,
                                                                       Class tClass, Context context) {
        MyStateResponse<TResponseType> wrappedResponse = null;

        try {
            String rawResponse = mWebClient.Post(context, address, data);
            wrappedResponse = JsonSerializer.Deserialize(rawResponse, tClass);
            UpdateAuthToken(context, wrappedResponse);
        } catch (Exception ex) {
            // A reply parsed before the exception is kept, and only its status and comment are
            // overwritten.
            if (wrappedResponse == null) {
                wrappedResponse = new MyStateResponse<>();
            }
            wrappedResponse.OperationComment = ex.getMessage();
            wrappedResponse.Status = BaseResponse.ResponseStatus.Failure.Id;
        }
        return wrappedResponse;
    }

    /**
     * Same flow as the Class overload, except that this deserialization path ignores unknown reply
     * fields.
     */
    public <TResponseType> MyStateResponse<TResponseType> UploadString(String address, String data,
                                                                       TypeReference<MyStateResponse<TResponseType>> type, Context context) {
        MyStateResponse<TResponseType> wrappedResponse = null;

        try {
            String rawResponse = mWebClient.Post(context, address, data);
            wrappedResponse = JsonSerializer.Deserialize(rawResponse, type);
            UpdateAuthToken(context, wrappedResponse);
        } catch (Exception ex) {
            if (wrappedResponse == null) {
                wrappedResponse = new MyStateResponse<>();
            }
            wrappedResponse.OperationComment = ex.getMessage();
            wrappedResponse.Status = BaseResponse.ResponseStatus.Failure.Id;
        }
        return wrappedResponse;
    }

    /**
     * Connectivity and serialization failures each return a Failure response without any network
     * call. The URL is address/controller/method followed by urlParameters exactly as given, so
     * "base", "Users", "Find" and "?id=5" give "base/Users/Find?id=5"; a null urlParameters is
     * appended as the text "null".
     */
    public <TResponseType, TRequestType> MyStateResponse<TResponseType> PostRequest(Context context,
                                                                                    String controllerName, String methodName,
                                                                                    TRequestType data, Class tClass, String urlParameters) {
        MyStateResponse<TResponseType> response = null;

        if (CantConnectToServer(context)) {
            response = new MyStateResponse<>();
            response.OperationComment = "ConnectionProblem";
            response.Status = BaseResponse.ResponseStatus.Failure.Id;
        } else {
            String jsonedRequest = JsonSerializer.Serialize(data);
            if (jsonedRequest == null) {
                response = new MyStateResponse<>();
                response.OperationComment = "Sent data is not well formatted";
                response.Status = BaseResponse.ResponseStatus.Failure.Id;
            } else {
                response = UploadString(
                        String.format("%s/%s/%s%s", mServerAddress, controllerName, methodName, urlParameters),
                        jsonedRequest, tClass, context);
            }
        }

        return response;
    }

    /**
     * Mirrors the Class overload, passing the TypeReference on to UploadString.
     */
    public <TResponseType, TRequestType> MyStateResponse<TResponseType> PostRequest(Context context,
                                                                                    String controllerName, String methodName,
                                                                                    TRequestType data, TypeReference<MyStateResponse<TResponseType>> type, String urlParameters) {
        MyStateResponse<TResponseType> response = null;

        if (CantConnectToServer(context)) {
            response = new MyStateResponse<>();
            response.OperationComment = "ConnectionProblem";
            response.Status = BaseResponse.ResponseStatus.Failure.Id;
        } else {
            String jsonedRequest = JsonSerializer.Serialize(data);
            if (jsonedRequest == null) {
                response = new MyStateResponse<>();
                response.OperationComment = "Sent data is not well formatted";
                response.Status = BaseResponse.ResponseStatus.Failure.Id;
            } else {
                response = UploadString(
                        String.format("%s/%s/%s%s", mServerAddress, controllerName, methodName, urlParameters),
                        jsonedRequest, type, context);
            }
        }

        return response;
    }

    /**
     * Both updates are conditional: a missing or empty AccessToken keeps the current token, and a
     * missing or empty Role keeps the current address.
     */
    private void UpdateAuthToken(Context context, BaseResponse result) {
        if (result.RegisterInfo != null && result.RegisterInfo.AccessToken != null &&
                !result.RegisterInfo.AccessToken.isEmpty()) {
            SetAuthToken(context, result.RegisterInfo.AccessToken);
        }

        // a non-empty Role carries the server address the app has been moved to
        if (result.RegisterInfo != null && result.RegisterInfo.Role != null && !result.RegisterInfo.Role.isEmpty()) {
            // Updated here as well as in Global, so later requests from this same object use the
            // new address and not just those from a rebuilt layer.
            mServerAddress = result.RegisterInfo.Role;
            Global.SetServerAddressToWhichTheAppMoved(context, result.RegisterInfo.Role);
        }
    }

    /**
     * Returns false when there is no active network, when it is not connected, or when the lookup
     * throws.
     */
    private boolean IsInternetOn(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            //Gets active network information stored in class.
            NetworkInfo activeConnection = connectivityManager
                    .getActiveNetworkInfo();
            if ((null != activeConnection) && activeConnection.isConnected()) {
                return true; // connected
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean CantConnectToServer(Context context) {
        return !IsInternetOn(context);
    }

    /**
     * Non-static inner class, so Post can read the outer token getter and SDK key for its headers.
     */
    private class MyWebClient {

        MyWebClient() {
        }

        /**
         * Opens a new connection on each call and disconnects it in the finally block once the
         * body write has begun, even if writing or reading throws. IOExceptions pass up to
         * UploadString.
         */
        private String Post(Context context, String url, String body) throws IOException {
            String responseCodeStr;
            BufferedReader in;
            StringBuffer response = new StringBuffer();

            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("content-Type", ContentType);

            String authorization = GetAuthToken(context);
            // An empty token still sends the header, as "Bearer " alone.
            con.setRequestProperty("authorization", AuthorizationType + authorization);

            con.setRequestProperty("sdkkey", _sdkKey);
            con.setDoOutput(true);

            try {
            OutputStream os = con.getOutputStream();
            // The body is encoded with the platform default charset, while the reply is read as
            // UTF-8.
            os.write(body.getBytes());
            os.flush();
            os.close();

            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { //success
                in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                String inputLine;

                // readLine drops line breaks, so a multi-line body is joined into one line; JSON
                // parses the same either way.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                return response.toString();

            } else {
                // non-200 responses are returned as the status code text
                responseCodeStr = Integer.toString(responseCode);
                return responseCodeStr;
            }
            } finally {
                con.disconnect();
            }

        }

    }

}
