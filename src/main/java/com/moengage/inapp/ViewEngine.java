package com.moengage.inapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.moengage.core.Logger;
import com.moengage.core.MoEUtils;
import com.moengage.core.SdkConfig;
import com.moengage.inapp.exceptions.CouldNotCreateViewException;
import com.moengage.inapp.exceptions.ImageNotFoundException;
import com.moengage.inapp.model.Animation;
import com.moengage.inapp.model.Background;
import com.moengage.inapp.model.Border;
import com.moengage.inapp.model.CampaignPayload;
import com.moengage.inapp.model.Color;
import com.moengage.inapp.model.InAppComponent;
import com.moengage.inapp.model.InAppContainer;
import com.moengage.inapp.model.InAppWidget;
import com.moengage.inapp.model.Margin;
import com.moengage.inapp.model.Padding;
import com.moengage.inapp.model.Spacing;
import com.moengage.inapp.model.ViewDimension;
import com.moengage.inapp.model.Widget;
import com.moengage.inapp.model.actions.Action;
import com.moengage.inapp.model.enums.Orientation;
import com.moengage.inapp.model.enums.TemplateAlignment;
import com.moengage.inapp.model.enums.ViewType;
import com.moengage.inapp.model.enums.WidgetType;
import com.moengage.inapp.model.style.ButtonStyle;
import com.moengage.inapp.model.style.CloseStyle;
import com.moengage.inapp.model.style.ContainerStyle;
import com.moengage.inapp.model.style.ImageStyle;
import com.moengage.inapp.model.style.InAppStyle;
import com.moengage.inapp.model.style.RatingStyle;
import com.moengage.inapp.model.style.TextStyle;
import com.moengage.inapp.repository.InAppImageManager;
import com.moengage.widgets.MoERatingBar;

import java.io.File;
import java.util.List;

/**
 * View creation helper class.
 */
public class ViewEngine {
    public static final String TAG = "INAPP_ViewEngine";

    //separating widget/container view id with 10000
    private static final int VIEW_ID_OFFSET = 10000;
    public int popUpId;
    public ViewDimension parentViewDimensions;
    public int statusBarHeight;
    //density scale for display
    public float densityScale;

    //contains user data related to in-app
    public CampaignPayload campaignPayload;
    public Context context;
    public Activity activity;
    // pop up view
    public View popUpView;
    //in-app primary view
    public View inAppView;
    public InAppImageManager imageManager;

    //default close button size - width and height both will be this
    public static final int CLOSE_BUTTON_SIZE = 42;
    //close button image size
    public static final int CLOSE_BUTTON_IMAGE_SIZE = 24;
    public static final int CLOSE_BUTTON_IMAGE_SIZE_NUDGE = 16;
    //padding around close button/image
    public static final int CLOSE_BUTTON_PADDING = 6;
    //margin around close button
    public static final int CLOSE_BUTTON_MARGIN = 21;

