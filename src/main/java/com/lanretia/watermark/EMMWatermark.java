/*
 * Builds an on-screen watermark overlay for an Activity, and converts watermark settings to and
 * from JSON. createWatermark first decides from the static settings' class lists whether the
 * current screen gets a watermark. It then finds or creates a RelativeLayout container tagged
 * "emm_watermark_layout" inside the content view and fetches the Watermark from
 * EMMWatermarkDataUtil. It fills that Watermark's text pattern through formatWatermarkText and
 * composeMessage, then adds either a grid of MarkDrawable tiles or one positioned ImageView,
 * tagged "emm_watermark". removeWatermark finds that tagged view again and detaches it.
 */
package com.lanretia.watermark;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.watermark.entity.Watermark;
import com.lanretia.watermark.entity.WatermarkContants;
import com.lanretia.watermark.view.MarkDrawable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMMWatermark {
    /**
     * Static, so every EMMWatermark instance reads the same settings object, and the most recently
     * constructed instance decides which settings object that is.
     */
    private static EMMWatermarkSettings settings;
    private static final String TAG = "EMMWatermark";
    /**
     * Each construction replaces the shared static settings, so settings configured through an
     * earlier instance are dropped for all instances.
     */
    protected EMMWatermark() {
        settings = new EMMWatermarkSettings();
    }

    protected EMMWatermarkSettings getSettings() {
        return settings;
    }

    /**
     * 创建水印
     *
     * @param activity
     * @param watermarkUser 优先显示该水印用户名，如果为空显示EMMInternalUtil.getUsername()
     */
    protected void createWatermark(Activity activity, String watermarkUser) {
        /**
         * 第一步： 判断本界面是否需要绘制水印，规则以黑白名单控制
         */
        Class<?>[] arrClassCreate = null;
        // Step one picks a mode. When not showing on all pages, the need list acts as an
        // allow-list. When showing on all pages, the unneed list acts as a block-list. An empty or
        // null allow-list means no page gets a watermark, while an empty or null block-list blocks
        // nothing.
        if (settings.isShowAllPage() != true) {

            // 如果是绘制经过标志的页 = arrClassCreate == null 或 arrClassCreate 没有数据，则不绘制。
            arrClassCreate = settings.getNeedWattermarkClass();
            if (arrClassCreate == null || arrClassCreate.length == 0) {
                return;
            }
            boolean isNeedCreate = false;
            // isAssignableFrom matches the listed class itself and any subclass, so listing a base
            // Activity class covers every screen derived from it.
            for (Class<?> clazz : arrClassCreate) {
                // 页面继承
                if (clazz.isAssignableFrom(activity.getClass())) {
                    isNeedCreate = true;
                    break;
                }
            }
            if (isNeedCreate == false) {
                return;
            }
        } else {

            // 如果是绘制全页面 = arrClassCreate 有数据，则不绘制。
            arrClassCreate = settings.getUnNeedWattermarkClass();

            // An Activity that matches any block-list entry returns here before any view is
            // touched.
            if (arrClassCreate != null && arrClassCreate.length != 0) {
                boolean isUnNeedCreate = false;
                for (Class<?> clazz : arrClassCreate) {
                    // 页面继承
                    if (clazz.isAssignableFrom(activity.getClass())) {
                        isUnNeedCreate = true;
                        break;
                    }
                }
                if (isUnNeedCreate) {
                    return;
                }
            }
            // 当以上阻止均不情况下，绘制。

        }

        /**
         * 第二步:针对已经绘制水印的层，添加类
         */
        arrClassCreate = settings.getNeedWattermarkChildClass();

        // True when the Activity matches the child-class list. Such Activities draw only into a
        // container that already exists and never create one.
        boolean isChildNeedCreate = false;

        // 如果该类有继承，是需要添加进水印子目录的。
        if (arrClassCreate != null && arrClassCreate.length != 0) {
            for (Class<?> clazz : arrClassCreate) {
                // 页面继承
                if (clazz.isAssignableFrom(activity.getClass())) {
                    isChildNeedCreate = true;
                    break;
                }
            }
        }

        // The system content frame is the root of every lookup below, so the tagged container and
        // the watermark view are searched only inside this Activity's content.
        View view = activity.findViewById(android.R.id.content);

        RelativeLayout layout = null;

        // 水印根目录已创建
        View oldRootView = view.findViewWithTag("emm_watermark_layout");
        // In the child path, a missing container or one that is not a RelativeLayout ends the call
        // with nothing drawn.
        if (isChildNeedCreate) {
            if (oldRootView != null) {
                if (oldRootView instanceof RelativeLayout) {
                    layout = (RelativeLayout) oldRootView;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {

            // An existing tagged container is reused, so repeated calls do not nest new
            // containers.
            if (oldRootView != null) {
                if (oldRootView instanceof RelativeLayout) {
                    layout = (RelativeLayout) oldRootView;
                }
            } else {
                // 说明contentView 就是内容的节点
                if (view instanceof RelativeLayout) {
                    layout = (RelativeLayout) view;
                } else if (view instanceof FrameLayout) {
                    // 创建一个父容器
                    layout = new RelativeLayout(activity);
                    // A FrameLayout content view gets a full-size RelativeLayout appended as its
                    // last child. FrameLayout draws later children on top, so the watermark sits
                    // above the existing content. The tag lets later calls find and reuse this
                    // container.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layout.setLayoutParams(params);
                    layout.setTag("emm_watermark_layout");
                    ((FrameLayout) view).addView(layout);
                } else {
                    // 只支持这两种Activity类型追加水印
                    return;
                }
            }
        }
        /************ 开始创建水印 ****************/
        View watermark = view.findViewWithTag("emm_watermark");
        // Any watermark view from an earlier call is removed first, so calling this again redraws
        // the watermark instead of stacking a second copy.
        if (watermark != null) {
            layout.removeView(watermark);
        }
        Watermark w = EMMWatermarkDataUtil.getInstance(activity)
                .getWatermark();
        // A missing Watermark, or a zero width or height percentage, means there is nothing sized
        // to draw, so the call stops before creating views.
        if (w == null || w.getiWidth() == 0 || w.getiHeight() == 0) {
            return;
        }
        // Placeholders in the pattern are replaced with live values, such as user, time and IP,
        // and the result is written back onto this Watermark object before any drawable is built
        // from it.
        w.setStrContentPattern(formatWatermarkText(activity,
                w.getStrContentPattern(), watermarkUser));

        // iWidth and iHeight are percentages of the screen in pixels, using integer arithmetic.
        // For example, iWidth 25 on a 1080 px wide screen gives 25 * 1080 / 100 = 270 px per tile,
        // and iHeight 10 on 1920 px gives 192 px.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;

        // 水印绘制宽度
        int wwidth = w.getiWidth() * width / 100;
        // 水印绘制高度
        int wheight = w.getiHeight() * height / 100;
        // Mode 0 tiles the watermark across the whole screen. Every other mode draws a single
        // image placed by layout rules.
        if (w.getiShowMode() == 0) {
            RelativeLayout l = new RelativeLayout(activity);
            l.setTag("emm_watermark");
            LinearLayout ll = new LinearLayout(activity);
            ll.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(lparams);
            // 一行几张图片
            int linecounts = new Double(Math.ceil((double) width / wwidth)).intValue();
            // 一列几张图片;
            int columnCount = new Double(Math.ceil((double) height / wheight)).intValue();

            // The tile counts above round up so the grid covers the screen edge. With the example
            // sizes, ceil(1080 / 270) = 4 tiles per row and ceil(1920 / 192) = 10 rows, which
            // gives 40 tiles.
            int columnSpacing = 0;

            int lineSpacing = 0;
            // Spacing values are given in dp and converted to pixels. A zero or negative value
            // leaves the gap at 0.
            if (w.getiColumnSpacing() > 0) {
                columnSpacing = dip2px(activity, w.getiColumnSpacing());
                Log.i(TAG, "columnSpacing: " + columnSpacing);
            }
            if (w.getiLineSpacing() > 0) {
                lineSpacing = dip2px(activity, w.getiLineSpacing());
                Log.i(TAG, "lineSpacing: " + lineSpacing);
            }

            // 此处用循环填满屏幕
            for (int i = 0; i < (linecounts * columnCount); i++) {
                // Each tile gets its own MarkDrawable at the tile size. CENTER scale type draws it
                // unscaled in the middle of its ImageView.
                LinearLayout line = null;
                View v = new ImageView(activity);
                MarkDrawable mMarkDrawable = new MarkDrawable(activity, w,
                        wwidth, wheight);
                ((ImageView) v).setImageDrawable(mMarkDrawable);

                ((ImageView) v).setScaleType(ImageView.ScaleType.CENTER);

                LinearLayout.LayoutParams v_params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 换行
                if ((i % linecounts) == 0) {
                    // Every linecounts-th tile starts a new horizontal row. With 4 per row, tiles
                    // 0, 4, 8 and so on open rows, and the rest join the last row added.
                    line = new LinearLayout(activity);
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    // The row is made one tile wider than the tiles it holds. With 4 tiles of 270
                    // px, that is 4 * 270 + 270 = 1350 px.
                    LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(
                            linecounts * wwidth + wwidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The bottom margin of each row creates the vertical gap between rows.
                    line_params.setMargins(0, 0, 0, lineSpacing);
                    ll.addView(line, line_params);
                    v_params.setMargins(0, 0, columnSpacing, 0);
                } else {
                    // Tiles that do not start a row are appended to the most recently added row,
                    // which is the last child of the vertical container.
                    line = (LinearLayout) ll.getChildAt(ll.getChildCount() - 1);
                    // The right-hand gap is added after every tile except the last in a row. With
                    // 4 per row, tiles 0, 1 and 2 get the gap and tile 3 does not.
                    if (((i + 1) % linecounts) != 0) {
                        v_params.setMargins(0, 0, columnSpacing, 0);
                    }
                }

                line.addView(v, v_params);
            }

            // The whole grid is placed as one block, using the same position rules as the
            // single-image mode.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            setWatermarkPosition(w, params, width, height);
            l.setLayoutParams(params);

            l.addView(ll);

            // Only the inner wrapper l carries the "emm_watermark" tag, so a later lookup removes
            // the entire grid in one step.
            layout.addView(l);
        } else {
            // 创建水印标识view
            View v = new ImageView(activity);
            // The tag is what both createWatermark and removeWatermark search for when clearing an
            // earlier watermark.
            v.setTag("emm_watermark");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Show modes 8, 2 and 4 add alignment rules, and any other value adds none here.
            // setWatermarkPosition then adds its own rules or margins to the same params, so both
            // sets apply together.
            switch (w.getiShowMode()) {
                // 底部居中
                case 8: {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                break;
                // 上部居中
                case 2: {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                break;
                // 正中
                case 4: {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                break;
                default:
                    break;
            }
            // The single image uses the same percentage-based tile size as the grid tiles.
            setWatermarkPosition(w, params, width, height);
            MarkDrawable mMarkDrawable = new MarkDrawable(activity, w, wwidth, wheight);
            ((ImageView) v).setImageDrawable(mMarkDrawable);

            v.setLayoutParams(params);
            layout.addView(v);
        }

    }

    /**
     * 移除水印
     *
     * @param activity
     */
    protected void removeWatermark(Activity activity) {

        // The container lookup repeats createWatermark's non-child path. When the content view is
        // a FrameLayout with no tagged container yet, one is created and attached here as well.
        View view = activity.findViewById(android.R.id.content);
        View v = null;

        RelativeLayout layout = null;
        // 水印根目录已创建
        View oldRootView = view.findViewWithTag("emm_watermark_layout");

        // An existing tagged container that is not a RelativeLayout leaves layout null.
        if (oldRootView != null) {
            if (oldRootView instanceof RelativeLayout) {
                layout = (RelativeLayout) oldRootView;
            }
        } else {
            // 说明contentView 就是内容的节点
            if (view instanceof RelativeLayout) {
                layout = (RelativeLayout) view;
            } else if (view instanceof FrameLayout) {
                // 创建一个父容器
                layout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layout.setLayoutParams(params);
                layout.setTag("emm_watermark_layout");
                ((FrameLayout) view).addView(layout);
            } else {
                // 只支持这两种Activity类型追加水印
                return;
            }
        }

        // 移除预览水印
        v = view.findViewWithTag("emm_watermark");
        // Only a view tagged "emm_watermark" is detached. The tagged container stays in place so a
        // later createWatermark can reuse it.
        if (v != null) {
            layout.removeView(v);
        }

    }

    private void setWatermarkMode(int iShowMode, Bitmap bitmap, ImageView v,
                                  int wwidth, int wheight) {
        switch (iShowMode) {
            // 上部居中
            case 2: {
                v.setScaleType(ImageView.ScaleType.MATRIX);// 不缩放
                Matrix mx = new Matrix();
                mx.postTranslate(wwidth / 2 - (bitmap.getWidth() / 2), 0);

                v.setImageMatrix(mx);
                mx.postRotate(-45);
                v.setImageBitmap(bitmap);

            }
            break;
            // 正中
            case 4: {
                v.setImageBitmap(bitmap);
                v.setScaleType(ImageView.ScaleType.MATRIX);// 不缩放
                Matrix mx = new Matrix();
                mx.postTranslate(wwidth / 2 - (bitmap.getWidth() / 2),
                        wheight / 2 - (bitmap.getHeight() / 2));
                mx.postRotate(-45);
                v.setImageMatrix(mx);
            }
            break;
            // 底部居中
            case 8: {
                v.setImageBitmap(bitmap);
                v.setScaleType(ImageView.ScaleType.MATRIX);// 不缩放
                Matrix mx = new Matrix();
                mx.postTranslate(wwidth / 2 - (bitmap.getWidth() / 2),
                        wheight - (bitmap.getHeight()));
                mx.postRotate(-45);
                v.setImageMatrix(mx);
            }
            break;
            // 满屏
            case 0: {
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bd.setDither(true);
                v.setBackgroundDrawable(bd);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Replaces each $(NAME) placeholder with msgMap's value for NAME. The non-greedy group stops
     * at the first closing parenthesis, so names may contain any characters except that one. For
     * example, "ID:$(USER)-$(X)" with USER = "u1" and no X yields "ID:u1-".
     */
    private static String composeMessage(String strPattern, Map<String, String> msgMap) {
        // 1.定义正则表达式,用来从模板中找出变量,如下的正则表达式定义是找以$开头的变量
        String pattern = "\\$\\((.+?)\\)"; // 模板标记存在含有特殊字符的可能
        // 2.创建正则表达式Pattern
        Pattern p = Pattern.compile(pattern);
        // 3.准备开始从模板中找出符合正则表达式格式的变量
        Matcher m = p.matcher(strPattern);
        // 4.创建StringBuffer对象来存储替换后的字符串
        StringBuffer sb = new StringBuffer();
        String value;
        // appendReplacement copies the text between matches plus the replacement, and appendTail
        // copies whatever follows the last match. Text with no placeholders therefore comes back
        // unchanged.
        while (m.find()) {
            // 5.获取变量的名称
            String key = m.group(1);
            // 6.根据变量的名称获取变量的值
            value = msgMap.get(key);
            // A missing or null value becomes an empty string. Dollar signs in a value are escaped
            // because appendReplacement would otherwise read $ as a group reference and throw.
            if (value == null)
                value = "";
            else
                // 这个地方需要注意:如果直接把值放到StringBuffer中的话,可能会出现
                // "IllegalArgumentException: Illegal group reference"的问题,所以要把美元符号进行转换
                value = value.replaceAll("\\$", "\\\\\\$");
            // 7.替换变量
            m.appendReplacement(sb, value);
        }
        // Copies the text after the last placeholder into the result.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 获得时间
     *
     * @return
     */
    private String getTime() {
        // A new formatter is created on each call and uses the device's default time zone,
        // producing 24-hour hours, minutes and seconds.
        @SuppressWarnings("SpellCheckingInspection") SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * 获得日期
     *
     * @return
     */
    private String getDate() {
        // Formats today's date using the default time zone, as year, month and day joined by
        // Chinese unit characters.
        @SuppressWarnings("SpellCheckingInspection") SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Coordinates from -1 to -9 work as named anchors, and only when X and Y hold the same value.
     * Any other pair is read as percentages of the screen and applied as top and left margins.
     */
    private void setWatermarkPosition(Watermark w, RelativeLayout.LayoutParams params, int width, int height) {
        // Each anchor adds parent-alignment rules instead of margins. For example, -5 and -5
        // centers the view, and -9 and -9 pins it to the bottom right corner.
        if (w.getiXStart() == -1 && w.getiYStart() == -1) {
            // 头部居左
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (w.getiXStart() == -2 && w.getiYStart() == -2) {
            // 头部居中
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (w.getiXStart() == -3 && w.getiYStart() == -3) {
            // 头部居右
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (w.getiXStart() == -4 && w.getiYStart() == -4) {
            // 居左
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (w.getiXStart() == -5 && w.getiYStart() == -5) {
            // center
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (w.getiXStart() == -6 && w.getiYStart() == -6) {
            // 居右
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (w.getiXStart() == -7 && w.getiYStart() == -7) {
            // 底部居左
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (w.getiXStart() == -8 && w.getiYStart() == -8) {
            // 底部居中
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (w.getiXStart() == -9 && w.getiYStart() == -9) {
            // 底部居右
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            // 水印位置坐标
            int x = w.getiXStart() * width / 100;
            int y = w.getiYStart() * height / 100;
            // With iXStart 10 and iYStart 20 on a 1080 by 1920 screen, leftMargin is 108 and
            // topMargin is 384. A mismatched pair such as -1 and -2 also reaches this branch, and
            // integer division gives -1 * 1080 / 100 = -10.
            params.topMargin = y;
            params.leftMargin = x;
        }
    }

    /**
     * 根据服务器下发水印文字构造文字bitmap
     *
     * @param w
     * @return
     */
    private static Bitmap textAsBitmap(Context p, Watermark w) {

        TextPaint textPaint = new TextPaint();
        try {
            String[] strDatas = w.getStrColor().split(",");
            textPaint.setTextAlign(Paint.Align.LEFT);

            textPaint
                    .setARGB(255, Integer.valueOf(strDatas[0]),
                            Integer.valueOf(strDatas[1]),
                            Integer.valueOf(strDatas[2]));
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, "EMMWatermark", "watermark set color has error", e);
        }

        textPaint.setTextSize(dip2px(p, w.getiFontSize()));

        double d = 255.00 - (w.getiWatermarkTransparent() / 100.00) * 255;

        textPaint.setAlpha(new Double(d).intValue());

        // 加粗
        if ((w.getiFontStyle() & WatermarkContants.FONT_STYLE_BOLD) == WatermarkContants.FONT_STYLE_BOLD) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // 斜体
        if ((w.getiFontStyle() & WatermarkContants.FONT_STYLE_ITALIC) == WatermarkContants.FONT_STYLE_ITALIC) {
            textPaint.setTextSkewX(-0.25f);
        }

        // 下划线
        if ((w.getiFontStyle() & WatermarkContants.FONT_STYLE_UNDERLINE) == WatermarkContants.FONT_STYLE_UNDERLINE) {
            textPaint.setUnderlineText(true);
        }

        // 使用StaticLayout绘制多行文字

        float width = textPaint.measureText(w.getStrContentPattern());

        StaticLayout layout = new StaticLayout(w.getStrContentPattern(),
                textPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f,
                true);

        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth() + 20, 200,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(10, 10);
        canvas.drawColor(Color.TRANSPARENT);
        layout.draw(canvas);

        return bitmap;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * results to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // The reverse of dip2px, rounding the same way. For example, 100 px at density 3.0 gives
        // 33.33 + 0.5, which truncates to 33 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 格式化根据服务器下发水印文字
     *
     * @param strDemo 下发水印文字
     * @return 绘制水印文字
     */
    public String formatWatermarkText(Context p, String strDemo, String watermarkUser) {

        // Builds the values that composeMessage substitutes for the placeholder keys USER,
        // REAL_NAME, DATE, TIME, MOBILENUMBER, IP and DevName. Keys are case-sensitive and must
        // match the pattern exactly.
        Map<String, String> map = new HashMap<String, String>();
        String userName;
        // A non-empty caller-supplied name wins. Null or empty falls back to the name stored for
        // the application.
        if (TextUtils.isEmpty(watermarkUser)) {
            userName = EMMInternalUtil.getUsername(p.getApplicationContext());
        } else {
            userName = watermarkUser;
        }
        map.put("USER", userName);
        map.put("REAL_NAME", EMMInternalUtil.getRealName(p.getApplicationContext()));
        map.put("DATE", getDate());
        map.put("TIME", getTime());
        // Concatenating with an empty string turns the value into text, so a null mobile value
        // appears as the word null rather than as empty text.
        map.put("MOBILENUMBER", "" + EMMInternalUtil.getUserMobile(p.getApplicationContext()));

        // A failure while reading the IP leaves the IP key absent, and a null address is stored as
        // null. In both cases composeMessage substitutes an empty string.
        try {
            map.put("IP", getIPAddress(p));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With no Bluetooth adapter, the manufacturer name is used. An empty adapter name
            // becomes "Android". An exception leaves DevName absent, which renders as empty.
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            if (myDevice == null) {
                map.put("DevName", Build.MANUFACTURER);
            } else {
                String strDevName = myDevice.getName();
                if (TextUtils.isEmpty(strDevName)) {
                    strDevName = "Android";
                }

                map.put("DevName", strDevName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placeholders not in the map, and values that are null, both come out as empty text.
        String info = composeMessage(strDemo, map);

        return info;
    }

    /**
     * Returns null when there is no active connected network or when the network is neither mobile
     * nor Wi-Fi.
     */
    public static String getIPAddress(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // On mobile data, the first non-loopback IPv4 address found on any network interface
            // is returned. Interface order decides which one wins when several exist.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                         .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                             .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            // Restricting the result to Inet4Address skips IPv6 addresses, so an
                            // interface that has only IPv6 addresses yields nothing.
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
                // On Wi-Fi, the address comes from WifiManager as a packed int, which
                // intIP2StringIP converts to dotted text.
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return intIP2StringIP(wifiInfo.getIpAddress());
            }
        }
        // Also reached when the mobile scan finds no suitable address or throws a SocketException.
        return null;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     *
     * @param ip
     * @return
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * json转水印对象
     *
     * @param jsonData
     * @return
     */
    public static Watermark formaterWatermark(String jsonData) {
        // Always returns a Watermark, never null. Keys missing from the JSON leave that field at
        // whatever default Watermark has.
        Watermark mWatermark = new Watermark();

        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            // Each key is read only if present. A present key with the wrong type throws
            // JSONException, which abandons all keys after it.
            if (jsonObject.has("strContentPattern")) {
                mWatermark.setStrContentPattern(jsonObject
                        .getString("strContentPattern"));
            }

            if (jsonObject.has("iWatermarkTransparent")) {
                mWatermark.setiWatermarkTransparent(jsonObject
                        .getInt("iWatermarkTransparent"));
            }

            if (jsonObject.has("iShowMode")) {
                mWatermark.setiShowMode(jsonObject.getInt("iShowMode"));
            }

            if (jsonObject.has("iXStart")) {
                mWatermark.setiXStart(jsonObject.getInt("iXStart"));
            }

            if (jsonObject.has("iYStart")) {
                mWatermark.setiYStart(jsonObject.getInt("iYStart"));
            }

            if (jsonObject.has("iWidth")) {
                mWatermark.setiWidth(jsonObject.getInt("iWidth"));
            }

            if (jsonObject.has("iHeight")) {
                mWatermark.setiHeight(jsonObject.getInt("iHeight"));
            }

            if (jsonObject.has("strColor")) {
                mWatermark.setStrColor(jsonObject.getString("strColor"));
            }

            if (jsonObject.has("iFontStyle")) {
                mWatermark.setiFontStyle(jsonObject.getInt("iFontStyle"));
            }

            if (jsonObject.has("strFontFaceName")) {
                mWatermark.setStrFontFaceName(jsonObject
                        .getString("strFontFaceName"));
            }

            if (jsonObject.has("iFontSize")) {
                mWatermark.setiFontSize(jsonObject.getInt("iFontSize"));
            }

            if (jsonObject.has("iLineSpacing")) {
                mWatermark.setiLineSpacing(jsonObject.getInt("iLineSpacing"));
            }

            if (jsonObject.has("iColumnSpacing")) {
                mWatermark.setiColumnSpacing(jsonObject.getInt("iColumnSpacing"));
            }

            if (jsonObject.has("uidsecpolicyid")) {
                mWatermark.setUidsecpolicyid(jsonObject
                        .getString("uidsecpolicyid"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If parsing fails partway, the object comes back with only the fields set before the
        // failure.
        return mWatermark;
    }

    /**
     * json数组转水印列表对象
     */
    public static List<Watermark> formaterWatermarkList(String jsonData) {
        // Parses a JSON array into Watermarks. Any exception stops the loop and returns the items
        // parsed so far.
        List<Watermark> list = new ArrayList<Watermark>();

        try {
            JSONArray jsonArray = new JSONArray(jsonData);

            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                // Elements may be JSON objects or strings holding JSON. The string form is what
                // formaterWatermarkList(List) writes, so the two methods round-trip.
                Object object = jsonArray.get(i);
                JSONObject item = null;
                if (object instanceof JSONObject) {
                    item = (JSONObject) object;
                } else if (object instanceof String) {
                    item = new JSONObject(object.toString());
                }

                // An element that is neither an object nor a string leaves item null. The
                // resulting exception stops the loop through the outer catch.
                Watermark watermark = formaterWatermark(item.toString());

                list.add(watermark);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 格式化水印为字符串
     *
     * @param mWatermark
     * @return
     */
    public static String formaterWatermark(Watermark mWatermark) {
        // Writes the same keys that formaterWatermark(String) reads, so the output parses back
        // into an equal set of fields.
        JSONObject jsonObject = new JSONObject();

        // Each put has its own try block, so one failing key does not prevent the keys after it
        // from being written.
        try {
            jsonObject.put("strContentPattern",
                    mWatermark.getStrContentPattern());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iWatermarkTransparent",
                    mWatermark.getiWatermarkTransparent());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iShowMode", mWatermark.getiShowMode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iXStart", mWatermark.getiXStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iYStart", mWatermark.getiYStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iWidth", mWatermark.getiWidth());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iHeight", mWatermark.getiHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("strColor", mWatermark.getStrColor());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iFontStyle", mWatermark.getiFontStyle());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("strFontFaceName", mWatermark.getStrFontFaceName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iFontSize", mWatermark.getiFontSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iLineSpacing", mWatermark.getiLineSpacing());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("iColumnSpacing", mWatermark.getiColumnSpacing());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("uidsecpolicyid", mWatermark.getUidsecpolicyid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON string produced here is what formaterWatermarkList(List) stores as each array
        // element.
        String strJson = jsonObject.toString();

        return strJson;
    }

    /**
     * 格式化集合为字符串
     */
    public static String formaterWatermarkList(List<Watermark> strData) {
        // A null or empty list returns an empty string rather than "[]", and
        // formaterWatermarkList(String) reads an empty string back as an empty list.
        String data = "";

        if (strData == null || strData.isEmpty()) {
            return data;
        }

        JSONArray jSONArray = new JSONArray();

        for (Watermark s : strData) {
            String objStr = formaterWatermark(s);
            // Each Watermark is stored as a JSON string element, not a nested object. The reader
            // handles this through its String branch.
            jSONArray.put(objStr);
        }
        data = jSONArray.toString();

        return data;
    }
}
