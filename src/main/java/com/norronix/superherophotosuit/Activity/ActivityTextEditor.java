/*
 * Lets the user type a line of text, style it in a preview view and return the rendered preview as
 * a bitmap. Typed text flows from textInput through onTextChanged into previewText. Toolbar taps
 * in onClick slide panels up or down and set editMode. Picks from the color grid reach
 * onColorSelected, which uses editMode to decide whether the text color, shadow or border changes,
 * while picks from the font grid reach onFontSelected. saveTextImage snapshots the preview's
 * drawing cache into the ImageHolder singleton and finishes with RESULT_OK.
 */
package com.norronix.superherophotosuit.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norronix.superherophotosuit.R;
import com.norronix.superherophotosuit.Utils.CustomTextView;

import app.ads.FilterUtils;
import helpers.AddTextNoListener;
import helpers.AddTextYesListener;
import app.ads.ImageHolder;
import helpers.PreviewTextClickListener;
import helpers.FontAdapter;
import helpers.TextSizeChangeListener;
import helpers.BorderSizeChangeListener;
import app.ads.AdManager;
import app.ads.BaseActivity;
import app.ads.ColorAdapter;
import helpers.ShadowSizeChangeListener;
import helpers.BackClickListener;
import helpers.UnsavedWorkNoListener;
import helpers.UnsavedWorkYesListener;

public class ActivityTextEditor extends BaseActivity implements TextWatcher, View.OnClickListener, FontAdapter.FontCallback, ColorAdapter.AdapterCallback {
    /**
     * Decides which property a color pick changes. onClick sets "T_color", "T_shadowcolor" or
     * "T_bcolor". The initial empty string matches no branch in onColorSelected, so a pick made
     * before any tool is chosen only updates textColor and colorValues.
     */
    public String editMode = "";
    /**
     * Each icon switches between its plain drawable, which marks the active tool, and its "_press"
     * drawable for the inactive tools.
     */
    public ImageView  downButton,borderIcon,shadowIcon,colorIcon,fontIcon,addTextIcon;
    public LinearLayout doneButton;
    public CardView cardText;
    public LinearLayout borderButton;
    public LinearLayout textColorButton, addTextButton, textStyleButton, textShadowButton,backButton;
    /**
     * One panel serves text color, shadow color and border color. editMode at the time of the pick
     * decides which of the three it sets.
     */
    public LinearLayout colorPanel;
    public SeekBar textSizeSeekBar;
    public SeekBar borderSeekBar;
    public SeekBar textShadowSeekBar;
    public CustomTextView previewText;
    public RecyclerView colorList;
    public RecyclerView fontList;
    public AutoCompleteTextView textInput;
    /**
     * Width passed to setBorder on every border color pick in onColorSelected.
     */
    public float borderWidth = 1.5f;
    public TextView addTextLabel, fontLabel, colorLabel,shadowLabel,borderLabel;
    public int textColor = Color.BLACK;
    public String textContent = "Enter text here";
    /**
     * Only index 0 is written in this class, by onColorSelected; index 1 keeps white.
     */
    public int[] colorValues = new int[]{Color.BLACK, Color.WHITE};
    /**
     * Radius and the two offsets below are passed to addShadow each time a shadow color is picked,
     * together with the picked color.
     */
    public int shadowRadius = 6;
    public int shadowDx = 0;
    public int shadowDy = 0;

