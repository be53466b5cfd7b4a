/*
 * Holds the user's profile as public string fields, each null until a caller assigns it.
 */
package com.melrador.logics.myprofile;

public class MyProfileModel 
{
        public String MyPhoneNumber;
        public String MyLanguage; 
        public String MyRegion;
        public String MyShortLanguage;
        public String UserText;
}
