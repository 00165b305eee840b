/*
 * Binds the picture pager layout (R.layout.lib_widget_picture_display_view_pager). inflate builds
 * the tree, and bind finds the indicator TextView and the HackyViewPager by id. bind passes them,
 * with the root, to a private constructor. An instance exists only when both views are found;
 * otherwise bind throws NullPointerException naming the id that was absent.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;
import com.jalleto.android.lib.widget.page.picture.HackyViewPager;

/**
 * A view Binding object that can be used to access the static variables declared in the
 * associated layout file.
 */
@SuppressWarnings("unused")
public final class LibWidgetPictureDisplayViewPagerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView indicator;

    @NonNull
    public final HackyViewPager viewPager;

    private LibWidgetPictureDisplayViewPagerBinding(@NonNull RelativeLayout rootView,
                                                    @NonNull TextView indicator, @NonNull HackyViewPager viewPager) {
        this.rootView = rootView;
        this.indicator = indicator;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LibWidgetPictureDisplayViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LibWidgetPictureDisplayViewPagerBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root, not parent; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.lib_widget_picture_display_view_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LibWidgetPictureDisplayViewPagerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id = R.id.indicator;
        // indicator is checked first, so if both views are absent the message names indicator.
        missingId: {
        TextView indicator = ViewBindings.findChildViewById(rootView, id);
        if (indicator == null) {
            break missingId;
        }

        id = R.id.view_pager;
        HackyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            break missingId;
        }

        // The root is cast to RelativeLayout only here, after both lookups succeed; a root of
        // another class fails with ClassCastException.
        return new LibWidgetPictureDisplayViewPagerBinding((RelativeLayout) rootView, indicator,
                viewPager);
        }
        // id still holds the failing lookup's id, which getResourceName turns into a readable
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
