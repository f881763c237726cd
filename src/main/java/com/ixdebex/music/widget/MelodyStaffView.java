/*
 * Draws a music staff as a custom View from a list of string tags that callers add, remove or
 * replace wholesale. Each change reruns calculateConvasList, which clears and rebuilds the diao,
 * pai, triplet and per-entry lists from every tag. When a tag breaks a rule it throws a
 * RuntimeException carrying a user-facing message, and add then rolls the tag back and shows that
 * message. onDraw reads only those rebuilt lists plus hasClef and staffColor. It places the clef,
 * diao and pai symbols first, then each entry in an equal-width column with stems, beam lines,
 * ties, dots, left icons and ledger lines.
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
import android.graphics.drawable.Drawable;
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

/**
 * Tag strings are looked up in the tables below; the tone, rest, rhythm and attribute lists decide
 * which branch of calculateConvasList handles a tag, and a tag matching no branch there is skipped
 * without error.
 */
public class MelodyStaffView extends View {
    /**
     * When true, onDraw draws the clef bitmap at the left edge and shifts every later symbol right
     * by its width; when false everything starts at x 0.
     */
    boolean hasClef = true; //是否有高音谱号
    /**
     * Chooses a beat unit of 1.5 instead of 1 in ceil, which decides where beam groups break;
     * calculateConvasList overwrites it whenever a pai tag is present and otherwise leaves
     * whatever value it already had.
     */
    boolean is8Pai = false; //是否是三拍子或者六拍子 默认是四拍子
    /**
     * Used only for the five staff lines in drawStaffView; notes, beams and symbols are drawn in
     * black or from their bitmaps.
     */
    int staffColor = Color.BLACK; //谱线的颜色 有的时候需要显示其他颜色

    /**
     * Tags that edit the last entry instead of adding one: 10, 11 and 14 set its left icon, 51 and
     * 55 add dots to it.
     */
    List<String> attribute = Arrays.asList("10", "11", "14", "51", "55");
    /**
     * Beamable rhythm tags; indexOf + 1 is the number of beam lines, so 52 gives 1, 53 gives 2 and
     * 54 gives 3, while any other tag yields indexOf -1 and so 0 lines.
     */
    List<String> canlink = Arrays.asList("52", "53", "54");
    /**
     * Rhythm tags restyle the entry made by the previous tone tag instead of creating an entry,
     * which is why add swaps one rhythm tag for another rather than stacking them.
     */
    List<String> rhythm = Arrays.asList("58", "57", "56", "52", "53", "54");
    /**
     * Each of these tags creates a new entry whose vertical position comes from rhythmPos.
     */
    List<String> tone = Arrays.asList("1", "2", "3", "4", "5", "6", "7");
    /**
     * Rest tags create their own entries with 0 beam lines; a rhythm tag, a 10/11/14 tag or an 8/9
     * tag throws when the last entry is a rest.
     */
    List<String> rest = Arrays.asList("66", "65", "64", "60", "61", "62");
    /**
     * Duration added to the running total for each rhythm or rest tag; a new tone entry defaults
     * to the 56 value of 1.0, and ceil puts beat boundaries every 1.0 or 1.5 of these units.
     */
    HashMap<String, Float> rhythmValue = new HashMap<String, Float>() {
        {
            put("58", 4.0F);
            put("57", 2.0F);
            put("56", 1.0F);
            put("52", 0.5F);
            put("53", 0.25F);
            put("54", 0.125F);

            put("66", 4.0F);
            put("65", 2.0F);
            put("64", 1.0F);
            put("60", 0.5F);
            put("61", 0.25F);
            put("62", 0.125F);
        }
    };
    /**
     * Bitmap drawn for an entry whose status stays 0, that is, one not joined to a beam group.
     */
    HashMap<String, Integer> rhythmRes = new HashMap<String, Integer>() {
        {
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
        }
    };
    /**
     * Stem-down variants used for status-0 entries at unit 6 or higher; 58 and every rest tag have
     * none here, so they are never swapped.
     */
    HashMap<String, Integer> rhythmDaoRes = new HashMap<String, Integer>() {
        {
            put("57", R.mipmap.icon_dao_erfenyinfu);
            put("56", R.mipmap.icon_dao_sifenyinfu);
            put("52", R.mipmap.icon_dao_bafen);
            put("53", R.mipmap.icon_dao_shiliufen);
            put("54", R.mipmap.icon_dao_sanshier);
        }
    };
    /**
     * Bitmap height in staff units (view height / 12) with width following the source aspect
     * ratio, so 4.0 in a 240 px tall view gives an 80 px tall bitmap.
     */
    HashMap<String, Float> rhythmHeight = new HashMap<String, Float>() {
        {
            put("58", 1.0F);
            put("57", 4.0F);
            put("56", 4.0F);
            put("52", 4.0F);
            put("53", 4.0F);
            put("54", 4.0F);
            put("66", 0.5F);
            put("65", 0.5F);
            put("64", 3.0F);
            put("60", 2.0F);
            put("61", 3.0F);
            put("62", 4.0F);
        }
    };
    /**
     * Position in units up from the view bottom where an unflipped bitmap's lower edge goes; staff
     * lines lie at units 4 to 8 with the middle line at 6, tones step by 0.5 (half a line gap),
     * and 8 or 9 tags shift this by 3.5 through diao.
     */
    HashMap<String, Float> rhythmPos = new HashMap<String, Float>() {
        {
            put("1", 2.5F);
            put("2", 3.0F);
            put("3", 3.5F);
            put("4", 4.0F);
            put("5", 4.5F);
            put("6", 5.0F);
            put("7", 5.5F);

            put("66", 7.5F);
            put("65", 7.0F);
            put("64", 4.5F);
            put("60", 5.0F);
            put("61", 4.0F);
            put("62", 4.0F);
        }
    };

    /**
     * Bitmaps for the two diao tags; diaoPos and diaoHeight use the same keys.
     */
    HashMap<String, Integer> diaoRes = new HashMap<String, Integer>() {
        {
            put("15", R.mipmap.ic_jing_diao);
            put("16", R.mipmap.ic_b_diao);
        }
    };

    /**
     * Seven positions per tag, one per repeated symbol in order, so the n-th 16 tag is drawn at
     * index n − 1; the limit of seven in calculateConvasList matches the array length.
     */
    HashMap<String, Float[]> diaoPos = new HashMap<String, Float[]>() {
        {

            put("16", new Float[]{5.0F, 6.5F, 4.5F, 6.0F, 4.0F, 5.5F, 3.5F});
            put("15", new Float[]{6.5F, 5.0F, 7.0F, 5.5F, 4.0F, 6.0F, 4.5F});
        }
    };

    /**
     * Height in staff units for every diao symbol.
     */
    HashMap<String, Float> diaoHeight = new HashMap<String, Float>() {
        {
            put("16", 3.0F);
            put("15", 3.0F);
        }
    };


    /**
     * Pai tags; 67 and 68 also turn is8Pai on during the rebuild, the other three turn it off.
     */
    HashMap<String, Integer> paiRes = new HashMap<String, Integer>() {
        {
            put("67", R.mipmap.ic_basanpai);

            put("68", R.mipmap.ic_baliupai);

            put("83", R.mipmap.ic_sierpai);

            put("84", R.mipmap.ic_sisanpai);
            put("85", R.mipmap.ic_sisipai);

        }
    };


    //创建一个链表存储tag
    private LinkedList<String> tags = new LinkedList<>();
    //根据tags的值 计算出configList
    private LinkedList<ConvasConfig> configList = new LinkedList<>();
    //存在三连音的化一个标志
    private LinkedList<ThreeLinksConfig> threeLinksConfigs = new LinkedList<>();
    //存在调号
    private LinkedList<DiaoConfig> diaoList = new LinkedList<>();
    //存在拍号
    private LinkedList<PaiConfig> paiList = new LinkedList<>();

    public MelodyStaffView(Context context) {
        super(context);
    }

    public MelodyStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 检查答案
     *
     * @param tags
     */
    public void checkAnswer(LinkedList<String> tags) {
        // 判断tags是否为空
        if (tags == null) {
            // A null list is ignored, and the current tags and color stay as they are.
            return;
        }
        // 赋值
        this.tags = tags;
        // 颜色更改
        staffColor = Color.BLUE;
        // 计算configlist
        try {
            // The caller's list object itself becomes tags, so later add and remove calls edit it.
            // If the rebuild fails, the new tags and blue color stay, the lists keep whatever the
            // interrupted rebuild left, and no invalidate is issued; any Exception, not only rule
            // failures, leads to the fixed toast.
            calculateConvasList();
            // 开始绘制 重新刷新
            invalidate();
        } catch (Exception e) {
            ToastUtils.show("答案存在问题 请联系管理员");
        }
    }

    /**
     * 获取用户的选择
     *
     * @return
     */
    public LinkedList<String> getTags() {
        // Returns the live list, not a copy; edits by the caller take effect at the next rebuild.
        return tags;
    }

    /**
     * 设置是否有谱号
     *
     * @param hasClef
     */
    public void setHasClef(boolean hasClef) {
        this.hasClef = hasClef;
        // Only onDraw reads the flag, so a redraw is enough and no rebuild is needed.
        invalidate();
    }


    /**
     * 设置谱线颜色
     *
     * @param lineColor 颜色
     */
    public void setStaffColor(int lineColor) {
        this.staffColor = lineColor;
        invalidate();
    }

    /**
     * 是否是六八这种拍号
     *
     * @param is8Pai
     */
    public void setIs8Pai(boolean is8Pai) {
        // Stored without rebuild or redraw; it affects beam grouping at the next
        // calculateConvasList, and any pai tag in tags overrides it there.
        this.is8Pai = is8Pai;
    }


