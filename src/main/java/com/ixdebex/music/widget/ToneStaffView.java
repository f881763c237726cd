/*
 * Renders an editable sequence of note tags on a staff. add, remove and checkAnswer edit the tags
 * list, calculateConvasList rebuilds configList from it, and onDraw paints the staff, clef, bar
 * lines and one note bitmap per config. Tags 1 to 7 are notes, 10 to 14 put an accidental icon
 * before the latest note, and 8 and 9 raise or lower the latest note by 3.5 units. A rebuild
 * throws RuntimeException on more than 10 notes or on a modifier before any note, and its callers
 * catch this to show a message.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ToneStaffView extends View {

    /**
     * Image used for every note at the next rebuild; checkAnswer switches it to the blue variant,
     * and that choice stays for all later rebuilds.
     */
    private int resourceId = R.mipmap.icon_do;

    /**
     * Tags that set the latest note's leftIcon instead of adding a note.
     */
    List<String> attribute = Arrays.asList(new String[]{"10","11","12","13", "14"});
    List<String> tone = Arrays.asList(new String[]{"1","2","3","4", "5","6","7"});
    /**
     * Bottom of a note bitmap, in units above the view's bottom edge; consecutive tones are 0.5
     * unit apart, which is half the gap between staff lines.
     */
    HashMap<String,Float> rhythmPos = new HashMap<String,Float>(){
        {
            put("1",2.5f);
            put("2",3f);
            put("3",3.5f);
            put("4",4f);
            put("5",4.5f);
            put("6",5f);
            put("7",5.5f);

            put("66",7.5f);
            put("65",7f);
            put("64",4.5f);
            put("60",5f);
            put("61",4f);
            put("62",4f);
        }
    };
    /**
     * Raw input sequence; configList is derived from it on each rebuild.
     */
    private LinkedList<String> tags = new LinkedList<>();
    private LinkedList<ConvasConfig> configList = new LinkedList<>();

    public ToneStaffView(Context context) {
        super(context);
    }

    public ToneStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void checkAnswer(LinkedList<String> tags){
        if(tags==null) return;
        // Stores the caller's list itself, so later add and remove calls edit that same list.
        this.tags = tags;
        resourceId =  R.mipmap.icon_do_blue;
        try {
            calculateConvasList();
            this.invalidate();
        }catch (Exception e){
            // On failure configList may hold only the notes built before the throw, and no redraw
            // is requested.
            ToastUtils.show("答案存在问题 请联系管理员");
        }
    }

    public LinkedList<String> getTags() {
        // Returns the live list, not a copy.
        return tags;
    }

    public void add(String tag) {
        // An 8 right after a 9, or a 9 right after an 8, cancels: the pending shift is dropped and
        // the new tag is not stored, so [1, 8] plus 9 becomes [1].
        if (!tags.isEmpty() && ((tag.equals("8") && tags.getLast().equals("9"))||(tag.equals("9") && tags.getLast().equals("8")))){
            tags.removeLast();
        }else if (attribute.contains(tag) && configList.size()>0 && attribute.contains(tags.getLast())) {
            tags.set(tags.size()-1, tag);
        }else{
            tags.add(tag);
        }
        try {
            calculateConvasList();
            this.invalidate();
        } catch (RuntimeException e){
            e.printStackTrace();
            // Drops the last tag, then rebuilds so configList matches tags again before the
            // message is shown.
            tags.removeLast();
            calculateConvasList();
            this.invalidate();
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    public void remove() {
        if (tags.size() > 0) {
            // An octave shift is removed together with the tag before it, so [1, 2, 8] becomes
            // [1].
            if(tags.getLast().equals("8")||tags.getLast().equals("9")){
                tags.removeLast();
            }
            tags.removeLast();
            try {
                calculateConvasList();
                this.invalidate();
            } catch (RuntimeException e){
                // tags keeps the removal even when the rebuild fails.
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = getHeight()/12f;
        //清空画布
        canvas.drawColor(Color.TRANSPARENT);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG	| Paint.FILTER_BITMAP_FLAG));
        drawStaffView(canvas, 12, unit);
        // 谱号
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔端点为方形
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        BitmapDrawable dr = (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.music_icon);
        Bitmap raw = dr.getBitmap();
        float clefHeight = unit * 6;
        float clefWidth = dr.getBitmap().getWidth()*clefHeight/(float)dr.getBitmap().getHeight();
        Bitmap bitmap = resizeImage(raw,(int)clefWidth,(int)clefHeight);
        // Notes start just right of the drawn clef width.
        int beginX = bitmap.getWidth();
        canvas.drawBitmap(bitmap, 0, getHeight() - unit * 3 - bitmap.getHeight(), paint);
        // At least five slots are laid out, and the count grows with the number of notes beyond
        // that.
        int max = 5;
        if(configList.size()>max){
            max = configList.size();
        }
        int nodeAllWidth = getWidth()-beginX;
        // Integer slot width: a 1040 px view with a 40 px clef gives 1000 / 5 = 200, and leftover
        // pixels stay blank on the right.
        int allWidth =  nodeAllWidth/max;
        // 画格子
        drawNoduleLine(canvas,max,beginX,allWidth,unit);

        for (int i = 0; i < configList.size(); i++) {
            ConvasConfig config = configList.get(i);
            BitmapDrawable noteDrawable  = (BitmapDrawable) getContext().getResources().getDrawable(config.resourceId);
            int resourceHeight = noteDrawable.getBitmap().getHeight();
            int resourceWidth = noteDrawable.getBitmap().getWidth();
            // The note bitmap is config.height units tall and keeps its aspect ratio.
            Bitmap bitmapS = resizeImage(noteDrawable.getBitmap(),(int)(resourceWidth/(float)resourceHeight*config.height*unit), (int) (config.height*unit));
            // The bitmap's left edge sits at the middle of slot i; with the numbers above, note 0
            // starts at 200*0 + 40 + 100 = 140.
            int pointX = allWidth*i + beginX + allWidth/2;
            // The bitmap's bottom lands pos+diao units above the view bottom; tone 1 (2.5) at
            // height 1 centres 3u from the bottom, at y = 9u, one unit under the bottom line.
            float pointY = getHeight()-(config.pos+config.diao)*unit-bitmapS.getHeight();
            canvas.drawBitmap(bitmapS, pointX,  pointY, paint);
            if(config.leftIcon>0){
                BitmapDrawable dr1 = (BitmapDrawable) getResources().getDrawable(config.leftIcon);
                Bitmap bitmap1 = resizeImage(dr1.getBitmap(),(int) ((dr1.getBitmap().getWidth()/(float)dr1.getBitmap().getHeight())*2*unit),(int)(2*unit));
                // The icon is two units tall and right-aligned against the note, with its centre
                // 0.7 unit above the note bitmap's bottom.
                canvas.drawBitmap(bitmap1,pointX-bitmap1.getWidth(), getHeight()-(config.pos+config.diao)*unit-bitmap1.getHeight()/2-unit/2-unit/5,paint);
            }
            // 超出五线谱范围时补画加线
            if(config.pos+config.diao<3||config.pos+config.diao>8) {
                paint.setStrokeWidth(2);
                for (int t = 0; t < 12; t++) {
                    // For the lower case, tone 1 at 2.5 gives t > 7 and t < 12 - 3, so only t = 8
                    // is drawn, at y = 9u; for the upper case, tone 6 raised by 8 sits at 8.5, and
                    // ceil(9.5) = 10 gives only t = 2, at y = 3u.
                    if((t<3&&t>=12-(Math.ceil(config.pos+config.diao+1))) ||(t>7&&t<12-(Math.floor(config.pos+config.diao+1)))){
                        paint.setColor(Color.BLACK);
                        // Each ledger extends half a unit past both sides of the note bitmap.
                        canvas.drawLine(pointX-unit/2, unit * (t + 1),pointX+unit/2+bitmapS.getWidth(),  unit * (t + 1), paint);
                    }
                }
            }
        }
        Log.v("onDraw","开始绘制高:"+this.getHeight()+",宽:"+this.getWidth());
    }

    private void drawNoduleLine(Canvas canvas, int max, int beginX, int allWidth, float unit) {
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔端点为方形
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        for (int i = 1; i <= max ; i++) {
            // Bar lines mark the right edge of each slot and run from the top staff line to the
            // bottom one; the first slot starts at the clef's edge with no line.
            float positionX = allWidth*i+beginX;
            canvas.drawLine(positionX,unit*4,positionX,unit*8,paint);
        }
    }

    //计算展示的节点数据
    private void calculateConvasList(){
        // Rebuilt from scratch on every change, so modifier tags are re-applied in order.
        configList.clear();
        if(tags.size()<1) return;
        for (int i=0;i<tags.size();i++) {
            String str = tags.get(i);
            if (tone.contains(str)) {
                // Every note starts one unit tall, with diao 0 and the current resourceId.
                ConvasConfig config = new ConvasConfig(rhythmPos.get(str), str, 0, 1, resourceId, 0);
                if (configList.size() > 0) {
                    // An octave shift carries on to each later note until another 8 or 9 changes
                    // it, so [1, 8, 2] puts both notes 3.5 units up.
                    config.diao = configList.getLast().diao;
                }
                configList.add(config);
                // The eleventh note is already in configList when this throws; add then removes
                // its tag and rebuilds.
                if(configList.size()>10){
                    throw new RuntimeException("单音最多10个");
                }
            } else if (attribute.contains(str)) {
                // A modifier needs a note to attach to, so one at the start of tags fails the
                // whole rebuild.
                if(configList.size()==0){
                    throw new RuntimeException("还未按下单音");
                }
                if("10".equals(str)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_jing;
                }else if("11".equals(str)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_b;
                }else if("12".equals(str)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_x;
                }else if("13".equals(str)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_bb;
                }else if("14".equals(str)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_14;
                }
            } else if ("8".equals(str)) {
                if(configList.size()==0){
                    throw new RuntimeException("还未按下单音");
                }
                ConvasConfig config = configList.getLast();
                // 3.5 units is seven 0.5-unit tone steps, so tone 1 moves from 2.5 to 6, one step
                // past tone 7.
                config.diao+=3.5;
            }  else if ("9".equals(str)) {
                if(configList.size()==0){
                    throw new RuntimeException("还未按下单音");
                }
                ConvasConfig config = configList.getLast();
                config.diao-=3.5;
            }
        }

    }

    //缩放图片到指定宽高
    public Bitmap resizeImage(Bitmap bitmap,int w,int h)
    {
        //加载需要操作的图片，这里是一张图片
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        //计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        //缩放图片动作
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);
        // Same scaling as in the clef view: the whole source is mapped to about w by h.
        return Bitmap.createBitmap(BitmapOrg,0,0,width,height,matrix,true);
    }

    // 生成圆形
    private Bitmap createRoundBitMap(int w,int h){
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //清空画布
        canvas.drawColor(Color.TRANSPARENT);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG	| Paint.FILTER_BITMAP_FLAG));
        //声明一个画笔
        final Paint painth = new Paint();
        painth.setStyle(Paint.Style.FILL);
        //设置画笔断点为圆滑
        painth.setStrokeCap(Paint.Cap.ROUND);
        painth.setStrokeWidth(60);
        // 抗锯齿
        painth.setAntiAlias(true);
        painth.setColor(Color.BLACK);
        // The oval fills the bitmap with a 1 px margin on the left and top and a 2 px margin on
        // the right and bottom, tilted 30 degrees counter-clockwise about the centre.
        RectF ovalRectF = new RectF(1,1,w-2,h-2);
        canvas.rotate(-30,w/2f,h/2);
        canvas.drawOval(ovalRectF,painth);
        return bitmap;
    }

    // 生成音符
    private Bitmap createNoteBitMap(float unit,float unitNum){
        int noteHeight = (int) (unitNum*unit);
        // Width is 4/3 of a unit and height is unitNum units, so unit 20 with unitNum 3 gives 26
        // by 60 px.
        int noteWidth = (int) (unit*4f/3f);
        Bitmap bitmap = Bitmap.createBitmap(noteWidth, noteHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //清空画布
        canvas.drawColor(Color.TRANSPARENT);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG	| Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, 0, null);
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔端点为方形
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(10);
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        Bitmap bitmapRound = createRoundBitMap(noteWidth+4,(int) (unit));
        // The head is one unit tall, four pixels wider than the bitmap, and placed on its bottom
        // unit.
        canvas.drawBitmap(bitmapRound, 0.0f, noteHeight-unit, paint);

        paint.setStrokeWidth(4);
        // The stem runs along the right edge, from a quarter unit above the head's middle up to
        // the top.
        canvas.drawLine(noteWidth-2, noteHeight-unit/2-unit/4, noteWidth-2, 1, paint);
        return bitmap;
    }

    //绘制线
    private void drawStaffView(Canvas canvas, int lines, float unit) {
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔端点为方形
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        for (int i = 0; i < lines; i++) {
            if(i>=3&&i<=7) {
                paint.setColor(Color.BLACK);
                // Index i gives y = unit*(i+1), the same five lines at 4u to 8u as in the clef
                // view.
                canvas.drawLine(0, unit * (i + 1), getWidth(), unit * (i + 1), paint);
            }
        }

    }

    class ThreeLinksConfig{
        private int num;
        private int indexThree;
        public ThreeLinksConfig(int num,int indexThree){
            this.num = num;
            this.indexThree = indexThree;
        }
    }

    /**
     * Layout of one note: pos plus diao is its height above the bottom in units, height is its
     * size in units, and a leftIcon of 0 means no accidental is drawn.
     */
    class ConvasConfig{
        private boolean isLink;
        private int num;
        private float pos;
        private float height;
        private float diao;
        private int resourceId;
        private String tag;
        private int rightIcon;
        private int leftIcon;
        private int stretchNum;
        private float value;
        private String rhythmTag;
        private int status;

        public ConvasConfig(float pos, String tag, int num, float height, int resourceId, float diao) {
            this.pos = pos;
            this.tag = tag;
            this.num = num;
            this.height = height;
            this.resourceId = resourceId;
            this.diao = diao;
        }
    }

}
