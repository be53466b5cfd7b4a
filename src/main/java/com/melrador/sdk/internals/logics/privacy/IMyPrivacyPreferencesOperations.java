/*
 * Callback for a privacy-preferences fetch: one method for success carrying the model, one for
 * failure.
 */
package com.melrador.sdk.internals.logics.privacy;

public interface IMyPrivacyPreferencesOperations
{
	void GotMyPrivacyPreferences(MyPrivacyModel results);

	void FailedToGetMyPrivacyPreferences();
}
