/*
 * The plain order of the post list. Rows end with nothing after the text, because count() adds an
 * empty string.
 */
package com.galmetra.android.defaults.dis.ui.fragment;

import com.galmetra.android.defaults.dis.domain.TopicPost;

/**
 * Newest first.
 */
public class DisTopicDefaultFragment extends DisTopicListFragment {

    /**
     * DisWorkCircleActivity passes null here to list the whole circle.
     */
    public static DisTopicDefaultFragment newInstance(String topicId) {
        return withTopic(new DisTopicDefaultFragment(), topicId);
    }

    @Override
    protected String order() {
        return "default";
    }

    @Override
    protected String count(TopicPost post) {
        return "";
    }
}
