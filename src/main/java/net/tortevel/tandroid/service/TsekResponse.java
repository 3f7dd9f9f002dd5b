/*
 * Holds a Gson-mapped reply carrying either an error code and message, or content, data and a
 * links map.
 */
package net.tortevel.tandroid.service;

import com.google.gson.annotations.Expose;

import java.util.Map;

public class TsekResponse {

    @Expose
    Map<String, String> links;

    @Expose
    String errorCode;

    @Expose
    String errorMsg;

    @Expose
    String content;

    @Expose
    String data;

    public TsekResponse() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {

        StringBuilder b = new StringBuilder();

        // A null errorCode selects the success form, and StringBuilder writes absent fields as
        // "null": content "ok" with no data or links prints "oknullnull", while code "E1" with
        // message "bad" prints "E1 : bad".
        if (errorCode == null) {
            b.append(content).append(data).append(links);
        } else {
            b.append(errorCode).append(" : ").append(errorMsg);
        }

        return b.toString();
    }

}
