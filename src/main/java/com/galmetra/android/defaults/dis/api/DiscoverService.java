package com.galmetra.android.defaults.dis.api;

import com.galmetra.android.defaults.dis.domain.Topic;
import com.galmetra.android.defaults.dis.domain.TopicPost;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface DiscoverService {

    @GET("discover/topics/{topicId}")
    Observable<Topic> getTopicById(@Path("topicId") String topicId);

    /**
     * The posts of a topic, or of the whole colleague circle when topicId is null, in the given
     * order: default (newest first), praise, comment or reward (only posts with a reward).
     */
    @GET("discover/posts")
    Observable<List<TopicPost>> getPosts(@Query("topicId") String topicId, @Query("order") String order);
}
