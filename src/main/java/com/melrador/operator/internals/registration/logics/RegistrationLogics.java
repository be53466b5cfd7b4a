/*
 * Drives phone-number registration: it validates and formats a number, sends a four-digit code by
 * SMS, checks the code the user enters, and fetches the businesses linked to a number from the
 * server. Each public entry point hands its work to a new lowest-priority thread when called on
 * the main looper, and runs it inline on the caller's thread otherwise. The generated code is kept
 * in shared preferences between RequestVerificationCode and VerifyPhoneCode, so a request must
 * come before its check. Every callback may be null, and is then skipped.
 */
package com.melrador.operator.internals.registration.logics;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.melrador.operator.R;
import com.melrador.operator.internals.ServerUpdater;
import com.melrador.operator.internals.helpers.logger.Logger;
import com.melrador.operator.internals.helpers.logger.Raygun;
import com.melrador.operator.internals.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.businesspopup.httpagent.HttpAgent;
import com.melrador.businesspopup.httpagent.JsonArrayCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationLogics
{

	private static String TAG = "RegistrationLogics";
	
	
	/**
	 * Validates phoneNumber for region and reports its formatted forms through the callback; when
	 * called on the main thread it returns before the check has run.
	 */
	public static void CheckPhoneNumber(final Context context, final String region, final String countryNumber, final String phoneNumber, final ICheckPhoneNumberOperations checkPhoneNumberOperationsCallback)
	{
		// Comparing loopers tells whether the caller is on the main thread; only then is the work
		// moved to a new thread, so main-thread callers never wait for it.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			//Executed on UI thread. Running on another thread
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					// Lowers the OS-level priority of the running thread; the setPriority call
					// below sets the Java-level priority before the thread starts.
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

					CheckPhoneNumberInThread(context, region, countryNumber, phoneNumber, checkPhoneNumberOperationsCallback);
				}
			};
			thread.setPriority(Thread.MIN_PRIORITY);
			//Running in background
			thread.start();
		}
		else
		{
			//Not executed on UI thread. Running on current thread.
			CheckPhoneNumberInThread(context, region, countryNumber, phoneNumber, checkPhoneNumberOperationsCallback);
		}
	}
	/**
	 * Parses and validates the number, then calls the callback once: false with three empty
	 * strings when parsing fails or the number is not valid for region, and true with the E164,
	 * international and national forms otherwise.
	 */
	private static void CheckPhoneNumberInThread(final Context context, final String region, final String countryNumber, final String phoneNumber, final ICheckPhoneNumberOperations checkPhoneNumberOperationsCallback)
	{
		Logger.i(TAG, "CheckPhoneNumberInThread Started, for region = " + region + ", countryNumber = " + countryNumber + ", phoneNumber = " + phoneNumber);

		// Stays null when parse throws, which sends control to the failure branch at the end.
		Phonenumber.PhoneNumber PhoneNumberObject = null;
		try
		{
			//Parse
			PhoneNumberObject = PhoneNumberUtil.getInstance().parse(phoneNumber, region);
		}
		catch (Exception exp)
		{
			//Log
			Logger.e(TAG, "CheckPhoneNumberInThread Failed", exp);
			Raygun.SendHandledException(exp);
		}

		if (null != PhoneNumberObject)
		{
			Logger.i(TAG, "CheckPhoneNumberInThread 1");
			//Verify
			boolean IsValidRegion = PhoneNumberUtil.getInstance().isValidNumberForRegion(PhoneNumberObject, region);

			// A number can parse yet be invalid for the region, for example when its length is
			// wrong there; this is reported as a failure, just like a parse error.
			if (false == IsValidRegion)
			{
				Logger.i(TAG, "CheckPhoneNumberInThread 2");
				//Trigger the callback with a FALSE state
				if (null != checkPhoneNumberOperationsCallback)
				{
					checkPhoneNumberOperationsCallback.OperationFinished(false, "", "", "");
				}

				Logger.i(TAG, "CheckPhoneNumberInThread - Number Not Verified 1");
			}
			else
			{
				Logger.i(TAG, "CheckPhoneNumberInThread 3");
				//Get the E164 phone number
				String PhoneNumberNormalized = PhoneNumberUtil.getInstance().format(PhoneNumberObject, PhoneNumberUtil.PhoneNumberFormat.E164);
				// E164 output is a plus sign followed by digits, e.g. +15550000000; stripping
				// hyphens and spaces keeps it in that form.
				PhoneNumberNormalized = PhoneNumberNormalized.replace("-", "");
				PhoneNumberNormalized = PhoneNumberNormalized.replace(" ", "");

				//Get the phone number to display
				String PhoneNumberToDisplay = PhoneNumberUtil.getInstance().format(PhoneNumberObject, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
				//Get the local phone number
				String PhoneNumberLocal = PhoneNumberUtil.getInstance().format(PhoneNumberObject, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

				//Trigger the callback with a TRUE state
				if (null != checkPhoneNumberOperationsCallback)
				{
					// The argument order maps E164 to phoneNumber, the international form to
					// internationalPhoneNumber, and the national form to phoneNumberToShow.
					checkPhoneNumberOperationsCallback.OperationFinished(true, PhoneNumberNormalized, PhoneNumberToDisplay, PhoneNumberLocal);
				}

				Logger.i(TAG, "CheckPhoneNumberInThread Finished");
			}
		}
		else
		{
			//Trigger the callback with a FALSE state
			if (null != checkPhoneNumberOperationsCallback)
			{
				checkPhoneNumberOperationsCallback.OperationFinished(false, "", "", "");
			}
		}
	}

	/**
	 * Sends a fresh four-digit code by SMS to phoneNumber and remembers it for VerifyPhoneCode;
	 * when called on the main thread it returns before the SMS is sent.
	 */
	public static void RequestVerificationCode(final Context context, final String phoneNumber, final IRegistrationOperations registrationOperations)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			//Executed on UI thread. Running on another thread
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

					RequestVerificationCodeInThread(context, phoneNumber, registrationOperations);
				}
			};
			thread.setPriority(Thread.MIN_PRIORITY);
			//Running in background
			thread.start();
		}
		else
		{
			//Not executed on UI thread. Running on current thread.
			RequestVerificationCodeInThread(context, phoneNumber, registrationOperations);
		}
	}
	/**
	 * Stores the code before sending it, so a later VerifyPhoneCode can match it. If the send
	 * fails, the callback gets false with an empty error, and neither the success result nor the
	 * phone number is saved.
	 */
	private static void RequestVerificationCodeInThread(final Context context, final String phoneNumber, final IRegistrationOperations registrationOperations)
	{
		Logger.i(TAG, "RequestVerificationCodeInThread Started");


		//Generate a 4 digits code and keep it for the verification
		String myRandom4DigitsString = "" + (new SecureRandom().nextInt(9000) + 1000); 
		// The code built above ranges from 1000 to 9999: nextInt(9000) gives 0 to 8999 and 1000 is
		// added, so 3456 becomes 4456 and the code always has four digits.
		MyStateSharedPreferences.SetRegistrationGeneratedSelfSMSCode(context, myRandom4DigitsString);
		
		
		//Send the SMS
		try
		{
			final SmsManager smsManager = SmsManager.getDefault();
			// The code is the whole message body, the form SMSVerification.GetCodeFromSms looks
			// for; no sent or delivery intents are passed, so success here only means the call did
			// not throw.
			smsManager.sendTextMessage(phoneNumber, null, myRandom4DigitsString, null, null);
		}
		catch (Exception exp)
		{
			//Log
			Logger.e(TAG, "RequestVerificationCodeInThread Failed", exp);
			Raygun.SendHandledException(exp);

			//Trigger the callback with a FALSE state
			if (null != registrationOperations)
			{
				registrationOperations.OperationFinished(false, "");
			}
			return;
		}
		
		// Recorded only after the send call returns without throwing.
		MyStateSharedPreferences.SetRegistrationLastRequestVerificationSMSResult(context, MyStateSharedPreferences.RequestVerificationCodeSMSResult.SUCCEEDED);
		MyStateSharedPreferences.SetRegistrationLastInsertedPhoneNumber(context, phoneNumber);
		
		//Trigger the callback with a TRUE state
		if (null != registrationOperations)
		{
			registrationOperations.OperationFinished(true, "");
		}

		Logger.i(TAG, "RequestVerificationCode Finished");
	}	
	
	/**
	 * Checks a user-entered code against the one stored by RequestVerificationCode; when called on
	 * the main thread it returns before the check has run.
	 */
	public static void VerifyPhoneCode(final Context context, final String phoneNumber, final String countryCode, final String verificationCode, final IRegistrationOperations registrationOperations)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			//Executed on UI thread. Running on another thread
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

					VerifyPhoneCodeInThread(context, phoneNumber, countryCode, verificationCode, registrationOperations);
				}
			};
			thread.setPriority(Thread.MIN_PRIORITY);
			//Running in background
			thread.start();
		}
		else
		{
			//Not executed on UI thread. Running on current thread.
			VerifyPhoneCodeInThread(context, phoneNumber, countryCode, verificationCode, registrationOperations);
		}
	}
	private static void VerifyPhoneCodeInThread(final Context context, final String phoneNumber, final String countryCode, final String verificationCode, final IRegistrationOperations registrationOperations)
	{
		Logger.i(TAG, "VerifyPhoneCodeInThread Started");
	
		//Checking the generated SMS
		 String Reversed = new StringBuilder(verificationCode).reverse().toString();
		// An empty stored value never matches. The entered code or its reverse is accepted: with
		// 4456 stored, entering either 4456 or 6544 succeeds.
		String GeneratedSMSCode = MyStateSharedPreferences.GetRegistrationGeneratedSelfSMSCode(context);
		//Check the code (also accepted reversed)
		if ( !TextUtils.isEmpty(GeneratedSMSCode) && ( (GeneratedSMSCode.equals(verificationCode)) || (GeneratedSMSCode.equals(Reversed)) ) )
		{
			//Trigger the callback with a TRUE state
			if (null != registrationOperations)
			{
				registrationOperations.OperationFinished(true, "");
			}
		}		
		else
		{
			// Failure carries the localized wrong_code string for display, while success carries
			// an empty string.
			String ErrorString = context.getResources().getString(R.string.wrong_code);
			//Trigger the callback with a FALSE state
			if (null != registrationOperations)
			{
				registrationOperations.OperationFinished(false, ErrorString);
			}
		}
		

		Logger.i(TAG, "VerifyPhoneCode Finished");
	}

	public static class OperationResult
	{
		public boolean succeeded;
		public String errorString;
	}
	
	
	
	/**
	 * Looks up the businesses registered to myPhoneNumber on the server and reports their ids and
	 * names through the callback.
	 */
	public static void GetMyBusinessesList(final Context context, final String myPhoneNumber, final IGetListOfMyBusinessesOperations getListOfBusinessesOperations)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			//Executed on UI thread. Running on another thread
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

					GetMyBusinessesListInThread(context, myPhoneNumber, getListOfBusinessesOperations);
				}
			};
			thread.setPriority(Thread.MIN_PRIORITY);
			//Running in background
			thread.start();
		}
		else
		{
			//Not executed on UI thread. Running on current thread.
			GetMyBusinessesListInThread(context, myPhoneNumber, getListOfBusinessesOperations);
		}		
	}
	/**
	 * Checks connectivity first; when offline it reports false with null lists and does not
	 * contact the server.
	 */
	private static void GetMyBusinessesListInThread(final Context context, final String myPhoneNumber, final IGetListOfMyBusinessesOperations getListOfBusinessesOperations)
	{
		Logger.i(TAG, "GetMyBusinessesListInThread Started");
		
		//Verify connectivity
		boolean IsConnected = ServerUpdater.IsConnectedToInternet(context);
		if (false == IsConnected)
		{
			//Trigger the callback with a FALSE state
			if (null != getListOfBusinessesOperations)
			{
				getListOfBusinessesOperations.OperationFinished(false, null, null);
			}
			return;
		}
		
		//Build the URL
		HttpAgent HttpAgent = com.melrador.businesspopup.httpagent.HttpAgent.get(ServerUpdater.GetServerAddressDecoded() + "api/Businesses?PhoneNumber=" + Uri.encode(myPhoneNumber));
		// The URL built above is the server base address plus api/Businesses, with the number
		// URL-encoded, so a leading plus becomes %2B: +15550000000 is sent as %2B15550000000. The
		// response arrives in onDone.
		HttpAgent.goJsonArray(new JsonArrayCallback()
		{
			@Override
			protected void onDone(boolean success, int status, String error, JSONArray received)
			{
				//Check connection
				if ( (false == success) || (null == received) )
				{
					//Trigger the callback with a FALSE state
					if (null != getListOfBusinessesOperations)
					{
						// A failed request or a missing body both give false with null lists,
						// whereas an empty array gives true with empty lists.
						getListOfBusinessesOperations.OperationFinished(false, null, null);
					}

					return;
				}
				else
				{
					//Build the list of businesses
					List<BusinessDetails> BusinessesList = new ArrayList<BusinessDetails>();
					// Elements that are not JSON objects, or that Gson cannot map, are skipped
					// silently, so the result can be shorter than the received array.
					for (int i = 0; i < received.length(); i++)
					{
						JSONObject JSONObj = null;
						try
						{
							JSONObj = received.getJSONObject(i);
						}
						catch (Exception hashExp)
						{
						}

						if (null != JSONObj)
						{
							//Get the next POJO
							Gson gson = new Gson();
							// Gson matches JSON keys to the fields Name and Id by exact name; a
							// missing key leaves that field null, and the item is still kept.
							java.lang.reflect.Type AlarmPackageType = new TypeToken<BusinessDetailsResponse>()
							{
							}.getType();
							
							BusinessDetailsResponse NewItem = null;
							try
							{
								NewItem = (gson.fromJson(JSONObj.toString(), AlarmPackageType));	
							}
							catch (Exception convertExcep)
							{
							}
							
							//Get the request result
							if (null != NewItem)
							{
								BusinessDetails BusinessDescription = new BusinessDetails();									
								BusinessDescription.ID = NewItem.Id;
								BusinessDescription.Name = NewItem.Name;
								
								//Save
								BusinessesList.add(BusinessDescription);
							}
						}
					}
				
					//Prepare the output lists
					List<String> IDsList = new ArrayList<String>();
					List<String> NamesList = new ArrayList<String>();
					// Splits the collected entries into two parallel lists of equal length in the
					// server's order, so ids.get(i) and names.get(i) describe the same business.
					for (int i = 0; i < BusinessesList.size(); i++)
					{
						//Fill
						BusinessDetails SingleBusiness = BusinessesList.get(i);
						IDsList.add(SingleBusiness.ID);
						NamesList.add(SingleBusiness.Name);						
					}
					
					//Trigger the callback with a TRUE state
					if (null != getListOfBusinessesOperations)
					{
						getListOfBusinessesOperations.OperationFinished(true, IDsList, NamesList);
					}
					return;
				}
			}
		});

		Logger.i(TAG, "GetMyBusinessesListInThread Finished");
	}

	
	//Helper class
	private static class BusinessDetails
	{
		/**
		 * Intermediate holder, copied from each parsed response before the id and name lists are
		 * built.
		 */
		public String ID;
		public String Name;
	}

	
	
	
}
