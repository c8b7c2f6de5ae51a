/*
 * Builds server answers as strings, which tests either pass to AdServerRule.answer or parse into
 * the sort-list data that MediationManager takes. sortList wraps the entries made by item(), and
 * jsonAd wraps one ad's fields together with tracker URLs that hold ${server}. Values are
 * concatenated without escaping, so none may contain a single quote.
 */
package com.lorrera;

/**
 * Ad server answers for tests, in the lenient JSON the SDK reads (single quotes).
 */
public final class Ads {

    private Ads() {
    }

    /**
     * A "01" sort list; size is the mediaScriptSize, items come from item().
     */
    public static String sortList(String zone, String size, String productCode, String... items) {
        // With no items the list is empty, which MediationTest expects to end as No fill.
        return "{'code':'01','message':'ok','sessionId':'session-1','data':{'mediaScriptNo':'" + zone
                + "','mediaScriptSize':'" + size + "','advrtsPrdtCode':'" + productCode + "','sortListParallelYn':'N',"
                + "'list':[" + String.join(",", items) + "]}}";
    }

    /**
     * A sort-list item; sdkType "02" is a JSON ad, "03" a network SDK.
     */
    public static String item(String sortlist, String sdkType) {
        // The unit id comes from the sortlist name: item("ADMOB_1", "03") gives unitId
        // "unit-ADMOB_1".
        return "{'sortlist':'" + sortlist + "','unitId':'unit-" + sortlist + "','sdkType':'" + sdkType + "'}";
    }

    /**
     * A filled ad answer whose one ad has the given fields, with trackers on the stub server.
     */
    public static String jsonAd(String fields) {
        // fields is spliced in as the body of the single ad object, so it must be comma-separated
        // 'key':'value' pairs with no leading or trailing comma.
        return "{'code':'0000','message':'ok','data':{'impUrl':'${server}/track/imp','logoDefault':'','data':[{"
                + "'impTrackers':['${server}/track/imp-tracker'],'clickTrackers':['${server}/track/click-tracker'],"
                + fields + "}]}}";
    }

    public static final String NO_FILL = "{'code':'9999','message':'no ad'}";
}
