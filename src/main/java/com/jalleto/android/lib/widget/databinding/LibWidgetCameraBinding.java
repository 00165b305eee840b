/*
 * Gives typed access to the views of the camera layout (R.layout.lib_widget_camera). inflate
 * builds the view tree, and bind finds each required child by resource id. bind passes those
 * children, with the root, to a private constructor that keeps them in public final fields.
 * Because the constructor is called only from bind, an instance exists only when every lookup
 * succeeded. Otherwise bind throws NullPointerException naming the first id it could not find. The
 * root is not itself one of the looked-up views, and it is cast to RelativeLayout only after every
 * child has been found.
 */
package com.jalleto.android.lib.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalleto.android.lib.widget.R;
import com.jalleto.android.lib.widget.camera.CompassDiskView;
import com.jalleto.android.lib.widget.camera.LocationDiskView;
import com.jalleto.android.lib.widget.view.drawer.MultipleOrientationSlidingDrawer;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.cameraview.CameraView;

/**
 * A view Binding object that can be used to access the static variables declared in the
 * associated layout file.
 */
@SuppressWarnings("unused")
public final class LibWidgetCameraBinding implements ViewBinding {
    /**
     * Root of the inflated camera layout, exposed through getRoot; unlike the public fields it is
     * never searched for by id.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed with the exact class the layout must declare under id cameraView; any other class
     * there makes bind throw ClassCastException at the lookup.
     */
    @NonNull
    public final CameraView cameraView;

    @NonNull
    public final CompassDiskView compassDiskView;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final LinearLayout contentLocation;

    @NonNull
    public final RelativeLayout handle;

    @NonNull
    public final RelativeLayout handleCompass;

    @NonNull
    public final RelativeLayout handleLocation;

    @NonNull
    public final ImageView imgAffirm;

    @NonNull
    public final ImageView imgCameraRotate;

    @NonNull
    public final ImageView imgChangeFlashlight;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final ImageView imgHandle;

    @NonNull
    public final ImageView imgHandleCompass;

    @NonNull
    public final ImageView imgHandleLocation;

    @NonNull
    public final ImageView imgRevocation;

    @NonNull
    public final ImageView imgShoot;

    @NonNull
    public final LinearLayout layoutCenter;

    @NonNull
    public final LinearLayout layoutSelect;

    @NonNull
    public final LinearLayout layoutType;

    @NonNull
    public final LocationDiskView locationDiskView;

    @NonNull
    public final PhotoView photoView;

    /**
     * slidingDrawer and slidingDrawerLocation share a type, so only their different ids decide
     * which drawer ends up in which field.
     */
    @NonNull
    public final MultipleOrientationSlidingDrawer slidingDrawer;

    @NonNull
    public final MultipleOrientationSlidingDrawer slidingDrawerLocation;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvContentLocation;

