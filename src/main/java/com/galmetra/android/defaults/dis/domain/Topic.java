/*
 * Holds a topic as Gson decodes it. colleagueCnt is a boxed Long, so it is null when the JSON
 * lacks the field.
 */
package com.galmetra.android.defaults.dis.domain;

public class Topic {
    private String title;
    private Long colleagueCnt;

    public String getTitle() {
        return title;
    }

    public Long getColleagueCnt() {
        return colleagueCnt;
    }
}
