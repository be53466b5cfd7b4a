/*
 * Public entry point for blocking phone numbers. A single, eagerly created instance gets an
 * application context from Init. Each request wraps the caller's callback in an internal adapter
 * and hands the work to the BlackListLogic singleton. Init must run before the other methods,
 * because every request passes on the stored context. Requests return at once; the adapters run
 * later on BlackListLogic's worker thread, turn its results into the public callback interfaces,
 * and catch exceptions thrown by the caller's callback.
 */
package com.melrador.sdk.blacklist;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;

import java.util.HashSet;

/**
 * The main BlackList object.
 * 
 */
public class BlackList {

	/**
	 * Null until Init is called; it is passed unchanged to BlackListLogic on every request.
	 */
	private Context _applicationContext;
	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static BlackList ourInstance = new BlackList();

	private static final String TAG() {
		return "BlackList";
	}

	/**
	 * Get the singleton BlackList object.
	 * 
	 * @return The BlackList object
	 */
	public static BlackList getInstance() {
		return ourInstance;
	}

	/**
	 * Init the Blacklist object with context
	 * 
	 * @param applicationContext
	 */
	public void Init(Context applicationContext) {
		Logger.i(TAG(), "Init Started");
		_applicationContext = applicationContext;
		Logger.i(TAG(), "Init Finished");
	}

	/**
	 * Get the blocked numbers list.
	 * 
	 * @param blockedNumbersCallback
	 */
	public void GetBlockedNumbersList(
			final IBlockedNumbersCallback blockedNumbersCallback) {
		Logger.i(TAG(), "GetBlockedNumbersList Started");
		// Turns the internal result (list plus success flag) into the two public methods. On
		// failure the list argument is dropped, and with a null caller callback the result is only
		// logged.
		IBlockedListCallback blockedListCallback = new IBlockedListCallback() {

			@Override
			public void ReceivedBlockedNumbersList(HashSet<String> blockedList,
					boolean successed) {
				Logger.i(TAG(), "ReceivedBlockedNumbersList Started");
				if (blockedNumbersCallback != null) {
					try {
						if (successed) {
							blockedNumbersCallback
									.ReceivedBlockedNumbersList(blockedList);

						} else {
							blockedNumbersCallback
									.FailedToReceiveBlockedNumbersList();

						}
					} catch (Exception ex) {
						// Logging the exception keeps a faulty caller callback from ending the
						// worker thread that delivers the result.
						Logger.i(TAG(), "ReceivedBlockedNumbersList callback threw: " + ex);
					}
				}
				Logger.i(TAG(), "ReceivedBlockedNumbersList Finished");

			}
		};
		// The work runs on a background thread, so the Finished line below is logged before the
		// result arrives.
		BlackListLogic.GetInstance(_applicationContext).GetBlockedNumbersList(
				_applicationContext, blockedListCallback);
		Logger.i(TAG(), "GetBlockedNumbersList Finished");
	}

	/**
	 * Block a specific number
	 * 
	 * @param normalizedPhoneNumber
	 * @param blockUnblockCallback
	 */
	public void BlockNumber(String normalizedPhoneNumber,
			final IBlockUnblockCallback blockUnblockCallback) {
		Logger.i(TAG(), "BlockNumber Started");
		// Only the block path calls back here; the unblock method is left empty because a block
		// request never triggers it.
		IBlockContactCallback bloackContactCallback = new IBlockContactCallback() {

			@Override
			public void UnBlockContactFinished(String phoneNumber, String name,
					boolean succeeded) {
			}

			@Override
			public void BlockContactFinished(String phoneNumber, String name,
					boolean succeeded) {
				Logger.i(TAG(), "BlockContactFinished Started");
				if (blockUnblockCallback != null) {
					// Exceptions from the caller's callback are caught and dropped without
					// logging.
					try {
						if (succeeded) {
							blockUnblockCallback.BlockedUnblockedNumber(
									phoneNumber, true);
						} else {
							blockUnblockCallback
									.FailedToBlockUnblockNumber(phoneNumber);
						}
					} catch (Exception ex) {
					}

				}
				Logger.i(TAG(), "BlockNumber Finished");
			}
		};
		// The name argument is null, so the adapter gets null as the name; true selects blocking.
		BlackListLogic.GetInstance(_applicationContext)
				.SetContactBlockedUnBlocked(_applicationContext,
						normalizedPhoneNumber, null, true, bloackContactCallback);
		Logger.i(TAG(), "BlockNumber Finished");
	}

