/*
 * Parses text as an int into the holder, returning true; on NumberFormatException, including null,
 * returns false.
 */
package com.melrador.communication.objects.shared;

public class HelperCSHarpLikeMethods {
	
	public static boolean tryParseInt(String value, OutReference<Integer> result) {
		 boolean output = false;  
		 try {  
			 result.Value = Integer.parseInt(value);  
			 output = true;  
	     } catch (NumberFormatException nfe) {  
	     }  
		 return output;	  
	}	
}
