/*
 * Draws a five-line staff and places notes, symbols, left icons and vertical shifts on it, all
 * taken from an editable list of string tags. add, remove and checkAnswer edit that list.
 * calculateConvasList then rebuilds diaoList and configList from scratch and throws a
 * RuntimeException with a message when the tag order breaks a rule. onDraw reads only those two
 * lists and measures heights in twelfths of the view height, counted up from the bottom. A tap
 * stores its x position, and the next draw maps it to a note column, which makes add insert after
 * that note.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ScaleStaffView extends View {

    /**
     * The input in order. "1" to "7" are tones, "8" and "9" shift the preceding tone by 3.5 units
     * up or down, "10" to "14" set a left icon on the preceding tone, and "15" or "16" add a
     * symbol before any tone.
     */
    private LinkedList<String> tags = new LinkedList<>();
    /**
     * The bottom offset of each tag, in twelfths of the height. Tones "1" to "7" rise by 0.5 per
     * step, half the staff line spacing. calculateConvasList looks up only the tone keys.
     */
    HashMap<String, Float> rhythmPos = new HashMap<String, Float>(){{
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
    }};
    List<String> tone = Arrays.asList(new String[]{"1","2","3","4","5","6","7"});
    int staffColor = Color.BLACK;
    /**
     * These tags become a left icon on the most recent tone. They are also the only tags add
     * accepts while a note is selected.
     */
    List<String> attribute = Arrays.asList(new String[]{"10","11","12","13","14"});
    /**
     * The note image for unselected notes. checkAnswer switches it to the blue one.
     */
    int resouresId = R.mipmap.icon_do;
    private LinkedList<ConvasConfig> configList = new LinkedList<>();
    private LinkedList<DiaoConfig> diaoList = new LinkedList<>();
    /**
     * Seven bottom offsets for each symbol tag, used in order for the first to seventh symbol.
     * This matches the limit of 7 in calculateConvasList.
     */
    HashMap<String, Float[]> diaoPos = new HashMap<String, Float[]>(){{
        put("16",new Float[]{5f,6.5f,4.5f,6f,4f,5.5f,3.5f});
        put("15",new Float[]{6.5f,5f,7f,5.5f,4f,6f,4.5f});
    }};
    /**
     * The drawn height of each symbol, in units of node.
     */
    HashMap<String, Float> diaoHeight = new HashMap<String, Float>(){{
        put("16",2.5f);
        put("15",3f);
    }};
    HashMap<String, Integer> diaoRes = new HashMap<String, Integer>(){{
        put("15", R.mipmap.ic_left_jing);
        put("16", R.mipmap.ic_left_b);
    }};

    /**
     * The x position of the last ACTION_DOWN, or -1. onDraw clears it when it falls in no
     * selectable column.
     */
    int toutchX = -1;
    /**
     * The index into configList of the selected note, or -1. Only onDraw sets it.
     */
    int toutchIndex = -1;

    public ScaleStaffView(Context context) {
        super(context);
    }
    public ScaleStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedList<String> getTags(){
        return tags;
    }
    //展示答案 蓝色
    public void checkAnswer(LinkedList<String> tags) {
        if(tags == null) return;
        // The caller's list itself is kept, so later add and remove calls change that same list.
        this.tags = tags;
        staffColor = Color.BLUE;
        resouresId = R.mipmap.icon_do_blue;

        // If a tag breaks a rule, the lists keep what was built before that tag, and a message is
        // shown instead.
        try{
            calculateConvasList();
            invalidate();
        }catch (Exception e){
            ToastUtils.show("答案存在问题 请联系管理员");
        }
    }

    //添加子节点
    public void add(String s) {
        // The slot where the tag goes after the selected note, kept so the tag can be removed
        // again on failure. -1 means the tag went at the end.
        int at = -1;
        if(toutchIndex != -1){
            // A note's index points to its own tag, so index + 1 is the slot just after it.
            at = configList.size() > 0 ? configList.get(toutchIndex).index + 1 : -1;
            if(!attribute.contains(s)){
                Toast.makeText(getContext(),"编辑模式下只允许添加属性",Toast.LENGTH_SHORT).show();
                return;
            }else if(attribute.contains(s) && configList.size()>0 && tags.size() > (configList.get(toutchIndex).index+1) && attribute.contains(tags.get(configList.get(toutchIndex).index + 1))){
                tags.set(configList.get(toutchIndex).index + 1,s);
            }else{
                tags.add(configList.get(toutchIndex).index + 1,s);
            }
        }else{
            // An "8" right after a "9", or the reverse, cancels out: the last tag is removed and
            // nothing is added.
            if(!tags.isEmpty() && (s.equals("8") && tags.getLast().equals("9") || s.equals("9") && tags.getLast().equals("8"))){
                tags.removeLast();
            }else if(attribute.contains(s) && configList.size()>0 && attribute.contains(tags.getLast())){
                tags.set(tags.size()-1,s);
            }else{
                tags.add(s);
            }
        }
        // On a rule failure, the tag at at (or the last tag) is removed and the lists are rebuilt
        // before the rule's message is shown.
        try{
            calculateConvasList();
            invalidate();
        }catch (RuntimeException e){
            e.printStackTrace();
            tags.remove(at == -1 ? tags.size() - 1 : at);
            calculateConvasList();
            invalidate();
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    //删除最后的子节点
    public void remove() {
        // A trailing "8" or "9" is removed together with the tag before it, so the tags "3", "8"
        // become an empty list.
        if(tags.size()>0){
            if(tags.getLast().equals("8") || tags.getLast().equals("9")){
                tags.removeLast();
            }
            tags.removeLast();
            try{
                calculateConvasList();
                invalidate();
            }catch (RuntimeException e){
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {



        // One vertical unit. The position y = height - offset * node - image height puts an
        // image's bottom that many units above the bottom edge.
        float node = getHeight()/12f;

        canvas.drawColor(Color.TRANSPARENT);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        //绘制谱线
        drawStaffView(canvas,12,node);

        BitmapDrawable drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.music_icon);
        Bitmap musicIcon = drawable.getBitmap();
        // Scaled to 6 units tall, keeping its aspect ratio. Its width becomes the left margin for
        // the symbols and notes after it.
        musicIcon = resizeImage(musicIcon, (int) (drawable.getBitmap().getWidth() * (node * 6) / drawable.getBitmap().getHeight()),(int) (node * 6 ));
        //绘制音符图标 高6格
        int musicIconWidth = musicIcon.getWidth();
        canvas.drawBitmap(musicIcon, 0,getHeight() - 3 * node - musicIcon.getHeight(), mPaint);
        // There are at least 8 columns, so up to 8 notes keep the same spacing; more notes make
        // every column narrower.
        int gridCount = 8;
        if(configList.size()>gridCount)gridCount = configList.size();
        //绘制调号
        int diaoWidth = 0;
        for(int j = 0;j<diaoList.size();j++){
            DiaoConfig diaoConfig = diaoList.get(j);
            BitmapDrawable bmDrawable = (BitmapDrawable)getContext().getResources().getDrawable(diaoConfig.resourceId);
            int bmHeight = bmDrawable.getBitmap().getHeight();
            int bmWidth = bmDrawable.getBitmap().getWidth();
            Bitmap bm = resizeImage(bmDrawable.getBitmap(), (int) (bmWidth/(float)bmHeight*diaoConfig.height *node),(int)(diaoConfig.height*node));
            canvas.drawBitmap(bm,musicIconWidth+diaoWidth,getHeight()-diaoConfig.pos*node-bm.getHeight(), mPaint);
            // Each symbol moves x on by 90% of its width, so neighboring symbols overlap by a
            // tenth.
            diaoWidth += bm.getWidth() - bm.getWidth()/10;
        }

        // Uses integer division: a width of 1000, an icon of 100, no symbols and 8 columns give
        // 112 pixels per column.
        int gridWidth = (getWidth()-musicIconWidth-diaoWidth)/gridCount;
        //绘制音符
        boolean hasTouch = false;
        for(int i = 0;i<configList.size();i++){
            ConvasConfig config = configList.get(i);

            // The tap must fall strictly inside a column, and the last note can never be selected.
            boolean isTouched = musicIconWidth+diaoWidth + i * gridWidth < toutchX && musicIconWidth+diaoWidth + (i + 1) * gridWidth > toutchX && i != configList.size() - 1;
            if(isTouched){
                // Selection is settled here during drawing, so toutchIndex changes only after a
                // redraw.
                toutchIndex = i;
                hasTouch = true;
            }
            BitmapDrawable bm2;
            if(isTouched){
                bm2 = (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.icon_do_blue);
            }else {
                bm2 = (BitmapDrawable) getContext().getResources().getDrawable(resouresId);
            }
            int bmHeight2 = bm2.getBitmap().getHeight();
            int bmWidth2 = bm2.getBitmap().getWidth();
            Bitmap bitmap2 = resizeImage(bm2.getBitmap(), (int) ((bmWidth2 / (float) bmHeight2) * node), (int) (node ));
            // The note starts at the column's center, with its bottom pos + diao units above the
            // bottom edge.
            canvas.drawBitmap(bitmap2, musicIconWidth+diaoWidth + i * gridWidth + gridWidth/2,getHeight()-(config.pos+config.diao)*node-bitmap2.getHeight(), mPaint);

            // A leftIcon of 0 means the note has no attribute.
            if(config.leftIcon>0) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(config.leftIcon);
                Bitmap mapBitmap = resizeImage(bitmapDrawable.getBitmap(), (int) (bitmapDrawable.getBitmap().getWidth()/(float)bitmapDrawable.getBitmap().getHeight()*2*node), (int) (node * 2));
                // The icon is 2 units tall, ends at the note's left edge, and is shifted to sit
                // near the note's vertical center.
                canvas.drawBitmap(mapBitmap, musicIconWidth+diaoWidth + i * gridWidth + gridWidth/2-mapBitmap.getWidth(),getHeight()-(config.pos+config.diao)*node-mapBitmap.getHeight()/2-node/2f-node/5f, mPaint);
            }

            //加线
            if(config.pos+config.diao < 3 || config.pos+config.diao > 8){
                // Slots j 0 to 2 lie above the staff and 8 to 11 below it, at y = (j + 1) * node.
                // For tone "1" with no shift, p + 1 = 3.5, so only j = 8 passes: one line at 9
                // units from the top, through the note whose bottom is at 9.5.
                mPaint.setStrokeWidth(2);
                for (int j = 0; j < 12; j++) {
                    if ((j < 3 && j >= 12 - Math.ceil(config.pos + config.diao+1)) || (j > 7 && j < 12 - Math.floor(config.pos + config.diao+1))) {
                        mPaint.setColor(Color.BLACK);
                        canvas.drawLine(
                                musicIconWidth+diaoWidth + i * gridWidth + gridWidth / 2 - node / 2f,
                                (j + 1) * node,
                                musicIconWidth+diaoWidth + i * gridWidth + gridWidth / 2 + bitmap2.getWidth() + node / 2f,
                                (j + 1) * node,
                                mPaint);
                    }
                }
            }
        }
        // A tap that hit no column clears the selection, so later add calls append again.
        if(!hasTouch){
            toutchIndex = -1;
            toutchX = -1;
        }

        Log.v("onDraw","开始绘制高:"+getHeight()+",宽:"+getWidth());
    }

    //按下时记录横坐标，重绘时据此确定选中的音符
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            toutchX = (int) event.getX();
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    //实现缩放重设其尺寸
    public Bitmap resizeImage(Bitmap bitmap, int w, int h)
    {
        Bitmap BitmapOrg = bitmap;

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();

        int newWidth = w;
        int newHeight = h;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);
    }

    /**
     * Draws a filled oval, inset by a pixel and rotated 30 degrees counterclockwise about the
     * center, on a transparent bitmap. The parts of the rotated oval outside the bitmap are cut
     * off.
     */
    private Bitmap createRoundBitMap(int width, int height) {
        // 用于绘制生成的图片
        Bitmap bga = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bga);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(60);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        RectF rectF = new RectF(1, 1, width - 2, height - 2);
        canvas.rotate(-30, width/2f, height/2);
        // 画倾斜的椭圆
        canvas.drawOval(rectF, paint);
        return bga;
    }


    /**
     * Builds an image that is height units tall and four thirds of a unit wide. The oval fills the
     * bottom unit, and a 4-pixel line runs along the right edge from three quarters of a unit
     * above the bottom up to the top.
     */
    private Bitmap createNoteBitMap(float node,float height) {

        int bitmapHeight = (int) (node*height);
        int bitmapWidth = (int) (node*4/3);
        // 用于生成的图片
        Bitmap bga = Bitmap.createBitmap(bitmapWidth,bitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bga);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(bga, 0, 0, null);

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        //符头
        Bitmap firstBitmap = createRoundBitMap(bitmapWidth+4,(int) node);
        canvas.drawBitmap(firstBitmap, 0, bitmapHeight-node, paint);
        //画线
        paint.setStrokeWidth(4);
        canvas.drawLine(bitmapWidth-2, bitmapHeight-node/2-node/4, bitmapWidth-2, 1, paint);


        return bga;
    }

    /**
     * Only indices 3 to 7 draw, giving five full-width lines at 4 to 8 units from the top. The
     * other slots are left to the extra lines in onDraw.
     */
    private void drawStaffView(Canvas canvas,int height,float node){

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(2);

        //绘制线条
        for(int i= 0;i< height;i++){
            if(i>=3 && i<=7){
                mPaint.setColor(Color.BLACK);
                canvas.drawLine(0, ( i + 1 ) * node, getWidth(), (i + 1) * node, mPaint);
            }
        }
    }

    /**
     * The placement of one tone tag. pos comes from rhythmPos, diao is the shift added to pos,
     * leftIcon is a drawable id or 0, and index is the tag's position in tags.
     */
    class ConvasConfig{
        private float pos;
        private String tag;
        private int resourceId;
        private float diao;
        private int leftIcon;
        private int index;

        public ConvasConfig(float pos,String tag,int resourceId,float diao,int index){
            this.pos = pos;
            this.tag = tag;
            this.resourceId = resourceId;
            this.diao = diao;
            this.index = index;
        }
    }

    /**
     * One symbol: its drawable, its bottom offset and its drawn height, both in units.
     */
    class DiaoConfig{
        private Float pos;
        private String tag;
        private Float height;
        private int resourceId;
        public DiaoConfig(String tag,int resourceId,Float pos,Float height){
            this.tag = tag;
            this.resourceId = resourceId;
            this.pos = pos;
            this.height = height;
        }
    }

    /**
     * Rebuilds both lists from tags in one pass, checking each rule as it goes. A violation throws
     * a message for the caller and leaves the lists holding what came before the bad tag.
     */
    private void calculateConvasList(){
        configList.clear();
        diaoList.clear();

        if(tags.size() < 1) return;
        for(int i = 0;i<tags.size();i++){
            String item = tags.get(i);
            if(tone.contains(item)){
                ConvasConfig convasConfig = new ConvasConfig(rhythmPos.get(item),item,R.mipmap.icon_do,0,i);
                if(configList.size()>0){
                    // A new tone takes the previous tone's shift, so an "8" or "9" moves its tone
                    // and every later one until the next shift.
                    convasConfig.diao = configList.getLast().diao;
                }
                configList.add(convasConfig);
                // Checked after the add, so the 16th tone throws.
                if(configList.size()>15)throw new RuntimeException("调式最多15个");
            } else if ("15".equals(item) || "16".equals(item)) {
                // Symbols are accepted only before the first tone.
                if(configList.size()>0){
                    throw new RuntimeException("已经存在单音 不能再按下调号");
                }
                if(diaoList.size()>=7){
                    throw new RuntimeException("不能超过7个调号");
                }
                if(diaoList.size()>0 && !item.equals(diaoList.getLast().tag)){
                    throw new RuntimeException("与上一个调号不一样");
                }
                
                // The offset depends on the symbol's order: the third "16" takes 4.5 from its
                // array.
                diaoList.add(new DiaoConfig(item,diaoRes.get(item),diaoPos.get(item)[diaoList.size()],diaoHeight.get(item)));
            } else if(attribute.contains(item)){
                // Attributes and shifts always apply to the last tone so far.
                if(configList.size()==0){
                    throw new RuntimeException("还未按下单音");
                }
                if("10".equals(item)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_jing;
                }else if("11".equals(item)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_b;
                }else if("12".equals(item)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_x;
                }else if("13".equals(item)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_bb;
                }else if("14".equals(item)){
                    configList.getLast().leftIcon = R.mipmap.ic_left_14;
                }
            }else if("8".equals(item)){
                if(configList.size()==0){
                    throw new RuntimeException("还未按下单音");
                }
                ConvasConfig last = configList.getLast();
                // 3.5 units is seven tone steps of 0.5, so "5" at 4.5 moves to 8.
                last.diao = (float) (last.diao+3.5);
            } else if ("9".equals(item)) {
                if(configList.size()==0){
                    throw new RuntimeException("还未按下单音");
                }
                ConvasConfig last = configList.getLast();
                last.diao = (float) (last.diao-3.5);
            }
        }
    }

}
