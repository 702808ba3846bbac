// Stand-in for the phone number format enum (libphonenumber's PhoneNumberUtil.PhoneNumberFormat under
// its shortened name); each constant names the real format.
package com.google.a.a;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

public enum l {
    INTERNATIONAL(PhoneNumberFormat.INTERNATIONAL);

    final PhoneNumberFormat format;

    l(PhoneNumberFormat format) {
        this.format = format;
    }
}
