/*
 * Posts JSON to a URL built as server address, controller, method and a query suffix, and turns
 * the reply into a response object that carries a status and a comment. The synchronous
 * PostRequest overloads check connectivity, serialize the payload, build the URL and call
 * UploadString, which posts through the blocking MyWebClient, deserializes the body and passes the
 * result to UpdateAuthToken. That step keeps the bearer token and server address shared by every
 * later request: the token is cached in memory and persisted in shared preferences under "token".
 * The asynchronous path hands the same URL and JSON to AsyncHttpClient.
 */
package com.melrador.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrador.communication.controllers.JsonSerializer;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;
import com.melrador.helpers.sharedpreferences.SharedPrefsManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Web client for calling MyState API
 */
public class MyStateServer implements IMyStateServer {
    /**
     * The base of every request URL; UpdateAuthToken can replace it at runtime, so requests after
     * that go to the new server.
     */
    private String mServerAddress;

    /**
     * In-memory copy of the "token" preference; while it is empty, each GetAuthToken call reads
     * the preference again.
     */
    private String _authToken;
    /**
     * Sent as the "mystate-sdkkey" header, but only by the blocking Post.
     */
    private String _sdkKey;
    private final String ContentType = "application/json";

    public final String PermanentError = "YouShallNotPass!";

    /**
     * The trailing space makes the header "Bearer <token>"; with no token the header is just
     * "Bearer ".
     */
    private final String AuthorizationType = "Bearer ";

    private MyWebClientAsync mWebClientAsync = new MyWebClientAsync();
    private MyWebClient mWebClient = new MyWebClient();

    /**
     * Returns the cached token, loading it from shared preferences only when the cache is empty;
     * after ResetAuthToken stores "", every call reads the preference again until a new token
     * arrives.
     */
    private String GetAuthToken(Context context) {
        if (TextUtils.isEmpty(_authToken)) {
            // Get from token cache
            SharedPrefsManager.GetInstance(context);
            _authToken = SharedPrefsManager.GetPrefs("token");
        }
        return _authToken;
    }

    /**
     * Updates the memory copy and the stored preference together, so a restart sees the same
     * token.
     */
    private void SetAuthToken(Context context, String value) {
        _authToken = value;
        SharedPrefsManager.GetInstance(context);
        SharedPrefsManager.SavePrefs("token", value);
    }

    public void ResetAuthToken(Context context) {
        SetAuthToken(context, "");
    }

    /**
     * Only checks that a token is present; nothing here looks at expiry or format.
     */
    public boolean IsTokenValid(Context context) {
        String token = GetAuthToken(context);
        return (!TextUtils.isEmpty(token));
    }

    public void UpdateToken(Context context, String newToken) {
        SetAuthToken(context, newToken);
    }

    public MyStateServer(String address, String sdkKey) {
        mServerAddress = address;
        _sdkKey = sdkKey;
    }

    @Override
    public <TResponseType extends BaseResponse> TResponseType UploadStringAsync(final String address, final String data, final TResponseType response, final Class responseClass, final Context context) {
        try {
            mWebClientAsync.PostAsync(context, address, data, responseClass, new ICallBack<TResponseType>() {
                @Override
                public void onFinished(MyStateResponse<TResponseType> tResponseType) {
                }
            });
        } catch (Exception ex) {
            response.OperationComment = ex.getMessage();
            response.Status = BaseResponse.ResponseStatus.Failure.Id;
        }

        return response;
    }

