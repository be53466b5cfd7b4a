/*
 * Serializable wrapper that holds one picture's URL.
 */
package com.melrador.businesspopup.internals.logics.businessmodel;

import java.io.Serializable;

public class BusinessPopupPicture implements Serializable
{
	public String PictureUrl;
}
