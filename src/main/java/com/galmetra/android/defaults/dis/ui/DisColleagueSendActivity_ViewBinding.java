/*
 * Binds the views of DisColleagueSendActivity's layout to its fields and routes clicks on four
 * views to the activity's single onClick handler, then undoes all of it on unbind. The constructor
 * looks up each id under the given root and stores the typed views in the activity. It also keeps
 * each clickable view in its own field so unbind can later clear that view's listener. unbind may
 * run only once, after construction.
 */
package com.galmetra.android.defaults.dis.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmetra.android.defaults.R;

public class DisColleagueSendActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared and makes a second unbind throw.
   */
  private DisColleagueSendActivity target;

  /**
   * Kept only so unbind can detach click listeners; the back and topic views have no activity
   * field, so these references are the only handle on them.
   */
  private View tvCommunityReleaseSendView;
  private View flCommunityReleaseImgView;
  private View ivCommunityReleaseBackView;
  private View flCommunityReleaseTopicView;

  public DisColleagueSendActivity_ViewBinding(DisColleagueSendActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public DisColleagueSendActivity_ViewBinding(final DisColleagueSendActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvCommunityReleaseSend, "field 'tvCommunityReleaseSend' and method 'onClick'");
    target.tvCommunityReleaseSend = Utils.castView(view, R.id.tvCommunityReleaseSend, "field 'tvCommunityReleaseSend'", TextView.class);
    tvCommunityReleaseSendView = view;
    // The debouncing listener filters rapid repeat taps before they reach onClick, so a double tap
    // on send does not fire the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etCommunityReleaseContent = Utils.findRequiredViewAsType(source, R.id.etCommunityReleaseContent, "field 'etCommunityReleaseContent'", EditText.class);
    target.tvCommunityReleaseWordCount = Utils.findRequiredViewAsType(source, R.id.tvCommunityReleaseWordCount, "field 'tvCommunityReleaseWordCount'", TextView.class);
    target.gvCommunityReleaseImg = Utils.findRequiredViewAsType(source, R.id.gvCommunityReleaseImg, "field 'gvCommunityReleaseImg'", GridView.class);
    view = Utils.findRequiredView(source, R.id.flCommunityReleaseImg, "field 'flCommunityReleaseImg' and method 'onClick'");
    target.flCommunityReleaseImg = Utils.castView(view, R.id.flCommunityReleaseImg, "field 'flCommunityReleaseImg'", FrameLayout.class);
    flCommunityReleaseImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the click is bound here, with no activity field, so the lookup description names just
    // the method.
    view = Utils.findRequiredView(source, R.id.ivCommunityReleaseBack, "method 'onClick'");
    ivCommunityReleaseBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flCommunityReleaseTopic, "method 'onClick'");
    flCommunityReleaseTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DisColleagueSendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommunityReleaseSend = null;
    target.etCommunityReleaseContent = null;
    target.tvCommunityReleaseWordCount = null;
    target.gvCommunityReleaseImg = null;
    target.flCommunityReleaseImg = null;

    // Each anonymous listener captures target, so listeners are removed to keep the activity from
    // staying reachable through its views after unbind.
    tvCommunityReleaseSendView.setOnClickListener(null);
    tvCommunityReleaseSendView = null;
    flCommunityReleaseImgView.setOnClickListener(null);
    flCommunityReleaseImgView = null;
    ivCommunityReleaseBackView.setOnClickListener(null);
    ivCommunityReleaseBackView = null;
    flCommunityReleaseTopicView.setOnClickListener(null);
    flCommunityReleaseTopicView = null;
  }
}
