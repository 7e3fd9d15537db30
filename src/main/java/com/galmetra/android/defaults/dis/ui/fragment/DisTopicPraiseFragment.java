/*
 * An order of the post list whose server name is "praise"; each row ends with a praise label and
 * the post's praise count.
 */
package com.galmetra.android.defaults.dis.ui.fragment;

import com.galmetra.android.defaults.dis.domain.TopicPost;

/**
 * Most praised first.
 */
public class DisTopicPraiseFragment extends DisTopicListFragment {

    /**
     * topicId may be null for the whole circle. It is kept in the arguments bundle, so it survives
     * recreation.
     */
    public static DisTopicPraiseFragment newInstance(String topicId) {
        return withTopic(new DisTopicPraiseFragment(), topicId);
    }

    @Override
    protected String order() {
        return "praise";
    }

    @Override
    protected String count(TopicPost post) {
        return "赞 " + post.getPraiseCnt();
    }
}
