package net.tortevel.tandroid.service;

import f.a.c.w.a;

import java.util.Map;

public class TsekResponse {

    @a
    Map<String, String> links;

    @a
    String errorCode;

    @a
    String errorMsg;

    @a
    String content;

    @a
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

        // A non-null errorCode selects the "code : msg" form; otherwise content, data and links
        // are joined with no separator, and null fields print as "null".
        if (errorCode == null) {
            b.append(content).append(data).append(links);
        } else {
            b.append(errorCode).append(" : ").append(errorMsg);
        }

        return b.toString();
    }

}
