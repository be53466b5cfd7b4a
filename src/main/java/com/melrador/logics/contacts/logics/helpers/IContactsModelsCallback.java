/*
 * Receives ContactModel lists, with one method for each pairing of order (by name or by relevancy)
 * and detail level (basic or full).
 */
package com.melrador.logics.contacts.logics.helpers;

import com.melrador.logics.contacts.logics.ContactModel;

import java.util.List;

public interface IContactsModelsCallback
{
    void ReceivedContactsModelsList_SortedByName_Basic(List<ContactModel> models);
    void ReceivedContactsModelsList_SortedByName_Full(List<ContactModel> models);
    void ReceivedContactsModelsList_SortedByRelevancy_Basic(List<ContactModel> models);
    void ReceivedContactsModelsList_SortedByRelevancy_Full(List<ContactModel> models);
}
