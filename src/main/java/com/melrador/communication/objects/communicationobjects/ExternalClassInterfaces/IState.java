/*
 * Defines the contract for a phone's full state: its number, availability colour, device modes
 * typed by the Enums package, a view count, free text, a time zone and an overall last-update
 * time. Most values have a matching Calendar getter and setter for the time that value last
 * changed. Every setter except setPhoneNumber returns a value of its field's type instead of void,
 * but the interface does not say what that value is.
 */
package com.melrador.communication.objects.communicationobjects.ExternalClassInterfaces;

import com.melrador.communication.objects.communicationobjects.Enums.AirPlaneMode;
import com.melrador.communication.objects.communicationobjects.Enums.BatteryMode;
import com.melrador.communication.objects.communicationobjects.Enums.BlueToothMode;
import com.melrador.communication.objects.communicationobjects.Enums.ChargingMode;
import com.melrador.communication.objects.communicationobjects.Enums.ColorEnum;
import com.melrador.communication.objects.communicationobjects.Enums.ConversationMode;
import com.melrador.communication.objects.communicationobjects.Enums.InternetMode;
import com.melrador.communication.objects.communicationobjects.Enums.PhoneRingerMode;
import com.melrador.communication.objects.communicationobjects.Enums.ShutDownMode;

import java.util.Calendar;

public interface IState {
	String getPhoneNumber();

	/**
	 * This is the only setter that returns void.
	 */
	void setPhoneNumber(String phoneNumber);

	boolean getIsNotAvailable();

	boolean setIsNotAvailable(boolean isNotAvailable);

	BatteryMode getBatteryMode();

	BatteryMode setBatteryMode(BatteryMode batteryMode);

	ChargingMode getChargingMode();

	ChargingMode setChargingMode(ChargingMode chargingMode);

	BlueToothMode getBlueToothMode();

	BlueToothMode setBlueToothMode(BlueToothMode blueToothMode);

	InternetMode getInternetMode();

	InternetMode setInternetMode(InternetMode internetMode);

	ConversationMode getConversationMode();

	ConversationMode setConversationMode(ConversationMode conversationMode);

	AirPlaneMode getAirPlaneMode();

	AirPlaneMode setAirPlaneMode(AirPlaneMode airPlaneMode);

	/**
	 * Availability is a ColorEnum here, while State keeps the same idea as three bits in its mask.
	 */
	ColorEnum getAvailability();

	ColorEnum setAvailability(ColorEnum availability);

	PhoneRingerMode getPhoneRingerMode();

	PhoneRingerMode setPhoneRingerMode(PhoneRingerMode phoneRingerMode);

	/**
	 * The shut-down mode is read and written as getShutPhone and setShutPhone, not under its
	 * enum's name.
	 */
	ShutDownMode getShutPhone();

	ShutDownMode setShutPhone(ShutDownMode shutPhone);

	int getViewCount();

	int setViewCount(int viewCount);

	/**
	 * This is the timestamp paired with the view count above.
	 */
	Calendar getViewCountUpdateDate();

	Calendar setViewCountUpdateDate(Calendar viewCountUpdateDate);

	Calendar getTextStateUpdateDate();

	Calendar setTextStateUpdateDate(Calendar textStateUpdateDate);

	Calendar getAvailabilityUpdateDate();

	Calendar setAvailabilityUpdateDate(Calendar availabilityUpdateDate);

	Calendar getBatteryModeUpdateDate();

	Calendar setBatteryModeUpdateDate(Calendar batteryModeUpdateDate);

	Calendar getChargingModeUpdateDate();

	Calendar setChargingModeUpdateDate(Calendar chargingModeUpdateDate);

	Calendar getBlueToothModeUpdateDate();

	Calendar setBlueToothModeUpdateDate(Calendar blueToothModeUpdateDate);

	Calendar getInternetModeUpdateDate();

	Calendar setInternetModeUpdateDate(Calendar internetModeUpdateDate);

	Calendar getConversationModeUpdateDate();

	Calendar setConversationModeUpdateDate(Calendar conversationModeUpdateDate);

	Calendar getAirPlaneModeUpdateDatev();

	Calendar setAirPlaneModeUpdateDate(Calendar airPlaneModeUpdateDate);

	Calendar getPhoneRingerModeUpdateDate();

	Calendar setPhoneRingerModeUpdateDate(Calendar phoneRingerModeUpdateDate);

	Calendar getShutPhoneUpdateDate();

	Calendar setShutPhoneUpdateDate(Calendar shutPhoneUpdateDate);

	/**
	 * This free-text state has its own timestamp, getTextStateUpdateDate.
	 */
	String getTextState();

	String setTextState(String textState);

	/**
	 * This single overall timestamp is separate from the per-value update dates above.
	 */
	Calendar getLastUpdate();

	Calendar setLastUpdate(Calendar lastUpdate);

	/**
	 * The getter and setter share the name TimeZone and differ only by the double parameter.
	 */
	double TimeZone();

	double TimeZone(double timeZone);
}
