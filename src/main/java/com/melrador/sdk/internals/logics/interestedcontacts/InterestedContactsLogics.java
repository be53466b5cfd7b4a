/*
 * Fetches contacts' full states from the server and turns them into
 * InterestedContactFullStateModel objects for the registered callbacks. GetContactsFullStates runs
 * the request on a low-priority background thread. It converts the server's tick-based dates to
 * Java milliseconds, maps each State to a model and hands the list to
 * InterestedContactsFullStatesCallbacksUpdater with the caller's request ID, or reports failure
 * through the same updater. The shared instance also listens for push notifications: a
 * state-updated push is parsed from JSON and delivered through the same success path with request
 * ID -1. DeleteMyInterestedContacts likewise forwards to the server layer on a background thread.
 */
package com.melrador.sdk.internals.logics.interestedcontacts;

import android.content.Context;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.notifications.GCMNotificationsCallbacksUpdater;
import com.melrador.sdk.internals.notifications.GCMNotifications_ListenerService;
import com.melrador.sdk.internals.notifications.IGCMNotificationsCallback;
import com.melrador.sdk.internals.notifications.PushMessageType;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.RequestContactsStates;
import com.melrador.sdk.internals.server.dataobjects.State;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class InterestedContactsLogics
{
	private static String TAG()
	{
		return "InterestedContactsLogics";
	}
	
	private static InterestedContactsLogics _instance = null;
	
	private Context m_Context;
	
	/**
	 * This is the tick count at the Unix epoch; since TICKS_PER_MILLISECOND is 10000, one tick is
	 * 100 nanoseconds.
	 */
	private static final long TICKS_AT_EPOCH = 621355968000000000L;
	private static final long TICKS_PER_MILLISECOND = 10000L;
	
	
	/**
	 * Registers m_GCMNotificationsCallback for pushes. Field initializers run before this
	 * constructor body, so the field is already set when it is registered.
	 */
	public InterestedContactsLogics(Context context)
	{
		m_Context = context;
    	GCMNotificationsCallbacksUpdater.GetInstance().AddNotificationsCallback(m_GCMNotificationsCallback);
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore the argument.
	 */
	public static InterestedContactsLogics GetInstance(Context context)
	{
		if (_instance == null)
		{
			_instance = new InterestedContactsLogics(context);
		}
		return _instance;
	}

	public void DeleteMyInterestedContacts()
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				 // Lowers the Android priority of the running thread, while setPriority below
				 // lowers its Java priority before start.
				 android.os.Process.setThreadPriority(19);
				 
				 DeleteMyInterestedContactsInThread(m_Context);
			}        
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();	
	}
	
	private void DeleteMyInterestedContactsInThread(Context context)
	{
		Logger.i(TAG(),"DeleteMyInterestedContactsInThread Started");
		Global.GetServerAccessLayer(context).ContactsFullStates.DeleteMyInterestedContacts(context);
		Logger.i(TAG(),"DeleteMyInterestedContactsInThread Finished");
	}
	
	
	/**
	 * Parses a JSON string into a State with a new Jackson ObjectMapper. Any failure, including
	 * missing or malformed input, is swallowed and yields null, which the push handler treats as
	 * no update.
	 */
	private State DeserializeState(String stateString)
	{
		Logger.i(TAG(),"DeserializeState Started");
		State state = null;
    	try 
    	{
    		ObjectMapper mapper = new ObjectMapper();
			state = mapper.readValue(stateString, State.class);
		} 
    	catch (Exception e) 
		{
		}
    	Logger.i(TAG(),"DeserializeState Finished");
		return state;
	}
	
	/**
	 * Returns at once, and the outcome arrives later on the callbacks registered with
	 * InterestedContactsFullStatesCallbacksUpdater, tagged with requestID. The list is read on the
	 * worker thread, so changes the caller makes afterwards can affect the request.
	 */
	public void GetContactsFullStates(final List<String> phoneNumbersList, final int requestID)
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				 android.os.Process.setThreadPriority(19);
				 
				 GetContactsFullStatesInThread(m_Context, phoneNumbersList, requestID);
			}        
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();	
	}
	
	private void GetContactsFullStatesInThread(Context context, List<String> phoneNumbersList, int requestID)
	{
		Logger.i(TAG(),"GetContactsFullStatesInThread Started");
		
		// A null or empty list skips the server call and reports failure with that same list, so a
		// null list reaches the failure callbacks as null.
		if (phoneNumbersList==null || phoneNumbersList.isEmpty())
		{
			InterestedContactsFullStatesCallbacksUpdater.GetInstance().Update_FailedToReceiveFullStates(phoneNumbersList, requestID);
			Logger.i(TAG(),"GetContactsFullStatesInThread Finished - failed to get full states");
			return;
		}
			
		RequestContactsStates requestContactsStates = new RequestContactsStates();
		requestContactsStates.UpdateInterestredNumbers = true;
		requestContactsStates.PhoneNumbers = phoneNumbersList;
		
		MyStateResponse<ArrayList<State>> result = Global.GetServerAccessLayer(context).ContactsFullStates.GetContactsFullStates(context, requestContactsStates);
			
		// Status is an int compared with the ordinal of Success, so any other status reports
		// failure with the requested numbers.
		if (result.Status != BaseResponse.ResponseStatus.Success.ordinal())
		{
			InterestedContactsFullStatesCallbacksUpdater.GetInstance().Update_FailedToReceiveFullStates(phoneNumbersList, requestID);
			Logger.i(TAG(),"GetContactsFullStatesInThread Finished - failed to get full states");
			return;
		}
		
		List<State> statesList = result.Content;
		// A successful response with no states is also reported as a failure, with the requested
		// numbers.
		if (statesList==null || statesList.isEmpty())
		{
			InterestedContactsFullStatesCallbacksUpdater.GetInstance().Update_FailedToReceiveFullStates(phoneNumbersList, requestID);
			Logger.i(TAG(),"GetContactsFullStatesInThread Finished - got null full states");
			return;
		}
			
		// Dates must be converted before mapping, because ConvertStateToModel copies the raw
		// fields. Converting the same states twice would turn every date into 0, since
		// milliseconds are far below the epoch tick count.
		SetLocalTimesToAllStates(statesList);
		
		ArrayList<InterestedContactFullStateModel> contactFullStateModelsList = new ArrayList<InterestedContactFullStateModel>();
		for (int i = 0; i < statesList.size(); ++i) 
		{ 
			com.melrador.sdk.internals.server.dataobjects.State state = statesList.get(i);
			InterestedContactFullStateModel contactFullStateModel = ConvertStateToModel(state);
			contactFullStateModelsList.add(contactFullStateModel);
		}
		
		InterestedContactsFullStatesCallbacksUpdater.GetInstance().Update_ReceivedFullStates(contactFullStateModelsList, requestID);
		Logger.i(TAG(),"GetContactsFullStatesInThread Finished");
	}
	
	private void TranslateDateTimeFromTikcsToMilliseconds(ArrayList<State> stateList)
	{
		for (State state : stateList) 
		{
			state.UpdateDate = ConvertToJavaMilliseconds(state.UpdateDate);
			state.TextUpdateDate = ConvertToJavaMilliseconds(state.TextUpdateDate);
			state.AvailabilityUpdateDate = ConvertToJavaMilliseconds(state.AvailabilityUpdateDate);
		}
	}
	

	/**
	 * Copies each field of the server State into a new model, and a null state yields null. Both
	 * enums are mapped by ordinal: an availability ordinal of 2 becomes Orange, a ringer ordinal
	 * of 0 becomes Silent, and an ordinal outside the model enum's range becomes null.
	 */
	private InterestedContactFullStateModel ConvertStateToModel(com.melrador.sdk.internals.server.dataobjects.State state)
	{
		
		Logger.i(TAG(),"ConvertStateToModel Started");
		
		if (state == null)
		{
			Logger.i(TAG(),"ConvertStateToModel Finished - no state");
			return null;
		}
		
		InterestedContactFullStateModel contactFullStateModel = new InterestedContactFullStateModel();
		contactFullStateModel.AppVersionCode = state.AppVersionCode;
		contactFullStateModel.AvailabilityUpdateDate = state.AvailabilityUpdateDate;
		contactFullStateModel.DeviceType = state.DeviceType;
		contactFullStateModel.IsAirPlaneMode = state.GetIsAirPlaneMode();
		contactFullStateModel.IsBatteryLow = state.GetIsBatteryLow();
		contactFullStateModel.IsBlueToothOn = state.IsBlueToothOn;
		contactFullStateModel.IsCharging = state.GetIsCharging();
		contactFullStateModel.IsCrunchedByMe = state.IsCrunchedByMe;
		contactFullStateModel.IsInConversation = state.GetIsInConversation();
		contactFullStateModel.IsNotAvailable = state.GetIsNotAvailable();
		contactFullStateModel.IsPhoneOff = state.GetIsPhoneOff();
		contactFullStateModel.IsUninstalled = state.IsUninstalled;
		contactFullStateModel.ManualAvailabilityState = InterestedContactFullStateModel.ColorEnum.fromInteger(state.getManualAvailabilityState().ordinal());
		contactFullStateModel.PhoneNumber = state.PhoneNumber;
		contactFullStateModel.ReconnectPushDate = state.ReconnectPushDate;
		contactFullStateModel.PhoneRingerMode = InterestedContactFullStateModel.PhoneRingerModeEnum.fromInteger(state.GetRingerMode().ordinal());
		contactFullStateModel.StateText = state.StateText;
		contactFullStateModel.TextUpdateDate = state.TextUpdateDate;
		contactFullStateModel.UpdateDate = state.UpdateDate;
		contactFullStateModel.TimeZone = state.TimeZone;
		
		Logger.i(TAG(),"ConvertStateToModel Finished");
		return contactFullStateModel;
	}
	
	/**
	 * Rewrites UpdateDate, TextUpdateDate and AvailabilityUpdateDate of each state in place, from
	 * ticks to Java epoch milliseconds, through ConvertToJavaMilliseconds. The loop shifts no
	 * value by any time zone offset.
	 */
	private static void SetLocalTimesToAllStates(List<com.melrador.sdk.internals.server.dataobjects.State> states)
	{
		Logger.i(TAG(),"SetLocalTimesToAllStates Started");
		TimeZone tz = TimeZone.getDefault(); 
		Calendar cal = new GregorianCalendar(tz);
		cal.set(1970, 1, 1, 0, 0, 0);
		cal.getTime().getTime();
		
		
		for (State state : states)
		{
			state.UpdateDate = ConvertToJavaMilliseconds(state.UpdateDate);
			state.TextUpdateDate = ConvertToJavaMilliseconds(state.TextUpdateDate);
			state.AvailabilityUpdateDate = ConvertToJavaMilliseconds(state.AvailabilityUpdateDate);
		}
		Logger.i(TAG(),"SetLocalTimesToAllStates Finished");
	}
	
	/**
	 * Subtracts the epoch tick count and divides by 10000, truncating; for example,
	 * 621355968000000000 + 15000 ticks gives 1 ms. A value at or before the epoch, including 0,
	 * returns 0.
	 */
	private static long ConvertToJavaMilliseconds(long ticksDate)
	{
		long javaMilliseconds = 0;
		if (ticksDate>TICKS_AT_EPOCH)
		{
			long ticks = ticksDate-TICKS_AT_EPOCH;
			javaMilliseconds = ticks/TICKS_PER_MILLISECOND;
		}
		return javaMilliseconds;
	}
	
	private static long ConvertToJavaMillisecondsToTicks(long ticksDate)
	{
		long ticks = 0;
		if (ticksDate>0)
		{
			ticks = ticksDate*TICKS_PER_MILLISECOND;
			ticks += TICKS_AT_EPOCH;
		}
		return ticks;
	}
	
	
	/**
	 * This push listener is registered by the constructor; it handles only StateUpdated messages
	 * and ignores every other type.
	 */
	IGCMNotificationsCallback m_GCMNotificationsCallback = new IGCMNotificationsCallback()
    {
        public void ReceivedNotification(Bundle bundle)
        {
        	Logger.i(TAG(),"ReceivedNotification Started");
            // Enum.valueOf throws if the message-type extra is missing or names no PushMessageType
            // constant, so such a bundle ends the handler with an exception.
            PushMessageType messagetype = PushMessageType.valueOf(PushMessageType.class, bundle.getString(GCMNotifications_ListenerService.MESSAGE_TYPE));
            if (messagetype == PushMessageType.StateUpdated)
            {
            	Logger.i(TAG(),"ReceivedNotification - Notification Type is StateUpdated");
            	com.melrador.sdk.internals.server.dataobjects.State updatedState;
                // The state arrives as a JSON string in the UpdatedState extra. A missing or
                // unparsable value makes DeserializeState return null, and then nothing is
                // delivered.
                String updatedStateString = bundle.getString("UpdatedState");
                updatedState = DeserializeState(updatedStateString);
                if (updatedState == null)
                {
                	Logger.i(TAG(),"ReceivedNotification Finished - no state");
                	return;
                }
                ArrayList<com.melrador.sdk.internals.server.dataobjects.State> statesArrayList = new ArrayList<com.melrador.sdk.internals.server.dataobjects.State>();
                statesArrayList.add(updatedState);
                // Wrapping the state in a one-item list applies the same tick conversion as the
                // request path.
                SetLocalTimesToAllStates(statesArrayList);
                ArrayList<InterestedContactFullStateModel> contactFullStateModelsList = new ArrayList<InterestedContactFullStateModel>();
                InterestedContactFullStateModel contactFullStateModel = ConvertStateToModel(updatedState);
                contactFullStateModel.TimeZone = -100; // marks the model as coming from a state-updated push
                contactFullStateModelsList.add(contactFullStateModel);
                // Request ID -1 lets callbacks tell push updates apart from answers to requests
                // whose IDs the caller chose.
                InterestedContactsFullStatesCallbacksUpdater.GetInstance().Update_ReceivedFullStates(contactFullStateModelsList, -1);
            }
            Logger.i(TAG(),"ReceivedNotification Finished");
        }
    };
}
