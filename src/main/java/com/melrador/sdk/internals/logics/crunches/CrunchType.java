/*
 * Three kinds of crunch: received, sent and business.
 */
package com.melrador.sdk.internals.logics.crunches;

public enum CrunchType
{
   Received,
   Sent,
   Business
}
