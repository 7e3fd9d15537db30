/*
 * An order of the post list whose server name is "comment"; each row ends with a comment label and
 * the post's comment count.
 */
package com.galmetra.android.defaults.dis.ui.fragment;

import com.galmetra.android.defaults.dis.domain.TopicPost;

/**
 * Most commented first.
 */
public class DisTopicCommentFragment extends DisTopicListFragment {

    /**
     * topicId may be null for the whole circle. It is kept in the arguments bundle, so it survives
     * recreation.
     */
    public static DisTopicCommentFragment newInstance(String topicId) {
        return withTopic(new DisTopicCommentFragment(), topicId);
    }

    @Override
    protected String order() {
        return "comment";
    }

    @Override
    protected String count(TopicPost post) {
        return "评论 " + post.getCommentCnt();
    }
}
