/*
 * Holds two enums that turn server strings into constants: SdkType maps a two-digit code by exact
 * lookup, and Type maps a name by uppercase prefix checks tried in a fixed order. Both fall back
 * to NONE for unknown input, and both return their wire string from toString.
 */
package com.lorrera.sdk.models;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SortList {

    public enum SdkType {
        Script("01")
        , JSON("02")
        , SDK("03")
        , FRAME("04")
        , API("05")
        , NONE ("-9999");


        /**
         * The static block fills this map after every constant exists, because an enum's static
         * fields are initialized after its constants; each code is unique, so no entry is
         * overwritten.
         */
        private static final Map<String, SdkType> mapper = new HashMap<>();
        static {
            for (SdkType s : values()){
                mapper.put(s.value, s);
            }
        }
        private String value = "";

        SdkType(String value) {
            this.value = value;
        }

        /**
         * An unknown code and null both give NONE, because HashMap.get returns null for a missing
         * key; "-9999" also maps to NONE.
         */
        public static SdkType findBy(String value) {
            SdkType type = mapper.get(value);
            if (type == null) type = NONE;
            return type;
        }

        /**
         * Compares wire codes; because the codes are unique this matches identity, and the String
         * overload tests a raw code such as "03" without a lookup.
         */
        public boolean equal(SdkType type) {
            return TextUtils.equals(this.value, type.value);
        }

        public boolean equal(String type) {
            return TextUtils.equals(this.value, type);
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum Type {
        KAKAO_BIZ("KAKAO_BIZ")
        ,KAKAO_ADFIT("KAKAO_ADFIT")
        ,NEW_KAKAO_ADFIT("NEW_KAKAO_ADFIT")
        ,NEW_ADOPSDK("NEW_ADOPSDK")
        ,ADMOB("ADMOB")
        ,ADMANAGER("ADMANAGER_SDK")
        ,APPLOVIN("APPLOVIN")
        ,COUPANGSDK("COUPANGSDK")
        ,UNITYADSDK("UNITY")
        ,LEVELPLAYSDK("UNITYLPL")
        ,MXRVIDEO("VIDEO")
        ,CAULYSDK("CAULY")
        ,PANGLESDK("PANGLE")
        ,DTEXCHANGESDK("DTEXCHANGE")
        ,INMOBISDK("INMOBI")
        ,LIFTOFFSDK("LIFTOFF")
        ,ADVIEWSDK("ADVIEW")
        ,ADPOPCORNSDK("ADPOPCORN")
        ,NONE ("none");

        /**
         * value must not be null, because toUpperCase is called on it. The checks run top to
         * bottom and the first match wins, so any prefix that extends another listed prefix is
         * tested before the shorter one; otherwise the longer name would map to the shorter
         * constant. Matching ignores case and works by prefix, so text after a known name is
         * ignored.
         */
        public static Type findBy(String value) {
            if (value.toUpperCase().startsWith("KAKAO_BIZ")) {
                return KAKAO_BIZ;
            } else if (value.toUpperCase().startsWith("KAKAO_ADFIT")) {
                return KAKAO_ADFIT;
            } else if(value.toUpperCase().startsWith("NEW_KAKAO_ADFIT")) {
                return NEW_KAKAO_ADFIT;
            } else if(value.toUpperCase().startsWith("NEW_ADOPSDK")) {
                return NEW_ADOPSDK;
            } else if(value.toUpperCase().startsWith("COUPANGSDK")) {
                return COUPANGSDK;
            } else if(value.toUpperCase().startsWith("ADMOB")) {
                return ADMOB;
            } else if (value.toUpperCase().startsWith("ADMANAGER_SDK")) {
                return ADMANAGER;
            } else if (value.toUpperCase().startsWith("UNITYLPL")) {
                return LEVELPLAYSDK;
            } else if(value.toUpperCase().startsWith("UNITY")) {
                return UNITYADSDK;
            } else if(value.toUpperCase().contentEquals("VIDEO")) {
                return MXRVIDEO;
            } else if(value.toUpperCase().startsWith("CAULY")) {
                return CAULYSDK;
            } else if(value.toUpperCase().startsWith("PANGLE")) {
                return PANGLESDK;
            } else if(value.toUpperCase().startsWith("DTEXCHANGE")) {
                return DTEXCHANGESDK;
            } else if(value.toUpperCase().startsWith("INMOBI")) {
                return INMOBISDK;
            } else if(value.toUpperCase().startsWith("LIFTOFF")) {
                return LIFTOFFSDK;
            } else if(value.toUpperCase().startsWith("ADVIEW")) {
                return ADVIEWSDK;
            } else if(value.toUpperCase().startsWith("ADPOPCORN")) {
                return ADPOPCORNSDK;
            } else {
                return NONE;
            }
        }

        /**
         * The wire name, which for some constants differs from the constant name, so toString and
         * name() can return different strings.
         */
        private String value = "";

        Type(String value) {
            this.value = value;
        }

        public boolean equal(Type type) {
            return TextUtils.equals(this.value, type.value);
        }

        /**
         * Case-sensitive, unlike findBy: every wire name is uppercase except NONE's "none".
         */
        public boolean equal(String type) {
            return TextUtils.equals(this.value, type);
        }


        @Override
        public String toString() {
            return this.value;
        }
    }
}
