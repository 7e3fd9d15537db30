/*
 * An order of the post list whose server name is "reward"; each row ends with a reward label and
 * the post's reward amount.
 */
package com.galmetra.android.defaults.dis.ui.fragment;

import com.galmetra.android.defaults.dis.domain.TopicPost;

/**
 * Posts with a reward, the highest first.
 */
public class DisTopicRewardFragment extends DisTopicListFragment {

    /**
     * topicId may be null for the whole circle. It is kept in the arguments bundle, so it survives
     * recreation.
     */
    public static DisTopicRewardFragment newInstance(String topicId) {
        return withTopic(new DisTopicRewardFragment(), topicId);
    }

    @Override
    protected String order() {
        return "reward";
    }

    @Override
    protected String count(TopicPost post) {
        return "悬赏 " + post.getReward();
    }
}