    /**
     * Private, so bind is the only way to construct an instance; it stores views bind has already
     * checked for null, in the same order bind passes them.
     */
    private LibWidgetCameraBinding(@NonNull RelativeLayout rootView, @NonNull CameraView cameraView,
                                   @NonNull CompassDiskView compassDiskView,
                                   @NonNull RelativeLayout contentLayout,
                                   @NonNull LinearLayout contentLocation, @NonNull RelativeLayout handle,
                                   @NonNull RelativeLayout handleCompass,
                                   @NonNull RelativeLayout handleLocation, @NonNull ImageView imgAffirm,
                                   @NonNull ImageView imgCameraRotate,
                                   @NonNull ImageView imgChangeFlashlight, @NonNull ImageView imgClose,
                                   @NonNull ImageView imgHandle, @NonNull ImageView imgHandleCompass,
                                   @NonNull ImageView imgHandleLocation, @NonNull ImageView imgRevocation,
                                   @NonNull ImageView imgShoot, @NonNull LinearLayout layoutCenter,
                                   @NonNull LinearLayout layoutSelect, @NonNull LinearLayout layoutType,
                                   @NonNull LocationDiskView locationDiskView, @NonNull PhotoView photoView,
                                   @NonNull MultipleOrientationSlidingDrawer slidingDrawer,
                                   @NonNull MultipleOrientationSlidingDrawer slidingDrawerLocation,
                                   @NonNull TextView tvContent, @NonNull TextView tvContentLocation) {
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.compassDiskView = compassDiskView;
        this.contentLayout = contentLayout;
        this.contentLocation = contentLocation;
        this.handle = handle;
        this.handleCompass = handleCompass;
        this.handleLocation = handleLocation;
        this.imgAffirm = imgAffirm;
        this.imgCameraRotate = imgCameraRotate;
        this.imgChangeFlashlight = imgChangeFlashlight;
        this.imgClose = imgClose;
        this.imgHandle = imgHandle;
        this.imgHandleCompass = imgHandleCompass;
        this.imgHandleLocation = imgHandleLocation;
        this.imgRevocation = imgRevocation;
        this.imgShoot = imgShoot;
        this.layoutCenter = layoutCenter;
        this.layoutSelect = layoutSelect;
        this.layoutType = layoutType;
        this.locationDiskView = locationDiskView;
        this.photoView = photoView;
        this.slidingDrawer = slidingDrawer;
        this.slidingDrawerLocation = slidingDrawerLocation;
        this.tvContent = tvContent;
        this.tvContentLocation = tvContentLocation;
    }

