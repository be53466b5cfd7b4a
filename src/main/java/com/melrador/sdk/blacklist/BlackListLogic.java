/*
 * Keeps an in-memory set of blocked numbers backed by the server and serves list, lookup, block
 * and unblock requests against it. Each public method starts a lowest-priority thread that runs
 * the matching InThread method, so every callback fires on that worker thread. The set is fetched
 * from the server once, under the object's lock. Successful block and unblock calls update the
 * server first and then the set, if it is loaded. A lookup that finds the set unloaded loads it on
 * its own thread before answering.
 */
package com.melrador.sdk.blacklist;

import android.content.Context;
import android.os.Process;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.logics.user.UserUtils;
import com.melrador.sdk.internals.server.communication.Global;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.BlackListResponse;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.PhoneBlacklistState;

import java.util.ArrayList;
import java.util.HashSet;

public class BlackListLogic {

    /**
     * Created by the first GetInstance call and kept for the life of the process.
     */
    private static BlackListLogic _instance = null;

    private final String TAG() {
        return "BlackListLogic";
    }

    /**
     * Context from the instance's creation; server calls use it alongside whatever context a
     * method receives.
     */
    private Context m_Context;
    /**
     * Null until the first successful server load. Once it is
     * non-null, the server list is never fetched again and all answers come from this set.
     */
    private HashSet<String> blackListedContactsHS;

    /**
     * Synchronized so the read sees additions and removals that other worker threads make under
     * the same lock.
     */
    private synchronized boolean isListed(String phoneNumber) {
        return blackListedContactsHS != null && blackListedContactsHS.contains(phoneNumber);
    }

    /*************************************************************************
     * C'tor
     *************************************************************************/
    public BlackListLogic(Context context) {
        Logger.i(TAG(), "C'tor Started");
        m_Context = context;
        Logger.i(TAG(), "C'tor Finished");
    }

    /*************************************************************************
     * GetInstance
     *************************************************************************/
    public static BlackListLogic GetInstance(Context context) {
        // Only the first caller's context is stored; later calls return the same instance and
        // ignore their argument.
        if (_instance == null) {
            _instance = new BlackListLogic(context);
        }
        return _instance;
    }

    /*************************************************************************
     * GetBlockedNumbersList
     *************************************************************************/
    public void GetBlockedNumbersList(final Context context, final IBlockedListCallback callback) {
        // Runs the load off the caller's thread, with both the Android and the Java thread
        // priority set to their lowest values.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                GetBlockedNumbersListInThread(context, callback);
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);

