// Stand-in for the phone number util (libphonenumber's PhoneNumberUtil under its shortened name):
// hands each call on to the real library.
package com.google.a.a;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class i {
    private static final i INSTANCE = new i(PhoneNumberUtil.getInstance());

    private final PhoneNumberUtil util;

    private i(PhoneNumberUtil util) {
        this.util = util;
    }

    /** The shared instance. */
    public static i a() {
        return INSTANCE;
    }

    /** Parses a number, read in the given region (ISO code) unless it starts with '+'. */
    public p a(String number, String iso) throws NumberParseException {
        p parsed = new p();
        util.parse(number, iso, parsed);
        return parsed;
    }

    /** Whether the number is valid for its region. */
    public boolean b(p number) {
        return util.isValidNumber(number);
    }

    /** Formats the number in the given format. */
    public String a(p number, l format) {
        return util.format(number, format.format);
    }
}
