/*
 * Builds whole HTML pages as strings, each loading a remote ad script and passing it values from
 * the caller, the device and the app. Caller and device strings are run through escapeJs before
 * they are spliced into quoted JS literals. jsNumberOrString is used where a bare JS value is
 * needed. Every method is static and keeps no state. The only Android calls read device and app
 * details such as the advertising id, carrier, OS release and language.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.Utils;

import java.util.Locale;

public class ScriptSource {

    /**
     * Makes any string fit inside a single- or double-quoted JS literal that sits in an HTML
     * script block. String.valueOf turns null into the text null, so the literal holds that word,
     * not a JS null.
     */
    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        // Works on single UTF-16 chars; both halves of a surrogate pair fall through to the
        // default branch and are copied unchanged.
        for (char c : text.toCharArray()) {
            switch (c) {
                // Backslashes are doubled first so an input backslash cannot pair with the next
                // char; for example a\'b becomes a\\\'b.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                // Angle brackets become hex escapes so a value holding </script> cannot close the
                // script element around the literal; JS still reads \x3C as <.
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        // Locale.US keeps the escape text independent of the device's default
                        // locale.
                        sb.append(String.format(Locale.US, "\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Emits a bare JS value. null becomes the literal null. A value that is wholly an optional
     * minus, digits without a leading zero and at most one decimal part ("42", "-1.5", "0.5")
     * passes unchanged. Anything else ("1e5", ".5", "0123", "abc") becomes a quoted, escaped
     * string, so no digits are read as a legacy octal number.
     */
    private static String jsNumberOrString(String value) {
        if (value == null) return "null";
        if (value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")) return value;
        return "'" + escapeJs(value) + "'";
    }

    /**
     * params is positional: [0] is sspNo (default ""), [1] the width (default "320"), [2] the
     * height (default "50"). For example, {"7"} gives sspNo 7 at 320 by 50, and a null or empty
     * array gives "" at 320 by 50.
     */
    public static String getMobMixerScript(Context context, String sspId, String [] params) {
        String sspNo = params != null && params.length > 0 ? params[0] : "";
        String sspWidth = params != null && params.length > 1 ? params[1] : "320";
        String sspHeight = params != null && params.length > 2 ? params[2] : "50";

        // Each string value goes into a double-quoted literal through escapeJs, while apiLevel is
        // an int and is concatenated directly. The inline script writes its target div, then
        // passes all values to SspScriptMixerAd, which the external script loaded just before must
        // define. sspHref is read from the page's own location at run time, and userAdTrackingYn
        // is always "Y".
        return "<!DOCTYPE html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width\"><title>Direct SDK Script</title></head><body style='margin:0px;padding:0px;'>" +
                "<script src=\"https://img.mobwithad.com/ad/imgfile/mobmixer/sspScript.min.js\"        delegate-ch=\"Sec-CH-UA Sec-CH-UA-Full-Version-List Sec-CH-UA-Platform Sec-CH-UA-Platform-Version Sec-CH-UA-Arch Sec-CH-UA-Bitness Sec-CH-UA-Model Sec-CH-UA-Mobile\"        type=\"text/javascript\"></script>\n" +
                "<script type=\"text/javascript\">\n" +
                "    (function(){\n" +
                "        document.write(\"<div id='sspScript_div'></div>\");\n" +
                "        const adType = \"APP\";\n" +
                "        const sspId = \""+ escapeJs(sspId) + "\";\n" +
                "        const sspNo = \""+escapeJs(sspNo)+"\";\n" +
                "        const sspWidth = \""+escapeJs(sspWidth)+"\";\n" +
                "        const sspHeight = \""+escapeJs(sspHeight)+"\";\n" +
                "        const sspHref = window.location.href;\n" +
                "        const sspVer = \""  + escapeJs(CommonUtils.getAppVersion(context))+ "\";\n" +
                "        const sdkVer = \""+ "1.0.110" +  "\";\n" +
                "        const osType = \"Android\";\n" +
                "        const osVer = \""+ escapeJs(Build.VERSION.RELEASE) + "\";\n" +
                "        const apiLevel = \""+ android.os.Build.VERSION.SDK_INT + "\";\n" +
                "        const sspTelecom = \""+  escapeJs(Utils.getCarrierName(context)) + "\";\n" +
                "        const sspGaid = \"" + escapeJs(CommonUtils.getAdid(context)) + "\";\n" +
                "        const deviceLanguage = \""+  escapeJs(Utils.getSystemLanguage()) + "\";\n" +
                "        const userAdTrackingYn = \"Y\";\n" +
                "        SspScriptMixerAd({'adType': adType, 'sspId': sspId, 'sspNo': sspNo, 'sspWidth': sspWidth, 'sspHeight': sspHeight, 'sspHref': sspHref, 'sspVer': sspVer, 'sdkVer': sdkVer, 'osType': osType, 'osVer': osVer, 'apiLevel': apiLevel, 'sspTelecom': sspTelecom, 'sspGaid': sspGaid, 'deviceLanguage' : deviceLanguage, 'userAdTrackingYn' : userAdTrackingYn});\n" +
                "    })();\n" +
                "</script></body></html>";
    }

    /**
     * unitId is split on underscores: "123_456" gives media 123 and section 456, and "1_2_3" gives
     * media 1 and section 2, with the rest ignored. unitId must be non-null and have a non-empty
     * part after its first underscore.
     */
    public static String getMezzoScript(Context context, String unitId) {
        String[] media_section = unitId.split("_");
        LogPrint.d("media : " + media_section[0] + " section : " + media_section[1]);
        // Each callback first checks that window.AndroidInterface and the matching method exist,
        // so the page also runs in a WebView with no bridge. The data object is sent as a JSON
        // string because a JS bridge method takes strings, not objects. Every callback also logs
        // to the console.
        return "<!DOCTYPE html>\n<html>\n" +
                "    <head>\n" +
                "        <script type=\"text/javascript\" src=\"https://advimg.ad-mapps.com/sdk/js/ver/3.0.0/ad_script.min.js\" charset=\"utf-8\"></script>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "        <div id=\"adArea\">\n" +
                "            <!-- AD Area -->\n" +
                "        </div>\n" +
                "    \n" +
                "        <script type=\"text/javascript\" charset=\"utf-8\">\n" +
                "            mezzoAd({\n" +
                "                targetId: 'adArea',\n" +
                "                adid: '" + escapeJs(CommonUtils.getAdid(context)) + "',\n" +
                "                publisher: 'YOUR_PUBLISHER_ID',\n" +
                "                media: '" + escapeJs(media_section[0]) + "',\n" +
                "                section: '" + escapeJs(media_section[1]) + "',\n" +
                "                uAgeLevel: '1',\n" +
                "                keyword: '',\n" +
                "                closeBtn: false,\n" +
                "                closeBtnLocation: 3,\n" +
                "                callbacks: {\n" +
                "                    success: function (type, status, data) {\n" +
                "                       if (window.AndroidInterface && AndroidInterface.onSuccess) {\n" +
                "                             AndroidInterface.onSuccess(type, status, JSON.stringify(data));\n" +
                "                       }\n" +
                "                       console.log(\n" +
                "                            '[SUCCESS] type : ' + type + ' status : ' + status + ' data : ' + JSON.stringify(data)\n" +
                "                       );\n" +
                "                    },\n" +
                "                    fail: function (type, status, data) {\n" +
                "                    if (window.AndroidInterface && AndroidInterface.onFail) {\n" +
                "                      AndroidInterface.onFail(type, status, JSON.stringify(data));\n" +
                "                    }\n" +
                "                        console.log(\n" +
                "                            '[FAIL] type : ' + type + ' status : ' + status + ' data : ' + JSON.stringify(data)\n" +
                "                        );\n" +
                "                    },\n" +
                "                    event: function (type, status, data) {\n" +
                "                    if (window.AndroidInterface && AndroidInterface.onEvent) {\n" +
                "                       AndroidInterface.onEvent(type, status, JSON.stringify(data));\n" +
                "                    }\n" +
                "                        console.log(\n" +
                "                            '[EVENT] type : ' + type + ' status : ' + status + ' data : ' + JSON.stringify(data)\n" +
                "                        );\n" +
                "                    }          \n" +
                "                }\n" +
                "            });\n" +
                "        </script>\n" +
                "    </body>\n" +
                "</html>";
    }

    /**
     * unitId goes through jsNumberOrString: "1234" yields acrossadx_ad_slot = 1234, "A-12" yields
     * 'A-12', and null yields null. These globals are set in an earlier script block because
     * scripts run in document order and the loader below reads them. Its protocol-relative src
     * takes its scheme from the page's base URL.
     */
    public static String getAcrossScript(String unitId, String htmlString) {
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />\n" +
                "    <style>\n" +
                "        body {\n" +
                "            margin: 0;\n" +
                "            padding: 0;\n" +
                "        }\n" +
                "        .div_mc_cabinet {\n" +
                "            margin: -4px;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "    <script>\n" +
                "        acrossadx_ad_slot = "+ jsNumberOrString(unitId)+";\n" +
                "        acrossadx_ad_passback = \"\";\n" +
                "    </script>\n" +
                "    <script src=\"//adf.acrosspf.com/js/acrossadx.js\"></script>\n" +
                "</body>\n" +
                "</html>";
    }

    /**
     * adArea becomes the area code, unitId the pag value, adUnid the page URL, and width and
     * height the iframe size as strings, so "320" and "100" give a 320 by 100 frame. The inline
     * script builds the iframe URL with pag, page_url and direct_url passed through
     * encodeURIComponent. It adds the iframe to the container first, then appends a second script
     * to the head.
     */
    public static String getNhnToastScript(String unitId, String adArea, String adUnid, String width, String height) {
        LogPrint.d("unitId : " + unitId);
        LogPrint.d("ttx_ad_area_code : " + adArea);

        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "  <meta name='viewport' content='width=device-width, initial-scale=1.0'/>\n" +
                "  <style>\n" +
                "    body {\n" +
                "      margin: 0;\n" +
                "      padding: 0;\n" +
                "      display: flex;\n" +
                "      justify-content: center;\n" +
                "      align-items: center;\n" +
                "      height: 100vh;\n" +
                "    }\n" +
                "  </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "  <div id='ad-container'></div>\n" +
                "  <script type='text/javascript'>\n" +
                "    (function() {\n" +
                "      var ttx_pub_code = 'YOUR_PUB_CODE';\n" +
                "      var ttx_ad_area_code = '"+ escapeJs(adArea) + "';\n" +
                "      var ttx_ad_area_pag = '" + escapeJs(unitId) + "';\n" +
                "      var ttx_w = '" + escapeJs(width) + "';\n" +
                "      var ttx_h = '" + escapeJs(height) + "';\n" +
                "      var ttx_page_url = '" + escapeJs(adUnid) + "';\n" +
                "      var ttx_direct_url = 'https://mobwithsdk/postback';\n" +
                "      var adUrl = 'https://cdn.nhnace.com/libs/aceadlib.html';\n" +
                "      adUrl += '?pub_code=' + ttx_pub_code;\n" +
                "      adUrl += '&area_code=' + ttx_ad_area_code;\n" +
                "      adUrl += '&pag=' + encodeURIComponent(ttx_ad_area_pag);\n" +
                "      adUrl += '&page_url=' + encodeURIComponent(ttx_page_url);\n" +
                "      adUrl += '&direct_url=' + encodeURIComponent(ttx_direct_url);\n" +
                "      var iframe = document.createElement('iframe');\n" +
                "      iframe.frameBorder = '0';\n" +
                "      iframe.marginWidth = '0';\n" +
                "      iframe.marginHeight = '0';\n" +
                "      iframe.scrolling = 'no';\n" +
                "      iframe.width = ttx_w;\n" +
                "      iframe.height = ttx_h;\n" +
                "      iframe.allowTransparency = true;\n" +
                "      iframe.allow = 'browsing-topics; attribution-reporting';\n" +
                "      iframe.style.cssText = 'margin:0 auto; overflow:hidden; display:block;';\n" +
                "      iframe.src = adUrl;\n" +
                "      document.getElementById('ad-container').appendChild(iframe);\n" +
                "      var scriptElement = document.createElement('script');\n" +
                "      scriptElement.type = 'text/javascript';\n" +
                "      scriptElement.src = 'https://cdn.nhnace.com/libs/aceat.js?pub_code=' + ttx_pub_code;\n" +
                "      document.head.appendChild(scriptElement);\n" +
                "    })();\n" +
                "  </script>\n" +
                "</body>\n" +
                "</html>";
    }

    /**
     * adArea is HTML-encoded and becomes the container's height in pixels, so "250" gives
     * height:250px; the widget fills 100% of that box. String.valueOf turns a null adArea into the
     * text null. The device id is escaped into a single-quoted literal.
     */
    public static String getCoupangScript(Context context, String unitId, String adArea) {
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<div style='height:"+ TextUtils.htmlEncode(String.valueOf(adArea)) +"px;'>\n" +
                "  <script src='https://ads-partners.coupang.com/g.js'></script>\n" +
                "  <script>\n" +
                "    new PartnersCoupang.G({\n" +
                "      id: 1,\n" +
                "      width: '100%',\n" +
                "      height: '100%',\n" +
                "      bordered: false,\n" +
                "      subId: '12345678',\n" +
                "      deviceId: '"+ escapeJs(CommonUtils.getAdid(context)) + "',\n" +
                "      isApp: true\n" +
                "    });\n" +
                "  </script>\n" +
                "</div></body>\n" +
                "</html>";
    }

    /**
     * Values map by position: sspId fills scriptCode, adArea fills width, adUnid fills height and
     * unitId fills frameCode, each escaped into a single-quoted literal.
     */
    public static String getMobonScript(String sspId, String unitId, String adArea, String adUnid) {
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "  <meta charset='UTF-8'>\n" +
                "  <meta name='viewport' content='width=device-width, initial-scale=1.0'>\n" +
                "</head>\n" +
                "<body style='margin:0;padding:0;'>\n" +
                "  <script src='https://img.mobon.net/js/common/HawkEyesMaker.js'></script>\n" +
                "  <script>\n" +
                "    new HawkEyes({\n" +
                "      type: 'banner',\n" +
                "      responsive: 'N',\n" +
                "      platform: 'M',\n" +
                "      scriptCode: '"+ escapeJs(sspId) + "',\n" +
                "      width: '"+ escapeJs(adArea) + "',\n" +
                "      height: '"+ escapeJs(adUnid) + "',\n" +
                "      frameCode: '"+ escapeJs(unitId) + "',\n" +
                "      settings: {\n" +
                "        cntad: '3',\n" +
                "        cntsr: '1'\n" +
                "      }\n" +
                "    });\n" +
                "  </script>\n" +
                "</body>\n" +
                "</html>";
    }
}