    /**
     * Blocking upload: posts the JSON, deserializes the reply with the raw class and casts it
     * unchecked to the generic response. A non-200 reply arrives as its status code text, for
     * example "404", and is passed to the deserializer like any body.
     */
    public <TResponseType> MyStateResponse<TResponseType> UploadString(String address, String data, Class responseType, Context context) {
        MyStateResponse<TResponseType> myStateresponse = null;
        String results = "";

        try {
            results = mWebClient.Post(context, address, data);
            myStateresponse = (MyStateResponse<TResponseType>) JsonSerializer.Deserialize(results, responseType);
            // If deserialization yields null, the field access inside UpdateAuthToken throws, and
            // the catch below builds a fresh Failure response.
            UpdateAuthToken(context, myStateresponse);
        } catch (Exception ex) {
            // A response that was parsed before a later step threw is kept, so its server fields
            // survive and only status and comment are overwritten.
            if (myStateresponse == null) {
                myStateresponse = new MyStateResponse<TResponseType>();
            }
            myStateresponse.OperationComment = ex.getMessage();
            myStateresponse.Status = BaseResponse.ResponseStatus.Failure.Id;
        }

        return myStateresponse;
    }

    /**
     * Same flow as the Class overload, but the TypeReference keeps the payload's generic type for
     * Jackson, so no cast is needed.
     */
    public <TResponseType> MyStateResponse<TResponseType> UploadString(String address, String data, TypeReference<MyStateResponse<TResponseType>> responseType, Context context) {
        MyStateResponse<TResponseType> myStateresponse = null;
        String results = "";

        try {
            results = mWebClient.Post(context, address, data);
            myStateresponse = JsonSerializer.Deserialize(results, responseType);
            UpdateAuthToken(context, myStateresponse);
        } catch (Exception ex) {
            if (myStateresponse == null) {
                myStateresponse = new MyStateResponse<TResponseType>();
            }
            myStateresponse.OperationComment = ex.getMessage();
            myStateresponse.Status = BaseResponse.ResponseStatus.Failure.Id;
        }

        return myStateresponse;
    }

    @Override
    public <TResponseType extends BaseResponse, TRequestType>  TResponseType PostRequestAsync(Context context, String controllerName, String methodName, TRequestType data, Class responseType, TResponseType response, String urlParameters) {
        // Connectivity is checked before any serialization or network work; when offline the
        // caller's object is marked Failure with "ConnectionProblem".
        if (CantConnectToServer(context)) {
            response.OperationComment = "ConnectionProblem";
            response.Status = BaseResponse.ResponseStatus.Failure.Id;
        } else {
            String postJson = JsonSerializer.Serialize(data);
            // A null result from the serializer is the only signal that the payload could not be
            // turned into JSON.
            if (postJson == null) {
                response.OperationComment = "Sent data is not well formatted";
                response.Status = BaseResponse.ResponseStatus.Failure.Id;
                // bad argument for the controller
            } else {
                // The parameters are joined with no separator, so urlParameters must start with
                // its own "?"; e.g. server "S", controller "Account", method "Login" and "?id=5"
                // give "S/Account/Login?id=5", while a null suffix adds the text "null".
                String url = String.format("%s/%s/%s%s", mServerAddress, controllerName, methodName, urlParameters);
                response = UploadStringAsync(url, postJson, response, responseType, context);
            }
        }
        return response;
    }

    /**
     * Blocking counterpart of PostRequestAsync that returns a new MyStateResponse; on the Android
     * UI thread the network call throws, and UploadString reports that as Failure, so call it from
     * a worker thread.
     */
    public <TResponseType, TRequestType> MyStateResponse<TResponseType> PostRequest(Context context, String controllerName, String methodName, TRequestType data, Class responseType, String urlParameters) {
        MyStateResponse<TResponseType> response;
        if (CantConnectToServer(context)) {
            response = new MyStateResponse<TResponseType>();
            response.OperationComment = "ConnectionProblem";
            response.Status = BaseResponse.ResponseStatus.Failure.Id;
        } else {
            String postJson = JsonSerializer.Serialize(data);
            if (postJson == null) {
                response = new MyStateResponse<TResponseType>();
                response.OperationComment = "Sent data is not well formatted";
                response.Status = BaseResponse.ResponseStatus.Failure.Id;
                // bad argument for the controller
            } else {
                String url = String.format("%s/%s/%s%s", mServerAddress, controllerName, methodName, urlParameters);
                // Every failure after this point is caught inside UploadString, so this method
                // returns a response and does not throw.
                response = UploadString(url, postJson, responseType, context);
            }
        }
        return response;
    }
    
