package com.melrador.businesspopup.internals.logics.contactednumbers;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.logger.Raygun;
import com.melrador.businesspopup.internals.logics.businessmodel.BusinessPopupProperty;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BaseBusinessPopupAction;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Call;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Crunch;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Email;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_Navigate;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_OpenApp;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_SMS;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BusinessAction_WebSite;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessActionsComparer;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse_Action;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse_OperatingHours;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse_OperatingHours_WeekDay;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours;
import com.melrador.businesspopup.internals.logics.serverobjects.BusinessDetailsResponse_Property;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ContactedNumbers_Business_Helper {

	private static String TAG() {
		return "ContactedNumbers_Business_Helper";
	}

	public static List<AvailabilityState> GetAvailabilityState(BusinessDetailsResponse_OperatingHours operatingHours, String businessTimezoneId) {
		Logger.i(TAG(), "GetAvailabilityState Started, with timezoneID = " + businessTimezoneId);
		List<AvailabilityState> toReturn;

		if (operatingHours == null) {
			Logger.i(TAG(), "GetAvailabilityState Finished - no availability hours");
			// With no operating hours the list is empty; otherwise it always holds exactly two
			// states, closest first and then the next one.
			toReturn = new ArrayList<AvailabilityState>();
		} else {

			TimeZone businessAreaTimeZone = TimeZone.getTimeZone(businessTimezoneId);

			//calendar init
			Calendar businessTimeCalendar = new GregorianCalendar(businessAreaTimeZone);
			Calendar nowTimeInBusinessArea = businessTimeCalendar;
			// Calendar.DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so this gives 0 for
			// Sunday through 6 for Saturday; it is compared below with the WeekDays index i.
			int currentDayOfWeekInBusinessArea = nowTimeInBusinessArea.get(Calendar.DAY_OF_WEEK) - 1;
			int i;

			//start:  a list of "open/close" dates

			//hashmap is a simple key/value map, can't contain 2 entries with same key
			HashMap<Long, Boolean> openingClosingTimesHashMap = new HashMap<>();

			// WeekDays and each ActivityHours list must be non-null; only the time parsing below
			// is guarded.
			List<BusinessDetailsResponse_OperatingHours_WeekDay> operatingDaysList = operatingHours.WeekDays;
			for (i = 0; i < operatingDaysList.size(); i++) {

				List<BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours> operatingHoursAtSpecificDaysList = operatingDaysList.get(i).ActivityHours;

				for (int j = 0; j < operatingHoursAtSpecificDaysList.size(); j++) {
					BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours activityHours = operatingHoursAtSpecificDaysList.get(j);

					int startHours, startMinutes, endHours, endMinutes;

					// The parsing expects "H:MM". A missing colon makes indexOf return -1, so
					// substring(0, -1) throws; a null Start or End throws too, and the range is
					// dropped.
					try { //in case that the string format may not be as expected
						startHours = Integer.parseInt(activityHours.Start.substring(0, activityHours.Start.indexOf(":")));
						startMinutes = Integer.parseInt((activityHours.Start.substring(activityHours.Start.indexOf(":") + 1)));
						endHours = Integer.parseInt((activityHours.End.substring(0, activityHours.End.indexOf(":"))));
						endMinutes = Integer.parseInt((activityHours.End.substring(activityHours.End.indexOf(":") + 1)));
					}
					//if there is a bad format, skip these activity hours
					catch(Exception exc) {
						continue;
					}

					//first we need to set the system to the correct day of this set of activity hours, but the week may pass the end of the week.

					//we will adjust the following to the actual day                                                           //1=sunday
					Calendar businessDate = (Calendar)businessTimeCalendar.clone();

					if (i == currentDayOfWeekInBusinessArea) { //currentDayOfWeek = 0 ->  sunday -> weekDay's 0

						//if today
						Calendar tempEndDate = (Calendar)businessTimeCalendar.clone();
						tempEndDate.set(nowTimeInBusinessArea.get(Calendar.YEAR),
								nowTimeInBusinessArea.get(Calendar.MONTH),
								nowTimeInBusinessArea.get(Calendar.DAY_OF_MONTH),
								endHours,
								endMinutes, 0);

						if (tempEndDate.before(nowTimeInBusinessArea)) //if already closed for today
						{
							//next is the next week
							businessDate.add(Calendar.DATE, 7);
						}
					}

					else if (i < currentDayOfWeekInBusinessArea) { //this week pointer is left behind, so it means the actual date is next week

						//+ 7 - (currentDay - i)  ( i is plus 7 days because it is part of next week )
						businessDate.add(Calendar.DATE, 7 - (currentDayOfWeekInBusinessArea - i));
					}
					else { //currentdate is left behind, it is this week

						// + (i - currentDay)
						businessDate.add(Calendar.DATE, i - currentDayOfWeekInBusinessArea);
					}

					Calendar startDate = Calendar.getInstance();
					startDate.setTimeZone(businessAreaTimeZone);
					startDate.set(businessDate.get(Calendar.YEAR),
							businessDate.get(Calendar.MONTH),
							businessDate.get(Calendar.DAY_OF_MONTH),
							startHours,
							startMinutes, 0);
					startDate.set(Calendar.MILLISECOND, 0);

					// true marks an opening and false marks a closing; this meaning is reversed
					// when building the result below. An opening and a closing at the same time
					// join two ranges, so both are dropped.
					if (Boolean.FALSE.equals(openingClosingTimesHashMap.get(startDate.getTimeInMillis()))) {
						openingClosingTimesHashMap.remove(startDate.getTimeInMillis());
					} else {
						openingClosingTimesHashMap.put(   //true = start date
								startDate.getTimeInMillis(),
								true );
					}

					Calendar endDate = Calendar.getInstance();
					endDate.setTimeZone(businessAreaTimeZone);
					endDate.set(businessDate.get(Calendar.YEAR),
							businessDate.get(Calendar.MONTH),
							businessDate.get(Calendar.DAY_OF_MONTH),
							endHours,
							endMinutes, 0);
					endDate.set(Calendar.MILLISECOND, 0);

					if (Boolean.TRUE.equals(openingClosingTimesHashMap.get(endDate.getTimeInMillis()))) {
						openingClosingTimesHashMap.remove(endDate.getTimeInMillis());
					} else {
						openingClosingTimesHashMap.put(   //false = end date
								endDate.getTimeInMillis(),
								false);
					}
				}
			}

			//end:  a list of "open/close" dates


			//check for persistant open specified by: everyday, start 00 end 23:59
			//return a weekly list, to check how many days open
			boolean isOpenAlways = false;
			// This counts every 00:00-23:59 range on any day. Seven such ranges mark the business
			// as always open, whichever days they fall on.
			List<String> isOpenAlwaysEveryDay = new ArrayList<>();
			for (i = 0; i < operatingDaysList.size(); i++) {

				List<BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours> operatingHoursAtSpecificDaysList = operatingDaysList.get(i).ActivityHours;

				for (int j = 0; j < operatingHoursAtSpecificDaysList.size(); j++) {
					BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours activityHours = operatingHoursAtSpecificDaysList.get(j);

					try
					{
						int startHours, startMinutes, endHours, endMinutes;
						startHours = Integer.parseInt(activityHours.Start.substring(0, activityHours.Start.indexOf(":")));
						startMinutes = Integer.parseInt((activityHours.Start.substring(activityHours.Start.indexOf(":") + 1)));
						endHours = Integer.parseInt((activityHours.End.substring(0, activityHours.End.indexOf(":"))));
						endMinutes = Integer.parseInt((activityHours.End.substring(activityHours.End.indexOf(":") + 1)));

						//if every day
						if(startHours == 0
								&& startMinutes == 0
								&& endHours == 23
								&& endMinutes == 59)
						{
							isOpenAlwaysEveryDay.add("*");
						}
					}
					catch (Exception e)
					{
						//if there is a bad format, just continue
						continue;
					}

				}
			}// endfor   check for persistant open

			// When always open, closest and nextAfterClosest stay as (0, false), so both states
			// report opened with a toggle time of minus now.
			if(isOpenAlwaysEveryDay.size() == 7)
			{
				isOpenAlways = true;
			}

			//convert the entry set to a sortable list
			List<Map.Entry<Long, Boolean>> entriesKeysList =
					new LinkedList<Map.Entry<Long, Boolean>>(openingClosingTimesHashMap.entrySet());

			// Sorting the list based on date keys (long value) in ascending order
			Collections.sort(entriesKeysList, new Comparator<Map.Entry<Long, Boolean>>() {
				public int compare(Map.Entry<Long, Boolean> o1, Map.Entry<Long, Boolean> o2) {

					long o1Key = o1.getKey();
					long o2Key = o2.getKey();

					// The longs are compared directly because casting their difference to int
					// could overflow and flip the sign.
					return o1Key < o2Key ? -1 : o1Key > o2Key ? 1 : 0;
				}
			});

			//remove an end time directly followed, one minute later, by a start time, so adjacent ranges are merged
			for(i = 0; i < entriesKeysList.size(); i++){
				Map.Entry<Long, Boolean> currentEntry = entriesKeysList.get(i);
				if(i < entriesKeysList.size() - 1)
				{
					Map.Entry<Long, Boolean> nextEntry = entriesKeysList.get(i + 1);

					if (   !currentEntry.getValue()  //if not start time - end time
							&& nextEntry.getValue()  //if start time
							&& (nextEntry.getKey() - currentEntry.getKey() == 60000))
					{
						//then remove these 2
						//e.g. 1pm till 3pm then 3:01pm till 6pm should be seen as 1pm till 6pm
						entriesKeysList.remove(i + 1);
						entriesKeysList.remove(i);
						// Two decrements plus the loop's increment move back one place, so the
						// previous entry is checked against its new neighbour. At i = 0 the index
						// is held at -1, so the loop starts again at 0.
						i--;
						i--;
						if (i < -1) {
							i = -1;
						}
					}
				}
			}

			Map.Entry<Long, Boolean> closest = new AbstractMap.SimpleEntry<Long, Boolean>(
					Long.valueOf(0 ),
					Boolean.valueOf(false) );

			Map.Entry<Long, Boolean> nextAfterClosest =  new AbstractMap.SimpleEntry<Long, Boolean>(
					Long.valueOf(0 ),
					Boolean.valueOf(false) );

			//go over list of open/close dates
			if(!isOpenAlways) {   //help performance, no need to search if always open
				for (i = 0; i < entriesKeysList.size(); i++) {

					Map.Entry<Long, Boolean> candidate = entriesKeysList.get(i);

					//the first open/close date after the current time
					if(candidate.getKey() > nowTimeInBusinessArea.getTimeInMillis()){

						closest = entriesKeysList.get(i);
						try
						{
							// When closest is the last entry, the week wraps and the first entry,
							// one week later, follows it.
							if (i + 1 < entriesKeysList.size()) {
								nextAfterClosest = entriesKeysList.get(i + 1);
							} else {
								Calendar nextWeekDate = (Calendar) businessTimeCalendar.clone();
								nextWeekDate.setTimeInMillis(entriesKeysList.get(0).getKey());
								nextWeekDate.add(Calendar.DATE, 7);
								nextAfterClosest = new AbstractMap.SimpleEntry<Long, Boolean>(
										nextWeekDate.getTimeInMillis(),
										entriesKeysList.get(0).getValue());
							}

						}
						catch (Exception e) {
							Raygun.SendHandledException(e);
						}
						break;
					}
				}

				// A key of 0 means no opening or closing lies ahead. It is replaced with key -1
				// and value true, so the business is reported closed.
				if (closest.getKey() == 0) { //if got here, the business is probably closed
					Calendar dateToClose = Calendar.getInstance();
					dateToClose.setTimeInMillis(-1);

					long dateToCloseInMillis = dateToClose.getTimeInMillis() ;

					//close the business
					closest.setValue(false);
					closest = new AbstractMap.SimpleEntry<Long, Boolean>(
							dateToCloseInMillis,
							true );
				}
			}// end if !isAlways

			toReturn = new ArrayList<AvailabilityState>();

			AvailabilityState closestAvailabilityState = new AvailabilityState();
			closestAvailabilityState.setOpened(!closest.getValue()); //reverse, if it is a start time it means we are closed
			// This is relative to now in milliseconds; a closing two hours ahead gives 7,200,000.
			closestAvailabilityState.setToggleDateTime(closest.getKey() - nowTimeInBusinessArea.getTimeInMillis());

			long closestAbsoluteTimeInMillis = closest.getKey();
			closestAvailabilityState.setToggleAbsoluteDateTime(closestAbsoluteTimeInMillis);

			toReturn.add(closestAvailabilityState);

			AvailabilityState nextAvailabilityState = new AvailabilityState();
			nextAvailabilityState.setOpened(!nextAfterClosest.getValue()); //reverse, if it is a start time it means we are closed
			nextAvailabilityState.setToggleDateTime(nextAfterClosest.getKey() - nowTimeInBusinessArea.getTimeInMillis());

			long nextAbsoluteTimeInMillis = nextAfterClosest.getKey();
			nextAvailabilityState.setToggleAbsoluteDateTime(nextAbsoluteTimeInMillis);

			toReturn.add(nextAvailabilityState);

			Logger.i(TAG(), "GetAvailabilityState Finished");
		}

		return toReturn;
	}

	public static List<BaseBusinessPopupAction> GetAllActionsForDisplay(final Context context,
																		List<BusinessDetailsResponse_Action> actionsList,
																		boolean isopen,
																		String imageBankAddress) {

		Logger.i(TAG(), "GetAllActionsForDisplay Started");

		List<BaseBusinessPopupAction> allActions =
				new ArrayList<>();

		// get the actions from the details response
		allActions = GetActionsFromDetails(context, actionsList, isopen, imageBankAddress);

		//sort
		Collections.sort(allActions, new BusinessActionsComparer());

		//add predefined (static) actions - crunch
		//if the business is closed
		if(!isopen) {

			BusinessAction_Crunch businessAction_Crunch = new BusinessAction_Crunch();
			businessAction_Crunch.BPAction_Name = context.getString(R.string.business_popup_crunch);

			//add at third place if there are more than two actions, otherwise at the end
			if (allActions.size() > 2) {
				allActions.add(2, businessAction_Crunch);
			} else {
				allActions.add(businessAction_Crunch);
			}
		}

		Logger.i(TAG(), "GetAllActionsForDisplay Finished");

		return allActions;
	}

	private static List<BaseBusinessPopupAction> GetActionsFromDetails(Context context,
																	   List<BusinessDetailsResponse_Action> actionsList,
																	   boolean isopen,
																	   String imageBankAddress) {
		Logger.i(TAG(), "GetActionsFromDetails Started");

		List<BaseBusinessPopupAction> allActions = new ArrayList<>();

		if (actionsList != null && actionsList.size() > 0) {
			for (BusinessDetailsResponse_Action communicationAction :
					actionsList) {

				// When open, an action needs IsAvailableWhenOpened; when closed, it needs
				// IsAvailableWhenClosed.
				if (communicationAction != null
						&& (isopen || communicationAction.IsAvailableWhenClosed)  &&  (!isopen || communicationAction.IsAvailableWhenOpened)){

					BaseBusinessPopupAction businessPopupAction = null;

					// Switching on a String throws on a null ActionType. SAVE_FAVORITE and unknown
					// types create no action and are skipped.
					switch (communicationAction.ActionType) {

						case "ISSUE_CALL": {

							businessPopupAction = new BusinessAction_Call();
							break;
						}
						case "SEND_EMAIL": {
							businessPopupAction = new BusinessAction_Email();
							break;
						}
						case "LINK": {
							businessPopupAction = new BusinessAction_WebSite();
							break;
						}
						case "SAVE_FAVORITE": {
							break;
						}
						case "NAVIGATION": {
							businessPopupAction = new BusinessAction_Navigate();
							break;
						}
						case "SEND_SMS": {
							businessPopupAction = new BusinessAction_SMS();
							break;
						}
						case "OPEN_APPLICATION": {
							businessPopupAction = new BusinessAction_OpenApp();
							break;
						}
						default:
							break;
					}

					if (businessPopupAction != null) {

						businessPopupAction.BPAction_Name = "";
						if (!TextUtils.isEmpty(communicationAction.Name)) {
							businessPopupAction.BPAction_Name = communicationAction.Name;
						}

						businessPopupAction.SetLinkToAction(communicationAction.Data);

						businessPopupAction.BPAction_Icon.PictureUrl = communicationAction.Icon;
						if(TextUtils.isEmpty(businessPopupAction.BPAction_Icon.PictureUrl)){
							businessPopupAction.BPAction_Icon.PictureUrl = "";
						}
						// Any icon not starting with "http" (this includes https) is taken as
						// relative and prefixed, so "a.png" becomes imageBankAddress + "a.png". An
						// empty icon stays empty.
						if(!TextUtils.isEmpty(businessPopupAction.BPAction_Icon.PictureUrl) && !businessPopupAction.BPAction_Icon.PictureUrl.startsWith("http")) {
							businessPopupAction.BPAction_Icon.PictureUrl = imageBankAddress + businessPopupAction.BPAction_Icon.PictureUrl;
						}
						businessPopupAction.BPAction_Priority = communicationAction.Order;

						allActions.add(businessPopupAction);
					}//end if (businessPopupAction != null)
				} // end if (communicationAction != null)
			}//end for each BusinessDetailsResponse_Action in BusinessDetailsResponse_Action
		}//end if (actionsList != null && actionsList.size() > 0)

		Logger.i(TAG(), "GetActionsFromDetails Finished");

		return allActions;
	}//end GetActionsFromDetails


	/**
	 * A null list gives null, not an empty list. A null element throws. A null Info becomes "".
	 */
	public static List<BusinessPopupProperty> GetPropertiesFromDetails(List<BusinessDetailsResponse_Property> propertyList) {

		Logger.i(TAG(), "GetPropertiesFromDetails Started");

		List<BusinessPopupProperty> properties = new ArrayList<>();

		if(propertyList != null) {

			for (BusinessDetailsResponse_Property property : propertyList) {
				BusinessPopupProperty businessPopupProperty = new BusinessPopupProperty();

				businessPopupProperty.BPAttribute_Info = property.Info != null ? property.Info : "";
				businessPopupProperty.BPAttribute_Order = property.Order;

				properties.add(businessPopupProperty);
			}

			Logger.i(TAG(), "GetPropertiesFromDetails Finished");
		}
		else {
			properties = null;
		}

		return properties;
	}
}
