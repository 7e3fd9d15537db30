package com.galmetra.android.defaults.dis.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.dis.api.DiscoverService;
import com.galmetra.android.defaults.dis.domain.TopicPost;

/**
 * The posts of a topic (or of the whole circle, without a topic) in one order. Each row shows the
 * author, the text and the count that the order goes by.
 */
public abstract class DisTopicListFragment extends Fragment {

    protected static <F extends DisTopicListFragment> F withTopic(F fragment, String topicId) {
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The server's name of this order. */
    protected abstract String order();

    /** The count that this order goes by, as the row shows it. */
    protected abstract String count(TopicPost post);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        listView.setNestedScrollingEnabled(true);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        ((ListView) view).setAdapter(adapter);
        ServiceManager.getService(DiscoverService.class).getPosts(requireArguments().getString("topicId"), order())
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(posts -> {
                    for (TopicPost post : posts) {
                        adapter.add(post.getAuthor() + "：" + post.getContent() + "  " + count(post));
                    }
                }, e -> {
                    if (getActivity() instanceof BaseAppCompatActivity) {
                        ((BaseAppCompatActivity) getActivity()).showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }
                });
    }
}