	/**
	 * UnBlock a specific number
	 * 
	 * @param normalizedPhoneNumber
	 * @param blockUnblockCallback
	 */
	public void UnblockNumber(String normalizedPhoneNumber,
			final IBlockUnblockCallback blockUnblockCallback) {
		Logger.i(TAG(), "UnblockNumber Started");
		// Mirror of the block adapter: success reports blocked as false, and BlockContactFinished
		// stays empty because an unblock request never calls it.
		IBlockContactCallback unblockContactCallback = new IBlockContactCallback() {

			@Override
			public void UnBlockContactFinished(String normalizedPhoneNumber,
					String name, boolean succeeded) {
				Logger.i(TAG(), "UnBlockContactFinished Started");
				if (blockUnblockCallback != null) {
					try {
						if (succeeded) {
							blockUnblockCallback.BlockedUnblockedNumber(
									normalizedPhoneNumber, false);
						} else {
							blockUnblockCallback
									.FailedToBlockUnblockNumber(normalizedPhoneNumber);
						}
					} catch (Exception ex) {
					}
				}
				Logger.i(TAG(), "UnblockNumber Finished");
			}

			@Override
			public void BlockContactFinished(String normalizedPhoneNumber,
					String name, boolean succeeded) {
			}
		};
		BlackListLogic.GetInstance(_applicationContext)
				.SetContactBlockedUnBlocked(_applicationContext,
						normalizedPhoneNumber, null, false,
						unblockContactCallback);
		Logger.i(TAG(), "UnblockNumber Finished");
	}

	/**
	 * Reports as a boolean whether one number is blocked. The answer comes from BlackListLogic's
	 * cached set, which is first loaded from the server if needed.
	 */
	public void GetIsNumberBlocked(String normalizedPhoneNumber,
			final IBlockedNumberCallback blockedNumberCallback) {
		Logger.i(TAG(), "GetIsNumberBlocked Started");
		IIsContactBlocked isContactBlocked = new IIsContactBlocked() {

			@Override
			public void isContactBlockedFinished(String normalizedPhoneNumber,
					PhoneNumberBlockStatus blockedState, boolean succeeded) {
				Logger.i(TAG(), "isContactBlockedFinished Started");
				if (blockedNumberCallback != null) {
					try {
						// Only Blocked maps to true; any other status becomes false. For example,
						// a cached set holding "555" gives ReceivedIsNumberBlocked("555", true).
						if (succeeded) {
							boolean isBlocked = false;
							if (blockedState == PhoneNumberBlockStatus.Blocked)
								isBlocked = true;
							blockedNumberCallback.ReceivedIsNumberBlocked(
									normalizedPhoneNumber, isBlocked);
						} else {
							// Reached when the list could not be loaded, so no block state is
							// known.
							blockedNumberCallback
									.FailedToReceiveIsNumberBlocked(normalizedPhoneNumber);
						}
					} catch (Exception ex) {
						Logger.i(TAG(), "isContactBlockedFinished callback threw: " + ex);
					}
				}
				Logger.i(TAG(), "isContactBlockedFinished Finished");
			}
		};
		BlackListLogic.GetInstance(_applicationContext).GetIsContactBlocked(
				normalizedPhoneNumber, isContactBlocked);
		Logger.i(TAG(), "GetIsNumberBlocked Finished");
	}

}
