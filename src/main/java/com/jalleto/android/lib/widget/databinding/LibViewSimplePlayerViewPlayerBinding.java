/*
 * Gives typed access to the views of the simple player layout
 * (R.layout.lib_view_simple_player_view_player). inflate builds the view tree, and bind looks up
 * each required child by resource id. bind then passes the children to a private constructor that
 * keeps them in public final fields. Control always runs inflate, then bind, then the constructor,
 * so an instance exists only after every lookup has found its view. Otherwise bind throws
 * NullPointerException naming the first id it could not find. The root must be a RelativeLayout;
 * it is reachable both through getRoot and through appVideoBox, which hold the same object.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;

/**
 * A view Binding object that can be used to access the static variables declared in the
 * associated layout file.
 */
@SuppressWarnings("unused")
public final class LibViewSimplePlayerViewPlayerBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and exposed through getRoot; bind stores the same
     * RelativeLayout here and in appVideoBox.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Not looked up by id: bind casts the root view itself to RelativeLayout, so this field always
     * refers to the same object as rootView.
     */
    @NonNull
    public final RelativeLayout appVideoBox;

    @NonNull
    public final LinearLayout appVideoFreeTie;

    @NonNull
    public final TextView appVideoFreeTieIcon;

    @NonNull
    public final LinearLayout appVideoLoading;

    @NonNull
    public final LinearLayout appVideoNetTie;

    @NonNull
    public final TextView appVideoNetTieIcon;

    @NonNull
    public final LinearLayout appVideoReplay;

    @NonNull
    public final ImageView appVideoReplayIcon;

    @NonNull
    public final TextView appVideoSpeed;

    @NonNull
    public final TextView appVideoStatusText;

    @NonNull
    public final ImageView ivTrumb;

    @NonNull
    public final LinearLayout llBg;

    @NonNull
    public final ImageView playIcon;

    @NonNull
    public final SeekBar simplePlayerBrightnessController;

    @NonNull
    public final LinearLayout simplePlayerBrightnessControllerContainer;

    @NonNull
    public final LinearLayout simplePlayerSelectStreamContainer;

    /**
     * Like the other fields, typed with the exact class the layout must use under its id; a view
     * of another class there makes bind fail with ClassCastException rather than
     * NullPointerException.
     */
    @NonNull
    public final ListView simplePlayerSelectStreamsList;

    @NonNull
    public final LinearLayout simplePlayerSettingsContainer;

    @NonNull
    public final SeekBar simplePlayerVolumeController;

    @NonNull
    public final LinearLayout simplePlayerVolumeControllerContainer;

    /**
     * Private, so bind is the only way to build an instance; it only stores views that bind has
     * already resolved, and bind passes the root twice, once as rootView and once as appVideoBox.
     */
    private LibViewSimplePlayerViewPlayerBinding(@NonNull RelativeLayout rootView,
                                                 @NonNull RelativeLayout appVideoBox, @NonNull LinearLayout appVideoFreeTie,
                                                 @NonNull TextView appVideoFreeTieIcon, @NonNull LinearLayout appVideoLoading,
                                                 @NonNull LinearLayout appVideoNetTie, @NonNull TextView appVideoNetTieIcon,
                                                 @NonNull LinearLayout appVideoReplay, @NonNull ImageView appVideoReplayIcon,
                                                 @NonNull TextView appVideoSpeed, @NonNull TextView appVideoStatusText,
                                                 @NonNull ImageView ivTrumb, @NonNull LinearLayout llBg, @NonNull ImageView playIcon,
                                                 @NonNull SeekBar simplePlayerBrightnessController,
                                                 @NonNull LinearLayout simplePlayerBrightnessControllerContainer,
                                                 @NonNull LinearLayout simplePlayerSelectStreamContainer,
                                                 @NonNull ListView simplePlayerSelectStreamsList,
                                                 @NonNull LinearLayout simplePlayerSettingsContainer,
                                                 @NonNull SeekBar simplePlayerVolumeController,
                                                 @NonNull LinearLayout simplePlayerVolumeControllerContainer) {
        this.rootView = rootView;
        this.appVideoBox = appVideoBox;
        this.appVideoFreeTie = appVideoFreeTie;
        this.appVideoFreeTieIcon = appVideoFreeTieIcon;
        this.appVideoLoading = appVideoLoading;
        this.appVideoNetTie = appVideoNetTie;
        this.appVideoNetTieIcon = appVideoNetTieIcon;
        this.appVideoReplay = appVideoReplay;
        this.appVideoReplayIcon = appVideoReplayIcon;
        this.appVideoSpeed = appVideoSpeed;
        this.appVideoStatusText = appVideoStatusText;
        this.ivTrumb = ivTrumb;
        this.llBg = llBg;
        this.playIcon = playIcon;
        this.simplePlayerBrightnessController = simplePlayerBrightnessController;
        this.simplePlayerBrightnessControllerContainer = simplePlayerBrightnessControllerContainer;
        this.simplePlayerSelectStreamContainer = simplePlayerSelectStreamContainer;
        this.simplePlayerSelectStreamsList = simplePlayerSelectStreamsList;
        this.simplePlayerSettingsContainer = simplePlayerSettingsContainer;
        this.simplePlayerVolumeController = simplePlayerVolumeController;
        this.simplePlayerVolumeControllerContainer = simplePlayerVolumeControllerContainer;
    }

    /**
     * Narrows the ViewBinding return type from View to RelativeLayout, which holds because bind
     * has already cast the root to that class.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout root's layout_ attributes get no container to build
     * params from, and the caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static LibViewSimplePlayerViewPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent lets the inflater build the root's layout params even when attachToParent is false;
     * when attachToParent is true, parent must be non-null because the new root is added to it
     * with addView.
     */
    @NonNull
    public static LibViewSimplePlayerViewPlayerBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so inflate returns the layout's own root rather than
        // parent, and that root is the view bind searches and casts.
        View root = inflater.inflate(R.layout.lib_view_simple_player_view_player, parent, false);
        if (attachToParent) {
            // Attaching happens only after inflation, and before bind, so a lookup failure in bind
            // still leaves the new view added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException if rootView is not a RelativeLayout, and NullPointerException
     * naming the first required child it cannot find; on success every public field is non-null.
     */
    @NonNull
    public static LibViewSimplePlayerViewPlayerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        RelativeLayout appVideoBox = (RelativeLayout) rootView;

        // id always holds the id of the lookup in progress, so when a break leaves the block it
        // still identifies the view that was absent.
        int id = R.id.app_video_freeTie;
        // Labelled block: each null lookup breaks to the code after the block, skipping the
        // constructor. The label and the later String can both be named missingId because Java
        // keeps labels and variables in separate namespaces.
        missingId: {
        // findChildViewById is generic, so the cast to LinearLayout is checked at this assignment;
        // a view of another class under this id throws ClassCastException here instead of breaking
        // out.
        LinearLayout appVideoFreeTie = ViewBindings.findChildViewById(rootView, id);
        if (appVideoFreeTie == null) {
            break missingId;
        }

        id = R.id.app_video_freeTie_icon;
        TextView appVideoFreeTieIcon = ViewBindings.findChildViewById(rootView, id);
        if (appVideoFreeTieIcon == null) {
            break missingId;
        }

        // Lookups run in this order and the first null ends the search: if both app_video_loading
        // and play_icon were absent, the exception would name only app_video_loading.
        id = R.id.app_video_loading;
        LinearLayout appVideoLoading = ViewBindings.findChildViewById(rootView, id);
        if (appVideoLoading == null) {
            break missingId;
        }

        id = R.id.app_video_netTie;
        LinearLayout appVideoNetTie = ViewBindings.findChildViewById(rootView, id);
        if (appVideoNetTie == null) {
            break missingId;
        }

        id = R.id.app_video_netTie_icon;
        TextView appVideoNetTieIcon = ViewBindings.findChildViewById(rootView, id);
        if (appVideoNetTieIcon == null) {
            break missingId;
        }

        id = R.id.app_video_replay;
        LinearLayout appVideoReplay = ViewBindings.findChildViewById(rootView, id);
        if (appVideoReplay == null) {
            break missingId;
        }

        id = R.id.app_video_replay_icon;
        ImageView appVideoReplayIcon = ViewBindings.findChildViewById(rootView, id);
        if (appVideoReplayIcon == null) {
            break missingId;
        }

        id = R.id.app_video_speed;
        TextView appVideoSpeed = ViewBindings.findChildViewById(rootView, id);
        if (appVideoSpeed == null) {
            break missingId;
        }

        id = R.id.app_video_status_text;
        TextView appVideoStatusText = ViewBindings.findChildViewById(rootView, id);
        if (appVideoStatusText == null) {
            break missingId;
        }

        id = R.id.iv_trumb;
        ImageView ivTrumb = ViewBindings.findChildViewById(rootView, id);
        if (ivTrumb == null) {
            break missingId;
        }

        id = R.id.ll_bg;
        LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
        if (llBg == null) {
            break missingId;
        }

        id = R.id.play_icon;
        ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
        if (playIcon == null) {
            break missingId;
        }

        id = R.id.simple_player_brightness_controller;
        SeekBar simplePlayerBrightnessController = ViewBindings.findChildViewById(rootView, id);
        if (simplePlayerBrightnessController == null) {
            break missingId;
        }

        id = R.id.simple_player_brightness_controller_container;
        LinearLayout simplePlayerBrightnessControllerContainer = ViewBindings.findChildViewById(rootView, id);
        if (simplePlayerBrightnessControllerContainer == null) {
            break missingId;
        }

        id = R.id.simple_player_select_stream_container;
        LinearLayout simplePlayerSelectStreamContainer = ViewBindings.findChildViewById(rootView, id);
        if (simplePlayerSelectStreamContainer == null) {
            break missingId;
        }

        id = R.id.simple_player_select_streams_list;
        ListView simplePlayerSelectStreamsList = ViewBindings.findChildViewById(rootView, id);
        if (simplePlayerSelectStreamsList == null) {
            break missingId;
        }

        id = R.id.simple_player_settings_container;
        LinearLayout simplePlayerSettingsContainer = ViewBindings.findChildViewById(rootView, id);
        if (simplePlayerSettingsContainer == null) {
            break missingId;
        }

        id = R.id.simple_player_volume_controller;
        SeekBar simplePlayerVolumeController = ViewBindings.findChildViewById(rootView, id);
        if (simplePlayerVolumeController == null) {
            break missingId;
        }

        id = R.id.simple_player_volume_controller_container;
        LinearLayout simplePlayerVolumeControllerContainer = ViewBindings.findChildViewById(rootView, id);
        if (simplePlayerVolumeControllerContainer == null) {
            break missingId;
        }

        // Reached only when no lookup returned null; the root cast here cannot fail because the
        // same cast at the top of bind has already succeeded.
        return new LibViewSimplePlayerViewPlayerBinding((RelativeLayout) rootView, appVideoBox,
                appVideoFreeTie, appVideoFreeTieIcon, appVideoLoading, appVideoNetTie,
                appVideoNetTieIcon, appVideoReplay, appVideoReplayIcon, appVideoSpeed,
                appVideoStatusText, ivTrumb, llBg, playIcon, simplePlayerBrightnessController,
                simplePlayerBrightnessControllerContainer, simplePlayerSelectStreamContainer,
                simplePlayerSelectStreamsList, simplePlayerSettingsContainer,
                simplePlayerVolumeController, simplePlayerVolumeControllerContainer);
        }
        // getResourceName turns the numeric id into its full resource name (package:type/entry)
        // for the message; it throws Resources.NotFoundException if the id has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        // String.concat appends that name to the fixed prefix; the exception is unchecked, so both
        // inflate overloads pass it straight on to their caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
