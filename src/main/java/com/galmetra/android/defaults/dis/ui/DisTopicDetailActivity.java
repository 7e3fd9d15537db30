/*
 * Shows one discussion topic: a collapsing header with its title and participant count, a
 * four-page pager of posts in that topic, and a popup for posting into it. onCreate first wires
 * the views, then reads the intent extras and starts the topic request, and last builds the pager,
 * which needs the topicId and pos read in the second step. The topic title arrives asynchronously
 * and is read later by the collapsed toolbar, the popup actions and sendDis. The popup actions
 * also store a '#title#' tag in shared preferences, and onDestroy removes it.
 */
package com.galmetra.android.defaults.dis.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.dis.adapter.DisTopicViewPagerAdapter;
import com.galmetra.android.defaults.dis.api.DiscoverService;
import com.galmetra.android.defaults.dis.domain.Topic;
import com.galmetra.android.defaults.dis.ui.fragment.DisTopicCommentFragment;
import com.galmetra.android.defaults.dis.ui.fragment.DisTopicDefaultFragment;
import com.galmetra.android.defaults.dis.ui.fragment.DisTopicPraiseFragment;
import com.galmetra.android.defaults.dis.ui.fragment.DisTopicRewardFragment;
import com.galmetra.android.defaults.me.util.NoviceTaskUtil;
import com.galmetra.android.defaults.ugc.ui.UgcAudioMicroMakeActivity;
import com.galmetra.lib.base.utils.FunctionName;
import com.galmetra.lib.base.utils.FunctionReleaseUtils;
import com.galmetra.lib.base.utils.MaterialDialogUtils;
import com.galmetra.lib.base.utils.PermissionUtils;
import com.galmetra.lib.base.utils.ResUtils;
import com.galmetra.lib.base.utils.TbcSPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observer;

/**
 * 话题详情
 */