    /**
     * 从外部添加一个tag
     *
     * @param tag
     */
    public void add(String tag) {
        //当前链表有值 并且当前输入的是节奏 并且上一个输入的也是节奏 直接替换
        String replaced = null;
        if (tags.size() > 0 && rhythm.contains(tag) && rhythm.contains(tags.getLast())) {
            // A rhythm tag directly after another rhythm tag replaces it, so add() never leaves
            // two rhythm tags in a row. On rejection the replaced tag is put back.
            replaced = tags.set(tags.size() - 1, tag);
        } else {
            // Any other tag is appended, including a second tone in a row, which then inherits the
            // previous tone's rhythm during the rebuild.
            tags.add(tag);
        }
        //计算configlist
        try {
            // Rebuilding from the full list checks the new tag in its context; rules exist only as
            // the exceptions thrown in calculateConvasList.
            calculateConvasList();
            //开始绘制 重新刷新
            invalidate();
        } catch (RuntimeException e) {
            e.printStackTrace();
            // removeLast drops the tag now at the end, whether appended or swapped in, and a
            // swapped-out rhythm tag is appended back into that same last slot, so tags equal
            // their state before the call.
            tags.removeLast();
            if (replaced != null) tags.add(replaced);
            // The failed run had already cleared the lists, so they are rebuilt from the restored
            // tags before the redraw; this call sits outside the try, so a throw here reaches the
            // caller.
            calculateConvasList();
            invalidate();
            // Shows the message of the thrown exception, such as the rule text from
            // calculateConvasList.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从外部删除一个tag
     */
    public void remove() {
        // Removes one tag, or two when the last is a rhythm tag (that tag plus whatever precedes
        // it), so [1, 52, 2, 53] becomes [1, 52]. There is no rollback: if the shortened list
        // fails a rule, it stays shortened, only the message is shown and no redraw is requested.
        if (tags.size() > 0) {
            if (rhythm.contains(tags.getLast())) {
                tags.removeLast();
            }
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
     * Draws in a fixed order: staff lines, clef, diao symbols, pai symbol, triplet marks, then
     * every entry at x = offsetX + diaoOffsetX + paiOffsetX + intervalWidth × i + intervalWidth /
     * 2. Vertical positions are in units of height / 12 counted up from the bottom, so staff lines
     * sit at units 4 to 8 and unit 6 is the middle line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画线的数量
        int ArgLineNum = 12;
        //每一份的高度
        float ArgUnitHeight = (float) getHeight() / ArgLineNum;
        //清除之前的布局
        canvas.drawColor(Color.TRANSPARENT);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔的结尾图形
        paint.setStrokeCap(Paint.Cap.SQUARE);
        //设置抗锯齿
        paint.setAntiAlias(true);
        //设置线的颜色
        paint.setColor(Color.BLACK);

        //画五线谱
        drawStaffView(canvas, paint, ArgLineNum, ArgUnitHeight);
        //开始的偏移量
        int offsetX = 0; //默认是0
        //创建一个高音谱号
        Bitmap bt_clef = null;
        // The clef is scaled to 6 units tall with its aspect ratio kept and its lower edge at unit
        // 3, so it spans units 3 to 9. Example: a 240 px view gives 20 px units, so a 100 × 200
        // source becomes 60 × 120 and offsetX becomes 60.
        if (hasClef) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.music_icon));
            Bitmap centerBitmap = bitmapDrawable.getBitmap();
            float screenScaleHeight = 6 * ArgUnitHeight;
            float newSize = (float) bitmapDrawable.getBitmap().getWidth() * screenScaleHeight / (float) bitmapDrawable.getBitmap().getHeight();
            bt_clef = resizeImage(centerBitmap, (int) newSize, (int) screenScaleHeight);
            offsetX = bt_clef.getWidth();
            canvas.drawBitmap(bt_clef, 0, getHeight() - ArgUnitHeight * 3 - bt_clef.getHeight(), paint);
        }
        int diaoOffsetX = 0; //调性的燥位
        // Each diao symbol is placed at its own pos, and the next starts 90% of a width further
        // on, overlapping slightly; integer division makes a 30 px symbol advance 27 px.
        // diaoOffsetX ends as the total advance and shifts everything after it.
        for (int i = 0; i < diaoList.size(); i++) {
            DiaoConfig diaoConfig = diaoList.get(i);
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) getContext().getResources().getDrawable(diaoConfig.resourceId));
            //源图片的高度
            int srcHeight = bitmapDrawable.getBitmap().getHeight();
            int srcWidth = bitmapDrawable.getBitmap().getWidth();
            int newHeight = (int) (diaoConfig.height * ArgUnitHeight);
            int newWidth = (int) ((float) srcWidth / srcHeight * diaoConfig.height * ArgUnitHeight);
            Bitmap bitmap = resizeImage(bitmapDrawable.getBitmap(), newWidth, newHeight);
            canvas.drawBitmap(bitmap, offsetX + diaoOffsetX, getHeight() - diaoConfig.pos * ArgUnitHeight - bitmap.getHeight(), paint);
            diaoOffsetX += bitmap.getWidth() - bitmap.getWidth() / 10;
        }

        int paiOffsetX = 0; //拍号的燥位
        // At most one pai symbol exists; it is 4 units tall with its lower edge at unit 4, so it
        // covers the staff from unit 4 to 8, and its advance is computed like the diao one.
        for (int i = 0; i < paiList.size(); i++) {
            PaiConfig paiConfig = paiList.get(i);
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) getContext().getResources().getDrawable(paiConfig.resourceId));
            //源图片的高度
            int srcHeight = bitmapDrawable.getBitmap().getHeight();
            int srcWidth = bitmapDrawable.getBitmap().getWidth();
            float newHeight = 4 * ArgUnitHeight;
            int newWidth = (int) ((float) srcWidth / srcHeight * 4 * ArgUnitHeight);
            Bitmap bitmap = resizeImage(bitmapDrawable.getBitmap(), newWidth, (int) newHeight);
            canvas.drawBitmap(bitmap, offsetX + paiOffsetX + diaoOffsetX, getHeight() - newHeight - bitmap.getHeight(), paint);
            paiOffsetX += bitmap.getWidth() - bitmap.getWidth() / 10;
        }

        //根据现有图片数量 确定 单个图片的间隔位置
        int intervalWidth = 0;

        if (configList.size() > 0) {
            // The width left after the clef, diao and pai symbols and a right margin of width /
            // 16, minus a further 48 px when the last triplet marker has no entry yet, is split
            // evenly among entries. Example: width 800, clef 60, pai 50, no diao and 8 entries
            // give (800 − 60 − 50 − 50) / 8 = 80, which the cap below lowers to 68.
            intervalWidth = (getWidth() - diaoOffsetX - paiOffsetX - offsetX - (threeLinksConfigs.size() > 0 && threeLinksConfigs.getLast().indexThree == configList.size() ? 48 : 0) - getWidth() / 16) / configList.size();
        }
        //因为最大不能超过 4分音符的 间隔宽度 这样会比较对称
        if (intervalWidth > 68) {
            // With few entries, columns stay 68 px wide and the rest of the width stays empty.
            intervalWidth = 68;
        }

        //开始绘制三连法音
        for (int i = 0; i < threeLinksConfigs.size(); i++) {
            // parentWidth is the head width used by createNoteBitMap, 4/3 of a unit.
            int parentWidth = (int) (4 * ArgUnitHeight / 3);
            // The marker's first card, or null while the 63 tag is still the last thing in the
            // list.
            ConvasConfig convasTmpConfig = (configList.size() > threeLinksConfigs.get(i).indexThree) ? configList.get(threeLinksConfigs.get(i).indexThree) : null;
            //符头超过了中线 也就是pos+diao的值超过了6
            if (convasTmpConfig != null && rhythmDaoRes.containsKey(convasTmpConfig.rhythmTag) && convasTmpConfig.pos + convasTmpConfig.diao >= 6.0) {
                // Stem-down case: the mark has its end ticks pointing up and starts half a head
                // width left of the card's head; pos − getMaxHeight + 4 reduces to the group's
                // lowest unit, e.g. a card at 8 with the lowest note at 7 gives 8 − 5 + 4 = 7 for
                // the mark's top edge.
                Bitmap bitmap = createThreeBitMap(intervalWidth, ArgUnitHeight, threeLinksConfigs.get(i).num, true);
                float pos = configList.get(threeLinksConfigs.get(i).indexThree).pos + configList.get(threeLinksConfigs.get(i).indexThree).diao;
                Log.d("TAG", "onDraw:indexThree: " + threeLinksConfigs.get(i).indexThree);
                Log.d("TAG", "onDraw:getMaxHeight: " + getMaxHeight(threeLinksConfigs.get(i).indexThree, true));
                Log.d("TAG", "onDraw: diao:" + (configList.size() > threeLinksConfigs.get(i).indexThree ? configList.get(threeLinksConfigs.get(i).indexThree).pos + 1 : 4.0F));
                canvas.drawBitmap(bitmap, offsetX + diaoOffsetX + paiOffsetX + threeLinksConfigs.get(i).indexThree * intervalWidth + intervalWidth / 2 - parentWidth / 2, getHeight() - (pos - getMaxHeight(threeLinksConfigs.get(i).indexThree, true) + 4.0F) * ArgUnitHeight, paint);
            } else {
                // Otherwise the mark starts half a head width right of the card's head, with its
                // top edge at unit pos + diao + 1 + getMaxHeight; for stem-up cards its lower edge
                // meets the shared stem tips, and with no card yet it sits at unit 4 + 4 = 8
                // because getMaxHeight returns 4.
                canvas.drawBitmap(createThreeBitMap(intervalWidth, ArgUnitHeight, threeLinksConfigs.get(i).num, false), offsetX + diaoOffsetX + paiOffsetX + threeLinksConfigs.get(i).indexThree * intervalWidth + intervalWidth / 2 + parentWidth / 2, getHeight() - (configList.size() > threeLinksConfigs.get(i).indexThree ? configList.get(threeLinksConfigs.get(i).indexThree).pos + configList.get(threeLinksConfigs.get(i).indexThree).diao + 1.0F : 4.0F) * ArgUnitHeight - getMaxHeight(threeLinksConfigs.get(i).indexThree, false) * ArgUnitHeight, paint);
            }
        }
        for (int i = 0; i < configList.size(); i++) {
            ConvasConfig convasConfig = configList.get(i);
            // rhythmWidth and isOversized are set inside the switch and then place the tie arc and
            // the dots.
            int rhythmWidth = 0;
            boolean isOversized = false; //是否超过范围
            // Status 0 draws a ready-made bitmap; statuses 1, 2 and 3 build head and stem
            // themselves so stems can be stretched to a group's common end and joined by beam
            // lines.
            switch (convasConfig.status) {
                case 0: {
                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) getContext().getResources().getDrawable(convasConfig.resourceId));
                    //判断是否要上下颠倒 符头超过中线时需要上下颠倒
                    boolean shouldDao = false;
                    // Swap to the stem-down bitmap only for tags that have one and only when the
                    // entry sits at unit 6 or higher.
                    if (rhythmDaoRes.containsKey(convasConfig.rhythmTag) && convasConfig.pos + convasConfig.diao >= 6.0) {
                        shouldDao = true;
                        bitmapDrawable = ((BitmapDrawable) getContext().getResources().getDrawable(rhythmDaoRes.get(convasConfig.rhythmTag)));
                    }
                    //源图片的高度
                    int srcHeight = bitmapDrawable.getBitmap().getHeight();
                    int srcWidth = bitmapDrawable.getBitmap().getWidth();
                    int newHeight = (int) (convasConfig.height * ArgUnitHeight);
                    int newWidth = (int) ((float) srcWidth / srcHeight * convasConfig.height * ArgUnitHeight);
                    Bitmap bitmap = resizeImage(bitmapDrawable.getBitmap(), newWidth, newHeight);
                    // With a 4-unit bitmap the normal one spans units pos to pos + 4 with the stem
                    // above, while the flipped one is drawn 3 units lower, spanning pos − 3 to pos
                    // + 1, so in both cases the head covers pos to pos + 1.
                    rhythmWidth = bitmap.getWidth();
                    //列表中符头的坐标 确定节奏图片的画图y坐标
                    canvas.drawBitmap(bitmap, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2, shouldDao ? getHeight() - (convasConfig.pos + convasConfig.diao - 3.0F) * ArgUnitHeight - bitmap.getHeight() : getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight(), paint);
                    // For status 0 only the stem-down bitmap turns the tie arc upward.
                    isOversized = shouldDao;
                }
                break;
                case 1: {
                    // Direction is chosen for the whole group, so every stem in it points the same
                    // way.
                    isOversized = getInversion(i);
                    // A stem-down note bitmap is drawn with its top edge at unit pos + diao + 1,
                    // so its head at the top covers pos to pos + 1 like a stem-up head at the
                    // bottom edge; getMaxHeight makes all stems in the group end level.
                    Bitmap bitmap = createNoteBitMap(ArgUnitHeight, getMaxHeight(i, isOversized), isOversized);
                    rhythmWidth = bitmap.getWidth();
                    //开始绘制符头 符干
                    canvas.drawBitmap(bitmap, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2, isOversized ? getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight : getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight(), paint);
                    //结构符干 并且 画好所有所需要的连线
                    paint.setStrokeWidth(4.0F);
                    // Draws num beam lines from this stem, line j being j units from the stem tip.
                    // Lines j < stretchNum run to the next column's stem at intervalWidth × (i +
                    // 1.5); the rest become one-unit stubs. Example: a 52 before a 53 gets
                    // stretchNum min(1, 2) = 1, so its only line reaches the next stem.
                    paint.setColor(Color.BLACK);
                    //绘制连音线
                    for (int j = 0; j < convasConfig.num; j++) {
                        if (isOversized) {
                            // Stem-down: the stem is 4 px from the head's left edge, so lines
                            // start there and stack upward from the bitmap's bottom.
                            float w = offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + 4;
                            float h = getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight + bitmap.getHeight() - j * ArgUnitHeight;
                            //如果只有第一个的话 偏移量为1.5 单位 如果有多个 偏移量是0.5
                            float r = convasConfig.stretchNum > j ?
                                    offsetX + diaoOffsetX + paiOffsetX + intervalWidth * (i + 1.5F) + 4
                                    : offsetX + diaoOffsetX + paiOffsetX + intervalWidth * (i + 0.5F) + ArgUnitHeight;
                            //符头的X减去（4-1） 是为了结束线条 更自然
                            canvas.drawLine(w, h, r, getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight + bitmap.getHeight() - j * ArgUnitHeight, paint);
                        } else {
                            // Stem-up: the stem is 2 px inside the right edge, so lines start
                            // there and stack downward from the bitmap's top.
                            float w = offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + bitmap.getWidth() - 2;
                            float h = getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight() + j * ArgUnitHeight;
                            //如果只有第一个的话 偏移量为1.5 单位 如果有多个 偏移量是0.5
                            float r = convasConfig.stretchNum > j ? offsetX + paiOffsetX + diaoOffsetX + intervalWidth * (i + 1.5F) + bitmap.getWidth() - 2.0F : offsetX + paiOffsetX + diaoOffsetX + intervalWidth * (i + 0.5F) + bitmap.getWidth() + ArgUnitHeight;
                            float j1 = getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight() + j * ArgUnitHeight;
                            //符头的X坐标 减去符头图片的宽度
                            canvas.drawLine(w, h, r, j1, paint);
                        }
                    }
                }
                break;
                case 2: {
                    // A middle member draws head and stem like status 1, then chooses which lines
                    // to draw from both neighbours' line counts.
                    isOversized = getInversion(i);
                    Bitmap bitmap = createNoteBitMap(ArgUnitHeight, getMaxHeight(i, isOversized), isOversized);
                    rhythmWidth = bitmap.getWidth();
                    //开始绘制符头 符干
                    canvas.drawBitmap(bitmap, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2, isOversized ? getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight : getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight(), paint);
                    //结构符干 将左右两个节奏连接在一起 首先画一个实心的节奏 在往后画一个虚心的
                    paint.setStrokeWidth(4.0F);
                    paint.setColor(Color.BLACK);
                    if (configList.get(i + 1).num == 1) {
                        //如果是和三连音搭在一起的 只需要绘制一条线即可
                        paint.setColor(Color.BLACK);
                        for (int j = 0; j < configList.get(i).num; j++) {
                            //开始的音符需要大于parentStretchNum 才可以进行绘制
                            if (configList.get(i - 1).stretchNum <= j) {
                                paint.setColor(Color.BLACK);
                                //符干的X坐标 减去（4-1） 是为了结束线条 更自然
                                canvas.drawLine(offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + bitmap.getWidth() - 6, getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight() + j * ArgUnitHeight, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + bitmap.getWidth() - 6 - ArgUnitHeight, getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight() + j * ArgUnitHeight, paint);
                            }
                        }
                        //下一个的符头和本图片的符头 在一条直线上 那样比较好看
                        paint.setColor(Color.BLACK);
                        if (isOversized) {
                            //符头的X减去（4-1） 是为了结束线条 更自然
                            canvas.drawLine(offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + 6, getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight + bitmap.getHeight(), offsetX + diaoOffsetX + paiOffsetX + intervalWidth * (i + 1.5F) + 4.0F, getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight + bitmap.getHeight(), paint);
                        } else {
                            //符头的X坐标 减去符头图片的宽度
                            canvas.drawLine(offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + bitmap.getWidth() - 2, getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight(), offsetX + diaoOffsetX + paiOffsetX + intervalWidth * (i + 1.5F) + bitmap.getWidth() - 2.0F, getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight(), paint);
                        }
                    } else {
                        paint.setColor(Color.BLACK);
                        ConvasConfig preConvasConfig = configList.get(i - 1);
                        //绘制连音线
                        for (int j = 0; j < convasConfig.num; j++) {
                            //如果上一个的总拍数 等于当前的总拍数 那么第二个音符的时候 直接结束绘制 stretchNum默认就是0
                            if (!(preConvasConfig.stretchNum == convasConfig.num && j >= convasConfig.stretchNum)) {
                                if (isOversized) {
                                    float w = offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + 4;
                                    float h = getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight + bitmap.getHeight() - j * ArgUnitHeight;
                                    //如果只有第一个的话 偏移量为1.5 单位 如果有多个 偏移量是0.5
                                    float r = convasConfig.stretchNum > j ?
                                            offsetX + diaoOffsetX + paiOffsetX + intervalWidth * (i + 1.5F) + 4
                                            : offsetX + diaoOffsetX + paiOffsetX + intervalWidth * (i + 0.5F) + ArgUnitHeight;
                                    //符头的X减去（4-1） 是为了结束线条 更自然
                                    canvas.drawLine(w, h, r, getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight + bitmap.getHeight() - j * ArgUnitHeight, paint);
                                } else {
                                    float w = offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + bitmap.getWidth() - 2;
                                    float h = getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight() + j * ArgUnitHeight;
                                    //如果只有第一个的话 偏移量为1.5 单位 如果有多个 偏移量是0.5
                                    float r = convasConfig.stretchNum > j ? offsetX + paiOffsetX + diaoOffsetX + intervalWidth * (i + 1.5F) + bitmap.getWidth() - 2.0F : offsetX + paiOffsetX + diaoOffsetX + intervalWidth * (i + 0.5F) + bitmap.getWidth() + ArgUnitHeight;
                                    float j1 = getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight() + j * ArgUnitHeight;
                                    //符头的X坐标 减去符头图片的宽度
                                    canvas.drawLine(w, h, r, j1, paint);
                                }
                            }
                        }
                    }
                }
                break;
                case 3: {
                    //绘制结束的线条
                    isOversized = getInversion(i);
                    Bitmap bitmap = createNoteBitMap(ArgUnitHeight, getMaxHeight(i, isOversized), isOversized);
                    rhythmWidth = bitmap.getWidth();
                    //开始绘制符头 符干
                    canvas.drawBitmap(bitmap, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2, isOversized ? getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight : getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight(), paint);
                    paint.setStrokeWidth(4.0F);
                    paint.setColor(Color.BLACK);
                    //绘制连音线
                    for (int x = 0; x < configList.get(i).num; x++) {
                        //开始的音符需要大于parentStretchNum 才可以进行绘制
                        if (configList.get(i - 1).stretchNum <= x) {
                            if (isOversized) {
                                paint.setColor(Color.BLACK);
                                //符头的X减去（4-1） 是为了结束线条 更自然
                                canvas.drawLine(offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 - ArgUnitHeight, getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight + bitmap.getHeight() - x * ArgUnitHeight, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + bitmap.getWidth() - 6 - ArgUnitHeight, getHeight() - (convasConfig.pos + convasConfig.diao + 1.0F) * ArgUnitHeight + bitmap.getHeight() - x * ArgUnitHeight, paint);
                            } else {
                                paint.setColor(Color.BLACK);
                                //符干的X坐标 减去（4-1） 是为了结束线条 更自然 所以遮住了符干部分的宽度
                                canvas.drawLine(offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + bitmap.getWidth() - 6, getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight() + x * ArgUnitHeight, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + bitmap.getWidth() - 6 - ArgUnitHeight, getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight() + x * ArgUnitHeight, paint);
                            }
                        }
                    }
                }
                break;
            }
            // The tie arc spans one column starting at the middle of this entry's bitmap; it
            // bulges downward for stem-up entries and upward, 1.5 units higher, for stem-down
            // ones.
            if (convasConfig.isLink) {
                canvas.drawBitmap(createLinkBitMap(intervalWidth, isOversized), offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + rhythmWidth / 2, getHeight() - (convasConfig.pos + convasConfig.diao + (isOversized ? 1.5F : 0)) * ArgUnitHeight, paint);
            }
            // The left icon is 3 units tall and ends at the column's x, just left of the head; its
            // centre sits at unit pos + 0.7, a fifth of a unit above the head's middle at pos +
            // 0.5.
            if (convasConfig.leftIcon > 0) {
                //先放大 在缩写 这样画出图形 效果比较好
                Drawable drawable = getResources().getDrawable(convasConfig.leftIcon);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                //源图片的高度
                int srcHeight = bitmapDrawable.getBitmap().getHeight();
                int srcWidth = bitmapDrawable.getBitmap().getWidth();
                int newHeight = (int) (3 * ArgUnitHeight);
                int newWidth = (int) ((float) srcWidth / srcHeight * 3 * ArgUnitHeight);
                Bitmap bitmap = resizeImage(bitmapDrawable.getBitmap(), newWidth, newHeight);
                canvas.drawBitmap(bitmap, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 - bitmap.getWidth(), getHeight() - (convasConfig.pos + convasConfig.diao) * ArgUnitHeight - bitmap.getHeight() / 2 - ArgUnitHeight / 2 - ArgUnitHeight / 5, paint);
            }
            // rightIcon is the dot count and becomes the number of circles; the row starts at the
            // rhythm bitmap's right edge with its lower edge at unit ceil(pos + diao), so heads at
            // 4.5 and 5.0 both get dots between units 5 and 6.
            if (convasConfig.rightIcon > 0) {
                Bitmap bitmap = createSmallRoundBitMap(convasConfig.rightIcon, ArgUnitHeight);
                canvas.drawBitmap(bitmap, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + rhythmWidth, (float) (getHeight() - ArgUnitHeight * Math.ceil(convasConfig.pos + convasConfig.diao) - bitmap.getHeight()), paint);
            }
            //绘制所属的那条线
            if ((convasConfig.pos + convasConfig.diao) < 3 || (convasConfig.pos + convasConfig.diao) > 8) {
                // Ledger lines are needed only when pos + diao is below 3 or above 8.
                paint.setStrokeWidth(2.0F);
                // Row line lies (line + 1) units from the top, i.e. at unit 11 − line from the
                // bottom, so rows 0 to 2 are units 11 to 9 above the staff and rows 8 to 11 are
                // units 3 to 0 below it; each ledger line runs from half a unit left of the column
                // to 2 units right.
                for (int line = 0; line < ArgLineNum; line++) {
                    //绘制线
                    //如果单音的高度小于3 那么需要绘制下面的五条线
                    //例如当前的高度是2 那么ceil(2+1) = 3 下面的线就需要画 12-3  循环到0的时候 就停止了 只画了3条线
                    if (line < 3 && line >= ArgLineNum - Math.ceil(convasConfig.pos + convasConfig.diao + 1.0F)) {
                        // Upper rows: with pos + diao = 10, ceil(11) = 11 keeps rows 1 and 2,
                        // giving ledger lines at units 10 and 9.
                        paint.setColor(Color.BLACK);
                        canvas.drawLine(offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 - ArgUnitHeight / 2, (line + 1) * ArgUnitHeight, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + ArgUnitHeight * 2, (line + 1) * ArgUnitHeight, paint);
                        //如果单音的高度大于8 那么需要绘制上面的五条线
                        //例如当前的高度是9 那么floor(12-10) = 2 上面的线就需要画 从9 到11 所以是8 第一个达到floor的值是10 就结束了 画了3条线
                    } else if (line > 7 && line < (ArgLineNum - Math.floor(convasConfig.pos + convasConfig.diao + 1.0F))) {
                        // Lower rows: with pos + diao = 1, floor(2) = 2 keeps rows 8 and 9, giving
                        // ledger lines at units 3 and 2.
                        paint.setColor(Color.BLACK);
                        canvas.drawLine(offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 - ArgUnitHeight / 2, (line + 1) * ArgUnitHeight, offsetX + diaoOffsetX + paiOffsetX + intervalWidth * i + intervalWidth / 2 + ArgUnitHeight * 2, (line + 1) * ArgUnitHeight, paint);
                    }
                }
            }
        }
        Log.v("onDraw", "开始绘制高:" + getHeight() + ",宽:" + getWidth());
    }


    /**
     * 获取是否是倒影音
     *
     * @param i
     */
    private boolean getInversion(int i) {
        // An index past the end counts as stem-up.
        if (configList.size() <= i) {
            return false;
        }
        // The whole group's direction follows its entry farthest from the middle line at unit 6,
        // at or above 6 meaning stem-down. The forward scan stops at status 3, the backward one at
        // status 1; on equal distances the entry seen last wins, so an equal one before i beats
        // one after it. sameNum is only logged. Example: units 5 and 8.5 give distances 1 and 2.5,
        // so both stems point down.
        int sameNum = 0; //与最远距离相同的音符数量
        float oversized = Math.abs(configList.get(i).pos + configList.get(i).diao - 6.0F);
        boolean isDao = (configList.get(i).pos + configList.get(i).diao - 6.0F) >= 0 ? true : false;
        for (int x = i; x < configList.size(); x++) {
            //得到所在位置 超过中线2多少
            if (oversized == Math.abs(configList.get(x).pos + configList.get(x).diao - 6.0F)) {
                sameNum++;
            }
            //数值相等时 以后面的为准
            if (oversized <= Math.abs(configList.get(x).pos + configList.get(x).diao - 6.0F)) {
                oversized = Math.abs(configList.get(x).pos + configList.get(x).diao - 6.0F);
                isDao = (configList.get(x).pos + configList.get(x).diao - 6.0F) >= 0 ? true : false;
            }
            //如果遇到了下一个单音符就停止
            if (configList.get(x).status == 3) {
                break;
            }
        }
        for (int x = i; x >= 0; x--) {
            //得到所在位置 超过中线2多少
            if (oversized == Math.abs(configList.get(x).pos + configList.get(x).diao - 6.0F)) {
                sameNum++;
            }
            //数值相等时 以前面的为准
            if (oversized <= Math.abs(configList.get(x).pos + configList.get(x).diao - 6.0F)) {
                oversized = Math.abs(configList.get(x).pos + configList.get(x).diao - 6.0F);
                isDao = (configList.get(x).pos + configList.get(x).diao - 6.0F) >= 0 ? true : false;
            }
            //如果遇到了上一个单音符就停止
            if (configList.get(x).status == 1) {
                break;
            }
        }
        Log.d("TAG", "getInversion: " + sameNum);
        return isDao;
    }

    /**
     * 获取最大的高度
     *
     * @param i
     */
    private float getMaxHeight(int i, boolean isDao) {
        // Returns the stem bitmap height in units: 4 plus the distance from this entry to the
        // group's lowest note (stem-down) or highest note (stem-up), scanning with the same status
        // 3 and status 1 limits as getInversion. Past the end it returns 4. Every stem in a group
        // thus ends level: stem-up tips at unit highest + 4, stem-down tips at unit lowest − 3.
        if (configList.size() <= i) {
            return 4.0F;
        }
        // Example for stem-down: this note at 8 with the lowest at 6.5 gives 8 − 6.5 + 4 = 5.5
        // units.
        if (isDao) {
            //因为当前的音符是颠倒的 那么就需要找到最低的音符
            float posLow = configList.get(i).pos + configList.get(i).diao;
            for (int x = i; x < configList.size(); x++) {
                if (posLow > (configList.get(x).pos + configList.get(x).diao)) {
                    posLow = configList.get(x).pos + configList.get(x).diao;
                }
                //如果遇到了下一个单音符就停止
                if (configList.get(x).status == 3) {
                    break;
                }
            }
            for (int x = i; x >= 0; x--) {
                if (posLow > (configList.get(x).pos + configList.get(x).diao)) {
                    posLow = configList.get(x).pos + configList.get(x).diao;
                }
                //如果遇到了上一个单音符就停止
                if (configList.get(x).status == 1) {
                    break;
                }
            }
            //返回一个最大距离 与最醉低音之间的距离
            return configList.get(i).pos + configList.get(i).diao - posLow + 4.0F;
        } else {
            //因为当前的音符是不颠倒的 那么就需要找到最高的音符
            float posHeigh = configList.get(i).pos + configList.get(i).diao;
            // Example for stem-up: this note at 5 with the highest at 6 gives 6 − 5 + 4 = 5 units.
            for (int x = i; x < configList.size(); x++) {
                if (posHeigh < (configList.get(x).pos + configList.get(x).diao)) {
                    posHeigh = configList.get(x).pos + configList.get(x).diao;
                }
                //如果遇到了下一个单音符就停止
                if (configList.get(x).status == 3) {
                    break;
                }
            }
            for (int x = i; x >= 0; x--) {
                if (posHeigh < (configList.get(x).pos + configList.get(x).diao)) {
                    posHeigh = configList.get(x).pos + configList.get(x).diao;
                }
                //如果遇到了上一个单音符就停止
                if (configList.get(x).status == 1) {
                    break;
                }
            }
            //返回一个最大距离 与最高点位置之间的距离  减去4.0F 是因为符尾本身承载着4拍
            float dis = posHeigh - configList.get(i).pos - configList.get(i).diao + 4.0F;
            return dis < 0 ? 0 : dis;
        }
    }

    /**
     * 创建一个连音线的bitmap
     *
     * @param intervalWidth 宽度
     * @param isDao         是否颠倒
     */
    private Bitmap createLinkBitMap(int intervalWidth, boolean isDao) {
        // Height is fixed at 10 dp, so the arc keeps its thickness on any screen while its width
        // follows the column.
        int height = PUtil.dip2px(getContext(), 10.0F);
        Bitmap bitmap = Bitmap.createBitmap(intervalWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //抗锯齿
        canvas.drawColor(Color.TRANSPARENT);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(2.0F);
        paint.setAntiAlias(true);
        paint.setTextSize(PUtil.dip2px(getContext(), 10.0F));
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2.0F);
        paint.setStyle(Paint.Style.STROKE);
        RectF oval = new RectF(0.0F, 0.0F, intervalWidth, height);
        // Angles run clockwise from the 3 o'clock direction, so a start of 0 with a 180 sweep
        // draws the lower half of the ellipse and a start of 180 the upper half.
        canvas.drawArc(oval, isDao ? 180.0F : 0.0F, 180.0F, false, paint);
        return bitmap;
    }

    /**
     * 创建一个三等音的bitmap
     *
     * @param threeLinks   需要判断有多少个 threeLinks<3 画一个线
     * @param intervalX    间隔
     * @param ArgUnitWidth 单位宽度
     * @param isLine       两头的竖线是否朝上
     */
    private Bitmap createThreeBitMap(int intervalX, float ArgUnitWidth, int threeLinks, boolean isLine) {
        // wid is the head width; with two or three cards the mark spans from the first head to the
        // last, wid + intervalX × (n − 1), otherwise it is a fixed 48 px. Example: a 20 px unit
        // gives wid 26, so three cards in 68 px columns give 26 + 136 = 162 px.
        int wid = (int) (4 * ArgUnitWidth / 3); //一个音符的宽度
        //只有一个音符的情况 使用固定宽度
        int offset_w = threeLinks <= 1 ? 48 : (int) (wid + intervalX * (threeLinks - 1.0F)); //三个音符的3个符头和3个符尾总宽度需要包含到其中
        // The bitmap is one unit tall; the digit sits at the top and the bracket line runs at half
        // the digit's height.
        int height = (int) ArgUnitWidth;
        Bitmap bitmap = Bitmap.createBitmap(offset_w, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(2.0F);
        paint.setAntiAlias(true);
        paint.setTextSize(PUtil.dip2px(getContext(), 10.0F));
        paint.setColor(Color.BLACK);
        Rect rect = new Rect();
        paint.getTextBounds("3", 0, 1, rect);
        // isLine picks where the end ticks stop: the top edge, pointing up, or the bottom edge,
        // pointing down.
        float stopY = isLine ? 0.0F : ArgUnitWidth;
        canvas.drawText("3", offset_w / 2F - rect.width() / 2, rect.height(), paint);
        // A complete group of three cards shows only the digit; with fewer, a bracket is drawn
        // with a 30 px gap around the digit.
        if (threeLinks < 3) {
            //绘制底部线 如果threeLinks等于2 那么需要绘制一个3字形只有2根线
            canvas.drawLine(0, rect.height() / 2, offset_w / 2 - 15, rect.height() / 2, paint);
            canvas.drawLine(offset_w / 2 + 15, rect.height() / 2, offset_w, rect.height() / 2, paint);
            //绘制横线 两头
            canvas.drawLine(1, rect.height() / 2, 1, stopY, paint);
            canvas.drawLine(offset_w - 1, rect.height() / 2, offset_w - 1, stopY, paint);
        }
        return bitmap;
    }

    /**
     * 创建num个连续的小圆形
     *
     * @param num       圆点的数量 宽度为num个半单位
     * @param intervalX 单位宽度
     */
    private Bitmap createSmallRoundBitMap(int num, float intervalX) {
        // Circles are half a unit apart with a radius of a sixth of a unit, centred half a unit
        // down in a one-unit-tall bitmap. Example: a 24 px unit and 2 dots give a 24 × 24 bitmap
        // with centres at x 6 and 18, radius 4.
        float w = intervalX / 2.0F;
        Bitmap bitmap = Bitmap.createBitmap((int) (num * w), (int) intervalX, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        //画圆圈
        for (int i = 0; i < num; i++) {
            canvas.drawCircle(w * i + intervalX / 4.0F, w, intervalX / 6.0F, paint);
        }
        return bitmap;
    }


    /**
     * 根据tags 计算出configList
     */
    private void calculateConvasList() {
        // Rebuilds all derived state from tags in two passes: the first turns each tag into an
        // entry or an edit of the last entry and fills diaoList, paiList and the triplet markers;
        // the second walks running totals to set beam statuses. Lists are cleared first and rules
        // throw midway, so after a throw they hold only the part built so far; add rebuilds from
        // its restored list, while checkAnswer and remove keep the partial lists.
        configList.clear();
        threeLinksConfigs.clear();
        diaoList.clear();
        paiList.clear();
        //没有tag时直接返回
        if (tags.size() < 1) {
            // No tags leaves all four lists empty and is8Pai untouched.
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            String startTag = tags.get(i);
            //只有存在单音符时 才判断前面是否存在休止符
            if (tone.contains(startTag)) {
                //单音符 默认就是0 与四分音符一样的
                ConvasConfig convasConfig = new ConvasConfig(rhythmPos.get(startTag), startTag, 0, rhythmHeight.get("56"), rhythmRes.get("56"), 0.0F);
                convasConfig.rhythmTag = "56";
                convasConfig.value = rhythmValue.get("56");
                // A tone right after another tone copies its rhythm, bitmap, height, diao and line
                // count, so [1, 52, 2] makes both entries 52 with value 0.5; dots and left icons
                // are not copied, and the value is the plain rhythm value.
                if (configList.size() > 0 && tone.contains(configList.getLast().tag)) {
                    convasConfig.resourceId = configList.getLast().resourceId;
                    convasConfig.height = configList.getLast().height;
                    convasConfig.diao = configList.getLast().diao;
                    convasConfig.rhythmTag = configList.getLast().rhythmTag;
                    convasConfig.value = rhythmValue.get(configList.getLast().rhythmTag);
                    convasConfig.num = configList.getLast().num;
                }
                //处理三连音的card动作
                if (threeLinksConfigs.size() > 0) {
                    // Counts tones added within the latest marker's first three slots, so num goes
                    // 1, 2, 3 for the first three tones after a 63 tag and then stays at 3.
                    if ((configList.size() - threeLinksConfigs.getLast().indexThree) < 3) {
                        threeLinksConfigs.getLast().num += 1;
                        if (threeLinksConfigs.getLast().num == 2) {
                            //第二个card的value 需要为0 这样方便计算其实结束位置
                            convasConfig.value = 0;
                        }
                    }
                }
                //直接加入
                configList.add(convasConfig);
            } else if (rhythm.contains(startTag)) {
                // A rhythm tag needs an existing entry to restyle.
                if (configList.isEmpty()) {
                    throw new RuntimeException("请先按下单音键盘");
                }
                if (rest.contains(configList.getLast().tag)) {
                    throw new RuntimeException("上一个是休止符 无法按下旋律");
                }
                // When the last entry is the second or third card after the latest 63 tag, the
                // rhythm must equal that card's current rhythm, which it copied from the card
                // before; e.g. [63, 1, 52, 2, 53] throws.
                if (threeLinksConfigs.size() > 0 && (configList.size() - threeLinksConfigs.getLast().indexThree) <= 3 && (configList.size() - threeLinksConfigs.getLast().indexThree) > 1) {
                    if (!startTag.equals(configList.getLast().rhythmTag)) {
                        throw new RuntimeException("三连音不允许切换旋律");
                    }
                }
                // Dots typed before the rhythm are kept by scaling the new value, one dot by 1.5
                // and two by 1.75, so a dotted 52 becomes 0.75.
                Float newValue = rhythmValue.get(startTag);
                //如果有点 需要计算Value
                if (configList.getLast().rightIcon > 0) {
                    newValue += newValue * (configList.getLast().rightIcon == 1 ? 0.5F : 0.75F);
                }
                //直接加入 看能不能成功 由于需要替换 这里只能用configlist
                configList.getLast().value = newValue;
                configList.getLast().rhythmTag = startTag;
                configList.getLast().resourceId = rhythmRes.get(startTag);
                configList.getLast().height = rhythmHeight.get(startTag);
                // Beamable rhythms get their line count; the others are reset to status 0 and 0
                // lines, so they stay outside beam groups.
                if (canlink.contains(startTag)) {
                    //存在拍数 默认全为0
                    configList.getLast().num = canlink.indexOf(startTag) + 1;
                } else {
                    configList.getLast().status = 0;
                    configList.getLast().num = 0;
                }
            } else if (rest.contains(startTag)) {
                //休止符
                ConvasConfig convasConfig = new ConvasConfig(rhythmPos.get(startTag), startTag, canlink.indexOf(startTag) + 1, rhythmHeight.get(startTag), rhythmRes.get(startTag), 0.0F);
                //value 默认就是rhythmValue
                convasConfig.rhythmTag = startTag;
                // Rests get num 0, because canlink holds no rest tags, and diao 0; their rhythmTag
                // is their own tag, so the canlink checks in the second pass skip them.
                convasConfig.value = rhythmValue.get(startTag);
                configList.add(convasConfig);
            } else if (attribute.contains(startTag)) {
                // Attribute tags need an existing entry to modify.
                if (configList.size() == 0) {
                    throw new RuntimeException("还未按下单音");
                } else {
                    // 10, 11 and 14 set the left icon of a non-rest entry, and a later one
                    // replaces an earlier one.
                    if (("10").equals(startTag)) {
                        if (rest.contains(configList.getLast().tag)) {
                            throw new RuntimeException("休止符 无法按下#");
                        } else {
                            configList.getLast().leftIcon = R.mipmap.ic_left_jing;
                        }
                    } else if (("11").equals(startTag)) {
                        if (rest.contains(configList.getLast().tag)) {
                            throw new RuntimeException("休止符 无法按下b");
                        } else {
                            configList.getLast().leftIcon = R.mipmap.ic_left_b;
                        }
                    } else if (("14").equals(startTag)) {
                        if (rest.contains(configList.getLast().tag)) {
                            throw new RuntimeException("休止符 无法按下");
                        } else {
                            configList.getLast().leftIcon = R.mipmap.ic_left_14;
                        }
                    } else if (("51").equals(startTag)) {
                        // Dots are refused while the latest 63 tag has at most three entries after
                        // it, e.g. [63, 1, 2, 3, 51] throws but [63, 1, 2, 3, 4, 51] is accepted.
                        if (threeLinksConfigs.size() > 0) {
                            if ((configList.size() - threeLinksConfigs.getLast().indexThree) <= 3) {
                                throw new RuntimeException("三连音中不允许出现点");
                            }
                        }
                        // The first dot adds half the base rhythm value and the second a quarter of
                        // it, as the double dot does: 1.0 becomes 1.5, then 1.75. A third dot is
                        // rejected.
                        if (configList.getLast().rightIcon == 0) {
                            configList.getLast().value += rhythmValue.get(configList.getLast().rhythmTag) * 0.5F;
                            configList.getLast().rightIcon = 1;
                        } else if (configList.getLast().rightIcon == 1) {
                            configList.getLast().value += rhythmValue.get(configList.getLast().rhythmTag) * 0.25F;
                            configList.getLast().rightIcon = 2;
                        } else {
                            throw new RuntimeException("不允许再增加点了");
                        }
                    } else if (("55").equals(startTag)) {
                        if (threeLinksConfigs.size() > 0) {
                            if ((configList.size() - threeLinksConfigs.getLast().indexThree) <= 3) {
                                throw new RuntimeException("三连音中不允许出现点");
                            }
                        }
                        // Tag 55 sets 1.75 times the base value and two dots directly, whatever
                        // dots are already there. For example, 1.0 becomes 1.75.
                        configList.getLast().value = rhythmValue.get(configList.getLast().rhythmTag) * 1.75F;
                        configList.getLast().rightIcon = 2;
                    }
                }
            } else if (("63").equals(startTag)) {
                // A 63 tag records the index the next entry will take, with num 0; tones after it
                // raise num.
                threeLinksConfigs.add(new ThreeLinksConfig(0, configList.size()));
            } else if (("59").equals(startTag)) {
                // Marks the last entry as tied; with no entry, getLast throws
                // NoSuchElementException, which add handles like any rule failure.
                configList.getLast().isLink = true;
            } else if (("8").equals(startTag)) {
                if (configList.size() == 0) {
                    throw new RuntimeException("还未按下单音");
                } else {
                    if (rest.contains(configList.getLast().tag)) {
                        throw new RuntimeException("休止符无法加减调");
                    }
                    // Raises the entry by 3.5 units, seven half-unit steps; e.g. tone 1 at 2.5
                    // with one 8 tag is drawn at 6.0, the middle line, and repeated tags add up.
                    configList.getLast().diao += 3.5;
                }
            } else if (("9").equals(startTag)) {
                if (configList.size() == 0) {
                    throw new RuntimeException("还未按下单音");
                } else {
                    if (rest.contains(configList.getLast().tag)) {
                        throw new RuntimeException("休止符无法加减调");
                    }
                    // Lowers by 3.5 units; tone 7 at 5.5 goes to 2.0, below the staff, so one
                    // ledger line at unit 3 is drawn.
                    configList.getLast().diao -= 3.5;
                }
            } else if (("15").equals(startTag) || ("16").equals(startTag)) {
                // Diao tags are accepted only at the start, before any entry or pai tag, up to
                // seven and all with the same tag.
                if (configList.size() > 0) {
                    throw new RuntimeException("已经存在单音 不能再按下调号");
                }
                if (paiList.size() > 0) {
                    throw new RuntimeException("已经存在拍号 不能再按下调号");
                }
                if (diaoList.size() >= 7) {
                    throw new RuntimeException("不能超过7个调号");
                }
                if (diaoList.size() > 0) {
                    if (!startTag.equals(diaoList.getLast().tag)) {
                        throw new RuntimeException("与上一个调号不一样");
                    }
                }
                // The n-th symbol takes the n-th diaoPos value, e.g. the third 16 tag gets 4.5.
                diaoList.add(new DiaoConfig(startTag, diaoRes.get(startTag), diaoPos.get(startTag)[diaoList.size()], diaoHeight.get(startTag)));
            } else if (paiRes.keySet().contains(startTag)) {
                // One pai tag is allowed, before any entry, and it sets is8Pai for the second pass
                // below.
                if (configList.size() > 0) {
                    throw new RuntimeException("已经存在单音 不能再按下拍号");
                }
                if (paiList.size() >= 1) {
                    throw new RuntimeException("不能超过1个调号");
                }
                if (("67").equals(startTag) || ("68").equals(startTag)) {
                    is8Pai = true;
                } else {
                    is8Pai = false;
                }
                paiList.add(new PaiConfig(startTag, paiRes.get(startTag)));
            }
        }
        //处理configList
        LinkedList<ConvasConfig> tmpTest = new LinkedList<>();
        // Second pass: start is the running total of values and tmpTest holds the members of the
        // beam group still open; a group only forms within one beat, whose boundary is ceil of the
        // total before each entry.
        float start = 0;
        // With a single entry nothing is grouped and it keeps status 0.
        if (configList.size() > 1) {
            // lastThreeIndex remembers the latest triplet marker reached, so the entry right after
            // that triplet (lastThreeIndex + 3) can decide how the triplet's third card joins it.
            int lastThreeIndex = -1;
            for (int i = 0; i < configList.size(); i++) {
                ConvasConfig convasConfig = configList.get(i); //当前循环到的符号
                //计算当前总时间
                double endCount = ceil(start, is8Pai);
                // endCount came from the total before this entry, and ceil always moves past an
                // exact boundary, so a total of 1.0 gives 2.0.
                start += convasConfig.value;
                convasConfig.sum = start;

                // Only beamable entries are grouped; rests and 56, 57 and 58 keep status 0 and
                // leave an open group as it is.
                if (canlink.contains(convasConfig.rhythmTag)) {
                    boolean isThree = false; //判断i是否存在三连音
                    // isThree marks the entry just before a triplet's first card, since that entry
                    // handles the whole triplet below; markers at index 0 have no such entry and
                    // are skipped.
                    for (int j = 0; j < threeLinksConfigs.size(); j++) {
                        if (threeLinksConfigs.get(j).indexThree != 0) {
                            if (i == threeLinksConfigs.get(j).indexThree - 1) {
                                isThree = true;
                                lastThreeIndex = threeLinksConfigs.get(j).indexThree; //存在三连音 标记一下结束位置 保留现场
                            }
                        }
                    }
                    //判断肯定从头开始计算的 并且连音不是休止符 那么前面必然存在单音符或好几个单音符加符尾
                    if (i == (configList.size() - 1)) {
                        //如果当前连音线已经到末尾了 那么需要结束
                        if (tmpTest.size() > 0 && start <= endCount && !rest.contains(convasConfig.rhythmTag)) {
                            // At the last entry an open group closes if the total still fits the
                            // beat; when a triplet ends just before, its third card becomes a
                            // middle member sharing min(its lines, this entry's lines).
                            if (lastThreeIndex != -1 && i == lastThreeIndex + 3) {
                                //如果上一个是三连音 那么也要结束连音线
                                configList.get(lastThreeIndex + 2).status = 2;
                                if (convasConfig.num > configList.get(lastThreeIndex + 2).num) {
                                    configList.get(lastThreeIndex + 2).stretchNum = configList.get(lastThreeIndex + 2).num;
                                } else {
                                    configList.get(lastThreeIndex + 2).stretchNum = convasConfig.num;
                                }
                            }
                            convasConfig.status = 3;
                            convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                            tmpTest.clear();
                        }
                    } else {
                        //当前点不是拍号 并且不是休止符 开始符头
                        if (tmpTest.size() == 0 && start < endCount && (start + (isThree ? configList.get(i + 1).value * 2 : configList.get(i + 1).value) <= endCount) && (canlink.contains(configList.get(i + 1).rhythmTag))) {
                            //开始符头开始符尾
                            if (lastThreeIndex != -1 && i == lastThreeIndex + 3) {
                                //如果上一个是三连音 那么也要结束连音线
                                configList.get(lastThreeIndex + 2).status = 3;
                                // A group opening right after a triplet ends that triplet's third
                                // card instead of joining it.
                                if (convasConfig.num > configList.get(lastThreeIndex + 2).num) {
                                    configList.get(lastThreeIndex + 2).stretchNum = configList.get(lastThreeIndex + 2).num;
                                } else {
                                    configList.get(lastThreeIndex + 2).stretchNum = convasConfig.num;
                                }
                            }
                            // Opens a group when none is open, this entry ends before the
                            // boundary, the next entry (for a triplet, two of its cards) also ends
                            // by it, and the next is beamable; stretchNum is min of both line
                            // counts. Example: 52 then 53 from total 0: 0.5 < 1 and 0.75 ≤ 1, so
                            // status 1 with stretchNum 1.
                            convasConfig.status = 1;
                            convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                            convasConfig.stretchNum = convasConfig.num > configList.get(i + 1).num ? configList.get(i + 1).num : convasConfig.num;
                            tmpTest.add(convasConfig);
                        } else if (tmpTest.size() > 0 && start < endCount && (start + (isThree ? configList.get(i + 1).value * 2 : configList.get(i + 1).value) <= endCount) && (canlink.contains(configList.get(i + 1).rhythmTag))) {
                            //开始符头
                            if (lastThreeIndex != -1 && i == lastThreeIndex + 3) {
                                //如果上一个是三连音 那么也要结束连音线
                                configList.get(lastThreeIndex + 2).status = 2;
                                if (convasConfig.num > configList.get(lastThreeIndex + 2).num) {
                                    configList.get(lastThreeIndex + 2).stretchNum = configList.get(lastThreeIndex + 2).num;
                                } else {
                                    configList.get(lastThreeIndex + 2).stretchNum = convasConfig.num;
                                }
                            }
                            // Continues an open group under the same fit test.
                            convasConfig.status = 2;
                            convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                            convasConfig.stretchNum = convasConfig.num > configList.get(i + 1).num ? configList.get(i + 1).num : convasConfig.num;
                            tmpTest.add(convasConfig);
                        } else if (tmpTest.size() > 0 && start <= endCount && (start + configList.get(i + 1).value >= endCount)) {
                            //结束符尾
                            if (lastThreeIndex != -1 && i == lastThreeIndex + 3) {
                                //如果上一个是三连音 那么也要结束连音线
                                configList.get(lastThreeIndex + 2).status = 2;
                                if (convasConfig.num > configList.get(lastThreeIndex + 2).num) {
                                    configList.get(lastThreeIndex + 2).stretchNum = configList.get(lastThreeIndex + 2).num;
                                } else {
                                    configList.get(lastThreeIndex + 2).stretchNum = convasConfig.num;
                                }
                            }
                            // Closes the group when the next entry would reach or cross the
                            // boundary. Example: [1, 52, 2, 52, 3, 56]: the first 52 opens (0.5 +
                            // 0.5 ≤ 1), the second has total 1.0 ≤ 1.0 and 1.0 + 1.0 ≥ 1.0, so it
                            // closes and the 56 stays standalone. When no test matches, the entry
                            // keeps status 0 and any open group stays open.
                            convasConfig.status = 3;
                            convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                            tmpTest.clear();
                        }

                        //对三连音的处理
                        if (isThree) {
                            // Triplet cards are set by how many exist: with one, it becomes
                            // standalone when this entry opened or continued a group; with two,
                            // the first starts or continues and the second ends; with three or
                            // more, the first starts or continues, the second continues and the
                            // third ends. Then the total grows by twice one card's value (three 52
                            // cards add 1.0), and i jumps so the loop resumes after the triplet.
                            if (configList.size() == i + 2) {
                                if (convasConfig.status == 1) {
                                    //放在第一个card上 当作单音符处理
                                    configList.get(i + 1).status = 0;
                                } else if (convasConfig.status == 2) {
                                    //放在第一个card上 当作单音符处理
                                    configList.get(i + 1).status = 0;
                                }
                            }
                            if (configList.size() == i + 3) {
                                //放在第一个card上 当作开始符处理
                                if (configList.get(i + 1).status == 0) {
                                    configList.get(i + 1).status = 1;
                                } else if (configList.get(i + 1).status == 3) {
                                    configList.get(i + 1).status = 2;
                                }
                                // The first card shares all its lines with the second.
                                configList.get(i + 1).stretchNum = configList.get(i + 1).num;
                                //放在第二个card上 当作结束符处理
                                configList.get(i + 2).status = 3;
                            }
                            if (configList.size() >= i + 4) {
                                //放在第一个card上 当作开始符处理
                                if (configList.get(i + 1).status == 0) {
                                    configList.get(i + 1).status = 1;
                                } else if (configList.get(i + 1).status == 3) {
                                    configList.get(i + 1).status = 2;
                                }
                                configList.get(i + 1).stretchNum = configList.get(i + 1).num;
                                //放在第二个card上 当作开始符处理
                                configList.get(i + 2).status = 2;
                                // The second card shares as many lines as the first card has.
                                configList.get(i + 2).stretchNum = configList.get(i + 1).num;
                                //放在第三个card上 当作结束符处理
                                configList.get(i + 3).status = 3;
                            }
                            //把后面的两个值相加
                            start += (configList.get(i + 1).value * 2);
                            //并且下一个需要跳过
                            i = i + 3;
                        } else {
                            // A rest right after a group member cuts the group: an opening member
                            // becomes standalone and a middle member becomes the end.
                            if ((configList.size() > i + 1) && rest.contains(configList.get(i + 1).rhythmTag)) {
                                //下一个是休止符 结束符头 设置唯一 或者结束符尾
                                if (convasConfig.status == 1) {
                                    convasConfig.status = 0; //单音
                                } else if (convasConfig.status == 2) {
                                    convasConfig.status = 3; //结束符尾
                                    tmpTest.clear();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 处理三连音 返回是否处理了三连音
     *
     * @param tmpTest
     * @param i
     * @param endCount
     * @return
     */
    private boolean handerThree(Float start, ConvasConfig convasConfig, int i, Double endCount, LinkedList<ConvasConfig> tmpTest) {
        // Sets statuses around triplets for each marker whose first card exists and is beamable,
        // treating the triplet's three values (AUnit) as one span: convasConfig gets status 1, 2
        // or 3 by the same fit tests as the second pass, then the cards at i + 1 to i + 3 are set
        // by how many exist. Returns true when any marker qualified; reassigning start and
        // endCount changes only this call's local values.
        boolean result = false;
        for (int j = 0; j < threeLinksConfigs.size(); j++) {
            if (threeLinksConfigs.get(j).indexThree > 0 && configList.size() > threeLinksConfigs.get(j).indexThree && canlink.contains(configList.get(threeLinksConfigs.get(j).indexThree).rhythmTag)) {
                float AStart = start; //三连音的开始时间
                //三连音的总值
                float AUnit = configList.get(threeLinksConfigs.get(j).indexThree).value + (configList.size() > (threeLinksConfigs.get(j).indexThree + 1) ? configList.get(threeLinksConfigs.get(j).indexThree + 1).value : 0F) + (configList.size() > (threeLinksConfigs.get(j).indexThree + 2) ? configList.get(threeLinksConfigs.get(j).indexThree + 2).value : 0F);
                if (tmpTest.size() == 0 && start < endCount && (start + AUnit) <= endCount) {
                    //开始符头开始符尾
                    convasConfig.status = 1;
                    convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                    convasConfig.stretchNum = convasConfig.num > configList.get(threeLinksConfigs.get(j).indexThree).num ? configList.get(threeLinksConfigs.get(j).indexThree).num : convasConfig.num;
                    tmpTest.add(convasConfig);
                } else if (tmpTest.size() > 0 && start < endCount && (start + configList.get(threeLinksConfigs.get(j).indexThree).value * 2) <= endCount) {
                    //开始符头
                    convasConfig.status = 2;
                    convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                    convasConfig.stretchNum = convasConfig.num > configList.get(threeLinksConfigs.get(j).indexThree).num ? configList.get(threeLinksConfigs.get(j).indexThree).num : convasConfig.num;
                    tmpTest.add(convasConfig);
                } else if (tmpTest.size() > 0 && start <= endCount && (start + configList.get(threeLinksConfigs.get(j).indexThree).value * 2) >= endCount) {
                    //结束符尾
                    convasConfig.status = 3;
                    convasConfig.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                    tmpTest.clear();
                }
                if (configList.size() == i + 2) {
                    ConvasConfig three1 = configList.get(i + 1); //三连音的第一个card
                    if (convasConfig.status == 0) {
                        //放在第一个card上 是开始符头
                        three1.status = 1;
                    } else if (convasConfig.status == 2) {
                        //放在第一个card上 当作结束符尾
                        three1.status = 3;
                    } else if (convasConfig.status == 3) {
                        //放在第一个card上 当作开始符头
                        three1.status = 1;
                    }
                    three1.num = canlink.indexOf(three1.rhythmTag) + 1;
                }
                //记录结束时间
                endCount = ceil(AStart, is8Pai);
                start += AUnit;
                if (configList.size() == i + 3) {
                    ConvasConfig three1 = configList.get(i + 1); //三连音的第一个card
                    ConvasConfig three2 = configList.get(i + 2); //三连音的第二个card
                    if (convasConfig.status == 0 || convasConfig.status == 3) {
                        //放在第一个card上 当作开始符头
                        three1.status = 1;
                    } else if (convasConfig.status == 2) {
                        //放在第一个card上 当作连音线
                        three1.status = 2;
                    }
                    //放在第二个card上 当作结束符尾
                    three2.status = 3;
                    three1.num = canlink.indexOf(three1.rhythmTag) + 1;
                    three2.num = canlink.indexOf(three2.rhythmTag) + 1;
                    three1.stretchNum = three1.num > three2.num ? three2.num : three1.num;
                }
                if (configList.size() >= i + 4) {
                    ConvasConfig three1 = configList.get(i + 1); //三连音的第一个card
                    ConvasConfig three2 = configList.get(i + 2); //三连音的第二个card
                    ConvasConfig three3 = configList.get(i + 3); //三连音的第三个card
                    if (convasConfig.status == 0 || convasConfig.status == 3) {
                        //放在第一个card上 当作开始符头
                        three1.status = 1;
                    } else if (convasConfig.status == 2) {
                        //放在第一个card上 当作连音线
                        three1.status = 2;
                    }
                    //放在第二个card上 当作连音线
                    three2.status = 2;
                    //放在第三个card上 当作结束符尾
                    three3.status = 3;
                    //三连音后面还有节奏 判断第三个card是否继续连接
                    if (tmpTest.size() > 0 && configList.size() > (i + 4) && start < endCount && (start + configList.get(i + 4).value) <= endCount) {
                        // With more entries after the triplet, the third card continues into entry
                        // i + 4 when it still fits the beat, otherwise it ends the group.
                        three3.status = 2;
                        three3.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                        three3.stretchNum = three3.num > configList.get(i + 4).num ? configList.get(i + 4).num : three3.num;
                        tmpTest.add(convasConfig);
                    } else if (tmpTest.size() > 0 && configList.size() > (i + 4) && start <= endCount && (start + configList.get(i + 4).value * 2) >= endCount) {
                        //结束符尾
                        three3.status = 3;
                        three3.num = canlink.indexOf(convasConfig.rhythmTag) + 1;
                        tmpTest.clear();
                    }
                    three1.num = canlink.indexOf(three1.rhythmTag) + 1;
                    three2.num = canlink.indexOf(three2.rhythmTag) + 1;
                    three3.num = canlink.indexOf(three3.rhythmTag) + 1;
                    three1.stretchNum = three1.num > three2.num ? three2.num : three1.num;
                    three2.stretchNum = three2.num > three3.num ? three3.num : three2.num;
                }
                result = true;
            }
        }
        return result;
    }


    //缩放图片
    public Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = w;
        int newHeight = h;
        // Scales to exactly w × h with each axis set independently; every caller shown passes
        // sizes that keep the aspect ratio, and the true flag smooths the scaled result.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    /**
     * 创建一个实心的圆形bitmap
     *
     * @param width  宽度
     * @param height 高度
     */
    private Bitmap createRoundBitMap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(60.0F);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // A filled ellipse inset by one pixel, rotated by −30 degrees about the centre so the head
        // is drawn tilted.
        RectF oval = new RectF(1, 1, width - 2, height - 2);
        canvas.rotate(-30, width / 2.0F, height / 2);
        canvas.drawOval(oval, paint);
        return bitmap;
    }


    /**
     * 创建一个符头与符干的bitmap
     *
     * @param sigleUnitHeight 单位高
     * @param stretchNum      拉长的单位数  其实也是当前音符的高度
     * @param isLower         false 上面 true 下面
     */
    private Bitmap createNoteBitMap(float sigleUnitHeight, float stretchNum, boolean isLower) {
        // The bitmap is one head wide (4/3 unit) and stretchNum units tall; the one-unit head goes
        // at the top for stem-down and at the bottom for stem-up, and the stem runs the rest of
        // the height at x 4 or x width − 2, starting 3/4 unit inside the head. Example: a 20 px
        // unit and stretchNum 5 give a 26 × 100 bitmap.
        int height = (int) (sigleUnitHeight * stretchNum); //拉长的单位数
        int width = (int) (4 * sigleUnitHeight / 3);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(10.0F);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        //画圆圈
        canvas.drawBitmap(createRoundBitMap(width + 4, (int) sigleUnitHeight), 0, isLower ? 0 : height - sigleUnitHeight, paint);
        paint.setStrokeWidth(4.0F);
        //画提干
        canvas.drawLine(isLower ? 4 : width - 2, isLower ? height - 1 : height - sigleUnitHeight / 2 - sigleUnitHeight / 4, isLower ? 4 : width - 2, isLower ? sigleUnitHeight / 2 + sigleUnitHeight / 4 : 1, paint);
        return bitmap;
    }

    /**
     * 画谱线
     *
     * @param canvas
     * @param lineNum        画线的数量
     * @param ArgUnitnHeight 分配的单位高度
     */
    private void drawStaffView(Canvas canvas, Paint paint, int lineNum, float ArgUnitnHeight) {
        // Of the 12 rows only rows 3 to 7 are drawn, five lines at 4 to 8 units from the top,
        // which are units 8 down to 4 from the bottom.
        paint.setStrokeWidth(2.0F);
        for (int line = 0; line < lineNum; line++) {
            //绘制线  最多就5条线
            if (line >= 3 && line <= 7) {
                paint.setColor(staffColor);
                canvas.drawLine(0, (line + 1) * ArgUnitnHeight, (float) getWidth(), (line + 1) * ArgUnitnHeight, paint);
            }
        }
    }

    /**
     * 计算下一个拍的边界
     *
     * @param d 当前的总拍数
     * @return 下一个拍的结束位置
     */
    private double ceil(double d, boolean is8Pai) {
        // Returns the next beat boundary strictly above d; with unit 1, 0.5 becomes 1.0 and 1.0
        // becomes 2.0, and with is8Pai, 1.25 becomes 1.5.
        double unit = 1;
        if (is8Pai) {
            unit = 1.5F;
        }
        double i = d % unit;
        return d - i + unit;
    }

    /**
     * Layout record for one tone or rest entry; its index in configList is its column in onDraw,
     * the first pass sets pitch, rhythm, icons and value, and the second pass sets sum, status and
     * stretchNum.
     */
    class ConvasConfig {
        private String tag;
        /**
         * canlink index + 1 for beamable rhythms and 0 otherwise; a tone following a tone copies
         * it.
         */
        private int num; //符尾的数量
        private float height; //图片的高度单位
        private int resourceId;  //图片的id
        /**
         * Changes by ±3.5 for each 8 or 9 tag, and pos + diao is the unit used for all drawing.
         */
        private float diao; //y轴的变化量 用来定调  将音符放在五线谱最下面计算 统一增加或减加
        private float pos; //音符的所在位置
        /**
         * Set in the second pass to the running total including this entry.
         */
        private float sum; //当前的总拍数
        /**
         * Includes dots, e.g. a 52 with one dot holds 0.75.
         */
        private float value; //当前音符的时值
        private String rhythmTag; //节奏的类型
        private int status; //0默认 1符头 2连音线 3符尾
        private int leftIcon; //左侧升降号的图片id
        /**
         * 0, 1 or 2: a 51 tag raises it by one, a 55 tag sets 2, and onDraw draws that many dots.
         */
        private int rightIcon; //附点的数量
        private boolean isLink; //当前是否有连线
        /**
         * Number of this entry's lines that continue to the next entry's stem; the rest are drawn
         * as short stubs.
         */
        private int stretchNum; //存在连音线或三连音拉长的单位

        public ConvasConfig(float pos, String tag, int num, float height, int resourceId, float diao) {
            this.pos = pos;
            this.tag = tag;
            this.num = num;
            this.height = height;
            this.resourceId = resourceId;
            this.diao = diao;
        }
    }


    //三连音的管理
    class ThreeLinksConfig {
        /**
         * Tones added within the triplet's first three slots, 0 to 3; createThreeBitMap draws the
         * bracket only when this is below 3.
         */
        private int num; //数量
        /**
         * Set to configList.size() when the 63 tag is read, so it equals the list size until a
         * tone follows, and onDraw then reserves 48 px for the lone mark.
         */
        private int indexThree; //连音线位置 也是当前ConvasConfig 的索引位置 每次地阶段重新计算 清空threeLinksConfigs

        public ThreeLinksConfig(int num, int indexThree) {
            this.num = num;
            this.indexThree = indexThree;
        }
    }

    //调号的配置类
    class DiaoConfig {
        /**
         * Taken from diaoPos by the symbol's order; the symbol's lower edge goes at this unit.
         */
        private Float pos; //调号的位置
        private Float height; //调号的高度
        private String tag;  //调号的类型
        private int resourceId;  //图片的id

        public DiaoConfig(String tag, int resourceId, Float pos, Float height) {
            this.tag = tag;
            this.resourceId = resourceId;
            this.pos = pos;
            this.height = height;
        }
    }

    //拍号的配置类
    class PaiConfig {
        private String tag;  //拍号的类型
        private int resourceId;  //图片的id

        public PaiConfig(String tag, int resourceId) {
            this.tag = tag;
            this.resourceId = resourceId;
        }
    }
}
