/*
 * Holds the addresses of the privacy policy and license pages that SettingActivity opens.
 */
package com.lorlatec.idcard.wallet.Activity;

public class IDCardDisclosure {
    public static final String strPrivacyUri = "https://support.example/idcard-wallet/privacy-policy";
    public static final String strTermsUri = "https://support.example/idcard-wallet/license";
}
