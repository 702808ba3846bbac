package me.selletra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.selletra.activities.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void showsTheNetworkCountryAndFormatsTheNumberForIt() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("de");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        EditText country = (EditText) activity.findViewById(R.id.country_code);
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA  +49", country.getText().toString());

        EditText phone = (EditText) activity.findViewById(R.id.loginUserNameTextField);
        phone.setText("30123456");
        assertEquals("30 123456", phone.getText().toString().trim());
    }
}
