/*
 * Stand-in for the Juhe data SDK (com.thinkland.sdk.android), which no registry serves: the
 * request parameters, with only the members the SDK calls.
 */
package com.thinkland.sdk.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Parameters {

    private final List<String[]> params = new ArrayList<String[]>();

    public void add(String key, String value) {
        params.add(new String[] {key, value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    /** key=value&key=value, URL-encoded */
    String toQuery() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] param : params) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
