/*
 * Reasons passed to InitSDKFailed; missing permissions is the only one.
 */
package com.melrador.sdk;

public enum InitFailureReason 
{
	PermissionAbsent
}