    /**
     * Binds every view, inserts the banner ad and fills the preview with the "text" extra or the
     * default. It then wires the buttons, seek bars and both pick grids back to this activity.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_createnameart);
        LinearLayout container = (LinearLayout) findViewById(R.id.banner_container);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adtext);
        // The banner view built by AdManager is added into banner_container, and the adtext layout
        // is passed along to it.
        container.addView(AdManager.getInstance().createBannerAd(this, adLayout));
        previewText = findViewById(R.id.tvText);
        doneButton = findViewById(R.id.imgdone);
        textColorButton = findViewById(R.id.llTextColor);
        textStyleButton = findViewById(R.id.llTextstyle);
        textShadowButton = findViewById(R.id.llTextshadow);
        borderButton = findViewById(R.id.llborder);
        addTextButton = findViewById(R.id.llAddText);
        colorPanel = findViewById(R.id.Llcolor);
        fontList = findViewById(R.id.RvFontlist);
        cardText = findViewById(R.id.Cardtext);
        textInput = findViewById(R.id.edttext);
        colorList = findViewById(R.id.Rvcolorlist);
        textSizeSeekBar = findViewById(R.id.seekbartextsize);
        borderSeekBar = findViewById(R.id.borderSeekbar);
        textShadowSeekBar = findViewById(R.id.textshadowseekbar);
        downButton = findViewById(R.id.imgdown);
        backButton = findViewById(R.id.Imgback);

        addTextIcon=findViewById(R.id.img_addtext);
        fontIcon=findViewById(R.id.img_font);
        colorIcon=findViewById(R.id.img_color);
        shadowIcon=findViewById(R.id.img_shadow);
        borderIcon=findViewById(R.id.img_border);

        addTextLabel=findViewById(R.id.text_addtext);
        fontLabel=findViewById(R.id.text_font);
        colorLabel=findViewById(R.id.text_color);
        shadowLabel=findViewById(R.id.text_shadow);
        borderLabel=findViewById(R.id.text_border);


        // getStringExtra returns null when the intent has no "text" extra, so the fallback
        // restores the default and the preview never shows null.
        try {
            String stringExtra = getIntent().getStringExtra("text");
            this.textContent = stringExtra;
            if (stringExtra == null) {
                this.textContent = "Enter text here";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.previewText.setText(this.textContent);
        String[] fontNames = ImageHolder.getInstance().getFontNames(this);
        // Indexing 13 requires the font name array to hold at least 14 entries, or onCreate
        // throws.
        String defaultFontPath = "fonts/" + fontNames[13];
        this.downButton.setOnClickListener(this);
        this.textColorButton.setOnClickListener(this);
        this.textStyleButton.setOnClickListener(this);
        this.textShadowButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.addTextButton.setOnClickListener(this);
        this.borderButton.setOnClickListener(this);
        // The drawing cache must be enabled for saveTextImage to read the preview through
        // getDrawingCache.
        this.previewText.setDrawingCacheEnabled(true);
        // Each helper listener is given this activity rather than a single view.
        this.previewText.setOnClickListener(new PreviewTextClickListener(this));
        this.textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeChangeListener(this));
        this.borderSeekBar.setOnSeekBarChangeListener(new BorderSizeChangeListener(this));
        this.textShadowSeekBar.setOnSeekBarChangeListener(new ShadowSizeChangeListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        // Fonts are shown four per row, each previewed with the sample "Abc". The adapter is given
        // this activity, which implements FontAdapter.FontCallback, and its picks arrive in
        // onFontSelected.
        this.fontList.setLayoutManager(new GridLayoutManager(this, 4));
        this.fontList.setHasFixedSize(true);
        this.fontList.setAdapter(new FontAdapter(this, ImageHolder.getInstance().getFontNames(this), "Abc"));
        // The grid is built from ImageHolder.colors, the same array onColorSelected indexes, so an
        // adapter position maps straight to a color.
        this.colorList.setLayoutManager(new GridLayoutManager(this, 5));
        this.colorList.setHasFixedSize(true);
        this.colorList.setAdapter(new ColorAdapter(this, ImageHolder.colors));
        // The input is cleared before the watcher is attached, so this reset does not reach
        // onTextChanged and the preview keeps textContent.
        this.textInput.setText("");
        this.textInput.addTextChangedListener(this);
        checkLatinText(this.textContent);
    }

    /**
     * Closes only the topmost open panel, checking the color panel first, then the text card, then
     * the font list. Only when none of them is visible does it show the unsaved_work dialog asking
     * whether to leave.
     */
    @Override
    public void onBackPressed() {
        downButton.setVisibility(View.GONE);
        try {
           // Hides the soft keyboard. Any failure, such as a missing service, is logged and the
           // panel handling below still runs.
           InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (colorPanel.getVisibility() == LinearLayout.VISIBLE) {
            slideDown(colorPanel);
        } else if (cardText.getVisibility() == LinearLayout.VISIBLE) {
            slideDown(cardText);
        } else if ((fontList.getVisibility() == LinearLayout.VISIBLE)) {
            slideDown(fontList);
        } else {
            // The sheet can be dismissed by tapping outside it, and its yes and no buttons are
            // handled by helper listeners that get both this activity and the dialog.
            final Dialog dialog = new Dialog(ActivityTextEditor.this, R.style.ios_sheet_style);
            dialog.setContentView(R.layout.unsaved_work);
            dialog.setCancelable(true);
            dialog.findViewById(R.id.no).setOnClickListener(new UnsavedWorkNoListener(this, dialog));
            dialog.findViewById(R.id.yes).setOnClickListener(new UnsavedWorkYesListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Starts by hiding both seek bars and sliding down every open panel. Because slideDown sets
     * GONE only when its animation ends, the switch below still sees a panel that was open as
     * VISIBLE. That is how a second tap on the same tool falls into the closing branch.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        textShadowSeekBar.setVisibility(View.GONE);
        borderSeekBar.setVisibility(View.GONE);

        // Whichever button was tapped, an open color panel is slid down here.
        if (view.getId() == R.id.llTextColor || view.getId() == R.id.llTextshadow || view.getId() == R.id.llborder) {
            if (colorPanel.getVisibility() == LinearLayout.VISIBLE) {
                slideDown(colorPanel);
            }
        } else if (colorPanel.getVisibility() == LinearLayout.VISIBLE) {
            slideDown(colorPanel);
        }

        if (fontList.getVisibility() == LinearLayout.VISIBLE) {
            slideDown(fontList);
        }
        if (cardText.getVisibility() == LinearLayout.VISIBLE) {
            slideDown(cardText);
        }

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

        switch (view.getId()) {
            // Reuses the unsaved_work layout, replacing its header and message to ask for
            // confirmation before the text is added.
            case R.id.imgdone:
                Dialog saveTextPopup = new Dialog(ActivityTextEditor.this, R.style.ios_sheet_style);
                saveTextPopup.setContentView(R.layout.unsaved_work);
                saveTextPopup.setCancelable(true);

                TextView header = (TextView) saveTextPopup.findViewById(R.id.header_text);
                header.setText("Add Text ?");

                TextView msg = (TextView) saveTextPopup.findViewById(R.id.msg);
                msg.setText("Are you sure want to add this name?");

                saveTextPopup.setCancelable(true);
                saveTextPopup.findViewById(R.id.no).setOnClickListener(new AddTextNoListener(this, saveTextPopup));
                saveTextPopup.findViewById(R.id.yes).setOnClickListener(new AddTextYesListener(this, saveTextPopup));
                saveTextPopup.show();
                break;
            // Toggles the text input card. The tool being opened gets its plain icon and a black
            // label, while every other tool gets its "_press" icon and the end_color label.
            // Closing resets all five tools to the "_press" look.
            case R.id.llAddText:
                previewText.setVisibility(View.VISIBLE);
                textInput.setFocusable(true);
                if (cardText.getVisibility() != LinearLayout.VISIBLE) {
                    addTextIcon.setBackgroundResource(R.drawable.ic_text);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.black, addTextLabel);
                    colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, colorLabel);
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, shadowLabel);
                    fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, fontLabel);
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, borderLabel);
                    slideUp(cardText);
                } else {
                    addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, addTextLabel);
                    colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, colorLabel);
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, shadowLabel);
                    fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, fontLabel);
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, borderLabel);
                    slideDown(cardText);
                }
                break;
            // The down arrow behaves exactly like the system back button.
            case R.id.imgdown:
                onBackPressed();
                break;
            // Toggles the color panel. editMode becomes "T_color" whether the panel opens or
            // closes, so later picks go to the text color.
            case R.id.llTextColor:
                if (colorPanel.getVisibility() == LinearLayout.VISIBLE) {
                    colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, colorLabel);
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, shadowLabel);
                    fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, fontLabel);
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, borderLabel);
                    addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, addTextLabel);
                    slideDown(colorPanel);
                } else {
                    colorIcon.setBackgroundResource(R.drawable.ic_color);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.black, colorLabel);
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, shadowLabel);
                    fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, fontLabel);
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, borderLabel);
                    addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, addTextLabel);
                    slideUp(colorPanel);
                }
                this.editMode = "T_color";
                break;
            // editMode is left unchanged here, so after the font list closes, color picks still go
            // to whatever the last color tool chose.
            case R.id.llTextstyle:
                if (fontList.getVisibility() == LinearLayout.VISIBLE) {
                    fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, fontLabel);
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, borderLabel);
                    addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, addTextLabel);
                    colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, colorLabel);
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, shadowLabel);
                    slideDown(fontList);
                } else {
                    fontIcon.setBackgroundResource(R.drawable.ic_font);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.black, fontLabel);
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, borderLabel);
                    addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, addTextLabel);
                    colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, colorLabel);
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, shadowLabel);
                    slideUp(fontList);
                }
                break;
            // The shadow seek bar is shown even when this tap closes the panel. Example: with the
            // panel open for text color, a shadow tap closes it and sets "T_shadowcolor", so a
            // second tap is needed to reopen it for shadow picks.
            case R.id.llTextshadow:
                this.textShadowSeekBar.setVisibility(View.VISIBLE);
                if (colorPanel.getVisibility() == LinearLayout.VISIBLE) {
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, shadowLabel);
                    fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, fontLabel);
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, borderLabel);
                    addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, addTextLabel);
                    colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, colorLabel);
                    slideDown(colorPanel);
                } else {
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.black, shadowLabel);
                    fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, fontLabel);
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, borderLabel);
                    addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, addTextLabel);
                    colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, colorLabel);
                    slideUp(colorPanel);
                }
                this.editMode = "T_shadowcolor";
                break;
            // Works like the shadow tool, but shows the border seek bar and sets "T_bcolor".
            case R.id.llborder:
                this.borderSeekBar.setVisibility(View.VISIBLE);
                if (colorPanel.getVisibility() == LinearLayout.VISIBLE) {
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, borderLabel);
                    addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, addTextLabel);
                    colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, colorLabel);
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, shadowLabel);
                    fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, fontLabel);
                    slideDown(colorPanel);
                } else {
                    borderIcon.setBackgroundResource(R.drawable.ic_text_border);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.black, borderLabel);
                    addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, addTextLabel);
                    colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, colorLabel);
                    shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, shadowLabel);
                    fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    FilterUtils.applyTextColor(ActivityTextEditor.this, R.color.end_color, fontLabel);
                    slideUp(colorPanel);
                }
                this.editMode = "T_bcolor";
        }
    }

    /**
     * Changes only the preview's typeface. The font file is read from assets again on every pick,
     * and no other state is touched.
     */
    @Override
    public void onFontSelected(int position) {
        // position is an adapter position into this array. The font file is loaded from assets
        // under "fonts/", so the name must match an asset file.
        String[] fontNames = ImageHolder.getInstance().getFontNames(ActivityTextEditor.this);
        this.previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[position]));
    }

    /**
     * textColor and colorValues[0] take the picked color whatever the mode, even when it went to
     * the shadow or border. Index position must be valid for ImageHolder.colors.
     */
    @Override
    public void onColorSelected(int position) {
        this.textColor = ImageHolder.colors[position];
        this.colorValues[0] = ImageHolder.colors[position];
        int color = this.colorValues[0];
        // Clearing the paint's shader matters because a shader takes priority over the text color
        // when drawing. Without this, an earlier gradient would hide the picked color.
        if (this.editMode.equals("T_color")) {
            previewText.invalidate();
            previewText.getPaint().setShader(null);
            previewText.setTextColor(color);
        } else if (this.editMode.equals("T_bgcolor")) {
            previewText.setBackgroundColor(color);
        } else if (this.editMode.equals("T_shadowcolor")) {
            this.previewText.setText(this.previewText.getText().toString());
            // Existing shadows are cleared first, so each pick replaces the shadow instead of
            // stacking another layer.
            this.previewText.shadows.clear();
            this.previewText.addShadow(this.shadowRadius, this.shadowDx, this.shadowDy, color);
        } else if (this.editMode.equals("T_bcolor")) {
            this.previewText.setText(this.previewText.getText().toString());
            // The border is drawn with the current borderWidth and the newly picked color.
            this.previewText.setBorder(borderWidth, color);
        }
    }

    /**
     * Hides the down arrow at once, but sets the view to GONE only in onAnimationEnd, so the view
     * stays visible while it slides out.
     */
    public void slideDown(final View view) {
        downButton.setVisibility(View.GONE);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        view.startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the view to VISIBLE before animating so the slide is drawn. The down arrow only
     * reappears once the slide has finished.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        view.startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                downButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Mirrors every edit of the input into the preview. Any exception is logged so that typing
     * never crashes the editor.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            previewText.setText(String.valueOf(charSequence));
            checkLatinText(charSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Walks the characters from the start and stops at the first one outside the Basic Latin
     * block. Example: for "Hi" the loop ends with i at 2, and for an empty string it never runs.
     * The argument must be non-null, because toString is called on it.
     */
    public void checkLatinText(CharSequence charSequence) {
        char[] charArray = charSequence.toString().toCharArray();
        int length = charArray.length;
        int i = 0;
        while (i < length && Character.UnicodeBlock.of(charArray[i]) == Character.UnicodeBlock.BASIC_LATIN) {
            i++;
        }
    }

    /**
     * The result goes through the shared ImageHolder singleton, not the intent, which stays empty.
     */
    public void saveTextImage() {
        try {
            this.previewText.setDrawingCacheEnabled(true);
            // Drops the reference to the previous result before the new snapshot is stored.
            if (ImageHolder.getInstance().bitmap != null) {
                ImageHolder.getInstance().bitmap = null;
            }
            // getDrawingCache returns null when the cache cannot be built. createBitmap then
            // throws, and the catch blocks leave the activity open without setting a result.
            ImageHolder.getInstance().bitmap = Bitmap.createBitmap(previewText.getDrawingCache());
            // The caller gets RESULT_OK with an empty intent and reads the bitmap from
            // ImageHolder.
            setResult(RESULT_OK, new Intent());
            finish();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