public class DisTopicDetailActivity extends BaseAppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivTopicDetailBack)
    ImageView ivTopicDetailBack;
    @BindView(R.id.tvTopicDetailTitle)
    TextView tvTopicDetailTitle;
    @BindView(R.id.ivTopicDetailRelease)
    ImageView ivTopicDetailRelease;
    @BindView(R.id.dis_topic_detail_title)
    TextView disTopicDetailTitle;
    @BindView(R.id.dis_topic_detail_colleague_count)
    TextView disTopicDetailColleagueCount;
    @BindView(R.id.dis_topic_default)
    TextView disTopicDefault;
    @BindView(R.id.dis_topic_praise)
    TextView disTopicPraise;
    @BindView(R.id.dis_topic_comment)
    TextView disTopicComment;
    @BindView(R.id.dis_topic_reward)
    TextView disTopicReward;
    @BindView(R.id.dis_topic_viewpager)
    ViewPager disTopicViewpager;
    @BindView(R.id.dis_topic_detail_default_line)
    ImageView disTopicDetailDefaultLine;
    @BindView(R.id.dis_topic_praise_line)
    ImageView disTopicPraiseLine;
    @BindView(R.id.dis_topic_comment_line)
    ImageView disTopicCommentLine;
    @BindView(R.id.dis_topic_reward_line)
    ImageView disTopicRewardLine;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    /**
     * Read from the intent in initData, then passed to every page fragment and forwarded by
     * sendDis.
     */
    private String topicId;
    private Long topicColleagueCount;
    String topicTitle;// 话题页面标题名称
    /**
     * When true, leaving this screen first brings back DisWorkCircleActivity; see finishActivity.
     */
    private boolean hasNew;
    private int pos;//显示的是那个样式
    /**
     * Built once in initView and reused for every tap on the release icon.
     */
    private PopupWindow mDisWorkCirclePop;
    /**
     * Tab labels and underline images are kept in pager page order (default, praise, comment,
     * reward), and the two restyling helpers search these lists by view id.
     */
    private final List<TextView> textViewList = new ArrayList<>();
    private final List<ImageView> imageViewList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_topic_detail);
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
        // Order matters: initData must run before initViewPager, because the fragments are created
        // with topicId and the pager opens at pos. initView needs only the bound views.
        initView();
        initData();
        initViewPager();
    }

    private void initViewPager() {
        ArrayList<Fragment> list = new ArrayList<>();
        DisTopicRewardFragment disTopicRewardFragment = DisTopicRewardFragment.newInstance(topicId);//悬赏
        DisTopicCommentFragment disTopicCommentFragment = DisTopicCommentFragment.newInstance(topicId);//评论
        DisTopicDefaultFragment disTopicDefaultFragment = DisTopicDefaultFragment.newInstance(topicId);//默认
        DisTopicPraiseFragment disTopicPraiseFragment = DisTopicPraiseFragment.newInstance(topicId);//点赞
        // Pages are added in display order default, praise, comment, reward, whatever order the
        // fragments were created in. The index order here must match onPageSelected and the
        // setCurrentItem calls in onClick.
        list.add(disTopicDefaultFragment);
        list.add(disTopicPraiseFragment);
        list.add(disTopicCommentFragment);
        list.add(disTopicRewardFragment);
        DisTopicViewPagerAdapter adapter = new DisTopicViewPagerAdapter(getSupportFragmentManager(), list);
        disTopicViewpager.setAdapter(adapter);
        disTopicViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Restyles the tabs when the user swipes. Index i follows the order in which pages
                // were added, so a swipe to page 2 highlights the comment tab and shows only its
                // underline; indices above 3 change nothing.
                if (i == 0) {
                    setBackgroundTextColorById(R.id.dis_topic_default);
                    setViewVisibleOrGone(R.id.dis_topic_detail_default_line);
                    return;
                }
                if (i == 1) {
                    setBackgroundTextColorById(R.id.dis_topic_praise);
                    setViewVisibleOrGone(R.id.dis_topic_praise_line);
                    return;
                }
                if (i == 2) {
                    setBackgroundTextColorById(R.id.dis_topic_comment);
                    setViewVisibleOrGone(R.id.dis_topic_comment_line);
                    return;
                }
                if (i == 3) {
                    setBackgroundTextColorById(R.id.dis_topic_reward);
                    setViewVisibleOrGone(R.id.dis_topic_reward_line);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Opens on the page named by the caller's pos extra, which is 0 (the default tab) when the
        // extra is absent.
        disTopicViewpager.setCurrentItem(pos);
    }

    private void initView() {
        textViewList.add(disTopicDefault);
        textViewList.add(disTopicPraise);
        textViewList.add(disTopicComment);
        textViewList.add(disTopicReward);
        imageViewList.add(disTopicDetailDefaultLine);
        imageViewList.add(disTopicPraiseLine);
        imageViewList.add(disTopicCommentLine);
        imageViewList.add(disTopicRewardLine);

        mDisWorkCirclePop = initDisWorkCirclePop();

        // Switches the toolbar between an expanded look (white title and icons) and a collapsed
        // look (gray, with the topic title) as the app bar scrolls.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            final int white = ResUtils.INSTANCE.getColor(R.color.white);
            final int gray_3 = ResUtils.INSTANCE.getColor(R.color.gray_3);
            int lastVerticalOffset = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Skips repeated offsets so restyling runs only on change. Because the field
                // starts at 0, a first callback at offset 0 (fully expanded) leaves the layout's
                // own styling in place.
                if (lastVerticalOffset == verticalOffset) return;
                lastVerticalOffset = verticalOffset;

                int maxVerticalOffset = appBarLayout.getTotalScrollRange();
                Logger.d("------------ verticalOffset = " + verticalOffset + " \t maxVerticalOffset = " + maxVerticalOffset + " ------------");
                String tv_topic_detail_title = "话题详情";
                // verticalOffset runs from 0 when fully expanded down to minus the total scroll
                // range when collapsed. With a range of 400 the threshold is 100: offset -80 keeps
                // the white look and offset -150 switches to gray. Integer division means any
                // range under 4 gives a threshold of 0, so the collapsed look is always chosen.
                if (Math.abs(verticalOffset) < maxVerticalOffset / 4) {
                    tvTopicDetailTitle.setText(tv_topic_detail_title);
                    tvTopicDetailTitle.setTextColor(white);
                    ivTopicDetailBack.setColorFilter(white);
                    ivTopicDetailRelease.setColorFilter(white);
                    changeStatusBarMode(false);
                } else {
                    // Falls back to the fixed title text while topicTitle is still null or empty,
                    // for example before the topic request has answered.
                    tvTopicDetailTitle.setText(StringUtils.isEmpty(topicTitle) ? tv_topic_detail_title : "#" + topicTitle + "#");
                    tvTopicDetailTitle.setTextColor(gray_3);
                    ivTopicDetailBack.setColorFilter(gray_3);
                    ivTopicDetailRelease.setColorFilter(gray_3);
                    changeStatusBarMode(true);
                }

            }
        });
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so each branch sets every flag it needs.
     * The dark branch adds the light-status-bar flag, giving dark icons for the collapsed look;
     * that flag exists only on API 23 and later, so older devices keep their previous flags. The
     * other branch drops the flag to restore light icons.
     */
    private void changeStatusBarMode(boolean isDarkMode) {
        if (isDarkMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Reads the caller's extras and marks a novice task done when the intent asks for it. It then
     * requests the topic through the shared scheduler and error-handling transformer, and the
     * callbacks fill in the header later.
     */
    private void initData() {
        Intent intent = getIntent();
        topicId = intent.getStringExtra("topicId");
        hasNew = intent.getBooleanExtra("hasNew", false);
        pos = intent.getIntExtra("pos", 0);
        if (getIntent().getBooleanExtra("TASK_SEND_COLLEAGUE_CIRCLE", false))
            NoviceTaskUtil.noviceTaskCompleted(this, "TASK_SEND_COLLEAGUE_CIRCLE", "colleague_circle");
        ServiceManager.getService(DiscoverService.class).getTopicById(topicId)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(new Observer<Topic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows an error; the header text, topicTitle and
                        // topicColleagueCount stay unset.
                        showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(Topic topic) {
                        // Stored here for later use by the collapsed toolbar title, the popup
                        // actions and sendDis.
                        topicTitle = topic.getTitle();
                        topicColleagueCount = topic.getColleagueCnt();
                        disTopicDetailTitle.setText("#" + topicTitle + "#");
                        disTopicDetailColleagueCount.setText("- " + topicColleagueCount + "人参与 -");
                    }
                });
    }

    private void showDisWorkCirclePop(View mView) {
        // Places the popup at the top-end corner of the window holding mView, offset by 30 and 180
        // pixels. mView only supplies that window, not the position.
        mDisWorkCirclePop.showAtLocation(mView, Gravity.END | Gravity.TOP, 30, 180);
    }

    /**
     * Builds the release popup with three entries, each of which dismisses the popup first. The
     * listeners read mDisWorkCirclePop, which is assigned only after this method returns, so they
     * rely on being clicked later.
     */
    private PopupWindow initDisWorkCirclePop() {
        View popupView = View.inflate(mContext, R.layout.dis_work_circle_pop, null);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable, combined with outside-touchable and focusable, lets a tap outside
        // the popup or the back key dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        ConstraintLayout clDisWorkCircleDynamic = popupView.findViewById(R.id.clDisWorkCircleDynamic);
        clDisWorkCircleDynamic.setOnClickListener(view -> {
            mDisWorkCirclePop.dismiss();
            // The '#title#' tag reaches the compose screen through shared preferences rather than
            // through the call parameters; onDestroy clears it.
            TbcSPUtils.getSP().put("community_topic_content", "#" + topicTitle + "#");
            Bundle bundle = new Bundle();
            bundle.putString("COMMUNITY_SEND_INTENT_FROM", "COMMUNITY_FROM_TOPIC");
            bundle.putInt("SEND_TYPE", 1);
            CC.obtainBuilder("biz_community")
                    .setActionName("community_intent_send_activity")
                    .setContext(mContext)
                    .addParam("COMMUNITY_SEND_INTENT_DATA", bundle)
                    .build().call();
        });
        LinearLayout clDisWorkCircleUgc = popupView.findViewById(R.id.clDisWorkCircleUgc);
        clDisWorkCircleUgc.setOnClickListener(view -> {
            mDisWorkCirclePop.dismiss();
            // The audio screen opens only from the permission-granted callback, and the lambda
            // returns null to satisfy that callback's return type.
            PermissionUtils.INSTANCE.requestAudio(() -> {
                TbcSPUtils.getSP().put("community_topic_content", "#" + topicTitle + "#");
                sendDis(new Intent(this, UgcAudioMicroMakeActivity.class));
                mDisWorkCirclePop.dismiss();
                return null;
            });
        });

        ConstraintLayout clDisWorkCircleVideo = popupView.findViewById(R.id.clDisWorkCircleVideo);
        clDisWorkCircleVideo.setOnClickListener(view -> {
            mDisWorkCirclePop.dismiss();
            List<CharSequence> items = Arrays.asList("录制", "本地上传");
            new MaterialDialogUtils(mContext)
              .listItemsShow(items, new MaterialDialogUtils.ItemListener4Java() {
                  @Override
                  public void invoke(MaterialDialog dialog, int position, CharSequence text) {
                      TbcSPUtils.getSP().put("community_topic_content", "#" + topicTitle + "#");
                      // Position 0 is the first item (record); any other position imports a local
                      // file.
                      String action = position == 0 ? "svideo_intent_to_recorder" : "svideo_intent_to_import";
                      CC.obtainBuilder("biz_svideo")
                        .setActionName(action)
                        .setContext(mContext)
                        .addParam("svideo_intent_from", "COMMUNITY_FROM_TOPIC")
                        .build().call();
                  }
              }.createItemListener()
              );
        });
        // The video entry is shown only when the short-video feature is released; otherwise it is
        // removed from the popup's layout.
        if (FunctionReleaseUtils.isReleaseFunction(FunctionName.SVIDEO)) {
            clDisWorkCircleVideo.setVisibility(View.VISIBLE);
        } else {
            clDisWorkCircleVideo.setVisibility(View.GONE);
        }
        return window;
    }

    private void sendDis(Intent intent) {
        // Forwards the topic title and id, the entry source and the page the pager currently shows
        // to the next screen.
        intent.putExtra("topic", topicTitle);
        intent.putExtra("topicId", topicId);
        intent.putExtra("ENTER_FROM", "COMMUNITY_FROM_TOPIC");
        intent.putExtra("pos", disTopicViewpager.getCurrentItem());
        startActivity(intent);
    }

    /**
     * Colors the tab with the given id in the theme color and every other tab gray. An id that is
     * in none of the four tabs leaves them all gray.
     */
    private void setBackgroundTextColorById(int id) {
        for (TextView textView : textViewList) {
            if (textView.getId() == id) {
                textView.setTextColor(this.getResources().getColor(R.color.themeColor));
            } else {
                textView.setTextColor(this.getResources().getColor(R.color.color_666666));
            }
        }
    }

    /**
     * Shows only the underline whose id matches and hides the rest, so exactly one underline is
     * visible when one of the four ids is passed.
     */
    private void setViewVisibleOrGone(int id) {
        for (ImageView imageView : imageViewList) {
            if (imageView.getId() == id) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
    @OnClick({R.id.dis_topic_default, R.id.dis_topic_praise, R.id.dis_topic_reward, R.id.dis_topic_comment, R.id.ivTopicDetailBack, R.id.ivTopicDetailRelease})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTopicDetailBack:
                // The back arrow takes the same path as the system back key, through
                // finishActivity.
                onBackPressedSupport();
                break;
            case R.id.ivTopicDetailRelease:
                showDisWorkCirclePop(ivTopicDetailRelease);
                break;
            case R.id.dis_topic_default:
                // Tab clicks restyle at once and then switch the page; when the page actually
                // changes, onPageSelected applies the same styling again.
                setBackgroundTextColorById(R.id.dis_topic_default);
                setViewVisibleOrGone(R.id.dis_topic_detail_default_line);
                disTopicViewpager.setCurrentItem(0);
                break;
            case R.id.dis_topic_praise:
                setBackgroundTextColorById(R.id.dis_topic_praise);
                setViewVisibleOrGone(R.id.dis_topic_praise_line);
                disTopicViewpager.setCurrentItem(1);
                break;
            case R.id.dis_topic_comment:
                setBackgroundTextColorById(R.id.dis_topic_comment);
                setViewVisibleOrGone(R.id.dis_topic_comment_line);
                disTopicViewpager.setCurrentItem(2);
                break;

            case R.id.dis_topic_reward:
                setBackgroundTextColorById(R.id.dis_topic_reward);
                setViewVisibleOrGone(R.id.dis_topic_reward_line);
                disTopicViewpager.setCurrentItem(3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the topic tag stored by the popup actions so it does not outlive this screen.
        // This runs before the superclass teardown.
        TbcSPUtils.getSP().remove("community_topic_content");
        super.onDestroy();
    }

    private void finishActivity() {
        // Hides the keyboard, then, if hasNew is set, starts DisWorkCircleActivity with
        // FLAG_ACTIVITY_CLEAR_TOP before finishing. That flag closes any activities above an
        // existing instance of it.
        KeyboardUtils.hideSoftInput(this);
        if (hasNew) {
            Intent intent = new Intent(this, DisWorkCircleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressedSupport() {
        finishActivity();
    }
}
