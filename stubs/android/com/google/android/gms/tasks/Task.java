// Stand-in for Google Play services' Task (com.google.android.gms.tasks), which no registry serves here:
// work that is already done when the stand-ins hand it out.
package com.google.android.gms.tasks;

public class Task<TResult>
{
	public static <TResult> Task<TResult> Completed()
	{
		return new Task<>();
	}

	public boolean isSuccessful()
	{
		return true;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener)
	{
		listener.onComplete(this);
		return this;
	}
}
