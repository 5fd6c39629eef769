/*
 * Stand-in for the CountryCodePicker library (com.rilixtech, not served): a view showing the chosen
 * country's calling code, as "+44". Country name codes and calling codes are matched through
 * libphonenumber. It starts on the device locale's country.
 */
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class CountryCodePicker extends TextView {
    private String nameCode = "US";

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCountryForNameCode(Locale.getDefault().getCountry());
        show();
    }

    /** Chooses the country with this name code ("GB"); an unknown code leaves the choice as it is. */
    public void setCountryForNameCode(String code) {
        if (code != null && PhoneNumberUtil.getInstance().getCountryCodeForRegion(code.toUpperCase(Locale.US)) != 0) {
            nameCode = code.toUpperCase(Locale.US);
            show();
        }
    }

    /** Chooses the main country of this calling code (44); an unknown code leaves the choice as it is. */
    public void setCountryForPhoneCode(int code) {
        String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(code);
        if (!PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region) && !"ZZ".equals(region)) {
            nameCode = region;
            show();
        }
    }

    public int getSelectedCountryCodeAsInt() {
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode);
    }

    public String getSelectedCountryCode() {
        return String.valueOf(getSelectedCountryCodeAsInt());
    }

    public String getSelectedCountryNameCode() {
        return nameCode;
    }

    private void show() {
        setText("+" + getSelectedCountryCode());
    }
}
