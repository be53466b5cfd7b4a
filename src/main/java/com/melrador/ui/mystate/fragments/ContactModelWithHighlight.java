package com.melrador.ui.mystate.fragments;

import cn.tinkling.t9.T9MatchInfo;

import com.melrador.logics.contacts.logics.ContactModel;

/**
 * The Extended Contact Model That Adds Highlighting Information For Contact Name And Phone Number
 */
public class ContactModelWithHighlight extends ContactModel
{
    /**
     * Both match fields start null, so anything reading them must handle a contact that has no
     * match.
     */
    public T9MatchInfo nameMatchInfo;
    public T9MatchInfo phoneNumberMatchInfo;
}
