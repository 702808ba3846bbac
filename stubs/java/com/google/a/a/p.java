// Stand-in for a parsed phone number (libphonenumber's Phonenumber.PhoneNumber under its shortened name).
package com.google.a.a;

import com.google.i18n.phonenumbers.Phonenumber;

public class p extends Phonenumber.PhoneNumber {
}
