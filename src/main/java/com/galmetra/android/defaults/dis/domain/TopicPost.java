/*
 * Holds one post as Gson decodes it. The post-list fragments read these getters to build each
 * row's text.
 */
package com.galmetra.android.defaults.dis.domain;

/**
 * A post of the colleague circle.
 */
public class TopicPost {
    private String author;
    private String content;
    /**
     * The counts are primitive longs, so a count missing from the JSON reads as 0, not null.
     */
    private long praiseCnt;
    private long commentCnt;
    private long reward;

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public long getPraiseCnt() {
        return praiseCnt;
    }

    public long getCommentCnt() {
        return commentCnt;
    }

    public long getReward() {
        return reward;
    }
}
