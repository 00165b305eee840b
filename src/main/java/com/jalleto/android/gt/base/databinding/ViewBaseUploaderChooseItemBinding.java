/*
 * Binds one option row of the upload choice list: a text view and an accompanying view under a
 * LinearLayout root. inflate builds the row and passes its root to bind, which also accepts a root
 * inflated elsewhere. bind looks up tvShow and then viewShow, and returns a binding only when both
 * are found. Otherwise it throws, naming the first one that is missing.
 */
package com.jalleto.android.gt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.gt.base.R;

/**
 * Every public field is final and is set only once bind has found it, so a built instance never
 * holds a null view.
 */
public final class ViewBaseUploaderChooseItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvShow;

    @NonNull
    public final View viewShow;

    private ViewBaseUploaderChooseItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvShow,
                                              @NonNull View viewShow) {
        this.rootView = rootView;
        this.tvShow = tvShow;
        this.viewShow = viewShow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBaseUploaderChooseItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBaseUploaderChooseItemBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the row get layout params suited to that container, while false
        // leaves attaching to the check below.
        View root = inflater.inflate(R.layout.view_base_uploader_choose_item, parent, false);
        // A true flag requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBaseUploaderChooseItemBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block early reaches the error path with id still set to the failed lookup:
        // if tvShow is missing, viewShow is never searched.
        missingId: {
            id = R.id.tvShow;
            TextView tvShow = ViewBindings.findChildViewById(rootView, id);
            if (tvShow == null) {
                break missingId;
            }

            id = R.id.viewShow;
            View viewShow = ViewBindings.findChildViewById(rootView, id);
            if (viewShow == null) {
                break missingId;
            }

            // Needs a LinearLayout root; any other root class throws ClassCastException at this
            // cast.
            return new ViewBaseUploaderChooseItemBinding((LinearLayout) rootView, tvShow, viewShow);
        }
        // Reached only through a break, so the name reported is always that of the first missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