    /**
     * Same as the Class overload, but routes to the TypeReference UploadString so the generic
     * payload type is kept during deserialization.
     */
    public <TResponseType, TRequestType> MyStateResponse<TResponseType> PostRequest(Context context,
                                                                                    String controllerName,
                                                                                    String methodName,
                                                                                    TRequestType data,
                                                                                    TypeReference<MyStateResponse<TResponseType>> responseType,
                                                                                    String urlParameters) {
        MyStateResponse<TResponseType> response;
        if (CantConnectToServer(context)) {
            response = new MyStateResponse<TResponseType>();
            response.OperationComment = "ConnectionProblem";
            response.Status = BaseResponse.ResponseStatus.Failure.Id;
        } else {
            String postJson = JsonSerializer.Serialize(data);
            if (postJson == null) {
                response = new MyStateResponse<TResponseType>();
                response.OperationComment = "Sent data is not well formatted";
                response.Status = BaseResponse.ResponseStatus.Failure.Id;
                // bad argument for the controller
            } else {
                String url = String.format("%s/%s/%s%s", mServerAddress, controllerName, methodName, urlParameters);
                response = UploadString(url, postJson, responseType, context);
            }
        }
        return response;
    }

    enum ExceptionTypeEnum {
        Transient,
        Busy,
        NonTransient,
    }

    /**
     * Only non-empty values overwrite state, so a reply without RegisterInfo leaves the current
     * token and address in place.
     */
    private void UpdateAuthToken(Context context, BaseResponse result) {
        if (result.RegisterInfo != null && !TextUtils.isEmpty(result.RegisterInfo.AccessToken)) {
            SetAuthToken(context, result.RegisterInfo.AccessToken);
        }

        // A non-empty Role carries the address of the server the app moved to
        if (result.RegisterInfo != null && !TextUtils.isEmpty(result.RegisterInfo.Role)) {
            mServerAddress = result.RegisterInfo.Role;
            // Persisted through remote config so the move outlives this instance, not only this
            // object's field.
            RemoteConfig_Firebase.Set_ApplicationServer_AddressToWhichTheAppMoved(context, mServerAddress);
        }
    }
    /**
     * Blocking HttpURLConnection helper; each call opens, uses and closes its own connection.
     */
    private class MyWebClient {
        /**
         * A 200 reply returns the body text; any other status returns only the numeric code as
         * text, and the body is not read.
         */
        private String Get(Context context, String requestURL) throws IOException {
            StringBuffer response = new StringBuffer();
            URL obj = new URL(requestURL);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("content-Type", ContentType);
            // The header is sent even when no token is stored.
            con.setRequestProperty("authorization", AuthorizationType + GetAuthToken(context));

            try {
                int responseCode = con.getResponseCode();

                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        BufferedReader in = null;
                        in = new BufferedReader(
                                new InputStreamReader(con.getInputStream(), "UTF-8"));
                        String inputLine;
                        // readLine drops line breaks, so a multi-line body comes back joined into
                        // one line, which still parses as JSON.
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();
                        return response.toString();
                    default:
                        return Integer.toString(responseCode);
                }
            } finally {
                // Runs on every path, including a thrown IOException, so the connection is always
                // released.
                con.disconnect();
            }
        }

