/*
 * Holds an array of UploadedContactFeeadback results in the field Feebacks.
 */
package com.melrador.communication.objects.communicationobjects;

public class UploadedContactResponse
{
    public UploadedContactFeeadback[] Feebacks;
}