    /**
     * Narrows the ViewBinding return type to RelativeLayout, matching the cast bind applies to the
     * root before constructing.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's layout_ attributes are not turned into layout
     * params and the caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static LibWidgetCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used to build the root's layout params even when attachToParent is false; when
     * attachToParent is true it must be non-null, since addView is called on it.
     */
    @NonNull
    public static LibWidgetCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root rather than parent, which is
        // the view bind needs to search and cast.
        View root = inflater.inflate(R.layout.lib_widget_camera, parent, false);
        if (attachToParent) {
            // Added before bind runs, so if a required child is absent the view is already
            // attached to parent when bind throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException for the first required child not found and ClassCastException
     * for a child of the wrong class or a root that is not a RelativeLayout; on success every
     * public field is non-null.
     */
    @NonNull
    public static LibWidgetCameraBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id = R.id.cameraView;
        // Labelled block: any null lookup breaks to the code after it, skipping construction,
        // while id keeps the value of the failed lookup for the message.
        missingId: {
        // findChildViewById is generic, so the cast to CameraView is checked at this assignment,
        // and a view of another class throws ClassCastException instead of breaking out.
        CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
        if (cameraView == null) {
            break missingId;
        }

        id = R.id.compassDiskView;
        CompassDiskView compassDiskView = ViewBindings.findChildViewById(rootView, id);
        if (compassDiskView == null) {
            break missingId;
        }

        id = R.id.contentLayout;
        RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            break missingId;
        }

        id = R.id.contentLocation;
        LinearLayout contentLocation = ViewBindings.findChildViewById(rootView, id);
        if (contentLocation == null) {
            break missingId;
        }

        // Lookups run in this fixed order and the first null stops them: if both handle and
        // imgShoot were absent, the exception would name only handle.
        id = R.id.handle;
        RelativeLayout handle = ViewBindings.findChildViewById(rootView, id);
        if (handle == null) {
            break missingId;
        }

        id = R.id.handleCompass;
        RelativeLayout handleCompass = ViewBindings.findChildViewById(rootView, id);
        if (handleCompass == null) {
            break missingId;
        }

        id = R.id.handleLocation;
        RelativeLayout handleLocation = ViewBindings.findChildViewById(rootView, id);
        if (handleLocation == null) {
            break missingId;
        }

        id = R.id.imgAffirm;
        ImageView imgAffirm = ViewBindings.findChildViewById(rootView, id);
        if (imgAffirm == null) {
            break missingId;
        }

        id = R.id.imgCameraRotate;
        ImageView imgCameraRotate = ViewBindings.findChildViewById(rootView, id);
        if (imgCameraRotate == null) {
            break missingId;
        }

        id = R.id.imgChangeFlashlight;
        ImageView imgChangeFlashlight = ViewBindings.findChildViewById(rootView, id);
        if (imgChangeFlashlight == null) {
            break missingId;
        }

        id = R.id.imgClose;
        ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
        if (imgClose == null) {
            break missingId;
        }

        id = R.id.imgHandle;
        ImageView imgHandle = ViewBindings.findChildViewById(rootView, id);
        if (imgHandle == null) {
            break missingId;
        }

        id = R.id.imgHandleCompass;
        ImageView imgHandleCompass = ViewBindings.findChildViewById(rootView, id);
        if (imgHandleCompass == null) {
            break missingId;
        }

        id = R.id.imgHandleLocation;
        ImageView imgHandleLocation = ViewBindings.findChildViewById(rootView, id);
        if (imgHandleLocation == null) {
            break missingId;
        }

        id = R.id.imgRevocation;
        ImageView imgRevocation = ViewBindings.findChildViewById(rootView, id);
        if (imgRevocation == null) {
            break missingId;
        }

        id = R.id.imgShoot;
        ImageView imgShoot = ViewBindings.findChildViewById(rootView, id);
        if (imgShoot == null) {
            break missingId;
        }

        id = R.id.layoutCenter;
        LinearLayout layoutCenter = ViewBindings.findChildViewById(rootView, id);
        if (layoutCenter == null) {
            break missingId;
        }

        id = R.id.layoutSelect;
        LinearLayout layoutSelect = ViewBindings.findChildViewById(rootView, id);
        if (layoutSelect == null) {
            break missingId;
        }

        id = R.id.layoutType;
        LinearLayout layoutType = ViewBindings.findChildViewById(rootView, id);
        if (layoutType == null) {
            break missingId;
        }

        id = R.id.locationDiskView;
        LocationDiskView locationDiskView = ViewBindings.findChildViewById(rootView, id);
        if (locationDiskView == null) {
            break missingId;
        }

        id = R.id.photoView;
        PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
        if (photoView == null) {
            break missingId;
        }

        // Checked as its own id before slidingDrawerLocation; if both drawers are absent, this id
        // is the one reported.
        id = R.id.slidingDrawer;
        MultipleOrientationSlidingDrawer slidingDrawer = ViewBindings.findChildViewById(rootView, id);
        if (slidingDrawer == null) {
            break missingId;
        }

        id = R.id.slidingDrawerLocation;
        MultipleOrientationSlidingDrawer slidingDrawerLocation = ViewBindings.findChildViewById(rootView, id);
        if (slidingDrawerLocation == null) {
            break missingId;
        }

        id = R.id.tvContent;
        TextView tvContent = ViewBindings.findChildViewById(rootView, id);
        if (tvContent == null) {
            break missingId;
        }

        id = R.id.tvContentLocation;
        TextView tvContentLocation = ViewBindings.findChildViewById(rootView, id);
        if (tvContentLocation == null) {
            break missingId;
        }

        // Reached only when every lookup found its view; the root cast happens here, so a root of
        // another class passes all lookups and then fails with ClassCastException.
        return new LibWidgetCameraBinding((RelativeLayout) rootView, cameraView, compassDiskView,
                contentLayout, contentLocation, handle, handleCompass, handleLocation, imgAffirm,
                imgCameraRotate, imgChangeFlashlight, imgClose, imgHandle, imgHandleCompass,
                imgHandleLocation, imgRevocation, imgShoot, layoutCenter, layoutSelect, layoutType,
                locationDiskView, photoView, slidingDrawer, slidingDrawerLocation, tvContent,
                tvContentLocation);
        }
        // getResourceName turns the failing numeric id into its full resource name
        // (package:type/entry); it throws Resources.NotFoundException if the id has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        // String.concat appends that name to the fixed prefix; the unchecked exception reaches
        // inflate's caller without being wrapped.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
