/*
 * Builds an on-screen music input keyboard by inflating one of several key layouts into itself,
 * chosen by the keyboard type. Tagged keys in that layout get click listeners. Each click is
 * routed by its tag: letter-range tags recolour the letter keys, tags "10"–"14" on Buttons swap
 * the accidental backgrounds on the enharmonic keyboard, and "ok", "delete", "xiaoxie" and "daxie"
 * have their own actions. Any other tag is forwarded to the registered listener as input. The
 * fields view, type and clickTag are shared between the layout setup and every click handler.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.ixdebex.music.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;

public class KeyboardView extends LinearLayout {

    /**
     * These values match the keyboardType attribute read in init and choose the layout in
     * setTypeKey; TONE_KEYBOARD and INTERVAL_CHORD_KEYBOARD share one layout.
     */
    public static final int INTERVAL_KEYBOARD = 0; //音程
    public static final int CHORD_KEYBOARD = 1; //和弦
    public static final int RHYTHM_KEYBOARD = 2;
    public static final int ENHARMONIC_KEYBOARD = 3;
    public static final int MELODY_KEYBOARD = 4;
    public static final int SCALE_KEYBOARD = 5; //音阶
    public static final int INTERVAL_CHORD_KEYBOARD = 6; //和弦音程
    public static final int TONE_KEYBOARD = 7;

    /**
     * Maps letter key view ids to the codes 69–75 written into their tags by the "xiaoxie" key;
     * the key shows the code plus 28, e.g. 69 + 28 = 97, which is 'a'.
     */
    HashMap<Integer, Integer> xiaoxie = new HashMap<>();
    /**
     * Codes 76–82, shown as the code minus 11, e.g. 76 − 11 = 65, which is 'A'; both ranges fall
     * inside 69–82, so recolouring still works after a switch.
     */
    HashMap<Integer, Integer> daxie = new HashMap<>();

    /**
     * Backgrounds for the enharmonic buttons, keyed by their String tags "10"–"14"; normal is for
     * unselected buttons and checked for the selected one.
     */
    HashMap<String, Integer> normal = new HashMap<>();
    HashMap<String, Integer> checked = new HashMap<>();
    @IntDef({INTERVAL_KEYBOARD, CHORD_KEYBOARD, RHYTHM_KEYBOARD, ENHARMONIC_KEYBOARD, MELODY_KEYBOARD, SCALE_KEYBOARD, INTERVAL_CHORD_KEYBOARD, TONE_KEYBOARD })
    @Retention(RetentionPolicy.SOURCE)
    public @interface KeyBordType {
    }

    /**
     * With the one-argument constructor no layout is inflated, so this default has no effect until
     * setTypeKey is called.
     */
    @KeyBordType
    private int type = TONE_KEYBOARD;

    /**
     * inflate with attachToRoot true returns the root, so this holds the KeyboardView itself and
     * the casts to LinearLayout below hold.
     */
    private View view;
    /**
     * Tag of the last clicked key; "-1" matches no key, so no letter is blue before the first
     * click.
     */
    String clickTag = "-1";


    public KeyboardView(Context context) {
        super(context);
        init(null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * The layout is inflated before the maps are filled, which is fine because the maps are only
     * read inside click handlers; a missing attribute gives INTERVAL_KEYBOARD.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KeyboardView);
            int type = a.getInt(R.styleable.KeyboardView_keyboardType, INTERVAL_KEYBOARD);
            a.recycle();
            setTypeKey(type);
        }

        xiaoxie.put(R.id.a, 69);
        xiaoxie.put(R.id.b, 70);
        xiaoxie.put(R.id.c, 71);
        xiaoxie.put(R.id.d, 72);
        xiaoxie.put(R.id.e, 73);
        xiaoxie.put(R.id.f, 74);
        xiaoxie.put(R.id.g, 75);


        daxie.put(R.id.a, 76);
        daxie.put(R.id.b, 77);
        daxie.put(R.id.c, 78);
        daxie.put(R.id.d, 79);
        daxie.put(R.id.e, 80);
        daxie.put(R.id.f, 81);
        daxie.put(R.id.g, 82);



        normal.put("10",R.mipmap.jing_icon);
        normal.put("11",R.mipmap.b);
        normal.put("12",R.mipmap.x_icon);
        normal.put("13",R.mipmap.bb_icon);
        normal.put("14",R.mipmap.huanyuan_icon);

        checked.put("10",R.mipmap.jing_blue_icon);
        checked.put("11",R.mipmap.b_blue_icon);
        checked.put("12",R.mipmap.x_blue_icon);
        checked.put("13",R.mipmap.bb_blue_icon);
        checked.put("14",R.mipmap.huanyuan_blue_icon);
    }

    /**
     * Stores the type, inflates the matching layout into this view, then walks the whole tree to
     * wire the click listeners.
     */
    public void setTypeKey(@KeyBordType int type) {
        this.type = type;
        switch (type) {
            case INTERVAL_KEYBOARD:
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_interval, this, true);
                break;
            case CHORD_KEYBOARD:
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_chord, this, true);
                break;
            case RHYTHM_KEYBOARD:
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_rhythm, this, true);
                break;
            case ENHARMONIC_KEYBOARD:
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_enharmonic, this, true);
                break;


            case MELODY_KEYBOARD:
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_melody, this, true);
                break;

            case SCALE_KEYBOARD://音阶
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_scale, this, true);
                break;
            case TONE_KEYBOARD:
            case INTERVAL_CHORD_KEYBOARD://和弦音程
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_tone, this, true);
                break;
        }
        setChiltOclick((LinearLayout) view);
    }

    /**
     * 8度相关按键的显示与隐藏
     */
    public void set8Pai() {
        // Only the rhythm and melody layouts have these keys; for any other type this does
        // nothing.
        if (type == RHYTHM_KEYBOARD || type == MELODY_KEYBOARD) {
            setshow8Pai((LinearLayout) view);
            this.invalidate();
        }
    }

    /**
     * Walks nested LinearLayouts and looks only at ImageViews with digit-only tags. Tags 83–85 are
     * hidden and 67–68 are shown; no path here reverses this.
     */
    private void setshow8Pai(LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof LinearLayout) {
                setshow8Pai((LinearLayout) linearLayout.getChildAt(i));
            } else if (linearLayout.getChildAt(i) instanceof ImageView) {
                if (linearLayout.getChildAt(i).getTag() != null && TextUtils.isDigitsOnly(
                        linearLayout.getChildAt(i).getTag()
                                .toString())) {
                    View view = linearLayout.getChildAt(i);
                    if ("83".equals(view.getTag()) || "84".equals(view.getTag())
                            || "85".equals(view.getTag())) {
                        view.setVisibility(GONE);
                    } else if ("67".equals(view.getTag()) || "68".equals(view.getTag())) {
                        view.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 修改文字颜色
     *
     * @param linearLayout
     */

    private void setChildTextColor(LinearLayout linearLayout) {
        // Recurses like setshow8Pai but checks TextViews, Buttons included, with tags 20–49 or
        // 69–82. The key whose tag equals clickTag turns blue and all others black; e.g. after a
        // click on "70" only that key is blue.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof LinearLayout) {
                setChildTextColor((LinearLayout) linearLayout.getChildAt(i));
            } else if (linearLayout.getChildAt(i) instanceof TextView) {
                if (linearLayout.getChildAt(i).getTag() != null && TextUtils.isDigitsOnly(
                        linearLayout.getChildAt(i).getTag().toString())) {//字母
                    int tag = Integer.parseInt(linearLayout.getChildAt(i).getTag().toString());
                    if ((tag >= 20 && tag <= 49) || (tag >= 69 && tag <= 82)) {
                        if (linearLayout.getChildAt(i) instanceof TextView) {
                            TextView textView = (TextView) linearLayout.getChildAt(i);
                            if (clickTag.equals(textView.getTag())) {
                                textView.setTextColor(Color.BLUE);
                            } else {
                                textView.setTextColor(Color.BLACK);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only LinearLayout children are descended into, so keys inside other ViewGroup types and
     * untagged views get no listener. Button is a TextView, so every tagged TextView is wired.
     */
    private void setChiltOclick(final LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof LinearLayout) {
                setChiltOclick((LinearLayout) linearLayout.getChildAt(i));
            } else if (linearLayout.getChildAt(i) instanceof ImageView || linearLayout.getChildAt(i) instanceof Button || linearLayout.getChildAt(i) instanceof TextView) {
                if (linearLayout.getChildAt(i).getTag() != null) {
                    linearLayout.getChildAt(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Recorded for every tag, but a recolour runs only for letter-range
                            // tags, so other keys leave the colours as they were.
                            clickTag = view.getTag().toString();
                            if (TextUtils.isDigitsOnly(view.getTag().toString())) {//字母
                                int tag = Integer.parseInt(view.getTag().toString());
                                if ((tag >= 20 && tag <= 49) || (tag >= 69 && tag <= 82)) {
                                    setChildTextColor((LinearLayout) KeyboardView.this.view);
                                }

                                if (view instanceof Button) {
                                    if (tag >= 10 && tag <= 14) {
                                        // Resets every child of the clicked button's own parent
                                        // row to its normal drawable, then marks the clicked one
                                        // as checked; each sibling needs a tag among "10"–"14".
                                        if (type == ENHARMONIC_KEYBOARD) {
                                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                                View view1 = linearLayout.getChildAt(i);
                                                view1.setBackground(getResources().getDrawable(normal.get(view1.getTag())));
                                            }
                                            view.setBackground(getResources().getDrawable(checked.get(view.getTag())));
                                        }
                                    }
                                }
                            }


                            // Without a listener, "ok", "delete", "xiaoxie", "daxie" and plain
                            // input all do nothing; only the colour and background updates above
                            // still happen.
                            if (registListener != null) {
                                if ("ok".equals(view.getTag())) {
                                    registListener.done();
                                } else if ("delete".equals(view.getTag())) {
                                    registListener.delete();
                                } else if ("xiaoxie".equals(view.getTag())) {//小写音符
                                    // Rewrites each letter key, found by id, e.g. R.id.a gets text
                                    // 'a' and tag "69"; later clicks on it send the new tag
                                    // through input.
                                    Iterator iterator = xiaoxie.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        int code = (int) iterator.next();
                                        TextView textView = KeyboardView.this.view.findViewById(code);
                                        textView.setText(String.valueOf((char) (xiaoxie.get(code) + 28)));
                                        textView.setTag(xiaoxie.get(code) + "");
                                    }

                                } else if ("daxie".equals(view.getTag())) {
                                    Iterator iterator = daxie.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        int code = (int) iterator.next();
                                        TextView textView = KeyboardView.this.view.findViewById(code);
                                        textView.setText(String.valueOf((char) (daxie.get(code) - 11)));
                                        textView.setTag(daxie.get(code) + "");
                                    }//大写 向下偏移 11 格位
                                } else {
                                    // Every other tag, numeric letter codes included, reaches the
                                    // listener as its String form.
                                    registListener.input(view.getTag().toString());
                                }
                            }
                        }
                    });
                }
            }

        }
    }


    /**
     * Only one listener is held; setOnclick replaces any earlier one.
     */
    private OnKeyInputListener registListener;

    public void setOnclick(OnKeyInputListener listener) {
        this.registListener = listener;
    }

    public interface OnKeyInputListener {

        void delete();

        void done();

        void input(String keyCode);
    }
}