        thread.start();
    }

    private void GetBlockedNumbersListInThread(Context context, IBlockedListCallback callback) {
        Logger.i(TAG(), "GetBlockedNumbersListInThread Started");
        // Starts true so that, when the set is already loaded, the callback reports success
        // without a server call.
        boolean result = true;
        HashSet<String> list;
        // Check and load happen under one lock, so two threads asking at once trigger a single
        // fetch; the second waits and then reads the loaded set.
        synchronized (this) {
        if (blackListedContactsHS == null) {
            MyStateResponse<BlackListResponse> response = Global.GetServerAccessLayer(context).Contacts.GetBlackListedContacts(m_Context);
            if (response.Content != null) {
                result = true;
                HashSet<String> loaded = new HashSet<>();
                for (String pnum : response.Content.PhoneNumbers) {
                    // Entries are trimmed, so a server value " 555 " is stored as "555", and
                    // lookups must use the trimmed form.
                    loaded.add(pnum.trim());
                }
                blackListedContactsHS = loaded;
            } else {
                // The set stays null, so a later request tries the server again.
                result = false;
            }
        }
        // The shared set itself is handed out, not a copy, so later block and unblock calls change
        // what the callback received. It is null after a failed first load.
        list = blackListedContactsHS;
        }
        // The callback runs outside the lock, so other threads are not held up while it runs.
        if (callback != null)
            callback.ReceivedBlockedNumbersList(list, result);

        Logger.i(TAG(), "GetBlockedNumbersListInThread Finished");
    }

    /*************************************************************************
     * SetContactBlockedUnBlocked
     *************************************************************************/

    /**
     * Block or UnBlock any phone number.
     *
     * @param context
     * @param phoneNum
     * @param name
     * @param isChecked - true to Block.
     * @param callback
     */
    public void SetContactBlockedUnBlocked(final Context context, final String phoneNum, final String name, final boolean isChecked, final IBlockContactCallback callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                SetContactBlockedUnBlockedInThread(context, phoneNum, name, isChecked, callback);
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);

        thread.start();
    }

    private void SetContactBlockedUnBlockedInThread(Context context, String phoneNum, String name, boolean isChecked, IBlockContactCallback callback) {
        Logger.i(TAG(), "SetContactBlockedUnBlockedInThread Started");
        // The server takes a list of state entries; this one holds a single entry, with
        // IsBlackListed true to block and false to unblock.
        PhoneBlacklistState phonebl = new PhoneBlacklistState();
        phonebl.Phone = phoneNum;

        phonebl.IsBlackListed = isChecked;

        ArrayList<PhoneBlacklistState> numbersList = new ArrayList<>();
        numbersList.add(phonebl);

        BaseResponse x = Global.GetServerAccessLayer(context).Contacts.SetBlackListedContacts(m_Context, UserUtils.GetUser(m_Context).Region, numbersList);

        // Status 1 counts as success; any other status reports failure and leaves the set
        // unchanged.
        if (x.Status == 1) {
            // If the list was never loaded, the cache stays unloaded and the next list request
            // fetches it from the server.
            if (isChecked) {
                synchronized (this) {
                    // The number is added exactly as given, without the trim applied to server
                    // entries. Example: set {"111"} plus a block of "555" gives {"111","555"}.
                    if (blackListedContactsHS != null)
                        blackListedContactsHS.add(phoneNum);
                }

                if (callback != null) {
                    callback.BlockContactFinished(phoneNum, name,
                            true);
                }
            } else {

                synchronized (this) {
                    if (blackListedContactsHS != null)
                        blackListedContactsHS.remove(phoneNum);
                }

                if (callback != null) {
                    callback.UnBlockContactFinished(phoneNum, name, true);
                }
            }
        } else {
            // isChecked chooses which callback method reports the failure, matching the one used
            // on success.
            if (isChecked && callback != null) {
                callback.BlockContactFinished(phoneNum, name, false);
            } else if (!isChecked && callback != null) {
                callback.UnBlockContactFinished(phoneNum, name, false);
            }
        }
        Logger.i(TAG(), "SetContactBlockedUnBlockedInThread Finished");
    }


    /*************************************************************************
     * GetIsContactBlocked
     *************************************************************************/
    public void GetIsContactBlocked(final String phoneNumber, final IIsContactBlocked callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                GetIsContactBlockedInThread(phoneNumber, callback);
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);

        thread.start();
    }

    /**
     * If the set was never loaded, it is fetched synchronously on this same worker thread. On
     * success the method calls itself once more, and because the set is now non-null, that second
     * call answers from it. On a failed load the callback gets DontKnow with succeeded false.
     */
    private void GetIsContactBlockedInThread(final String phoneNumber,
                                             final IIsContactBlocked callback) {
        Logger.i(TAG(), "GetIsContactBlockedInThread Started");
        if (blackListedContactsHS == null) {
            GetBlockedNumbersListInThread(m_Context, new IBlockedListCallback() {

                @Override
                public void ReceivedBlockedNumbersList(
                        HashSet<String> blockedList, boolean successed) {
                    // Retry only once the list was loaded, otherwise report the status as unknown
                    if (successed) {
                        GetIsContactBlockedInThread(phoneNumber, callback);
                    } else if (callback != null) {
                        callback.isContactBlockedFinished(phoneNumber, PhoneNumberBlockStatus.DontKnow, false);
                    }

                }
            });
        } else {
            PhoneNumberBlockStatus contactBlockStatus;
            // Once set, the field is never reset to null, so this branch falls to DontKnow only
            // when the callback is null, and then nothing is reported.
            if (blackListedContactsHS != null && callback != null) {
                if (isListed(phoneNumber))
                    contactBlockStatus = PhoneNumberBlockStatus.Blocked;
                else
                    contactBlockStatus = PhoneNumberBlockStatus.NotBlocked;
            } else {
                contactBlockStatus = PhoneNumberBlockStatus.DontKnow;
            }

            if (callback != null) {
                callback.isContactBlockedFinished(phoneNumber, contactBlockStatus, true);
            }
            Logger.i(TAG(), "GetIsContactBlockedInThread Finished");
        }
    }
}
