package com.melrador.businesspopup.sdk;

import java.util.List;

/* Interface for a BusinessPopup SDK delegate. */

public interface IPhonesAppearances { void ReceivedPhonesAppearances(List<PhoneWithAppearances> phonesWithAppearances); }
