/*
 * Mutable holder whose public field lets a method hand back a value.
 */
package com.melrador.communication.objects.shared;

public class OutReference<T> {
   	public T Value;
}
