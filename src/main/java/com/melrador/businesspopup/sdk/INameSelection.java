package com.melrador.businesspopup.sdk;

/* Interface for a BusinessPopup SDK delegate. */

public interface INameSelection { void NameWasSelected(String name, String phoneNumber); }