        private String Post(Context context, String requestURL, String postDataParams) throws IOException {
            StringBuffer response = new StringBuffer();
            URL obj = new URL(requestURL);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("content-Type", ContentType);
            con.setRequestProperty("authorization", AuthorizationType + GetAuthToken(context));
            // This header is the only place the SDK key is sent.
            con.setRequestProperty("mystate-sdkkey", _sdkKey);

            try {
                // Must precede getOutputStream, which would fail otherwise because a request body
                // is being written.
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                // getBytes uses the platform charset, which is UTF-8 on Android, matching the
                // UTF-8 used to read replies.
                os.write(postDataParams.getBytes());

                os.flush();
                os.close();
                // Sends the request and blocks until the status line comes back.
                int responseCode = con.getResponseCode();

                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        BufferedReader in = null;
                        in = new BufferedReader(
                                new InputStreamReader(con.getInputStream(), "UTF-8"));
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();
                        return response.toString();
                    default:
                        return Integer.toString(responseCode);
                }
            } finally {
                con.disconnect();
            }
        }
    }

    /**
     * Non-blocking poster built on the loopj AsyncHttpClient; a new client is created for each
     * request.
     */
    private class MyWebClientAsync {

        private <TResponseType extends BaseResponse> String PostAsync(final Context context,
                                 String apiUrl,
                                 String data,
                                 final Class responseClass,
                                 final ICallBack<TResponseType> callBack) throws IOException {
            AsyncHttpClient client = new AsyncHttpClient();
            // Only the authorization header is attached here; the blocking Post also sends the SDK
            // key.
            final Header[] headers = new Header[]{new BasicHeader("authorization", AuthorizationType + GetAuthToken(context))};

            // The body is encoded as UTF-8 explicitly, with "application/json" given as the
            // content type on the post call.
            StringEntity entity = new StringEntity(data, "UTF-8");
            client.post(context, apiUrl, headers, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int pStatusCode, Header[] pHeaders, byte[] pBytes) {
                    // called when response HTTP status is "200 OK"
                    MyStateResponse<TResponseType> dataObject;
                    try {
                        // Reply bytes are decoded as UTF-8, matching the encoding of the request.
                        String myResponseString = new String(pBytes, "UTF-8");
                        dataObject = (MyStateResponse<TResponseType>)JsonSerializer.Deserialize(myResponseString, responseClass);
                        UpdateAuthToken(context, dataObject);
                    } catch (Throwable th) {
                        // Any Throwable from decoding, parsing or the token update becomes a
                        // Failure response carrying its message, so the callback always receives
                        // an object.
                        dataObject = new MyStateResponse<TResponseType>();
                        dataObject.OperationComment = th.getMessage();
                        dataObject.Status = BaseResponse.ResponseStatus.Failure.Id;
                    }
                    // A callback's exception is logged here; thrown on, it would end the app.
                    try {
                        callBack.onFinished(dataObject);
                    } catch (Throwable th) {
                        Logger.e("MyStateServer", "PostAsync callback Failed", th);
                    }
                }

                @Override
                public void onFailure(int pStatusCode, Header[] pHeaders, byte[] pBytes, Throwable pThrowable) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                }
            });
            return "";
        }

        /**
         * Checks if the device has any active internet connection.
         *
         * @return true device with internet connection, otherwise false.
         */
        private boolean IsInternetOn(Context context) {
            try {
                ConnectivityManager connectivityManager = ((ConnectivityManager)context.getApplicationContext().getSystemService(context.CONNECTIVITY_SERVICE));
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    return true;
                }
            } catch (Exception F) {
            }
            return false;
        }

        public boolean CantConnectToServer(Context context) {
            return !IsInternetOn(context);
        }
    }

    /**
     * True when IsInternetOn reports no connected network; this is the check each request method
     * runs first.
     */
    public boolean CantConnectToServer(Context context) {
        return !IsInternetOn(context);
    }

    /**
     * Checks if the device has any active internet connection.
     *
     * @return true device with internet connection, otherwise false.
     */
    private boolean IsInternetOn(Context context) {
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager)context.getApplicationContext().getSystemService(context.CONNECTIVITY_SERVICE));
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                return true;
            }
        } catch (Exception F) {
        }
        return false;
    }

}