    /**
     * context is the application context and is used for view creation and resource lookups.
     * densityScale comes from the activity's display metrics.
     */
    public ViewEngine(Activity activity, CampaignPayload campaignPayload, ViewCreationMeta viewCreationMeta) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.campaignPayload = campaignPayload;
        this.imageManager = new InAppImageManager(activity.getApplicationContext());
        this.parentViewDimensions = viewCreationMeta.deviceDimensions;
        this.statusBarHeight = viewCreationMeta.statusBarHeight;
        this.densityScale = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * This method will add onclick listener to a view and the
     * specified actions will be executed on click.
     *
     * @param view    View to which onclick listener has to be set
     * @param actions list of actionType/action that has to be executed
     */
    private void addAction(final View view, final List<Action> actions) {
        // With no actions no listener is set, so a click on this view does not mark the campaign
        // clicked either.
        if (actions == null) {
            Logger.v(TAG + " addAction() : View does not have any actionType.");
            return;
        }
        Logger.v(TAG + " addAction() : Will try to execute actionType: " + actions);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markClickedIfRequired(v.getId());
                // A new ActionManager is made for each click, and the actions run in list order.
                ActionManager actionManager = new ActionManager();
                for (Action action : actions) {
                    Logger.v(TAG + " onClick() : Will execute actionType: " + action);
                    actionManager.onActionPerformed(activity, inAppView, action, campaignPayload);
                }
            }
        });
    }

    /**
     * Add margin to created relative layout
     * <p>
     * Left and right margin are calculated as per parent
     * dimensions (width for both left and right), Top and
     * bottom are calculated as per parent dimension's height.
     *
     * @param params relative layout to which margin is to be
     *               added
     * @param style  style of view from which margin has to be
     *               added
     */
    private void addMarginToLayout(RelativeLayout.LayoutParams params,
            InAppStyle style) {

        Margin margin = style.margin;

        int leftMargin = 0;
        int rightMargin = 0;
        int topMargin = 0;
        int bottomMargin = 0;

        if (margin.left != 0) {
            leftMargin = transformViewDimension(margin.left, parentViewDimensions.width);
        }

        if (margin.right != 0) {
            rightMargin = transformViewDimension(margin.right, parentViewDimensions.width);
        }

        if (margin.top != 0) {
            topMargin = transformViewDimension(margin.top, parentViewDimensions.height);
        }

        if (margin.bottom != 0) {
            bottomMargin = transformViewDimension(margin.bottom, parentViewDimensions.height);
        }

        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
    }


    /**
     * This method will align close button which is created using {@link #createCloseButton(InAppWidget, ViewDimension)}
     * <p>
     * Possible values for close button position are:
     * {@code LEFT} OR {@code RIGHT}
     * <p>
     * Alignment of close button for both left and right position will be the top left or right. Top margin will be applied
     * as it is and right or left margin depending upon position of close button will be added
     *
     * @param view  close button view
     * @param style style of close button view
     */
    private void alignCloseButton(View view, CloseStyle style) throws CouldNotCreateViewException {
        // If the position is missing, the whole in-app is refused rather than a close button being
        // placed without a position.
        if (style.position == null) {
            throw new CouldNotCreateViewException("Cannot create in-app position of close button is missing Campaign-id:" + campaignPayload.campaignId);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        switch (style.position) {
            case LEFT:
                // templateType must not be null, because equals is called on it here.
                if (campaignPayload.templateType.equals("POP_UP")) {
                    // position the button over the top left corner of the Pop-up.
                    params.addRule(RelativeLayout.ALIGN_TOP, popUpView.getId());
                    // The POP_UP case also adds the style's left margin minus 21dp to leftMargin.
                    // The compound assignment truncates the float result to int. For example, 5%
                    // of 1080 px is 54, minus 21 * 2.0 = 42 at density 2, which adds 12 px.
                    params.addRule(RelativeLayout.ALIGN_LEFT, popUpView.getId());
                    //adding the padding margin around top button
                    params.leftMargin += transformViewDimension(style.margin.left, parentViewDimensions.width) - (CLOSE_BUTTON_MARGIN * densityScale);
                } else if ("EMBEDDED".equals(campaignPayload.templateType)) {
                    //set close button on the left corner
                    params.addRule(RelativeLayout.ALIGN_TOP, popUpView.getId());
                    params.addRule(RelativeLayout.ALIGN_LEFT, popUpView.getId());
                } else {
                    // Other template types pin the button to the parent's edge. The top margin is
                    // overwritten, not added to, with the status bar height so the button clears
                    // the status bar.
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    if (SdkConfig.getConfig().isNavBarOptedOut) {
                        params.topMargin = statusBarHeight;
                    }
                }

                break;
            case RIGHT:
                // The right margin is shifted by the style margin minus 21dp, just as on the left
                // side. Together with the negative top margin below, this places the button over
                // the pop-up's corner.
                if (campaignPayload.templateType.equals("POP_UP")) {
                    //shifted by the close button margin so that it looks stuck on the edge of dialog.
                    params.rightMargin += transformViewDimension(style.margin.right, parentViewDimensions.width) - (CLOSE_BUTTON_MARGIN * densityScale);
                    //align with top right
                    params.addRule(RelativeLayout.ALIGN_TOP, popUpView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, popUpView.getId());
                } else if ("EMBEDDED".equals(campaignPayload.templateType)) {
                    //align with top right
                    params.addRule(RelativeLayout.ALIGN_TOP, popUpView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, popUpView.getId());
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    if (SdkConfig.getConfig().isNavBarOptedOut) {
                        params.topMargin = statusBarHeight;
                    }
                }
                break;
        }

        // The top margin is reduced by 21dp for POP_UP only; at density 3 that is 63 px. The
        // button sits partly above the pop-up edge, and the result can be negative.
        if (campaignPayload.templateType.equals("POP_UP")) {
            //adding the negative margin around top button
            params.topMargin -= (int) (CLOSE_BUTTON_MARGIN * densityScale);
        }
        view.setLayoutParams(params);
    }

    /**
     * Centers the in-app pop up vertically and horizontally in its parent.
     *
     * @param view          in-app pop up view
     * @param templateAlign {@link TemplateAlignment}
     */
    private void alignContainer(View view, TemplateAlignment templateAlign) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(params);
    }

    /**
     * This method will apply a drawable background to a view.
     * <p>
     * Also the padding is not applied
     *
     * @param view       view to which border has to be applied
     * @param background background for the view generally a gradient border
     */
    private void applyBackgroundToView(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * This method will create a button view from data provided in
     * widget.
     *
     * @param widget {@link InAppWidget} for button view
     * @return button view contains message and onClickListener
     */
    private Button createButton(InAppWidget widget, Orientation orientation) {
        Logger.v(TAG + " createButton() : Will create button widget " + widget);

        Button button = new Button(context);
        //setting button text
        setTextContent(button, widget.component);
        ButtonStyle style = (ButtonStyle) widget.component.style;
        Logger.v(TAG + " createButton() : Style: " + style);

        button.setTextSize(style.font.size);

        if (style.font.color != null) {
            button.setTextColor(getColor(style.font.color));
        }

        int resId = context.getResources().getIdentifier(style.font.name, "font", context.getPackageName());
        if (resId > 0) {
            button.setTypeface(ResourcesCompat.getFont(context, resId));
        }

        ViewDimension calDimension;
        //calculate dimensions according to percentage mentioned
        ViewDimension campDimensions = getViewDimensionsFromPercentage(widget.component.style);
        Logger.v(TAG + " createButton() : Campaign Dimension: " + campDimensions);
        calDimension = campDimensions;
        //seting padding
        Spacing spacing = transformPadding(style.padding);
        Logger.v(TAG + " createButton() : Padding: " + spacing);
        button.setPadding(spacing.left, spacing.top, spacing.right, spacing.bottom);
        //find out dimensions of view by calling measure
        ViewDimension calculatedDimensions = getUnspecifiedViewDimension(button);
        Logger.v(TAG + " createButton() : Calculated Dimensions: " + calculatedDimensions);
        int minHeight = transformToPx(style.minHeight);
        Logger.v(TAG + " createButton() : Minimum height for widget: " + minHeight);
        // minHeight is given in dp and is used only when it is taller than the measured content.
        // Otherwise the campaign height is kept, which may be WRAP_CONTENT.
        if (minHeight > calculatedDimensions.height) {
            calDimension.height = minHeight;
        }
        Logger.v(TAG + " createButton() : Final Dimensions: " + calDimension);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(calDimension.width, calDimension.height);
        setLayoutGravity(params, orientation);

        //setting margin
        Spacing margin = transformMargin(style.margin);
        params.setMargins(margin.left, margin.top, margin.right, margin.bottom);

        button.setLayoutParams(params);

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (style.background != null && style.background.color != null) {
            gradientDrawable.setColor(getColor(style.background.color));
        }

        if (style.border != null) {
            getBorder(style.border, gradientDrawable);
        }

        applyBackgroundToView(button, gradientDrawable);
        button.setGravity(Gravity.CENTER);

        return button;
    }

    /**
     * This method will create a close button view
     *
     * @param widget    {@link InAppWidget}
     * @param parentDim {@link ViewDimension}
     * @return close button as image view
     */
    private View createCloseButton(InAppWidget widget, ViewDimension parentDim) {
        Logger.v(TAG + " createCloseButton() : Will create close button. " + widget);

        //first fetch the image of close button
        Bitmap closeButtonImage = imageManager.getImageFromUrl(context, widget.component.content, campaignPayload.campaignId);
        if (closeButtonImage == null) {
            //fall back to the bundled close image
            int resourceId = context.getResources().getIdentifier("moe_close", "drawable",
                    context.getPackageName());
            // If no image comes from the URL, the close bitmap falls back to the drawable named
            // moe_close, looked up by name in the app's package.
            closeButtonImage = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }

        ImageView closeButtonView = new ImageView(context);

        // The width is 42dp. The height is also 42dp but capped at the parent height; for example,
        // at density 3 this is 126 px unless the container is shorter.
        ViewDimension actualCloseBtnDim = new ViewDimension((int) (CLOSE_BUTTON_SIZE * densityScale),
                Math.min((int) (CLOSE_BUTTON_SIZE * densityScale), parentDim.height));
        int imageDimension;
        if (campaignPayload.templateType.equals("EMBEDDED")) {
            imageDimension = (int) (CLOSE_BUTTON_IMAGE_SIZE_NUDGE * densityScale);
        } else {
            imageDimension = (int) (CLOSE_BUTTON_IMAGE_SIZE * densityScale);
        }

        ViewDimension imageCalDim = new ViewDimension(imageDimension, imageDimension);
        // The image is scaled to 16dp for EMBEDDED and 24dp for other types. The view stays 42dp,
        // and the padding set below frames the smaller image.
        closeButtonImage = getScaledBitmap(closeButtonImage, imageCalDim);

        closeButtonView.setImageBitmap(closeButtonImage);
        Spacing padding;
        if (campaignPayload.templateType.equals("EMBEDDED")) {
            int closePadding = (int) (14 * densityScale);
            // Spacing takes left, right, top, bottom, as in transformMargin, so EMBEDDED pads only
            // the left and bottom by 14dp.
            padding = new Spacing(closePadding, 0, 0, closePadding);
        } else {
            int closePadding = (int) (CLOSE_BUTTON_PADDING * densityScale);
            padding = new Spacing(closePadding, closePadding, closePadding, closePadding);
        }

        closeButtonView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(actualCloseBtnDim.width, actualCloseBtnDim.height);
        //margin is applied later when the view is aligned.

        closeButtonView.setLayoutParams(params);
        closeButtonView.setClickable(true);
        //add action
        addAction(closeButtonView, widget.actions);
        return closeButtonView;
    }

    /**
     * This method will create a layout for container described in
     * container json. A container can have multiple child view
     * stacked in horizontal or vertical manner.
     * <p>
     * In case child view is a container calls back
     * {@link #createContainer(InAppContainer)};
     * In case child view is a widget calls back
     * {@link #createWidget(InAppWidget, Orientation)};
     *
     * @param container {@link InAppContainer} of container
     * @return container layout as linear linear layout
     */
    private View createContainer(InAppContainer container) throws CouldNotCreateViewException, ImageNotFoundException {
        // This is assigned inside the loop and checked after each child.
        View view = null;
        LinearLayout containerView = new LinearLayout(context);
        switch (container.orientation) {
            case VERTICAL:
                containerView.setOrientation(LinearLayout.VERTICAL);
                break;
            case HORIZONTAL:
                containerView.setOrientation(LinearLayout.HORIZONTAL);
                containerView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
        //create all child
        for (Widget child : container.widgets) {
            switch (child.type) {
                case WIDGET:
                    InAppWidget inAppWidget = (InAppWidget) child.inAppWidget;
                    // Hidden children are skipped entirely and take no space in the layout.
                    if (!inAppWidget.component.style.display) {
                        Logger.v(TAG + " createContainer() : Display type of widget is false. Will not create widget. " + inAppWidget);
                        continue;
                    }
                    view = createWidget(inAppWidget, container.orientation);
                    break;
                case CONTAINER:
                    InAppContainer inAppContainer = (InAppContainer) child.inAppWidget;
                    if (!inAppContainer.style.display) {
                        Logger.v(TAG + " createContainer() : Display type of container is false. Will not create container. " + inAppContainer);
                        continue;
                    }
                    view = createContainer(inAppContainer);
                    break;
            }

            // Any child that yields no view aborts the whole tree, and createInApp then returns
            // null.
            if (view == null) {
                //one of the child view creation failed can't go ahead, leave it
                throw new CouldNotCreateViewException("One of the container/widget creation wasn't successful"
                        + " cannot create view further");
            }

            containerView.addView(view);
        }

        Logger.v(TAG + " createContainer() : " + container.style);
        // This sets fresh RelativeLayout.LayoutParams. The cast in the margin step below relies on
        // it, so it must stay before that step.
        setViewDimensionsPopUp(containerView, container.style);
        //No need of setting the margin padding and styling for pop-up view
        if (popUpId != container.id) {
            //setting margin
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            addMarginToLayout(params, container.style);
            containerView.setLayoutParams(params);
            //setting padding
            Spacing spacing = transformPadding(container.style.padding);
            containerView.setPadding(spacing.left, spacing.top, spacing.right, spacing.bottom);
            styleContainer(containerView, (ContainerStyle) container.style);
        }
        //set id to container
        containerView.setId(container.id + VIEW_ID_OFFSET * 2);

        return containerView;
    }

    /**
     * Transform the image given to the dimensions given
     *
     * @param bitmap original bitmap of image
     * @param dim    dimensions to which image has to be transformed
     * @return transformed image
     */
    private Bitmap getScaledBitmap(Bitmap bitmap, ViewDimension dim) {
        return Bitmap.createScaledBitmap(bitmap, dim.width, dim.height, true);
    }

    /**
     * This method will create a image view from data provided in
     * widget.
     *
     * @param widget {@link InAppWidget} for image view
     * @return image view containing bitmap
     */
    @SuppressLint("CheckResult")
    private LinearLayout createImageView(final InAppWidget widget, final Orientation orientation) throws ImageNotFoundException {
        Logger.v(TAG + " createImageView() : Will create this widget: " + widget);
        ImageStyle style = (ImageStyle) widget.component.style;
        ImageView imageView;
        // The UnsupportedOperationException thrown below is what createInApp maps to the
        // IMP_GIF_LIB_MIS stat.
        if (InAppUtils.isGif(widget.component.content) && !InAppUtils.hasGifSupport()) {
            Logger.e(TAG + " createImageView() : Image is of gif type, gif dependency not add");
            throw new UnsupportedOperationException("library not support gif not added.");
        }
        imageView = new ImageView(context);
        ViewDimension viewDimension;
        if (InAppUtils.isGif(widget.component.content)) {
            File gifFile;
            if ((gifFile = imageManager.getGifFromUrl(widget.component.content, campaignPayload.campaignId)) == null
                    || !gifFile.exists()) {
                throw new ImageNotFoundException("Gif Download failure");
            }

            viewDimension = new ViewDimension((int) style.realWidth, (int) style.realHeight);
            Logger.v(TAG + " createImageView() : Real dimensions: " + viewDimension);

            viewDimension = getViewDimensionsFromPercentage(style);
            Logger.v(TAG + " createImageView() : Campaign Dimension: " + viewDimension);
            // The height keeps the GIF's real aspect ratio at the campaign width. For example,
            // width 540 with real size 300 x 150 gives 540 * 150 / 300 = 270.
            viewDimension.height = (int) (viewDimension.width * style.realHeight / style.realWidth);
            Logger.v(TAG + " createImageView() : Final Dimensions: " + viewDimension);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewDimension.width, viewDimension.height);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            //will implement it on the main thread
            final File finalGifFile = gifFile;
            // createInApp is a worker-thread method and Glide must start on the main thread, so
            // the load is posted. The view is built without the GIF and fills in later.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context).asGif().load(finalGifFile).fitCenter().into(imageView);
                }
            });

        } else {
            Bitmap bitmap = imageManager.getImageFromUrl(context, widget.component.content, campaignPayload.campaignId);
            if (bitmap == null) {
                throw new ImageNotFoundException("Image Download failure");
            }
            ViewDimension actualDimension = getViewDimensionsFromPercentage(widget.component.style);
            Logger.v(TAG + " createImageView() : Campaign Dimensions: " + actualDimension);
            ViewDimension intrinsicDim = new ViewDimension(bitmap.getWidth(), bitmap.getHeight());
            Logger.v(TAG + " createImageView() : Image dimensions: " + intrinsicDim);
            //calculate height depending upon the width of calculated image
            actualDimension.height = (actualDimension.width * intrinsicDim.height) / intrinsicDim.width;
            Logger.v(TAG + " createImageView() : Final dimensions: " + actualDimension);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(actualDimension.width, actualDimension.height);
            imageView.setLayoutParams(params);
            bitmap = getScaledBitmap(bitmap, actualDimension);
            imageView.setImageBitmap(bitmap);
        }

        Spacing padding = transformPadding(style.padding);
        imageView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        LinearLayout parentView = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageView.getLayoutParams().width, imageView.getLayoutParams().height);
        Spacing margin = transformMargin(style.margin);
        lp.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        lp.leftMargin = margin.left;
        lp.rightMargin = margin.right;
        lp.topMargin = margin.top;
        lp.bottomMargin = margin.bottom;
        setLayoutGravity(lp, orientation);
        parentView.setLayoutParams(lp);
        // The wrapper is padded by the border width so the stroke drawn by its background
        // surrounds the image instead of being covered by it.
        int borderWidth = 0;
        if (style.border != null) {
            borderWidth = (int) transformToPx(style.border.width);
        }
        parentView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        if (style.border != null) {
            GradientDrawable border = getBorder(style.border);
            applyBackgroundToView(parentView, border);
        }
        parentView.addView(imageView);

        return parentView;
    }

    /**
     * This method will create a pop up layout from container
     * json. Created pop will be parent of primary containers.
     *
     * @param container {@link InAppContainer} container for pop up
     * @return pop up layout
     */
    @SuppressLint("ResourceType")
    private View createPopUp(InAppContainer container) throws CouldNotCreateViewException, ImageNotFoundException {
        RelativeLayout popUpView = new RelativeLayout(context);
        // Must be set before createContainer runs. createContainer compares each container id with
        // popUpId and skips margin, padding and styling for this one, since they are applied to
        // the RelativeLayout wrapper below instead.
        popUpId = container.id;
        View child = createContainer(container);
        if (child == null) {
            //one of the child view creation failed can't go ahead, leave it
            throw new CouldNotCreateViewException("One of the container/widget creation wasn't successful"
                    + " cannot create view further");
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are percentages: left and right use the device width, and top and bottom use the
        // device height.
        addMarginToLayout(params, container.style);
        popUpView.setLayoutParams(params);
        ViewDimension campDim = getViewDimensionsFromPercentage(container.style);
        ViewDimension computedDim = getUnspecifiedViewDimension(child);
        // The width comes from the campaign percentage and the height from the measured child.
        // This sizes the background image in styleContainer.
        ViewDimension dim = new ViewDimension(campDim.width, computedDim.height);
        Logger.v(TAG + " createPopUp() : Pop up view Dimensions: " + dim);
        // Styling runs before the child is added, so any background image becomes the first child
        // and is drawn beneath the content.
        styleContainer(popUpView, (ContainerStyle) container.style, dim);

        // The pop-up is centered in the primary container; templateAlign does not change this.
        popUpView.addView(child);
        //alignment
        alignContainer(popUpView, campaignPayload.alignment);

        // alignCloseButton anchors the close button with ALIGN_TOP and ALIGN_LEFT or ALIGN_RIGHT
        // on this id, so the pop-up and the close button must be siblings in the same
        // RelativeLayout.
        popUpView.setId(12345);
        return popUpView;
    }

    /**
     * This method will create the primary container layout from
     * container json. It holds the pop up and the close button.
     * <p>
     * {@link #createPopUp(InAppContainer)} is called with data to create
     * widget/container of pop up
     * <p>
     * {@link #styleContainer(RelativeLayout, ContainerStyle, ViewDimension)} is called after
     * successful creation of pop up
     *
     * @param container {@link InAppContainer} of pop up
     * @return relative layout as primary container of pop up
     */
    private View createPrimaryContainer(InAppContainer container) throws CouldNotCreateViewException, ImageNotFoundException {
        Logger.v(TAG + " createPrimaryContainer() : ");
        //if view is a container will recursively call all the chil containers
        RelativeLayout primaryContainer = new RelativeLayout(context);
        // Container ids get 2 * VIEW_ID_OFFSET and widget ids get 3 * VIEW_ID_OFFSET, so a
        // container and a widget with the same campaign id never share a view id.
        // markClickedIfRequired depends on the widget offset staying at 3.
        primaryContainer.setId(container.id + VIEW_ID_OFFSET * 2);

        // The first CONTAINER in the list is taken as the pop-up and the first WIDGET as the close
        // button. Anything else throws an IllegalStateException, which createInApp turns into a
        // null result.
        Widget widget = getWidgetFromList(container.widgets, WidgetType.CONTAINER);
        if (widget == null) {
            throw new IllegalStateException("Unexpected Widget type");
        }

        InAppContainer containerWidget = (InAppContainer) widget.inAppWidget;
        View child = createPopUp(containerWidget);
        if (child == null) {
            throw new CouldNotCreateViewException("One of the container/widget creation wasn't successful"
                    + " cannot create view further");
        }
        // Must be assigned before the close button is aligned, because alignCloseButton reads
        // popUpView.getId().
        popUpView = child;
        primaryContainer.addView(popUpView);

        widget = getWidgetFromList(container.widgets, WidgetType.WIDGET);
        if (widget == null) {
            throw new IllegalStateException("Unexpected Widget type");
        }

        InAppWidget closeButton = (InAppWidget) widget.inAppWidget;
        if (closeButton.viewType != ViewType.CLOSE_BUTTON) {
            throw new IllegalStateException("Unexpected Widget type. Expected widget type is close button.");
        }

        //creating close button
        ViewDimension campDim = getViewDimensionsFromPercentage(container.style);
        Logger.v(TAG + " createPrimaryContainer() : Campaign Dimension: " + campDim);
        ViewDimension computedDim = getUnspecifiedViewDimension(primaryContainer);
        Logger.v(TAG + " createPrimaryContainer() : Computed Dimension: " + computedDim);
        ViewDimension dim = campDim;
        // dim is the same object as campDim. The height becomes the larger of the campaign height
        // and the measured height of the primary container, which already holds the pop-up.
        dim.height = Math.max(campDim.height, computedDim.height);

        // The close button is created and aligned only when displayed. The container's own size
        // and style are applied after it has been added.
        if (closeButton.component.style.display) {
            View button = createCloseButton(closeButton, dim);
            alignCloseButton(button, (CloseStyle) closeButton.component.style);
            primaryContainer.addView(button);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dim.width, dim.height);
        //setting margin
        Spacing margin = transformMargin(container.style.margin);
        params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        primaryContainer.setLayoutParams(params);
        //setting padding
        Spacing padding = transformPadding(container.style.padding);
        primaryContainer.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        styleContainer(primaryContainer, (ContainerStyle) container.style, dim);

        return primaryContainer;
    }

    /**
     * This method will create a rating bar from data provided in
     * widget.
     *
     * @param widget {@link InAppWidget} for rating bar
     * @return rating bar widget
     */
    private MoERatingBar createRatingBar(InAppWidget widget, Orientation orientation) {
        Logger.v(TAG + " createRatingBar() : Will create rating widget: " + widget);
        MoERatingBar ratingBar = new MoERatingBar(context);
        ratingBar.setIsIndicator(false);
        RatingStyle style = (RatingStyle) widget.component.style;

        //number of stars to be shown
        ratingBar.setNumStars(style.numberOfStars);

        //half step allowed
        if (style.isHalfStepAllowed) {
            ratingBar.setStepSize(0.5f);
        } else {
            ratingBar.setStepSize(1.0f);
        }

        ratingBar.setColor(getColor(style.color));
        ViewDimension actual = getViewDimensionsFromPercentage(style);
        // The rating bar height comes from realHeight in dp, scaled by density, not from a
        // percentage. For example, realHeight 40 at density 2 gives 80 px.
        ViewDimension dimension = new ViewDimension(actual.width, (int) (style.realHeight * densityScale));
        Logger.v(TAG + " createRatingBar() : Campaign dimensions: " + dimension);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimension.width, dimension.height);
        setLayoutGravity(params, orientation);
        //setting margin
        Spacing margin = transformMargin(style.margin);
        params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        ratingBar.setLayoutParams(params);

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (style.border != null) {
            getBorder(style.border, gradientDrawable);
        }
        applyBackgroundToView(ratingBar, gradientDrawable);

        return ratingBar;
    }

    /**
     * This method will create a text view from data provided in
     * widget.
     *
     * @param widget {@link InAppWidget} for text view
     * @return text view containing message
     */
    private TextView createTextView(InAppWidget widget, Orientation orientation) {
        Logger.v(TAG + " createTextView() : Will create text widget: " + widget);
        TextView textView = new TextView(context);
        setTextContent(textView, widget.component);
        TextStyle style = (TextStyle) widget.component.style;
        textView.setTextSize(style.font.size);

        if (style.font.color != null) {
            textView.setTextColor(getColor(style.font.color));
        }

        int resId = context.getResources().getIdentifier(style.font.name, "font", context.getPackageName());
        if (resId > 0) {
            textView.setTypeface(ResourcesCompat.getFont(context, resId));
        }
        ViewDimension viewDimension;
        //calculate dimensions according to percentage mentioned
        ViewDimension campDimensions = getViewDimensionsFromPercentage(widget.component.style);
        Logger.v(TAG + " createTextView() : Campaign Dimension: " + campDimensions);
        viewDimension = campDimensions;
        // The text height is always WRAP_CONTENT so the text decides its own height; only the
        // width follows the campaign percentage.
        viewDimension.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //seting padding
        Spacing spacing = transformPadding(style.padding);
        Logger.v(TAG + " createTextView() : Padding: " + spacing);
        textView.setPadding(spacing.left, spacing.top, spacing.right, spacing.bottom);

        Logger.v(TAG + " createTextView() : Final Dimensions: " + viewDimension);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewDimension.width, viewDimension.height);
        setLayoutGravity(params, orientation);
        //setting margin
        Spacing margin = transformMargin(style.margin);
        params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        textView.setLayoutParams(params);

        GradientDrawable gradientDrawable = new GradientDrawable();

        if (style.background != null && style.background.color != null) {
            gradientDrawable.setColor(getColor(style.background.color));
        }

        if (style.border != null) {
            getBorder(style.border, gradientDrawable);
        }

        applyBackgroundToView(textView, gradientDrawable);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    /**
     * This method will create views from the description provided in json.
     * <p>
     * If {@link InAppWidget#viewType} is <br><ul>
     * <li>{@link ViewType#TEXT} this calls
     * <p>
     * {@link #createTextView(InAppWidget, Orientation)}</li>
     * <li>{@link ViewType#IMAGE} this calls
     * <p>
     * {@link #createImageView(InAppWidget, Orientation)}</li>
     * <li>{@link ViewType#BUTTON} this calls
     * <p>
     * {@link #createButton(InAppWidget, Orientation)}</li>
     * <li>{@link ViewType#RATING} this calls
     * <p>
     * {@link #createRatingBar(InAppWidget, Orientation)}</li>
     * </ul>
     *
     * @param widget {@link InAppWidget} to create view
     * @return widget view
     */
    private View createWidget(InAppWidget widget, Orientation orientation) throws CouldNotCreateViewException, ImageNotFoundException {
        Logger.v(TAG + " createWidget() : Creating widget: " + widget);
        View view = null;
        switch (widget.viewType) {
            case TEXT:
                view = createTextView(widget, orientation);
                break;
            case IMAGE:
                view = createImageView(widget, orientation);
                break;
            case BUTTON:
                view = createButton(widget, orientation);
                break;
            case RATING:
                view = createRatingBar(widget, orientation);
                break;
            default:
                break;
        }

        if (view == null) {
            throw new CouldNotCreateViewException("View type not recognised. Type " + widget.viewType);
        }

        // set id
        view.setId(widget.id + VIEW_ID_OFFSET * 3);

        view.setClickable(true);
        //add action
        addAction(view, widget.actions);

        return view;
    }

    /**
     * This method will create a GradientDrawable (border)
     * according to json description.
     *
     * @param border description of border
     * @return drawable (border) according to json description
     */

    private GradientDrawable getBorder(Border border) {
        return getBorder(border, new GradientDrawable());
    }

    /**
     * @param color {@link Color} of the campaign
     * @return android color obtained from alpha red green and blue
     */
    @ColorInt
    private int getColor(Color color) {
        // alpha is a fraction in 0..1, converted to 0..255 with rounding. For example, 0.5 gives
        // 127.5 + 0.5 = 128. Red, green and blue are expected in 0..255.
        int alpha = (int) (255.0f * color.alpha + 0.5f);
        return android.graphics.Color.argb(alpha, color.red, color.green, color.blue);
    }

    /**
     * To get ViewDimension. Native method is used to get intrinsic
     * dimension. [this may not be the final dimension, consider
     * only width,it can be used to set view dimensions]
     *
     * @param view View to get dimensions
     * @return ViewDimension
     */
    private ViewDimension getUnspecifiedViewDimension(View view) {
        //to get actual height
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // With UNSPECIFIED the parent gives no limit, so the width can exceed the screen. Callers
        // take only the height, or compare against a minimum.
        return new ViewDimension(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Convert view dimension to percentage of device width and
     * height.
     *
     * @param style width and height of style will be in
     *              percentage.
     * @return {@link ViewDimension} in absolute value.
     */
    private ViewDimension getViewDimensionsFromPercentage(InAppStyle style) {
        int width = transformViewDimension(style.width, parentViewDimensions.width);
        // WRAP_CONTENT is passed through as a marker rather than treated as a percentage. The
        // width is always a percentage of the device width.
        int height = style.height == ViewGroup.LayoutParams.WRAP_CONTENT ?
                ViewGroup.LayoutParams.WRAP_CONTENT : transformViewDimension(style.height, parentViewDimensions.height);
        return new ViewDimension(width, height);
    }

    /**
     * A container can be a list of container and widget. This
     * method will provide the first widget of the given type.
     *
     * @param wigetList  list of widget/container
     * @param widgetType type of widget - container/widget
     * @return widget of matching widget type
     */
    private Widget getWidgetFromList(List<Widget> wigetList, WidgetType widgetType) {
        // Returns the first match in list order, or null when none exists. The list itself must
        // not be null.
        for (Widget widget : wigetList) {
            if (widget.type == widgetType) {
                return widget;
            }
        }
        return null;
    }

    /**
     * To handle user pressing back button on android device.
     *
     * @param view          inFocus view
     */
    private void handleBackPress(final View view) {
        // The view must be focusable in touch mode and hold focus, or it never receives the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        Logger.v(TAG + " handleBackPress() : on back button pressed");
                        // A cancellable in-app consumes the back press and reports the close to
                        // InAppController after it is removed. It plays the exit animation only
                        // when one is set; -1 means none.
                        if (campaignPayload.isCancellable) {
                            Animation animation = ((ContainerStyle) campaignPayload.primaryContainer.style).animation;
                            if (animation != null && (animation.exit != -1)) {
                                android.view.animation.Animation anime = AnimationUtils.loadAnimation(context, animation.exit);
                                anime.setFillAfter(true);
                                view.setAnimation(anime);
                            }
                            ((ViewGroup) view.getParent()).removeView(view);
                            InAppController.getInstance().onInAppClosed(campaignPayload);

                            return true;
                        } else {
                            // A non-cancellable in-app stays, and the back press stops here.
                            return true;
                        }
                    }
                }
                return false;
            }
        } );
    }

    /**
     * Check if view clicked in primary view and mark clicked
     *
     * @param id id of clicked view
     */
    private void markClickedIfRequired(int id) {
        // Only a widget view can match, because widget ids are offset by 3 * VIEW_ID_OFFSET. For
        // example, primaryWidget 5 matches view id 30005, while a container with id 5 gets 20005.
        if (campaignPayload.primaryWidget + 3 * VIEW_ID_OFFSET == id) {
            InAppController.getInstance().markCampaignClicked(context, campaignPayload.campaignId);
        }
    }

    /**
     * Centers the view horizontally when the parent container
     * stacks its children vertically.
     *
     * @param parentParams parent container layout params to be
     *                     set
     * @param orientation  orientation of the parent container
     */
    private void setLayoutGravity(LinearLayout.LayoutParams parentParams, Orientation orientation) {
        // Only vertical parents get per-child centering; horizontal containers center through
        // their own gravity in createContainer.
        if (Orientation.VERTICAL == orientation) {
            parentParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * Set the message text, text is never capitalized.
     *
     * @param textView  textView to which text has to be set
     * @param component {@link InAppComponent} to get content
     */
    private void setTextContent(TextView textView, InAppComponent component) {
        textView.setText(component.content);
        textView.setAllCaps(false);
    }

    /**
     * Set the dimension of the view, taking the greater of the
     * campaign height and the measured height.
     *
     * @param view  view that has been made currently
     * @param style {@link InAppStyle} to get width and height percentage
     */
    private void setViewDimensionsPopUp(View view, InAppStyle style) {
        ViewDimension viewDimension;
        //calculate dimensions according to percentage mentioned
        ViewDimension campDimensions = getViewDimensionsFromPercentage(style);
        Logger.v(TAG + " setViewDimensionsPopUp() : Campaign Dimension " + campDimensions);
        ViewDimension computedDimensions = getUnspecifiedViewDimension(view);
        Logger.v(TAG + " setViewDimensionsPopUp() : Computed dimension: " + computedDimensions);
        // campDimensions is reused and mutated here rather than copied.
        viewDimension = campDimensions;
        //in case height of the child view is less than the mentioned height take the greater
        //this might happen when child view contains a view which is clickable and wrap content.
        viewDimension.height = Math.max(campDimensions.height, computedDimensions.height);
        view.setLayoutParams(new RelativeLayout.LayoutParams(viewDimension.width,
                viewDimension.height));
    }

    /**
     * Set background colour and the border.
     *
     * @param containerView view of container to be styled
     * @param style         {@link ContainerStyle} containing background
     *                      colour and border description
     */
    private void styleContainer(LinearLayout containerView, ContainerStyle style) {
        // With a border, this plain color is replaced below by the border drawable, which carries
        // the same fill.
        if (style.background != null && style.background.color != null) {
            containerView.setBackgroundColor(getColor(style.background.color));
        }

        if (style.border != null) {
            // getBorder only adds corners and a stroke, so the fill color is set on it separately.
            GradientDrawable border = getBorder(style.border);
            if (style.background != null && style.background.color != null) {
                border.setColor(getColor(style.background.color));
            }

            applyBackgroundToView(containerView, border);
        }
    }

    /**
     * Transform border to gradient drawable.
     * Unsupported properties is
     * style - implements only SOLID
     * color - only solid color is supported also it does not have different
     * colors for TOP BOTTOM LEFT RIGHT
     *
     * @param border   object containing user data for a border
     * @param drawable drawable to which the border is applied
     * @return represent user border
     */
    private GradientDrawable getBorder(Border border, GradientDrawable drawable) {
        // Radius and stroke are given in dp and scaled by density. A stroke is drawn only when
        // both a color and a nonzero width exist.
        if (border.radius != 0) {
            drawable.setCornerRadius((float) border.radius * densityScale);
        }

        if (border.color != null && border.width != 0) {
            drawable.setStroke((int) (border.width * densityScale), getColor(border.color));
        }

        return drawable;
    }

    /**
     * This method will set the border and background image of
     * the parent. Nothing is done if no background is present.
     * Color does not support multiple colours for top bottom left
     * right, only single color is supported.
     *
     * @param parent     parent container view
     * @param style      {@link ContainerStyle} containing background
     *                   image, background color and border description
     * @param dimensions dimensions of the background image
     */
    @SuppressWarnings("ConstantConditions")
    private void styleContainer(RelativeLayout parent, ContainerStyle style,
            ViewDimension dimensions) throws ImageNotFoundException {

        // Without a background nothing is applied, including the border and the extra border
        // padding.
        if (style.background == null) {
            return;
        }

        // The border width is cast to int before scaling. For example, 1.5dp at density 2 becomes
        // 1 * 2 = 2 px, not 3.
        int borderWidth = 0;
        if (style.border != null) {
            borderWidth = (int) (((int) style.border.width) * densityScale);
        }

        // The existing padding is widened by the border width on every side so content does not
        // overlap the stroke.
        if (borderWidth != 0) {
            Spacing padding = new Spacing(parent.getPaddingLeft(), parent.getPaddingRight(),
                    parent.getPaddingTop(), parent.getPaddingBottom());
            int left = padding.left + borderWidth;
            int right = padding.right + borderWidth;
            int top = padding.top + borderWidth;
            int bottom = padding.bottom + borderWidth;
            parent.setPadding(left, top, right, bottom);
        }

        // The background image is sized to the given dimensions and added as a child. A failed
        // fetch throws ImageNotFoundException, which aborts the whole in-app.
        if (style.background.content != null) {
            final ImageView backGroundImage = new ImageView(context);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimensions.width, dimensions.height);
            backGroundImage.setLayoutParams(layoutParams);

            //check if image is gif
            if (InAppUtils.isGif(style.background.content)) {
                final File backgroundGif = imageManager.getGifFromUrl(style.background.content, campaignPayload.campaignId);
                if (backgroundGif == null || !backgroundGif.exists()) {
                    throw new ImageNotFoundException("Gif Download failure");
                }

                // GIF loading is posted to the main thread for the same reason as in
                // createImageView.
                InAppController.getInstance().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(context).asGif().load(backgroundGif).centerCrop().into(backGroundImage);
                    }
                });
            } else {
                final Bitmap bitmapImage = imageManager.getImageFromUrl(context, style.background.content
                        , campaignPayload.campaignId);
                if (bitmapImage == null) {
                    //abort creating inapp
                    throw new ImageNotFoundException("Image Download failure");
                }

                //display background image.
                backGroundImage.setImageBitmap(bitmapImage);
                backGroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

            }
            parent.addView(backGroundImage);
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (style.background.color != null) {
            gradientDrawable.setColor(getColor(style.background.color));
        }

        if (style.border != null) {
            getBorder(style.border, gradientDrawable);
        }

        applyBackgroundToView(parent, gradientDrawable);
    }

    /**
     * Transform margin to absolute value
     *
     * @param spacing margin in percentage
     * @return margin in absolute values
     */
    private Spacing transformMargin(Margin spacing) {
        //margin = ((x% or y%) / 100) * width or height
        //x = percentage, so both [left and right] margin will be calculated with percentage of
        // width.
        // y = percentage, top and bottom margin will be calculated as per the percentage of
        // height.
        int leftMargin = 0;
        int rightMargin = 0;
        int topMargin = 0;
        int bottomMargin = 0;

        // Horizontal margins use the device width and vertical margins use the device height. Zero
        // stays zero without computation; for example, top 2% of 1920 gives 38.
        if (spacing.left != 0) {
            leftMargin = transformViewDimension(spacing.left, parentViewDimensions.width);
        }

        if (spacing.right != 0) {
            rightMargin = transformViewDimension(spacing.right, parentViewDimensions.width);
        }

        if (spacing.top != 0) {
            topMargin = transformViewDimension(spacing.top, parentViewDimensions.height);
        }

        if (spacing.bottom != 0) {
            bottomMargin = transformViewDimension(spacing.bottom, parentViewDimensions.height);
        }

        // The constructor order is left, right, top, bottom, which differs from the order
        // setPadding and setMargins take.
        Spacing marginSpacing = new Spacing(leftMargin, rightMargin, topMargin, bottomMargin);
        Logger.v(TAG + " transformMargin() : Margin: " + marginSpacing);

        return marginSpacing;
    }

    /**
     * Transform padding to absolute value
     *
     * @param padding padding in percentage
     * @return padding in absolute values
     */
    private Spacing transformPadding(Padding padding) {
        //padding = ((x% or y%) / 100) * width or height
        //x = percentage, so both [left and right] padding will be calculated with percentage of
        // width.
        // y = percentage, top and bottom padding will be calculated as per the percentage of
        // height.
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        // Horizontal padding uses the device width and vertical padding uses the device height.
        // Zero entries stay 0.
        if (padding.left != 0) {
            left = transformViewDimension(padding.left, parentViewDimensions.width);
        }

        if (padding.right != 0) {
            right = transformViewDimension(padding.right, parentViewDimensions.width);
        }

        if (padding.top != 0) {
            top = transformViewDimension(padding.top, parentViewDimensions.height);
        }

        if (padding.bottom != 0) {
            bottom = transformViewDimension(padding.bottom, parentViewDimensions.height);
        }

        Spacing spacing = new Spacing(left, right, top, bottom);
        Logger.v(TAG + " transformPadding() : Padding: " + spacing);

        return spacing;
    }

    /**
     * This method will convert the given dp value to pixels
     *
     * @param dp display pixel value
     * @return the value in pixels
     */
    private int transformToPx(double dp) {
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, metrics);
    }

    /**
     * This method take percentage value which may be height or
     * width of the parent and returns absolute value for the
     * percentage.
     *
     * @param percentage representing a percentage of parent
     * @param parentDim  value on which percentage has to be applied
     * @return returns percentage of parent dimensions
     */
    private int transformViewDimension(double percentage, int parentDim) {
        // percentage = ((x% or y%) / 100) * width or height
        //x = percentage, both [left and right] padding will be calculated with percentage of
        //width.
        int dimension = (int) (percentage * parentDim / 100.0);
        // The result is truncated toward zero. For example, 12.5% of 1080 gives 135, and 33.3% of
        // 1000 gives 333.
        return dimension;
    }

    /**
     * This method will create a view from {@link InAppContainer}
     * <p>
     * {@link #createPrimaryContainer(InAppContainer)} creates the
     * containers.
     * <p>
     * {@link #handleBackPress(View)} - will handle user back button
     * click.
     *
     * @return view of pop up with all its container and widget if
     * one of the widget/container creation fails returns null
     */
    @SuppressLint("WrongThread")
    @Nullable
    @WorkerThread
    public View createInApp() {
        // Any exception, including IllegalStateException, is caught and turned into a null return.
        // Only missing GIF support and image fetch failures are recorded as stats.
        try {
            Logger.v(TAG + " createInApp() : Will try to create in-app view for campaign-id: " + campaignPayload.campaignId);
            Logger.v(TAG + " createInApp() : Device Dimensions: " + parentViewDimensions + "Status Bar height: " + statusBarHeight);

            //creating primary view from the primary container
            inAppView = createPrimaryContainer(campaignPayload.primaryContainer);

            if (inAppView != null) {
                handleBackPress(inAppView);
            }

            Logger.v(TAG + " createInApp() : InApp creation complete, returning created view.");

            ContainerStyle containerStyle = (ContainerStyle) campaignPayload.primaryContainer.style;
            //setting enter animation to the view
            if (containerStyle.animation != null && containerStyle.animation.entry != -1) {
                android.view.animation.Animation anime = AnimationUtils.loadAnimation(context, containerStyle.animation.entry);
                anime.setFillAfter(true);
                inAppView.setAnimation(anime);
            }
            return inAppView;
        } catch (Exception e) {
            Logger.f(TAG + " createInApp() : ", e);

            // UnsupportedOperationException here comes from createImageView when a GIF is shown
            // without GIF support.
            if (e instanceof UnsupportedOperationException) {
                StatsLogger.getInstance().updateStatForCampaign(campaignPayload.campaignId,
                        MoEUtils.currentISOTime(), "IMP_GIF_LIB_MIS");
            } else if (e instanceof ImageNotFoundException) {
                StatsLogger.getInstance().updateStatForCampaign(campaignPayload.campaignId,
                        MoEUtils.currentISOTime(), "IMP_IMG_FTH_FLR");
            }

            return null;
        }
    }
}
