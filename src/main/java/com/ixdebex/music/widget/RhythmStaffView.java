/*
 * Renders one staff of rhythm notation from an ordered list of string tags that callers push with
 * add, pop with remove, or replace through checkAnswer. Each of those calls reruns
 * calculateConvasList, which clears and rebuilds configList, threeLinksConfigs and paiList from
 * the whole tag list and throws a RuntimeException to reject an input; invalidate then triggers
 * onDraw. onDraw reads only those derived lists plus hasClef and staffColor, and draws staff
 * lines, clef, time signature, triplet markers, then every note or rest with its beams, tie,
 * accidental, dots and ledger lines. Heights are counted in rows of one twelfth of the view
 * height, measured up from the bottom.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.utils.PUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RhythmStaffView extends View {

    /**
     * Tags that change the last entry instead of adding one: "10" and "11" set its left icon, "51"
     * and "55" add dots; filled in by init.
     */
    List<String> attribute;
    /**
     * Beamable tags in order; index plus one gives the beam count stored in num, so "52" gets 1,
     * "53" gets 2 and "54" gets 3, matching their halving durations in rhythmValue.
     */
    List<String> canlink;
    /**
     * Note tags; each one becomes a ConvasConfig placed at the rhythmPos entry for "6".
     */
    List<String> rhythm;
    /**
     * Keys "1" to "7", the same keys that rhythmPos maps to half-row steps.
     */
    List<String> tone;
    /**
     * Rest tags; they keep their own tag and position, and the accidental and "8"/"9" shift tags
     * refuse to act on them.
     */
    List<String> rest;
    /**
     * Duration of each note and rest tag in beats, with "56" and "64" as one beat; the rest group
     * mirrors the note group, so a rest lasts as long as the matching note. ceil and the beaming
     * pass add these up, e.g. two "52" make 1.0, one beat.
     */
    HashMap<String, Float> rhythmValue = new HashMap<String, Float>() {{
        put("58", 4f);
        put("57", 2f);
        put("56", 1f);
        put("52", 0.5f);
        put("53", 0.25f);
        put("54", 0.125f);

        put("66", 4f);
        put("65", 2f);
        put("64", 1f);
        put("60", 0.5f);
        put("61", 0.25f);
        put("62", 0.125f);
    }};

    /**
     * Bitmap drawn for a standalone (status 0) entry, scaled to rhythmHeight rows; beamed notes
     * are drawn with createNoteBitMap instead.
     */
    HashMap<String, Integer> rhythmRes = new HashMap<String, Integer>() {{
        put("58", R.mipmap.icon_do);
        put("57", R.mipmap.icon_erfenyinfu);
        put("56", R.mipmap.icon_one);
        put("52", R.mipmap.icon_bafen);
        put("53", R.mipmap.icon_shiliufen);
        put("54", R.mipmap.icon_sanshier);

        put("66", R.mipmap.icon_quanxiuzhi);
        put("65", R.mipmap.icon_erfenxiuzhi);
        put("64", R.mipmap.icon_sifenxiuzhi);
        put("60", R.mipmap.icon_bafenxiuzhi);
        put("61", R.mipmap.icon_shiliufenxiuzhi);
        put("62", R.mipmap.icon_sanshierfenxiuzhi);
    }};

    /**
     * Alternate bitmaps for note tags, used instead of rhythmRes when a standalone note's pos +
     * diao is 6 or more; "58" has no entry here, so it keeps its rhythmRes bitmap at any height.
     */
    HashMap<String, Integer> rhythmDaoRes = new HashMap<String, Integer>() {{
        put("57", R.mipmap.icon_dao_erfenyinfu);
        put("56", R.mipmap.icon_dao_sifenyinfu);
        put("52", R.mipmap.icon_dao_bafen);
        put("53", R.mipmap.icon_dao_shiliufen);
        put("54", R.mipmap.icon_dao_sanshier);
    }};

    /**
     * Target height in rows of each tag's standalone bitmap; onDraw derives the width from the
     * source aspect ratio.
     */
    HashMap<String, Float> rhythmHeight = new HashMap<String, Float>() {{
        put("58", 1f);
        put("57", 4f);
        put("56", 4f);
        put("52", 4f);
        put("53", 4f);
        put("54", 4f);

        put("66", 0.5f);
        put("65", 0.5f);
        put("64", 3f);
        put("60", 2f);
        put("61", 3f);
        put("62", 4f);

    }};

    /**
     * Row, counted up from the view bottom, where an entry's bitmap bottom sits (y = height - pos
     * * rowHeight). Keys "1" to "7" climb in half-row steps; notes only read "6" (5 rows), while
     * rests use their own entries.
     */
    HashMap<String, Float> rhythmPos = new HashMap<String, Float>() {{
        put("1", 2.5f);
        put("2", 3f);
        put("3", 3.5f);
        put("4", 4f);
        put("5", 4.5f);
        put("6", 5f);
        put("7", 5.5f);

        put("66", 7.5f);
        put("65", 7f);
        put("64", 4.5f);
        put("60", 5f);
        put("61", 4f);
        put("62", 4f);

    }};

    /**
     * Time signature tags and their bitmaps; calculateConvasList accepts one only before any note
     * or rest has been entered.
     */
    HashMap<String, Integer> paiRes = new HashMap<String, Integer>() {{
        put("67", R.mipmap.ic_basanpai);
        put("68", R.mipmap.ic_baliupai);
        put("83", R.mipmap.ic_sierpai);
        put("84", R.mipmap.ic_sisanpai);
        put("85", R.mipmap.ic_sisipai);
    }};
    /**
     * When false, onDraw skips the clef and clefWidth stays 0, so the time signature and notes
     * start at the left edge.
     */
    boolean hasClef = true;
    /**
     * 是十六拍 还是八拍
     */
    boolean is8Pai = false;

    /**
     * Colour of the five staff lines only; ledger lines, beams, stems and other generated shapes
     * are drawn in black.
     */
    int staffColor = Color.BLACK;

    /**
     * Only ceil reads this, during calculateConvasList, so a new beat length takes effect at the
     * next tag change; the setter requests no redraw.
     */
    public void setIs8Pai(boolean is8Pai) {
        this.is8Pai = is8Pai;
    }

    public RhythmStaffView(Context context) {
        super(context);
        init();
    }

    public RhythmStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Both constructors call this, so the tag lists exist before any tag is processed.
     */
    private void init() {
        attribute = Arrays.asList("10", "11", "51", "55");
        canlink = Arrays.asList("52", "53", "54");
        rhythm = Arrays.asList("58", "57", "56", "52", "53", "54");
        tone = Arrays.asList("1", "2", "3", "4", "5", "6", "7");
        rest = Arrays.asList("66", "65", "64", "60", "61", "62");
    }


    /**
     * Replaces the tag list with the caller's own list, not a copy, so later add and remove calls
     * change that list too, and turns the staff lines blue. A null list leaves everything
     * unchanged. If the rebuild fails, a toast is shown and no redraw is requested, while the new
     * tags and colour stay in place.
     */
    public void checkAnswer(LinkedList<String> tags) {
        if (tags == null) return;
        this.tags = tags;
        this.staffColor = Color.BLUE;
        try {
            calculateConvasList();
            invalidate();
        } catch (Exception e) {
            ToastUtils.show("答案存在问题 请联系管理员");
        }
    }

    /**
     * Raw tags in input order; the three derived lists are rebuilt from it on every change made
     * through add, remove or checkAnswer.
     */
    private LinkedList<String> tags = new LinkedList<>();

    /**
     * Returns the live list; editing it directly changes nothing on screen until the next rebuild.
     */
    public LinkedList<String> getTags() {
        return tags;
    }

    public void setHasClef(boolean hasClef) {
        this.hasClef = hasClef;
        invalidate();
    }

    public void setStaffColor(int staffColor) {
        this.staffColor = staffColor;
        invalidate();
    }

    /**
     * Appends a tag and rebuilds. calculateConvasList clears the derived lists first and can throw
     * midway, leaving them partly built, so on a RuntimeException the tag is dropped and the
     * rebuild runs again over the previous tags before the message is toasted. Other exception
     * types are not caught here.
     */
    public void add(String string) {
        tags.add(string);
        try {
            calculateConvasList();
            invalidate();
        } catch (RuntimeException e) {
            e.printStackTrace();
            tags.removeLast();
            // Brings the derived lists back in line with the shortened tag list.
            calculateConvasList();
            invalidate();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pops the last tag when there is one; an empty list is a no-op. If the rebuild over the
     * remaining tags throws, the tag stays removed and only a toast is shown.
     */
    public void remove() {
        if (tags.size() > 0) {
            tags.removeLast();
            try {
                calculateConvasList();
                invalidate();
            } catch (RuntimeException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One entry per note or rest in input order; index i is also the column number that onDraw
     * uses for the entry's x position.
     */
    private LinkedList<ConvasConfig> configList = new LinkedList();
    /**
     * One entry per "63" tag; indexThree is the configList index where the triplet starts and num
     * counts the notes added to it so far.
     */
    private LinkedList<ThreeLinksConfig> threeLinksConfigs = new LinkedList();
    /**
     * Holds at most one time signature, because calculateConvasList rejects a second one.
     */
    private LinkedList<PaiConfig> paiList = new LinkedList<>();

    @Override
    protected void onDraw(Canvas canvas) {

        // Twelve rows split the height. The staff lines sit at the bottoms of rows 3 to 7 (4 to 8
        // rows from the top), which leaves four rows above and four below for ledger lines and
        // stems.
        int rowCount = 12;
        float item_height = (float) getHeight() / rowCount;
        canvas.drawColor(Color.TRANSPARENT);//注意这行代码要放在每次重绘第一行
        //去抖动
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
        // including the scaled bitmaps.
        canvas.setDrawFilter(pfd);
        //创建画笔
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);//注意是STROKE而非FILL
        p.setStrokeCap(Paint.Cap.SQUARE);//线头方正
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        // The staff lines are drawn first so that every symbol paints over them.
        drawStaffView(canvas, p, rowCount, item_height);
        int clefWidth = 0;
        // The clef is scaled to six rows tall with its bottom three rows above the view bottom, so
        // it spans from 3 to 9 rows down and covers the staff. clefWidth shifts everything drawn
        // after it to the right.
        if (hasClef) {
            // 画音乐符号
            BitmapDrawable bitmapDrawable_clef = (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.music_icon);
            Bitmap bitmap_clef = bitmapDrawable_clef.getBitmap();
            // Width follows the source aspect ratio, e.g. a 100 x 300 source with 30 px rows
            // becomes 60 x 180.
            Bitmap clefBitmap = resizeImage(bitmap_clef, (int) (6 * item_height * bitmapDrawable_clef.getBitmap().getWidth() / bitmapDrawable_clef.getBitmap().getHeight()), (int) (6 * item_height));
            clefWidth = clefBitmap.getWidth();
            canvas.drawBitmap(clefBitmap, 0, getHeight() - 3 * item_height - clefBitmap.getHeight(), p);
        }

        int paiRight = 0;
        // Each time signature is scaled to four rows and placed with its bottom four rows above
        // the view bottom, so it spans the staff from the top line to the bottom line. paiRight
        // advances by the bitmap width minus a tenth of it.
        for (int i = 0; i < paiList.size(); i++) {
            // 画拍子
            PaiConfig paiConfig = paiList.get(i);
            BitmapDrawable bitmapDrawable_pai = (BitmapDrawable) getContext().getResources().getDrawable(paiConfig.resourceId);
            // 目标高度 4个上以上
            int paiHeight = bitmapDrawable_pai.getBitmap().getHeight();
            int paiWidth = bitmapDrawable_pai.getBitmap().getWidth();
            int newHeight = (int) (4 * item_height);
            int newWidth = (int) (4 * item_height * paiWidth / paiHeight);
            Bitmap bitmap_pai = bitmapDrawable_pai.getBitmap();
            bitmap_pai = resizeImage(bitmap_pai, newWidth, newHeight);
            canvas.drawBitmap(bitmap_pai, clefWidth + paiRight, getHeight() - 4 * item_height - bitmap_pai.getHeight(), p);
            paiRight += bitmap_pai.getWidth() - bitmap_pai.getWidth() / 10;
        }

        int itemWidth = 0;
        // Column width shares the space left after the clef, the time signature and a sixteenth of
        // the view width among all entries, then is clamped to 34..96 px. E.g. width 1080, clef
        // 100, no signature and 10 entries give (1080 - 100 - 67) / 10 = 91. With no entries the 0
        // is raised to 34.
        if (configList.size() > 0) {
            itemWidth = (getWidth() - clefWidth - paiRight - getWidth() / 16) / configList.size();
        }
        itemWidth = itemWidth > 96 ? 96 : itemWidth;
        itemWidth = itemWidth < 34 ? 34 : itemWidth;
        // Triplet markers are drawn before the notes. x is half a column plus half a note-head
        // width (four thirds of a row) into the first note's column. y puts the marker's one-row
        // bitmap bottom exactly at the top of that note's getMaxHeight stem. A marker whose start
        // index has no entry yet uses position 4 and the default stem height 4.
        for (int i = 0; i < threeLinksConfigs.size(); i++) {
            Bitmap threeBitmap = createThreeBitMap(itemWidth, item_height, threeLinksConfigs.get(i).num);
            canvas.drawBitmap(threeBitmap, clefWidth + paiRight + threeLinksConfigs.get(i).indexThree * itemWidth + itemWidth / 2 + ((int) (4 * item_height / 3) / 2), getHeight() - (configList.size() > threeLinksConfigs.get(i).indexThree ? (configList.get(threeLinksConfigs.get(i).indexThree).pos + configList.get(threeLinksConfigs.get(i).indexThree).diao + 1) : 4) * item_height - getMaxHeight(threeLinksConfigs.get(i).indexThree) * item_height, p);
        }

        // Each entry is drawn in column i at x = clefWidth + paiRight + i * itemWidth + itemWidth
        // / 2, with its bitmap bottom pos + diao rows above the view bottom. status picks the
        // form: 0 is a standalone resource bitmap, 1 starts a beam group, 2 is a middle note and 3
        // ends a group. The last three use a generated stem bitmap, and its top is the y where
        // beams are drawn.
        for (int i = 0; i < configList.size(); i++) {
            ConvasConfig convasConfig = configList.get(i);
            p.setColor(Color.BLACK);
            Bitmap bitmap = null;
            // Width of the drawn symbol; the tie and the dots are placed from it.
            int wordWidth = 0;
            switch (convasConfig.status) {
                case 0:
                    // 独立一个
                    if (rhythmDaoRes.containsKey(convasConfig.rhythmTag) && convasConfig.pos + convasConfig.diao >= 6) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(rhythmDaoRes.get(convasConfig.rhythmTag));

                        int height = bitmapDrawable.getBitmap().getHeight();
                        int width = bitmapDrawable.getBitmap().getWidth();

                        Bitmap temp = bitmapDrawable.getBitmap();
                        bitmap = resizeImage(temp, (int) (convasConfig.height * item_height * width / height), (int) (convasConfig.height * item_height));
                        wordWidth = bitmap.getWidth();
                        canvas.drawBitmap(bitmap, clefWidth + paiRight + i * itemWidth + itemWidth / 2, getHeight() - (convasConfig.pos + convasConfig.diao - 3) * item_height - bitmap.getHeight(), p);

                    } else {
                        // Rests, lower notes and tags without an alternate bitmap use rhythmRes
                        // scaled to rhythmHeight rows.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(convasConfig.resourceId);
                        int height = bitmapDrawable.getBitmap().getHeight();
                        int width = bitmapDrawable.getBitmap().getWidth();

                        Bitmap temp = bitmapDrawable.getBitmap();
                        bitmap = resizeImage(temp, (int) (convasConfig.height * item_height * width / height), (int) (convasConfig.height * item_height));
                        wordWidth = bitmap.getWidth();
                        canvas.drawBitmap(bitmap, clefWidth + paiRight + i * itemWidth + itemWidth / 2, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight(), p);
                    }
                    break;
                // Group end: the stem is as tall as getMaxHeight, so its top lines up with the
                // rest of the group. Beam levels that the previous entry's stretchNum already
                // carries into this stem are skipped. Each remaining level j becomes a stub one
                // row long that points left from just inside the stem, one row lower per level.
                case 3:
                    // 线
                    bitmap = createNoteBitMap(item_height, getMaxHeight(i));
                    wordWidth = bitmap.getWidth();
                    canvas.drawBitmap(bitmap, clefWidth + paiRight + i * itemWidth + itemWidth / 2, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight(), p);
                    // Beams are 4 px thick; the ledger-line step below resets the width to 2.
                    p.setStrokeWidth(4);
                    for (int j = 0; j < configList.get(i).num; j++) {
                        if (configList.get(i - 1).stretchNum <= j) {
                            canvas.drawLine(clefWidth + paiRight + i * itemWidth + itemWidth / 2 + bitmap.getWidth() - 6, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight() + j * item_height, clefWidth + paiRight + i * itemWidth + itemWidth / 2 + bitmap.getWidth() - 6 - item_height, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight() + j * item_height, p);
                        }
                    }

                    break;
                case 2:
                    // 线
                    bitmap = createNoteBitMap(item_height, getMaxHeight(i));
                    wordWidth = bitmap.getWidth();
                    canvas.drawBitmap(bitmap, clefWidth + paiRight + i * itemWidth + itemWidth / 2, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight(), p);
                    p.setStrokeWidth(4);
                    // If the next entry has a single beam, this note draws left stubs for its beam
                    // levels from the previous stretchNum upward, then one full top beam to the
                    // next stem one column right. Otherwise each level j becomes a full beam when
                    // j < stretchNum, or a stub reaching about one row right. Levels at or above
                    // stretchNum are left out when the previous entry carried exactly num beams
                    // in.
                    if (configList.get(i + 1).num == 1) {
                        for (int j = 0; j < configList.get(i).num; j++) {
                            if (configList.get(i - 1).stretchNum <= j) {
                                canvas.drawLine(clefWidth + paiRight + i * itemWidth + itemWidth / 2 + bitmap.getWidth() - 6, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight() + j * item_height, clefWidth + paiRight + i * itemWidth + itemWidth / 2 + bitmap.getWidth() - 6 - item_height, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight() + j * item_height, p);
                            }
                        }
                        canvas.drawLine(clefWidth + paiRight + i * itemWidth + itemWidth / 2 + bitmap.getWidth() - 2, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight(), clefWidth + paiRight + itemWidth * (i + 1.5f) + bitmap.getWidth() - 2, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight(), p);
                    } else {
                        ConvasConfig before = configList.get(i - 1);
                        for (int j = 0; j < convasConfig.num; j++) {
                            if (before.stretchNum == convasConfig.num && j >= convasConfig.stretchNum) {

                            } else {
                                canvas.drawLine(clefWidth + paiRight + i * itemWidth + itemWidth / 2 + bitmap.getWidth() - 2, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight() + j * item_height,
                                        convasConfig.stretchNum > j ? clefWidth + paiRight + itemWidth * (i + 1.5f) + bitmap.getWidth() - 2 : clefWidth + paiRight + itemWidth * (i + 0.5f) + bitmap.getWidth() + item_height,
                                        getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight() + j * item_height, p);
                            }
                        }
                    }


                    break;
                // Group start: levels below stretchNum run to the next stem, and the rest become
                // stubs reaching about one row right of this stem. E.g. a "53" (num 2) followed by
                // a "52" (num 1) gets stretchNum 1, so it draws one full beam and one short one.
                case 1:
                    // 线
                    bitmap = createNoteBitMap(item_height, getMaxHeight(i));
                    wordWidth = bitmap.getWidth();
                    canvas.drawBitmap(bitmap, clefWidth + paiRight + i * itemWidth + itemWidth / 2, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight(), p);
                    p.setStrokeWidth(4);
                    for (int j = 0; j < convasConfig.num; j++) {
                        Log.d("开始绘制", "sdsdsd+" + i + "+" + j + "+" + convasConfig.num);
                        canvas.drawLine(clefWidth + paiRight + i * itemWidth + itemWidth / 2 + bitmap.getWidth() - 2, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight() + j * item_height,
                                convasConfig.stretchNum > j ? clefWidth + paiRight + itemWidth * (i + 1.5f) + bitmap.getWidth() - 2 : clefWidth + paiRight + itemWidth * (i + 0.5f) + bitmap.getWidth() + item_height,
                                getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - bitmap.getHeight() + j * item_height, p);
                    }
                    break;
            }

            // 最后画连线
            if (convasConfig.isLink) {
                Bitmap linkBitmap = createLinkBitMap(itemWidth);
                canvas.drawBitmap(linkBitmap, clefWidth + paiRight + i * itemWidth + itemWidth / 2 + wordWidth / 2, getHeight() - (convasConfig.pos + convasConfig.diao) * item_height, p);
            }
            // 左边icon
            if (convasConfig.leftIcon > 0) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(convasConfig.leftIcon);
                Bitmap bitmap1 = bitmapDrawable.getBitmap();
                Bitmap leftBitmap = resizeImage(bitmap1, (int) (3 * item_height * bitmapDrawable.getBitmap().getWidth() / bitmapDrawable.getBitmap().getHeight()), (int) (3 * item_height));
                canvas.drawBitmap(leftBitmap, clefWidth + paiRight + i * itemWidth + itemWidth / 2 - leftBitmap.getWidth(), getHeight() - (convasConfig.pos + convasConfig.diao) * item_height - leftBitmap.getHeight() / 2 - item_height / 2 - item_height / 5, p);
            }
            // 右边小花
            if (convasConfig.rightIcon > 0) {
                Bitmap rightBitmap = createSmallRoundBitMap(convasConfig.rightIcon, item_height);
                canvas.drawBitmap(rightBitmap, clefWidth + paiRight + i * itemWidth + itemWidth / 2 + wordWidth, (float) (getHeight() - (Math.ceil(convasConfig.pos + convasConfig.diao) * item_height) - rightBitmap.getHeight()), p);
            }

            // Positions below 3 or above 8 rows lie off the staff, so short 2 px ledger lines are
            // drawn in this column for the rows between the staff and the note. E.g. 8.5 gives
            // ceil(9.5) = 10, so row 2 (y = 3 rows) gets a line; 1.5 gives floor(2.5) = 2, so rows
            // 8 and 9 (y = 9 and 10 rows) get lines.
            if (convasConfig.pos + convasConfig.diao < 3 || convasConfig.pos + convasConfig.diao > 8) {
                p.setStrokeWidth(2);
                for (int line = 0; line < rowCount; ++line) {
                    if ((line < 3 && line >= (rowCount - Math.ceil((convasConfig.pos + convasConfig.diao + 1)))) || (line > 7 && line < (rowCount - Math.floor((convasConfig.pos + convasConfig.diao + 1))))) {
                        p.setColor(Color.BLACK);
                        canvas.drawLine(clefWidth + paiRight + i * itemWidth + itemWidth / 2 - item_height / 2, item_height * (line + 1), clefWidth + paiRight + i * itemWidth + itemWidth / 2 + item_height * 2, item_height * (line + 1), p);
                    }
                }
            }
        }
        Log.v("onDraw", "开始绘制高:" + getHeight() + ",宽:" + getWidth());

    }

    /**
     * Stem length in rows for entry i, so that stems in one beam group reach a common top. It
     * scans forward until the first status 3 and backward until the first status 1, both
     * inclusive, keeps the highest pos + diao it meets (its own included), and returns that value
     * minus its own plus 4, never below 0. E.g. a group at 5, 8.5, 5 gives 7.5 rows for the outer
     * notes and 4 for the middle one. An index past the end gets 4.
     */
    private float getMaxHeight(int i) {
        if (configList.size() <= i) {
            return 4;
        }
        float max = configList.get(i).pos + configList.get(i).diao;
        float height = 0;
        for (int j = i; j < configList.size(); j++) {
            if (max < configList.get(j).pos + configList.get(j).diao) {
                max = configList.get(j).pos + configList.get(j).diao;

            }
            if (configList.get(j).status == 3) {
                break;
            }
        }

        for (int j = i; j >= 0; j--) {
            if (max < configList.get(j).pos + configList.get(j).diao) {
                max = configList.get(j).pos + configList.get(j).diao;
            }
            if (configList.get(j).status == 1) {
                break;
            }
        }

        height = max - configList.get(i).pos - configList.get(i).diao + 4;

        return height < 0 ? 0 : height;
    }

    /**
     * 创建连线(圆弧)的bitmap
     */
    private Bitmap createLinkBitMap(int width) {
        // The arc bitmap is 10 dp tall. The oval is centred on the bitmap's top edge and is twice
        // the bitmap height, so the 0 to 180 degree sweep draws only its lower half: a curve from
        // the top-left corner down through the bottom middle to the top-right corner.
        int cur = PUtil.dip2px(getContext(), 10);
        Bitmap bm = Bitmap.createBitmap(width, cur, Bitmap.Config.ARGB_8888); // 新建一个空的bitmap
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.TRANSPARENT);//注意这行代码要放在每次重绘第一行
        //去抖动
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);

        canvas.drawBitmap(bm, 0, 0, null);

        //创建画笔
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);//注意是STROKE而非FILL
        p.setStrokeCap(Paint.Cap.SQUARE);//线头方正
        p.setStrokeWidth(2);
        p.setAntiAlias(true);
        p.setTextSize(PUtil.dip2px(getContext(), 10f));
        p.setColor(Color.BLACK);
        p.setStrokeWidth(2);
        p.setStyle(Paint.Style.STROKE);
        RectF oval = new RectF(0, -cur, width, cur);
        canvas.drawArc(oval, 0, 180, false, p);

        return bm;

    }

    private Bitmap createThreeBitMap(int itemWidth, float item_height, int num) {

        // temp is the note-head width (four thirds of a row). With num 0 or 1 the bitmap is 48 px
        // wide; otherwise it spans num - 1 columns plus one head, e.g. itemWidth 90, 30 px rows
        // and num 3 give 90 * 2 + 40 = 220 px.
        int temp = (int) (item_height * 4 / 3f);
        int width = num <= 1 ? 3 * 16 : (int) (itemWidth * (num - 1f) + temp);
        String content = "3";
        // The marker bitmap is exactly one row tall, which onDraw relies on to place it above the
        // stem.
        Bitmap bm = Bitmap.createBitmap(width, (int) (item_height), Bitmap.Config.ARGB_8888); // 新建一个空的bitmap
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.TRANSPARENT);//注意这行代码要放在每次重绘第一行
        //去抖动
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);

        canvas.drawBitmap(bm, 0, 0, null);

        //创建画笔
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);//注意是STROKE而非FILL
        p.setStrokeCap(Paint.Cap.SQUARE);//线头方正
        p.setStrokeWidth(2);
        p.setAntiAlias(true);
        p.setTextSize(PUtil.dip2px(getContext(), 10f));
        p.setColor(Color.BLACK);
        Rect bounds = new Rect();
        p.getTextBounds(content, 0, 1, bounds);

        // The digit is centred horizontally, and its baseline at the text-bounds height puts it at
        // the top of the bitmap.
        canvas.drawText(content, width / 2f - bounds.width() / 2, bounds.height(), p);
        // The bracket sides and arms are drawn only while fewer than three notes are counted. They
        // start at half the digit height, and the arms leave a 30 px gap around the centre for the
        // digit.
        if (num < 3) {
            canvas.drawLine(1, bounds.height() / 2, 1, item_height, p);
            canvas.drawLine(0, bounds.height() / 2, width / 2 - 15, bounds.height() / 2, p);
            canvas.drawLine(width / 2 + 15, bounds.height() / 2, width, bounds.height() / 2, p);
            canvas.drawLine(width - 1, bounds.height() / 2, width - 1, item_height, p);
        }


        return bm;

    }

    /**
     * 创建附点的bitmap
     */
    private Bitmap createSmallRoundBitMap(int num, float line) {
        // Each dot gets half a row of width, and circles of radius one sixth of a row sit at
        // mid-height. E.g. 30 px rows and num 2 give a 30 x 30 bitmap with dots centred at x 7.5
        // and 22.5. onDraw only calls this with a positive count, which createBitmap needs for a
        // non-zero width.
        int height = (int) line;
        int width = (int) (line / 2f * num);
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 新建一个空的bitmap
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.TRANSPARENT);//注意这行代码要放在每次重绘第一行
        //去抖动
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        //创建画笔
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeCap(Paint.Cap.ROUND);

        p.setAntiAlias(true);
        p.setColor(Color.BLACK);

        for (int i = 0; i < num; i++) {
            canvas.drawCircle(i * line / 2f + line / 4, line / 2f, line / 6f, p);
        }

        return bm;

    }

    /**
     * Rebuilds every derived list from tags in two passes. The first pass turns each tag into a
     * new entry or a change to the last one, checks order rules, and throws a RuntimeException
     * with a message for the user to reject a tag; tags that match no branch are skipped. The
     * second pass runs only with two or more entries: it sums durations and assigns beam statuses.
     * A throw leaves the lists only partly built, which is why add rebuilds after undoing a tag.
     */
    private void calculateConvasList() {
        configList.clear();
        threeLinksConfigs.clear();
        paiList.clear();
        // With no tags the lists stay empty, and onDraw then draws only the staff and the clef.
        if (tags.size() < 1) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if (rhythm.contains(tag)) {
                // 节奏
                ConvasConfig configCanvas = new ConvasConfig(rhythmPos.get("6"), "6", canlink.indexOf("6") + 1, rhythmHeight.get(tag), rhythmRes.get(tag), 0);
                configCanvas.value = rhythmValue.get(tag);
                configCanvas.rhythmTag = tag;
                configCanvas.resourceId = rhythmRes.get(tag);
                configCanvas.height = rhythmHeight.get(tag);
                if (canlink.contains(tag)) {
                    configCanvas.num = canlink.indexOf(tag) + 1;
                }
                // A note belongs to the latest triplet while fewer than three entries exist from
                // the triplet's start index. With the marker at index 4, the notes added at
                // indexes 4, 5 and 6 raise num to 1, 2 and 3. The second note gets value 0, and
                // the second and third must repeat the first note's tag.
                if (threeLinksConfigs.size() > 0 && (configList.size() - threeLinksConfigs.getLast().indexThree) < 3) {
                    threeLinksConfigs.getLast().num++;
                    if (threeLinksConfigs.getLast().num == 2) {
                        Log.d("DDD", "将第二个的value重置为0 " + threeLinksConfigs.getLast().num);
                        configCanvas.value = 0;
                    }
                    if (threeLinksConfigs.getLast().num > 1) {
                        if (!tag.equals(configList.get(threeLinksConfigs.getLast().indexThree).rhythmTag)) {
                            throw new RuntimeException("三连音中无法按下其他旋律");
                        }
                    }
                }
                Log.d("DDD", "当前的Value值：" + configCanvas.value);
                configList.add(configCanvas);
                if (rest.contains(configList.getLast().tag)) {
                    throw new RuntimeException("上一个是休止符 无法按下旋律");
                }
            } else if (rest.contains(tag)) {
                // A rest keeps its own tag and rhythmPos position. num is 0 because rest tags are
                // not in canlink, and rests never raise a triplet's count.
                ConvasConfig configCanvas = new ConvasConfig(rhythmPos.get(tag), tag, canlink.indexOf(tag) + 1, rhythmHeight.get(tag), rhythmRes.get(tag), 0);
                configCanvas.rhythmTag = tag;
                configCanvas.value = rhythmValue.get(tag);
                configList.add(configCanvas);
            } else if (attribute.contains(tag)) {
                // b #
                if (configList.size() == 0) {
                    throw new RuntimeException("还未按下单音");
                }
                if ("10".equals(tag)) {
                    if (rest.contains(configList.getLast().tag)) {
                        throw new RuntimeException("休止符 无法按下#");
                    }
                    configList.getLast().leftIcon = R.mipmap.ic_left_jing;
                } else if ("11".equals(tag)) {
                    if (rest.contains(configList.getLast().tag)) {
                        throw new RuntimeException("休止符 无法按下b");
                    }
                    configList.getLast().leftIcon = R.mipmap.ic_left_b;
                } else if ("51".equals(tag)) {
                    // Dots are refused from the time a triplet marker is entered until three
                    // entries follow it, e.g. with start index 4, while the list holds at most 7
                    // entries.
                    if (threeLinksConfigs.size() > 0 && (configList.size() - threeLinksConfigs.getLast().indexThree) <= 3) {
                        throw new RuntimeException("三连音中不允许出现点");
                    }
                    // One dot adds half the tag's base value and a second adds a quarter more,
                    // as the double dot does, e.g. 0.5 → 0.75 → 0.875. rightIcon is the count of
                    // dots createSmallRoundBitMap draws; a third dot is refused.
                    if (configList.getLast().rightIcon == 0) {
                        configList.getLast().value += rhythmValue.get(configList.getLast().rhythmTag) * 0.5f;
                        configList.getLast().rightIcon = 1;
                    } else if (configList.getLast().rightIcon == 1) {
                        configList.getLast().value += rhythmValue.get(configList.getLast().rhythmTag) * 0.25f;
                        configList.getLast().rightIcon = 2;
                    } else {
                        throw new RuntimeException("不允许再增加点了");
                    }
                } else if ("55".equals(tag)) {
                    if (threeLinksConfigs.size() > 0 && (configList.size() - threeLinksConfigs.getLast().indexThree) <= 3) {
                        throw new RuntimeException("三连音中不允许出现点");
                    }
                    // Sets two dots directly: 1.75 times the base value, whatever rightIcon held
                    // before.
                    configList.getLast().value = rhythmValue.get(configList.getLast().rhythmTag) * 1.75f;
                    configList.getLast().rightIcon = 2;
                }
            } else if ("63".equals(tag)) {
                //按下 63 下一个节奏便是三连音
                threeLinksConfigs.add(new ThreeLinksConfig(0, configList.size()));
            } else if ("59".equals(tag)) {
                // Marks the last entry so that onDraw ties it to the next column.
                configList.getLast().isLink = true;
            } else if ("8".equals(tag)) {
                // 调号向上加
                if (configList.size() == 0) {
                    throw new RuntimeException("还未按下单音");
                }
                if (rest.contains(configList.getLast().tag)) {
                    throw new RuntimeException("休止符无法加减调");
                }
                // Each press moves the note by 3.5 rows, seven of the half-row steps between
                // rhythmPos keys "1" and "7". E.g. one press takes 5 to 8.5, above the staff,
                // which switches a standalone note to its rhythmDaoRes bitmap and adds a ledger
                // line.
                configList.getLast().diao += 3.5;
            } else if ("9".equals(tag)) {
                if (configList.size() == 0) {
                    throw new RuntimeException("还未按下单音");
                }
                if (rest.contains(configList.getLast().tag)) {
                    throw new RuntimeException("休止符无法加减调");
                }
                // 调号向下减
                configList.getLast().diao -= 3.5;
            } else if (paiRes.keySet().contains(tag)) {
                // 按下拍号
                if (configList.size() > 0) {
                    // A time signature is allowed only before the first note or rest.
                    throw new RuntimeException("已经存在单音 不能再按下拍号");
                }

                if (paiList.size() >= 1) {
                    throw new RuntimeException("不能超过1个调号");
                }
                paiList.add(new PaiConfig(tag, paiRes.get(tag)));
            }
        }

        // Holds the entries of the beam group that is currently open; only whether it is empty is
        // tested, which tells a group start apart from a continuation.
        LinkedList<ConvasConfig> cache = new LinkedList<>();

        Log.d("DDD", "-------------------------");
        for (int i = 0; i < configList.size(); i++) {
            Log.d("DDD", "convasConfig.value:" + configList.get(i).value);
        }
        Log.d("DDD", "-------------------------");
        // Value is the running duration, and ceil is the next beat boundary after the total before
        // the current entry. Only beamable tags get a status; other entries stay 0 but still
        // advance Value. E.g. four "52" eighths with one-beat beats: the first sees ceil 1 and
        // Value 0.5 with room for the next, so it gets 1; the second reaches 1.0 and closes with
        // 3; the third and fourth repeat this in beat 2.
        if (configList.size() > 1) {
            Float Value = 0f;
            int indexThree = -1;
            for (int index = 0; index < configList.size(); index++) {
                ConvasConfig convasConfig = configList.get(index);
                Double ceil = ceil(Value, is8Pai);
                Value = Value + convasConfig.value;
                convasConfig.sum = Value;
                Log.d("DDD", "convasConfig.value:" + convasConfig.value);
                Log.d("DDD", "index:" + index + " ceil:" + ceil + " value:" + Value);

                // 需要对三连音进行特殊处理
                if (canlink.contains(convasConfig.rhythmTag)) {
                    boolean isThreeLink = false;
                    for (int j = 0; j < threeLinksConfigs.size(); j++) {
                        if (threeLinksConfigs.get(j).indexThree != 0 && index == threeLinksConfigs.get(j).indexThree - 1) {
                            indexThree = threeLinksConfigs.get(j).indexThree;
                            isThreeLink = true;
                        }
                    }
                    // The last entry can only close an open group: it ends the group with status 3
                    // when its total stays within the beat.
                    if (index == (configList.size() - 1)) {
                        if (cache.size() > 0) {
                            if (Value <= ceil && !rest.contains(convasConfig.rhythmTag)) {
                                // When this is the first entry after a triplet, the triplet's
                                // third note (indexThree + 2) becomes a middle note beamed on to
                                // this one, with stretchNum set to the smaller beam count of the
                                // two.
                                if (indexThree != -1 && index == indexThree + 3) {
                                    configList.get(indexThree + 2).status = 2;
                                    if (convasConfig.num > configList.get(indexThree + 2).num) {
                                        configList.get(indexThree + 2).stretchNum = configList.get(indexThree + 2).num;
                                    } else {
                                        configList.get(indexThree + 2).stretchNum = convasConfig.num;
                                    }
                                }
                                convasConfig.status = 3;
                                convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                                cache.clear();
                            }
                        }

                    } else {
                        // Opens a group when none is open, this entry ends before the beat
                        // boundary, and the next entry still fits inside it (counted double if it
                        // starts a triplet). stretchNum is the smaller beam count of this entry
                        // and the next.
                        if (cache.size() == 0 && Value < ceil && ((Value + configList.get(index + 1).value * (isThreeLink ? 2 : 1)) <= ceil)) {
                            // This entry opens a new group, so the triplet's third note is given
                            // status 3 and closes its own group.
                            if (indexThree != -1 && index == indexThree + 3) {
                                configList.get(indexThree + 2).status = 3;
                                if (convasConfig.num > configList.get(indexThree + 2).num) {
                                    configList.get(indexThree + 2).stretchNum = configList.get(indexThree + 2).num;
                                } else {
                                    configList.get(indexThree + 2).stretchNum = convasConfig.num;
                                }
                            }
                            convasConfig.status = 1;
                            convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                            if (convasConfig.num > configList.get(index + 1).num) {
                                convasConfig.stretchNum = configList.get(index + 1).num;
                            } else {
                                convasConfig.stretchNum = convasConfig.num;
                            }
                            cache.add(convasConfig);
                        } else if (cache.size() > 0 && Value < ceil && (Value + configList.get(index + 1).value * (isThreeLink ? 2 : 1)) <= ceil) {
                            if (indexThree != -1 && index == indexThree + 3) {
                                configList.get(indexThree + 2).status = 2;
                                if (convasConfig.num > configList.get(indexThree + 2).num) {
                                    configList.get(indexThree + 2).stretchNum = configList.get(indexThree + 2).num;
                                } else {
                                    configList.get(indexThree + 2).stretchNum = convasConfig.num;
                                }
                            }
                            convasConfig.status = 2;
                            convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                            if (convasConfig.num > configList.get(index + 1).num) {
                                convasConfig.stretchNum = configList.get(index + 1).num;
                            } else {
                                convasConfig.stretchNum = convasConfig.num;
                            }
                            cache.add(convasConfig);
                        } else if (cache.size() > 0 && Value <= ceil && (Value + configList.get(index + 1).value) >= ceil) {
                            if (indexThree != -1 && index == indexThree + 3) {
                                configList.get(indexThree + 2).status = 2;
                                if (convasConfig.num > configList.get(indexThree + 2).num) {
                                    configList.get(indexThree + 2).stretchNum = configList.get(indexThree + 2).num;
                                } else {
                                    configList.get(indexThree + 2).stretchNum = convasConfig.num;
                                }
                            }
                            convasConfig.status = 3;
                            convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                            cache.clear();
                        }
                        // When the next entry starts a triplet, its notes get their statuses here
                        // and are then skipped. The first becomes a start or middle (0 maps to 1,
                        // 3 maps to 2), the second a middle and the third an end; fewer are set
                        // when the list is shorter. With only the first note present, it stays
                        // standalone.
                        if (isThreeLink) {
                            if (configList.size() == index + 2) {
                                if (convasConfig.status == 1) {
                                    configList.get(index + 1).status = 0;
                                } else if (convasConfig.status == 2) {
                                    configList.get(index + 1).status = 0;
                                }
                            }

                            if (configList.size() == index + 3) {
                                if (configList.get(index + 1).status == 0) {
                                    configList.get(index + 1).status = 1;
                                } else if (configList.get(index + 1).status == 3) {
                                    configList.get(index + 1).status = 2;
                                }
                                configList.get(index + 1).stretchNum = configList.get(index + 1).num;
                                configList.get(index + 2).status = 3;
                            }
                            if (configList.size() >= index + 4) {
                                if (configList.get(index + 1).status == 0) {
                                    configList.get(index + 1).status = 1;
                                } else if (configList.get(index + 1).status == 3) {
                                    configList.get(index + 1).status = 2;
                                }
                                configList.get(index + 1).stretchNum = configList.get(index + 1).num;
                                configList.get(index + 2).status = 2;
                                configList.get(index + 2).stretchNum = configList.get(index + 1).num;
                                configList.get(index + 3).status = 3;

                            }
                            // index moves to the triplet's first note, and Value adds twice that
                            // note's value, so three "52" eighths count as 1.0. index then skips
                            // two more, so the loop's increment lands past the third note.
                            index += 1;
                            Value += (configList.get(index).value * 2);
                            // 跳过三连音的三个音符
                            index += 2;

                        } else if (rest.contains(configList.get(index + 1).rhythmTag)) {
                            // 如果下一个是休止符
                            if (convasConfig.status == 1) {
                                convasConfig.status = 0;
                            } else if (convasConfig.status == 2) {
                                convasConfig.status = 3;
                                cache.clear();
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * Assigns beam statuses around triplets from value4, the combined value of each triplet's
     * first three entries. Value and ceil are parameters, so reassigning them affects only the
     * checks later in this call. Returns true when any triplet starts past index 0 on a beamable
     * entry.
     */
    private boolean handerThree(Float Value, ConvasConfig convasConfig, int index, Double ceil, LinkedList<ConvasConfig> cache) {
        boolean isThreeLink = false;
        for (int j = 0; j < threeLinksConfigs.size(); j++) {
            // 如果这下一个配置是三连 那么要根据下下个音符的长度来判断
            float value4 = 0;
            if (threeLinksConfigs.get(j).indexThree > 0 && configList.size() > threeLinksConfigs.get(j).indexThree
                    && canlink.contains(configList.get(threeLinksConfigs.get(j).indexThree).rhythmTag)) {
                float value5 = 0;
                float value6 = 0;
                float value7 = 0;
                value5 = configList.get(threeLinksConfigs.get(j).indexThree).value;
                if (configList.size() > threeLinksConfigs.get(j).indexThree + 1) {
                    value6 = configList.get(threeLinksConfigs.get(j).indexThree + 1).value;
                }
                if (configList.size() > threeLinksConfigs.get(j).indexThree + 2) {
                    value7 = configList.get(threeLinksConfigs.get(j).indexThree + 2).value;
                }
                value4 = value5 + value6 + value7;
                // These are the open, continue and close rules of the main pass, except that the
                // open test uses the whole triplet value and the other two tests use twice its
                // first note.
                if (cache.size() == 0 && Value < ceil && ((Value + value4) <= ceil)) {
                    convasConfig.status = 1;
                    convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                    if (convasConfig.num > configList.get(threeLinksConfigs.get(j).indexThree).num) {
                        convasConfig.stretchNum = configList.get(threeLinksConfigs.get(j).indexThree).num;
                    } else {
                        convasConfig.stretchNum = convasConfig.num;
                    }
                    cache.add(convasConfig);
                } else if (cache.size() > 0 && Value < ceil && (Value + configList.get(threeLinksConfigs.get(j).indexThree).value * 2) <= ceil) {
                    convasConfig.status = 2;
                    convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                    if (convasConfig.num > configList.get(threeLinksConfigs.get(j).indexThree).num) {
                        convasConfig.stretchNum = configList.get(threeLinksConfigs.get(j).indexThree).num;
                    } else {
                        convasConfig.stretchNum = convasConfig.num;
                    }
                    cache.add(convasConfig);
                } else if (cache.size() > 0 && Value <= ceil && (Value + configList.get(threeLinksConfigs.get(j).indexThree).value * 2) >= ceil) {
                    convasConfig.status = 3;
                    convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                    cache.clear();
                }
                // With one, two, or three or more entries after index, the entries that follow get
                // start, middle and end statuses continuing from this entry's status, and their
                // num and stretchNum are recomputed from canlink.
                if (configList.size() == index + 2) {
                    ConvasConfig next = configList.get(index + 1);
                    if (convasConfig.status == 0) {
                        next.status = 1;
                    } else if (convasConfig.status == 2) {
                        next.status = 3;
                    } else if (convasConfig.status == 3) {
                        //  如果当上一个状态为3，那么分两种情况，一种后面接着的还是三连音，一种后面接着的是其他音符
                        next.status = 1;
                    }
                    next.num = canlink.indexOf(next.rhythmTag) + 1;
                }
                ceil = ceil(Value, is8Pai);
                Value = Value + value4;
                if(configList.size() == index + 3){
                    ConvasConfig next = configList.get(index + 1);
                    ConvasConfig next2=configList.get(index + 2);

                    if (convasConfig.status == 0) {
                        next.status = 1;
                    } else if (convasConfig.status == 3) {
                        next.status = 1;
                    }else if (convasConfig.status == 2) {
                        next.status = 2;
                    }
                    next2.status=3;
                    next.num = canlink.indexOf(next.rhythmTag) + 1;
                    next2.num = canlink.indexOf(next2.rhythmTag) + 1;

                    if (next.num > next2.num) {
                        next.stretchNum = next2.num;
                    } else {
                        next.stretchNum = next.num;
                    }
                }
                if (configList.size() >= index + 4) {
                    ConvasConfig next = configList.get(index + 1);
                    ConvasConfig next2 = configList.get(index + 2);
                    ConvasConfig next3 = configList.get(index + 3);
                    if (convasConfig.status == 0) {
                        next.status = 1;
                    } else if (convasConfig.status == 3) {
                        next.status = 1;
                    }else if (convasConfig.status == 2) {
                        next.status = 2;
                    }
                    next2.status = 2;
                    next3.status = 3;

                    // When a fifth entry fits inside the beat, the triplet's last note becomes a
                    // middle note beamed onward; when twice that entry's value reaches the
                    // boundary, the group ends there.
                    if (cache.size() > 0 && configList.size() > index + 4 && Value < ceil && (Value + configList.get(index + 4).value) <= ceil) {
                        next3.status = 2;
                        next3.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                        if (next3.num > configList.get(index + 4).num) {
                            next3.stretchNum = configList.get(index + 4).num;
                        } else {
                            next3.stretchNum = next3.num;
                        }
                        cache.add(convasConfig);
                    } else if (cache.size() > 0 && configList.size() > index + 4 && Value <= ceil && (Value + configList.get(index + 4).value * 2) >= ceil) {
                        next3.status = 3;
                        next3.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                        cache.clear();
                    }

                    next.num = canlink.indexOf(next.rhythmTag) + 1;
                    next2.num = canlink.indexOf(next2.rhythmTag) + 1;
                    next3.num = canlink.indexOf(next3.rhythmTag) + 1;

                    if (next.num > next2.num) {
                        next.stretchNum = next2.num;
                    } else {
                        next.stretchNum = next.num;
                    }
                    if (next2.num > next3.num) {
                        next2.stretchNum = next3.num;
                    } else {
                        next2.stretchNum = next2.num;
                    }
                }
                isThreeLink = true;
            }
        }
        return isThreeLink;
    }


    /**
     * 把Bitmap按照宽高度比例进行缩放
     */
    public Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        // Scales the whole source through a Matrix to exactly w x h with filtering. Callers derive
        // w from the source aspect ratio so that the shapes keep their proportions.
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);

    }

    /**
     * 创建倾斜椭圆(符头)的bitmap
     */
    private Bitmap createRoundBitMap(int width, int height) {
        // Fills an oval inset by a pixel on each side, drawn after rotating the canvas 30 degrees
        // counter-clockwise about the centre, which gives a slanted note head.
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 新建一个空的bitmap
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.TRANSPARENT);//注意这行代码要放在每次重绘第一行
        //去抖动
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        //创建画笔
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(60);
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);

        RectF oval = new RectF(1, 1, width - 2, height - 2);
        canvas.rotate(-30, width / 2f, height / 2);
        canvas.drawOval(oval, p);

        return bm;

    }


    /**
     * 创建带符干的音符bitmap
     */
    private Bitmap createNoteBitMap(float line, float count) {
        // The bitmap is count rows tall and four thirds of a row wide. The head, 4 px wider than
        // the bitmap, fills the bottom row, and a 4 px stem runs up the right side from a quarter
        // row above the head's centre to the top. E.g. 30 px rows and count 4 give 40 x 120 px.
        int height = (int) (line * count);
        int width = (int) (line * 4 / 3f);
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 新建一个空的bitmap
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.TRANSPARENT);//注意这行代码要放在每次重绘第一行
        //去抖动
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);

        canvas.drawBitmap(bm, 0, 0, null);

        //创建画笔
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);//注意是STROKE而非FILL
        p.setStrokeCap(Paint.Cap.SQUARE);//线头方正
        p.setStrokeWidth(10);
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        Bitmap roundBitMap = createRoundBitMap(width + 4, (int) line);
        canvas.drawBitmap(roundBitMap, 0, height - line, p);
        p.setStrokeWidth(4);
        // The stem sits at width - 2, the same x where onDraw starts its beams.
        canvas.drawLine(width - 2, height - (line / 2) - line / 4f, width - 2, 1, p);


        return bm;

    }


    ///////////////////////////////////////////////////////////////////////////
    // 绘制方法
    ///////////////////////////////////////////////////////////////////////////
    private void drawStaffView(Canvas canvas, Paint paint, int rowCount, float item_height) {
        // Only rows 3 to 7 get a line, each at the row's bottom, which gives five lines from 4 to
        // 8 rows down; the outer rows stay empty for the ledger lines that onDraw draws per note.
        paint.setStrokeWidth(2);
        for (int i = 0; i < rowCount; ++i) {
            if (!(i < 3 || i > 7)) {
                paint.setColor(staffColor);
                canvas.drawLine(0, item_height * (i + 1), getWidth(), item_height * (i + 1), paint);
            }
        }
    }


    /**
     * The chosen time signature; onDraw reads only resourceId.
     */
    class PaiConfig {
        private String tag;
        private int resourceId;

        public PaiConfig(String tag, int resourceId) {
            this.tag = tag;
            this.resourceId = resourceId;
        }
    }

    /**
     * num counts the notes entered after the marker, up to 3, and sets the marker bitmap's width
     * in columns; indexThree is the configList index of the triplet's first note.
     */
    class ThreeLinksConfig {
        private int num;
        private int indexThree;

        public ThreeLinksConfig(int num, int indexThree) {
            this.num = num;
            this.indexThree = indexThree;
        }

    }


    /**
     * Layout of one note or rest column. value is its duration in beats and sum the running total
     * through it, recorded by the beaming pass. leftIcon is an accidental resource id, rightIcon a
     * dot count, and isLink asks for a tie to the next column.
     */
    class ConvasConfig {
        /**
         * pos plus diao gives the row, counted up from the view bottom, of the bitmap bottom.
         */
        private float pos;
        /**
         * 0 is standalone, 1 starts a beam group, 2 continues it and 3 ends it.
         */
        private int status;
        private int leftIcon;
        private int rightIcon;
        private boolean isLink;
        /**
         * Beam count for beamable tags (1 to 3 from canlink), and a triplet position counter while
         * the tags are first read.
         */
        private int num;
        private float value;
        private float sum;

        private String rhythmTag;

        /**
         * How many of this entry's beams run on to the next column; the rest are drawn as short
         * stubs.
         */
        private int stretchNum;

        private String tag;
        private float height;
        private int resourceId;
        /**
         * Vertical offset in rows, changed by 3.5 for each "8" or "9" tag.
         */
        private float diao;

        public ConvasConfig(float pos, String tag, int num, float height, int resourceId, float diao) {
            this.pos = pos;
            this.tag = tag;
            this.num = num;
            this.height = height;
            this.resourceId = resourceId;
            this.diao = diao;
        }
    }

    /**
     * 向上取到最近的节拍
     */
    private double ceil(double value, boolean is8Pai) {
        // Returns the next beat boundary strictly after value, with beats of 1, or 1.5 when is8Pai
        // is set. A value already on a boundary moves a full beat on: 1.5 gives 3.0, and 2.0 gives
        // 2.0 - 0.5 + 1.5 = 3.0. The power-of-two durations in rhythmValue keep these sums exact
        // in floating point, so the zero test holds for them.
        Double take = 1D;
        if (is8Pai) {
            take = 1.5D;
        }
        double resid = value % take;
        if (resid == 0) {
            return value + take;
        } else {
            return value - resid + take;
        }
    }
}
