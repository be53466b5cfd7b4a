package com.melrador.operator.internals.registration.ui;

// This class defines the different registration phases
// Those phases are used as the registration state
// Though they are not necessarily UI phases, they are all related directly to UI flow 

public enum RegistrationScreenPhase
{
	/**
	 * Constants are used as spelled. Renaming one changes its name(), and reordering changes its
	 * ordinal().
	 */
	INSERT_NUMBER,
	MANUALLY_INSERT_RECEIVED_CODE_OPENED_AUTOMATICALLY,
	MANUALLY_INSERT_RECEIVED_CODE_OPENED_BY_USER,
	WAITING_FOR_SMS,
	JOING_BUSINESS,
	WELLCOME
}
