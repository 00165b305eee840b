/*
 * Gives typed access to the pattern-lock security screen, whose RelativeLayout root holds two
 * CommitLayout controls and their LinearLayout container, a PatternLockView, a TopLayout, two hint
 * TextViews and a plain view. inflate loads the layout and hands the root to bind. bind resolves
 * all eight children by id in a fixed order and stops at the first absent one. The binding keeps
 * no state beyond these final references.
 */
package com.jalleto.android.lib.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.andrognito.patternlockview.PatternLockView;
import com.jalleto.android.lib.web.R;
import com.jalleto.android.lib.widget.view.CommitLayout;
import com.jalleto.android.lib.widget.view.TopLayout;

public final class ActivityLibWebSecurityPatternBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommitLayout commitComplete;

  @NonNull
  public final CommitLayout commitRepaint;

  @NonNull
  public final LinearLayout layoutCommit;

  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final TopLayout topLayout;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvHintRed;

  @NonNull
  public final View viewImmersion;

  private ActivityLibWebSecurityPatternBinding(@NonNull RelativeLayout rootView,
      @NonNull CommitLayout commitComplete, @NonNull CommitLayout commitRepaint,
      @NonNull LinearLayout layoutCommit, @NonNull PatternLockView patternLockView,
      @NonNull TopLayout topLayout, @NonNull TextView tvHint, @NonNull TextView tvHintRed,
      @NonNull View viewImmersion) {
    this.rootView = rootView;
    this.commitComplete = commitComplete;
    this.commitRepaint = commitRepaint;
    this.layoutCommit = layoutCommit;
    this.patternLockView = patternLockView;
    this.topLayout = topLayout;
    this.tvHint = tvHint;
    this.tvHintRed = tvHintRed;
    this.viewImmersion = viewImmersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLibWebSecurityPatternBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams until the view is
    // added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLibWebSecurityPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false, and the add below is done only
    // on request. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_lib_web_security_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLibWebSecurityPatternBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every lookup writes its id before searching, so breaking out leaves id at the first child
    // not found. For example, if commitComplete, commitRepaint and layoutCommit are found but
    // patternLockView is not, id is R.id.patternLockView when control reaches the throw.
    missingId: {
      id = R.id.commitComplete;
      CommitLayout commitComplete = ViewBindings.findChildViewById(rootView, id);
      if (commitComplete == null) {
        break missingId;
      }

      id = R.id.commitRepaint;
      CommitLayout commitRepaint = ViewBindings.findChildViewById(rootView, id);
      if (commitRepaint == null) {
        break missingId;
      }

      id = R.id.layoutCommit;
      LinearLayout layoutCommit = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommit == null) {
        break missingId;
      }

      id = R.id.patternLockView;
      PatternLockView patternLockView = ViewBindings.findChildViewById(rootView, id);
      if (patternLockView == null) {
        break missingId;
      }

      id = R.id.topLayout;
      TopLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvHintRed;
      TextView tvHintRed = ViewBindings.findChildViewById(rootView, id);
      if (tvHintRed == null) {
        break missingId;
      }

      id = R.id.viewImmersion;
      View viewImmersion = ViewBindings.findChildViewById(rootView, id);
      if (viewImmersion == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast requires the inflated root to be a
      // RelativeLayout.
      return new ActivityLibWebSecurityPatternBinding((RelativeLayout) rootView, commitComplete,
          commitRepaint, layoutCommit, patternLockView, topLayout, tvHint, tvHintRed,
          viewImmersion);
    }
    // The id is turned into its full resource name, so the message ends with something like
    // <package>:id/tvHint rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
