/*
 * Wraps Glide in static helpers that load a URL, a local file or a drawable resource into an
 * ImageView. Each helper sets a placeholder, an error image and caching choices, and can add
 * shapes such as rounded corners, circles, icon masks or avatar status masks; other helpers build
 * avatar and document URLs. Most loads first call checkInitImageLoader, which once per process
 * registers an OkHttp client whose network interceptor moves a token from the URL into an
 * openToken header and wraps response bodies to report download progress. They then call
 * checkContext, which drops the load when the Activity is finishing or destroyed. Shared state is
 * limited to the one-time registration flag, the Glide tag id flag and radius constants read from
 * resources when the class is initialised. Results other than a displayed image (progress,
 * bitmaps, bytes, measured sizes) come back through the small listener interfaces declared at the
 * end.
 */
package com.melvenix.android.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.zenleMex.checkin.transformations.AvatarMaskTransformation;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.glide.common.DispatchingProgressListener;
import com.melvenix.android.glide.common.GlideImageLoader;
import com.melvenix.android.glide.common.OkHttpProgressResponseBody;
import com.melvenix.android.glide.common.ProgressTarget;
import com.melvenix.android.glide.common.ResponseProgressListener;
import com.melvenix.android.glide.compat.FileNameGenerator;
import com.melvenix.android.glide.compat.ImageLoadingListener;
import com.melvenix.android.glide.compat.Md5FileNameGenerator;
import com.melvenix.android.glide.transformations.CropCircleTransformation;
import com.melvenix.android.glide.transformations.RoundedCornersTransformation;
import com.melvenix.android.glide.transformations.RoundedPercentageTransformation;
import com.melvenix.android.glide.transformations.V8AppIconStyleTransformation;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 图片显示加载类，支持圆角、百分比等形式
 */
public class ImageLoaderUtils {
    private static final String TAG = "ImageLoaderUtils";
    /**
     * Cross-fade length in milliseconds passed to Glide's crossFade in the isTran branches below;
     * 300 gives a fade of under a third of a second.
     */
    public static final int FADE_DURING = 300;

    /**
     * Subdirectory names that can be passed as dir to getLocalFile or createLocalFile, which
     * resolve them under StorageUtils' cache directory.
     */
    public final static String VOICE_DIR_NAME = "Voices";
    public final static String VIDEO_DIR_NAME = "Videos";
    public final static String IMAGE_DIR_NAME = "Images";
    public final static String WATERMARK_DIR_NAME = "WaterMark";
    public final static String ATTACHMENT_DIR_NAME = "Attachment";
    public final static String DecryptTempFILE = ".tempfile";

    /**
     * Evaluates to about 3.93 (330 divided by 84); the four-argument displayCornerByPercentage
     * passes it as its percentage argument.
     */
    public final static float COMMON_PERCENTAGE = 330F / 84F;


    /**
     * 确保当前目录存在
     *
     * @param mContext
     */
    public static void createLocalFile(Context mContext, String dir) {
        // mkdirs also creates any missing parent directories; an existing directory is left
        // untouched, so repeated calls are harmless.
        File app_icon_cache_file = new File(StorageUtils.getCacheDirectory(mContext), dir);
        if (!app_icon_cache_file.exists()) {
            app_icon_cache_file.mkdirs();
        }
    }

    /**
     * 返回本地路径
     *
     * @param mContext
     * @return
     */
    public static File getLocalFile(Context mContext, String dir) {
        // Resolves the same path as createLocalFile, so both methods agree on the directory. The
        // File is returned even if mkdirs could not create it, so callers that write into it must
        // handle a missing directory.
        File app_icon_cache_file = new File(StorageUtils.getCacheDirectory(mContext), dir);
        if (!app_icon_cache_file.exists()) {
            createLocalFile(mContext, dir);
        }
        return app_icon_cache_file;
    }

    public static void saveFileInDiskCache(final String imageUri, final File file) {
        try {
            // The target name is the MD5 hash of the URI, so the same URI always maps to the same
            // file name under FileUtils.IMAGE_PATH and a later lookup can rebuild the name from
            // the URI alone.
            final String profileImageUrl = FileUtils.getMD5Hash(imageUri);
            File nFile = new File(FileUtils.IMAGE_PATH, profileImageUrl);
            // renameTo moves the file rather than copying it; when it succeeds, the passed File no
            // longer exists at its old path.
            file.renameTo(nFile);
        } catch (Exception e) {
            // Any exception here, for example from hashing, is printed and swallowed; the caller
            // gets no signal that the file was not moved.
            e.printStackTrace();
        }
    }


    /**
     * Characters that Uri.encode leaves as they are when the interceptor re-encodes a URL. Because
     * '%' is among them, an already escaped sequence such as %20 is not escaped a second time,
     * while a raw space becomes %20.
     */
    protected final static String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    public static String getResizeUrl(String url) {
        // A null or empty URL is returned unchanged. Otherwise "&spec=80" is appended whether or
        // not the URL already has a query, so "a?x=1" becomes "a?x=1&spec=80". The two-argument
        // overload below chooses between '?' and '&' instead.
        if (VerifyTools.isEmpty(url)) {
            return url;
        }
        url += "&spec=80";
        return url;
    }

    public static String getPersonAvatarUrl(String personId) {
        // A null or empty personId yields null rather than a URL ending in "userId=".
        if (VerifyTools.isEmpty(personId)) {
            return null;
        }
        String BASEURL = MelvenixConfiguration.ip + "/space/c/photo/load?userId=";
        if (!BASEURL.startsWith("http://")) {
            BASEURL = "http://" + BASEURL;
        }
        return BASEURL + personId;
    }

    public static String getPersonAvatar(PersonDetail person) {
        // A null person returns null straight away, so the bit test below only runs on a real
        // PersonDetail.
        String url = null;
        if (person != null) {
            url = person != null ? person.photoUrl : null;
        } else {
            return url;
        }
        boolean hasOpened = false;
        // A negative hasOpened skips the test and leaves hasOpened false. Otherwise bit 2 is read:
        // 4 (binary 100) sets it, so the raw photoUrl is returned; 3 (binary 011) leaves it clear,
        // so the URL with spec=180 is returned.
        if (person.hasOpened >= 0) {
            hasOpened = ((person.hasOpened >> 2) & 1) == 1;
        }
        // A null photoUrl passes through getResizeUrl unchanged, so either branch then returns
        // null.
        String portaitUrl = getResizeUrl(url, 180);
        return hasOpened ? url : portaitUrl;
    }

    public static String getResizeUrl(String url, int spec) {
        // Chooses the separator from the URL itself: "a" with spec 180 becomes "a?spec=180", and
        // "a?x=1" becomes "a?x=1&spec=180". A null or empty URL comes back unchanged.
        if (VerifyTools.isEmpty(url)) {
            return url;
        }
        if (url.contains("?")) {
            url += "&spec=" + spec;
        } else {
            url += "?spec=" + spec;
        }
        return url;
    }

    public static String getGroupAvatar(Group group) {
        // Picks the first source that applies: for a public account the first participant's
        // photoUrl (the participant list must hold at least one entry), otherwise the group's own
        // photoUrl if non-empty, otherwise headerUrl, which may itself be null.
        String avatar = null;
        if (group != null) {
            if (group.isPublicAccount()) {
                avatar = group.paticipant.get(0).photoUrl;
            } else if (!VerifyTools.isEmpty(group.photoUrl)) {
                avatar = group.photoUrl;
            } else {
                avatar = group.headerUrl;
            }
        } else {
            // A null group yields a fixed default icon URL instead of null, so callers always get
            // something to load.
            avatar = "http://im.workchat.example/images/app/XT-10000.png";
        }
        return avatar;
    }

    public static String getDocumentPicUrl(String docid, String spec) {
        // The base is rebuilt from getMelveNixIp on each call. spec is appended after '?' without
        // encoding: docid "d1" with spec "w=100" gives base + "d1?w=100", and an empty spec gives
        // base + "d1". A null docid returns null whatever spec holds.
        String url = MelvenixConfiguration.getMelveNixIp() + "/microblog/filesvr/";
        if (docid != null) {
            if (VerifyTools.isEmpty(spec)) {
                url = url + docid;
            } else {
                url = url + docid + "?" + spec;
            }

        }
        return docid != null ? url : null;

    }

    public static void displayImage(Context context, String uri, ImageView imageView, int defaultRid) {
        // Defaults to isTran true, so the image fades in over FADE_DURING and defaultRid serves as
        // both placeholder and error image.
        displayImage(context, uri, imageView, defaultRid, true);
    }

    /**
     * 显示正方形图片，头像上
     * 显示无滤镜的 图片
     *
     * @param context
     * @param uri
     * @param imageView
     * @param defaultRid
     */
    public static void displayImageNoDiskConsideExif(Context context, String uri, ImageView imageView, int defaultRid) {
        // Keeps full disk caching but bypasses the memory cache, so each display decodes the image
        // again from disk instead of reusing an in-memory copy; no error drawable is set.
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (ctx != null) {
            Glide.with(ctx).load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .placeholder(defaultRid).into(imageView);
        }
    }

    /**
     * 显示图片接口
     *
     * @param context
     * @param uri
     * @param imageView
     * @param defaultRid
     */
    public static void displayImageWithSource(Context context, final String uri, final ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (ctx != null) {
            // Loads into a SimpleTarget instead of the view. SimpleTarget ignores onLoadStarted,
            // so the placeholder is not drawn into imageView, and only the finished drawable
            // reaches it through onResourceReady.
            Glide.with(ctx).load(uri)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageView.setImageDrawable(resource);
                        }
                    });
        }
    }

    private static Context checkContext(Context context) {
        // Returns the context to use, or null when the load should be dropped; every caller skips
        // the request on null.
        if (context != null) {
            // FragmentActivity is tested first but gets the same test as a plain Activity.
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
            // isFinishing alone.
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                if (fragmentActivity.isFinishing() ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentActivity.isDestroyed())) {
                    return null;
                }

            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    return null;
                }
            }
        } else {
            // A null context is logged and replaced by the application context, so the load still
            // runs but is tied to the application's lifecycle rather than a screen's.
            Log.e(TAG, "checkContext::context == null");
            return MelvenixApplication.getContext();
        }
        // Contexts that are not an Activity, such as the Application or a Service, pass through
        // without any lifecycle check.
        return context;
    }


    public static void displayImage(Context context, String uri, ImageView imageView, int defaultStartRid, int defaultFailedRid) {
        // Defaults to isTran false, which takes the still-bitmap path with no fade.
        displayImage(context, uri, imageView, defaultStartRid, defaultFailedRid, false);
    }

    public static void displayImage(Context context, String uri, ImageView imageView, int defaultStartRid, int defaultFailedRid, boolean isTran) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // isTran true builds a drawable request, so an animated GIF plays and the image fades
            // in over FADE_DURING. false decodes through asBitmap, which yields one still frame
            // and no fade.
            if (isTran) {
                Glide.with(ctx).load(uri).error(defaultFailedRid).crossFade(FADE_DURING).placeholder(defaultStartRid)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } else {
                Glide.with(ctx).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultStartRid).error(defaultFailedRid).into(imageView);
            }
        }
    }

    public static void displayImageOne(Context context, String uri, ImageView imageView, int defaultStartRid, int defaultFailedRid, boolean isTran) {
        // Same as the six-argument displayImage except that the bitmap branch adds fitCenter,
        // which scales the whole image to fit inside the view's bounds without cropping.
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            if (isTran) {
                Glide.with(ctx).load(uri).error(defaultFailedRid).crossFade(FADE_DURING).placeholder(defaultStartRid)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } else {
                Glide.with(ctx).load(uri).asBitmap().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultStartRid).error(defaultFailedRid).into(imageView);
            }
        }
    }

    /**
     * 不设置动态图
     *
     * @param context
     * @param uri
     * @param imageView
     * @param defaultStartRid
     * @param defaultFailedRid
     */
    public static void displayImageWithoutGif(Context context, String uri, ImageView imageView,
                                              int defaultStartRid, int defaultFailedRid) {
        // asBitmap on every call, so animated images are shown as a single still frame regardless
        // of source type.
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            Glide.with(ctx).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultStartRid).error(defaultFailedRid).into(imageView);
        }
    }

    public static void displayImage(Context context, String uri, ImageView imageView, int defaultRid, boolean isTran) {
        // defaultRid is used for both the placeholder and the error image.
        checkInitImageLoader();
        displayImage(context, uri, imageView, defaultRid, defaultRid, isTran);
    }

    /**
     * 不设置动态图
     *
     * @param context
     * @param uri
     * @param imageView
     * @param defaultRid
     * @param isTran
     */
    public static void displayImageWithoutGif(Context context, String uri, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        // Delegates with defaultRid as both the placeholder and the error image, to the overload
        // that decodes a still bitmap.
        displayImageWithoutGif(context, uri, imageView, defaultRid, defaultRid);
    }

    /**
     * 淡入显示，不走内存和磁盘缓存
     *
     * @param context
     * @param uri
     * @param imageView
     * @param defaultRid
     * @param duration
     * @param listener
     */
    public static void displayImageFadeNoCache(final Context context, final String uri,
                                               final ImageView imageView,
                                               final int defaultRid,
                                               final int duration,
                                               final ImageLoadingListener listener) {
        // Nothing is read from or written to either cache, so every call fetches the image from
        // its source again. listener must be non-null, since both callbacks call it without a
        // check.
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            Glide.with(ctx).load(uri).error(defaultRid).crossFade(duration).placeholder(defaultRid)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            listener.onLoadingFailed(uri, imageView);
                            // Returning false lets Glide go on and show the error drawable;
                            // returning true would leave the target untouched.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The request yields a drawable, not a bitmap, so null is passed as
                            // the loaded image; returning false lets Glide set the drawable with
                            // its fade.
                            listener.onLoadingComplete(uri, imageView, null);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }


    public static void displayImage(Context context, final String uri, final ImageView imageView, int defaultStartRid, int defaultFailedRid, final ImageLoadingListener listener) {
        checkInitImageLoader();
        // onLoadingStarted fires before checkContext. If the Activity is finishing, no request is
        // made and no completion or failure callback ever follows this one. listener must be
        // non-null.
        listener.onLoadingStarted(uri, imageView);
        Context ctx = checkContext(context);
        if (null != ctx) {
            Glide.with(ctx).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultStartRid).error(defaultFailedRid)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.onLoadingFailed(uri, imageView);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Passes the decoded bitmap to the listener; returning false still
                            // lets Glide put it into imageView.
                            listener.onLoadingComplete(uri, imageView, resource);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    public static void displayImage(Context context, final String uri, final ImageView imageView, int defaultStartRid, final ImageLoadingListener listener) {
        checkInitImageLoader();
        displayImage(context, uri, imageView, defaultStartRid, defaultStartRid, listener);
    }

    public static void displayImageWithRadix(Context context, final String uri, final ImageView imageView, int defaultStartRid, int defaultFailedRid, final ImageLoadingListener listener, int radix) {
        {
            // CenterCrop runs before the rounding, so the corners are cut on the image that
            // actually fills the view. In the opposite order, the crop could trim away the rounded
            // corners.
            checkInitImageLoader();
            listener.onLoadingStarted(uri, imageView);
            Context ctx = checkContext(context);
            if (null != ctx) {
                Glide.with(ctx).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultStartRid).error(defaultFailedRid)
                        .transform(new CenterCrop(context), new RoundedCornersTransformation(context, radix, 0))
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                listener.onLoadingFailed(uri, imageView);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                listener.onLoadingComplete(uri, imageView, resource);
                                return false;
                            }
                        })
                        .into(imageView);
            }
        }
    }

    public static void displayImage(Context context, String uri, final ImageView imageView, int defaultRid, final ImageView.ScaleType beforeScaleType, final ImageView.ScaleType afterScaleType) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // The first scale type is applied at once, so the placeholder is drawn with it while
            // the load runs.
            imageView.setScaleType(beforeScaleType);
            Glide.with(ctx).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide show defaultRid as the error image, still
                            // drawn with beforeScaleType.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The second scale type is applied only on success, just before Glide
                            // sets the bitmap, so a failed load keeps beforeScaleType.
                            imageView.setScaleType(afterScaleType);
                            return false;
                        }
                    }).placeholder(defaultRid).error(defaultRid).into(imageView);
        }
    }

    /*对图片进行圆角处理*/
    public static void displayImage(Context context, String uri, ImageView imageView, int defaultRid, boolean isTran, int radix) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // The corner transformation is built with the application context, and the same
            // instance serves both branches; isTran only adds the FADE_DURING cross-fade.
            Transformation<Bitmap> transformation = new RoundedCornersTransformation(
                    MelvenixApplication.getContext(), radix, 0);
            if (isTran) {
                Glide.with(ctx)
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(transformation).placeholder(defaultRid).error(defaultRid).crossFade(FADE_DURING).into(imageView);
            } else {
                Glide.with(ctx)
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(transformation).placeholder(defaultRid).error(defaultRid).into(imageView);
            }

        }
    }

    /**
     * Read once when the class is initialised, through AndroidUtils.appCtx(), so the class must
     * not be initialised before that context exists. getDimension returns density-scaled pixels as
     * a float and the cast truncates, so 10.5 becomes 10.
     */
    public static final int COMMON_RADIX = (int) AndroidUtils.appCtx().getResources().getDimension(R.dimen.common_corners_radius);

    //普通的圆角，可指定圆角位置
    public static void displayCommonSelectedImage(Context context, String uri, ImageView imageView, int defaultRid, RoundedCornersTransformation.CornerType cornerType)
    {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (ctx != null)
        {
            // CenterCrop fills the view first, then only the corners named by cornerType are
            // rounded with COMMON_RADIX; for example, a top-only type leaves the bottom corners
            // square.
            Glide.with(ctx).load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid)
                    .bitmapTransform(new CenterCrop(MelvenixApplication.getContext())
                            ,new RoundedCornersTransformation(MelvenixApplication.getContext(),COMMON_RADIX,0,cornerType))
                    .into(imageView);
        }

    }

    //拦截加载请求，只初始化一次
    private static volatile boolean bInit = false;

    private static void checkInitImageLoader() {
        // Only the first call does any work: it sets the flag and installs the OkHttp loader, and
        // every later call returns after one read. The flag is set before registration, so if
        // registration throws it is not attempted again.
        if (!bInit) {
            bInit = true;
            // One listener instance is shared by every response body this interceptor wraps, so
            // progress for all downloads is routed through it.
            final ResponseProgressListener listener = new DispatchingProgressListener();
            // 进行拦截，把 URL 中附带的 token 取出放入请求头，并统计下载进度
            Interceptor requestLogInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request_ = chain.request();

                    Request.Builder builder = request_.newBuilder();
                    // Only URLs carrying the token marker are rewritten; any other request goes
                    // out with its original URL and headers.
                    if (request_.url() != null
                            && request_.url().toString().contains("&theAndroidMelvenixOpenTokenForEmpServer=")) {
                        String url = request_.url().toString();
                        // lastIndexOf means everything after the final marker is taken as the
                        // token, including any later query pairs. For
                        // "…/a?x=1&theAndroidMelvenixOpenTokenForEmpServer=abc" the token is "abc"
                        // and the URL becomes "…/a?x=1".
                        int index = url.lastIndexOf("&theAndroidMelvenixOpenTokenForEmpServer=");
                        // The token starts right after the marker. A URL that ends with the marker
                        // yields an empty token, and then no header is added.
                        String token = url.substring(("&theAndroidMelvenixOpenTokenForEmpServer=").length() + index);
                        String newurl = url.substring(0, index);
                        if (!TextUtils.isEmpty(token)) {
                            builder.header("openToken", token);
                        }
                        // Re-encodes the shortened URL while keeping the characters in
                        // ALLOWED_URI_CHARS, so separators and existing escapes survive and
                        // characters such as spaces are escaped.
                        newurl = Uri.encode(newurl, ALLOWED_URI_CHARS);
                        builder.url(new URL(newurl));

                    }
                    // The rewritten request goes to the network, but the progress body below is
                    // keyed by request_.url(), the URL before rewriting. Progress therefore
                    // matches the string the caller loaded, marker and token included.
                    Response response = chain.proceed(builder.build());
                    // Wrapping the body lets byte counts be reported to the listener as Glide
                    // reads the stream.
                    ResponseBody responseBody = new OkHttpProgressResponseBody(request_.url(), response.body(), listener);
                    Response response1 = response.newBuilder()
                            .body(responseBody)
                            .build();

                    return response1;
                }
            };

            // Added as a network interceptor, so it runs around each actual HTTP exchange,
            // including each redirect hop, rather than once per call.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(requestLogInterceptor)
                    .build();

            // Replaces Glide's default GlideUrl-to-InputStream loader on the application-wide
            // Glide instance. HTTP string models pass through GlideUrl, so they are fetched by
            // this client from then on.
            Glide.get(MelvenixApplication.getInstance())
                    .register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        }
    }

    /**
     * 清除缓存
     */
    public static void clearImageLoaderMemoryCache() {
        // Empties only Glide's memory cache; files in the disk cache are kept. Glide requires this
        // call on the main thread.
        Glide.get(MelvenixApplication.getContext()).clearMemory();
    }

    /**
     * Always returns null. The bitmap arrives asynchronously through listener.onSuccess when one
     * was decoded; a failed decode that is caught here leaves bitmap null, and onError is sent.
     */
    public static Bitmap findBitmapByUri(String imageUrl, final ILoadBitmapListener listener) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Holds the result from run so that success, which runs afterwards, can pass it on. A
            // new runnable is created per call, so concurrent calls do not share it.
            private Bitmap bitmap = null;
            @Override
            public void success(Object data) {
                if(bitmap != null)
                {
                    if(listener != null)
                        listener.onSuccess(bitmap);
                }
                else if(listener != null)
                {
                    listener.onError("");
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                // Both dimensions are SIZE_ORIGINAL, so the bitmap is decoded at the source's full
                // size with no downsampling, and memory use grows with the image's pixel count.
                FutureTarget<Bitmap> bitmapFutureTarget = Glide
                        .with(MelvenixApplication.getContext())
                        .load(imageUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(Target.SIZE_ORIGINAL,
                                Target.SIZE_ORIGINAL);

                try {
                    // get blocks this worker thread until Glide finishes decoding or fails.
                    bitmap = bitmapFutureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                // Failure reports an empty string, the same text success sends when no bitmap was
                // decoded, so the listener cannot tell the two cases apart.
                if(listener != null)
                    listener.onError("");
            }
        });

        return null;
    }

    public static FileNameGenerator diskCacheFileNameGenerator() {
        // Returns a new generator on each call; it holds no per-call state of its own in this
        // class.
        return new Md5FileNameGenerator();
    }

    public static boolean isExistedInDiskCache(String keyUrl) {
        return GlideImageLoader.isCachedInDisk(MelvenixApplication.getInstance(), keyUrl);
    }

    public static File getFileInDiskCache(String keyUrl) {
        return GlideImageLoader.findInDiskCache(MelvenixApplication.getContext(), keyUrl);
    }

    //#################################源生图片加载###############################################################

    public static void displayDrawableImage(Context context, int drawableId, ImageView imageView, int defaultRid, boolean isTran) {
        // Loads a drawable resource id through Glide. isTran true adds a cross-fade; false decodes
        // a still bitmap.
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            if (isTran) {
                Glide.with(ctx).load(drawableId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(FADE_DURING).placeholder(defaultRid).error(defaultRid).into(imageView);
            } else {
                Glide.with(ctx).load(drawableId)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid).into(imageView);
            }

        }
    }

    /**
     * display file
     *
     * @param context
     * @param filePath
     * @param imageView
     * @param defaultRid
     * @param isTran
     */
    public static void displayFileImage(Context context, String filePath, ImageView imageView, int defaultRid, boolean isTran) {
        // new File throws NullPointerException for a null filePath before any request is built.
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            if (isTran) {
                // Both branches centre-crop to a square and then cut a circle, so the result is
                // always round; isTran only adds the fade.
                Glide.with(ctx).load(new File(filePath))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(FADE_DURING).placeholder(defaultRid).error(defaultRid)
                        .bitmapTransform(new CenterCrop(ctx), new CropCircleTransformation(ctx))
                        .into(imageView);
            } else {
                Glide.with(ctx).load(new File(filePath))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid)
                        .bitmapTransform(new CenterCrop(ctx), new CropCircleTransformation(ctx))
                        .into(imageView);
            }
        }
    }


    public Bitmap getScaleBitmap(Activity context, Bitmap bitmap) {

        // The bitmap must have a non-zero width, since w divides below.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        //宽度取屏幕宽的四分之一
        int mItemW = context.getResources().getDisplayMetrics().widthPixels / 4;

        // The target is a quarter of the screen width, with the height following the bitmap's
        // aspect ratio. A 1080-pixel screen and a 1000x333 bitmap give 270 wide and 270*333/1000 =
        // 89 high after integer division.
        int reqHeight = (mItemW * h) / w;

        // 要求绘制到的宽
        int reqWith = mItemW;

        // 按比例缩放到目标大小
        Rect Rctdst = new Rect(0, 0, mItemW,
                (mItemW * h) / w);

        Rect RctSrc = new Rect(0, 0, w, h);
        int srcWidth = RctSrc.right - RctSrc.left;
        int srcHeight = RctSrc.bottom - RctSrc.top;

        // Compares cross products to find which side of the source is relatively too long, then
        // shortens that side to the target ratio. For 1000x333 into 270x89: 1000*89 = 89000 is not
        // greater than 270*333 = 89910, so srcHeight becomes 1000*89/270 = 329.
        if (srcWidth * reqHeight > reqWith * srcHeight) {
            srcWidth = (srcHeight * reqWith) / reqHeight;
        } else {
            srcHeight = (srcWidth * reqHeight) / reqWith;
        }
        //修正位图源文件中的截取位置
        RctSrc.top = (bitmap.getHeight() - srcHeight) / 2;
        RctSrc.left = (bitmap.getWidth() - srcWidth) / 2;
        RctSrc.right = RctSrc.left + srcWidth;
        RctSrc.bottom = RctSrc.top + srcHeight;

        Bitmap tempBitmap = null;

        try {
            // ARGB_8888 uses four bytes per pixel, so the 270x89 example needs about 96 KB.
            tempBitmap = Bitmap.createBitmap(reqWith, reqHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, RctSrc, Rctdst, paint);

        } catch (OutOfMemoryError e) {

        }
        // Returns null when creating the bitmap ran out of memory, so callers must handle a null
        // result.
        return tempBitmap;

    }

    //显示带圆角的图片
    public static void displayImageWithRadix(Context context, String uri, ImageView imageView, int defaultRid, int radix) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // Uses a drawable request with no listener; CenterCrop fills the view before the
            // corners are rounded with radix.
            Glide.with(ctx).load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid)
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radix, 0))
                    .into(imageView);
        }
    }

    public static void displayCommonRadixAvatar(Context context, String uri, ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        // Rounds with COMMON_RADIX, the density-scaled size from resources.
        displayImageWithRadix(context, uri, imageView, defaultRid, COMMON_RADIX);
    }

    public static void displayDrawableCommonRadixAvatar(Context context, int drawableId, ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        // Same as displayCommonRadixAvatar but for a drawable resource id.
        displayDrawableImageWithRadix(context, drawableId, imageView, defaultRid, COMMON_RADIX);
    }

    /**
     * A fixed value of 22 that, unlike COMMON_RADIX, is not read from resources.
     * displayCircleRadixAvatar rounds corners with it rather than cutting a circle.
     */
    public static final int CIRCLE_RADIX = 22;

    public static void displayCircleRadixAvatar(Context context, String uri, ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        displayImageWithRadix(context, uri, imageView, defaultRid, CIRCLE_RADIX);
    }

    /**
     * Read at class initialisation in the same way as COMMON_RADIX, and truncated to whole pixels.
     */
    public static final int MSG_BUBBLE_RADIX_BIG = (int) AndroidUtils.appCtx().getResources().getDimension(R.dimen.msg_bubble_corners_radius_big);

    public static final int MSG_BUBBLE_RADIX_SMALL = (int) AndroidUtils.appCtx().getResources().getDimension(R.dimen.msg_bubble_corners_radius_small);

    public static void displayCommonRadixAvatar(Context context, String uri, ImageView imageView) {
        checkInitImageLoader();
        // Uses R.drawable.common_img_people as both placeholder and error image.
        displayCommonRadixAvatar(context, uri, imageView, R.drawable.common_img_people);
    }


    //直接显示源生图片
    public static void displayDrawableImageWithRadix(Context context, int drawableId, ImageView imageView, int defaultRid, int radix) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // Unlike the URL variant, no CenterCrop runs before the rounding and no error drawable
            // is set.
            Glide.with(ctx).load(drawableId).
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new RoundedCornersTransformation(context, radix, 0)).placeholder(defaultRid).into(imageView);
        }
    }

    /**
     * 直接设置源生图片为圆形
     *
     * @param context
     * @param drawableId
     * @param imageView
     * @param defaultRid
     */
    public static void displayDrawableCircle(Context context, int drawableId, ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // CenterCrop makes the image fill a square before CropCircleTransformation cuts the
            // circle from it.
            Glide.with(ctx).load(drawableId).
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new CenterCrop(ctx), new CropCircleTransformation(ctx)).placeholder(defaultRid).into(imageView);

        }
    }

    public static void displayCommonRadixDrawable(Context context, int drawableId, ImageView imageView, int defaultRid) {
        // Same path as displayDrawableCommonRadixAvatar, minus the checkInitImageLoader call,
        // which a local resource does not need.
        displayDrawableImageWithRadix(context, drawableId, imageView, defaultRid, COMMON_RADIX);
    }

    public static void displayCircleRadixDrawable(Context context, int drawableId, ImageView imageView, int defaultRid) {
        // Calls displayDrawableImageWithRadix with COMMON_RADIX, exactly as
        // displayCommonRadixDrawable does.
        displayDrawableImageWithRadix(context, drawableId, imageView, defaultRid, COMMON_RADIX);
    }

    public static void removeCacheByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

    }

    /*********************************************************************************************/
    /**
     * 显示圆形图片
     *
     * @param context
     * @param uri
     * @param imageView
     */

    public static void displayImageCircle(Activity context, String uri, ImageView imageView, int defaultRid) {
        // An Activity argument resolves to the Context overload of the five-argument method, so it
        // goes through checkContext.
        displayImageCircle(context, uri, imageView, defaultRid, false);
    }

    public static void displayImageCircle(Fragment context, String uri, ImageView imageView, int defaultRid) {
        // A Fragment argument resolves to the Fragment overload below, which ties the request to
        // the fragment's lifecycle.
        displayImageCircle(context, uri, imageView, defaultRid, false);
    }

    public static void displayImageCircle(Context context, String uri, ImageView imageView, int defaultRid) {
        displayImageCircle(context, uri, imageView, defaultRid, false);
    }

    public static void displayImageCircle(Activity context, String uri, ImageView imageView) {
        // Uses R.drawable.common_img_people as both placeholder and error image, without a fade.
        displayImageCircle(context, uri, imageView, R.drawable.common_img_people, false);
    }

    public static void displayImageCircle(Fragment context, String uri, ImageView imageView) {
        displayImageCircle(context, uri, imageView, R.drawable.common_img_people, false);
    }

    public static void displayImageCircle(Context context, String uri, ImageView imageView) {
        displayImageCircle(context, uri, imageView, R.drawable.common_img_people, false);
    }

    public static void displayImageCircle(Context context, String uri, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // Both branches centre-crop and then cut a circle; isTran only adds the FADE_DURING
            // cross-fade.
            if (isTran) {
                Glide.with(ctx).load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid).crossFade(FADE_DURING)
                        .bitmapTransform(new CenterCrop(ctx), new CropCircleTransformation(ctx)).into(imageView);
            } else {
                Glide.with(ctx).load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid)
                        .bitmapTransform(new CenterCrop(ctx), new CropCircleTransformation(ctx)).into(imageView);
            }
        }
    }

    public static void displayImageCircle(Fragment fragment, String uri, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        // Below API 13, or when the fragment is detached, no request is made and imageView keeps
        // whatever it already shows. The transformations use fragment.getActivity(), which the
        // attached check keeps available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && !fragment.isDetached()) {
            if (isTran) {
                Glide.with(fragment).load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid).crossFade(FADE_DURING)
                        .bitmapTransform(new CenterCrop(fragment.getActivity()), new CropCircleTransformation(fragment.getActivity())).into(imageView);
            } else {
                Glide.with(fragment).load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid)
                        .bitmapTransform(new CenterCrop(fragment.getActivity()), new CropCircleTransformation(fragment.getActivity())).into(imageView);
            }
        }
    }

    public static void displayDrawable(Context context, int drawableId, ImageView imageView, int defaultRid, boolean isTran) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // Both branches circle-crop the resource after CenterCrop; isTran only adds the fade.
            if (isTran) {
                Glide.with(ctx).load(drawableId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid).crossFade(FADE_DURING)
                        .bitmapTransform(new CenterCrop(ctx), new CropCircleTransformation(ctx)).into(imageView);
            } else {
                Glide.with(ctx).load(drawableId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid)
                        .bitmapTransform(new CenterCrop(ctx), new CropCircleTransformation(ctx)).into(imageView);
            }
        }
    }

    public static void displayDrawable(Fragment fragment, int drawableId, ImageView imageView, int defaultRid, boolean isTran) {
        // Same guard as the Fragment overload of displayImageCircle. No checkInitImageLoader call
        // is made, since a resource id does not use the network loader.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && !fragment.isDetached()) {
            if (isTran) {
                Glide.with(fragment).load(drawableId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid).crossFade(FADE_DURING)
                        .bitmapTransform(new CenterCrop(fragment.getActivity()), new CropCircleTransformation(fragment.getActivity())).into(imageView);
            } else {
                Glide.with(fragment).load(drawableId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid)
                        .bitmapTransform(new CenterCrop(fragment.getActivity()), new CropCircleTransformation(fragment.getActivity())).into(imageView);
            }
        }
    }

    /*********************************************************************************************/


    public static void displayCornerByPercentage(Context context, String url, ImageView imageView, int defaultRid) {
        // Uses defaultRid as both placeholder and error image, with no fade, and passes
        // COMMON_PERCENTAGE as the percentage.
        displayCornerByPercentage(context, url, imageView, defaultRid, defaultRid, false, COMMON_PERCENTAGE);
    }

    public static void displayCornerByPercentage(Context context, String url, ImageView imageView, int defaultRid, int errorRid, boolean isTran, float percentage) {

        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // FitCenter scales the whole image inside the view before
            // RoundedPercentageTransformation shapes its corners. This is the only overload where
            // the error image can differ from the placeholder.
            if (isTran) {
                Glide.with(ctx).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(errorRid).crossFade(FADE_DURING)
                        .bitmapTransform(new FitCenter(ctx), new RoundedPercentageTransformation(ctx, 0)).into(imageView);
            } else {
                Glide.with(ctx).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(errorRid)
                        .bitmapTransform(new FitCenter(ctx), new RoundedPercentageTransformation(ctx, 0)).into(imageView);
            }
        }


    }


    public static void displayImage(Context context, String url, int defaultRid, final ILoadProgressListener listener) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // The bitmap goes to listener.onResourceReady rather than into a view; the
            // ProgressTarget wrapper adds the connection and download callbacks.
            ProgressTarget<String, Bitmap> target = new ProgressTarget<String, Bitmap>(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (listener != null)
                        listener.onResourceReady(resource, glideAnimation);
                }
            }) {
                protected void onConnecting() {
                    if (listener != null)
                        listener.onConnecting();
                }

                protected void onDownloading(long bytesRead, long expectedLength) {
                    // Only logged: 512 bytes read of 2048 expected gives "25.0%".
                    // listener.onDownloading receives the raw byte counts.
                    String formatStr = String.format("%.1f%%", 100f * bytesRead / expectedLength);
                    Log.d("ImageProgress", "formatStr = " + formatStr);

                    if (listener != null)
                        listener.onDownloading(bytesRead, expectedLength);
                }


                @Override
                public float getGranualityPercentage() {
                    // The value 0.1f is handed to ProgressTarget as its granularity setting.
                    return 0.1f;
                }

                protected void onDownloaded() {
                    if (listener != null)
                        listener.onDownloaded();
                }

                protected void onDelivered() {
                    if (listener != null)
                        listener.onDelivered();
                }
            };
            // The target is given the same url string as the request below, so the target and the
            // request refer to one model.
            target.setModel(url);
            // SOURCE caches only the original downloaded data, and fitCenter scales the decoded
            // bitmap. fallback shows defaultRid when url is null.
            Glide.with(ctx).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().fallback(defaultRid).into(target);
        }

    }

    public static void displayGif(Context context, boolean play, String url, ImageView imageView) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            if (play) {
                // play true builds a drawable request, so an animated GIF runs. SOURCE keeps the
                // original file in the disk cache, so the animation can be decoded again later.
                Glide.with(ctx).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            } else {
                // play false decodes through asBitmap, which shows a single still frame of the
                // animation.
                Glide.with(ctx).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
        }

    }

    public static void displayGif(Context context, boolean play, String url, ImageView imageView, int defaultRid) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            if (play) {
                // Same as the four-argument displayGif, with defaultRid shown while loading.
                Glide.with(ctx).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultRid).into(imageView);
            } else {
                Glide.with(ctx).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultRid).into(imageView);
            }
        }

    }

    public static void displayImage(Context context, String url, ImageView imageView, int defaultRid, Transformation<Bitmap>... transformations) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // Placeholder and error image both come from R.drawable.common_img_place_pic. The
            // transformations run in the order given.
            Glide.with(ctx).load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_img_place_pic).error(R.drawable.common_img_place_pic)
                    .transform(transformations).into(imageView);
        }

    }

    public static void displayImage(Context context, final String uri, final ImageView imageView, int defaultStartRid, int defaultFailedRid, final ImageLoadingListener listener, Transformation<Bitmap>... transformations) {
        checkInitImageLoader();
        // Same listener order as the other listener overloads: started first, then exactly one of
        // failed or complete, but only if checkContext allowed the load.
        listener.onLoadingStarted(uri, imageView);
        Context ctx = checkContext(context);
        if (null != ctx) {
            Glide.with(ctx).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultStartRid).error(defaultFailedRid)
                    .transform(transformations)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.onLoadingFailed(uri, imageView);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            listener.onLoadingComplete(uri, imageView, resource);
                            return false;
                        }
                    })
                    .into(imageView);
        }

    }

    public static void displayImage(Context context, final String uri, final ImageView imageView, Drawable defaultStartRid, int defaultFailedRid, final ImageLoadingListener listener, Transformation<Bitmap>... transformations) {
        checkInitImageLoader();
        listener.onLoadingStarted(uri, imageView);
        Context ctx = checkContext(context);
        if (null != ctx) {
            // Takes the placeholder as a Drawable instead of a resource id, so an already built
            // drawable, such as the image currently shown, can stay visible while loading.
            Glide.with(ctx).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultStartRid).error(defaultFailedRid)
                    .transform(transformations)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.onLoadingFailed(uri, imageView);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            listener.onLoadingComplete(uri, imageView, resource);
                            return false;
                        }
                    })
                    .into(imageView);
        }

    }


    public static void measureViewByImageSource(Context context, String url, final ImageView imageView, final boolean relyHeight, final OnMeasureViewListener listener) {
        // SIZE_ORIGINAL makes the drawable's intrinsic size equal to the source image size, which
        // the aspect ratio below needs. No checkContext or checkInitImageLoader call is made here.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // 按图片原始宽高比调整 ImageView 的尺寸
                int pictureWidth = ((GlideDrawable)glideDrawable).getIntrinsicWidth();
                int pictureHeight = ((GlideDrawable)glideDrawable).getIntrinsicHeight();

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                int viewWidth;
                int viewHeight;
                // The size on the relied side is used as a pixel number. It must be an exact size,
                // because MATCH_PARENT (-1) or WRAP_CONTENT (-2) would feed a negative value into
                // the ratio.
                if(relyHeight)
                {
                    // Keeps the height and derives the width: height 300 with an 800x600 picture
                    // gives 300*800/600 = 400.
                    viewWidth = (int) (layoutParams.height*(pictureWidth*1.0f)/pictureHeight);
                    viewHeight = layoutParams.height;
                }else {
                    // Keeps the width and derives the height: width 300 with an 800x600 picture
                    // gives 300*600/800 = 225.
                    viewWidth = layoutParams.width;
                    viewHeight = (int)(layoutParams.width*(pictureHeight*1.0f)/pictureWidth);
                }
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                imageView.setLayoutParams(layoutParams);
                imageView.layout(0,0,0,0);

                if(listener != null)
                {
                    // The listener receives the source size and the new view size, and is called
                    // only when the image loaded.
                    listener.onMeasureDone(pictureWidth,pictureHeight,viewWidth,viewHeight);
                }
            }
        });
    }

    public interface OnMeasureViewListener {
         void onMeasureDone(int bitmapWidth,int bitmapHeight,int viewWidth,int viewHeight);
    }

    public static void getImageBytesByUrl(Context context, String url,final IImageByteFoundedListener listener) {
        // Decodes into a bitmap bounded by 120x120 and encodes it as a byte array. The listener is
        // called only on success, and a failure produces no callback.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .toBytes()
                .override(120,120)
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        if(listener != null)
                            listener.onFindBytes(resource);
                    }
                });
    }

    public interface IImageByteFoundedListener
    {
        void onFindBytes(byte[] bytes);
    }

    public static void putBitmapInMemoryCache(String imageUrl,Bitmap bitmap)
    {
    }


    /**
     * 不使用磁盘缓存，显示带圆角的图片
     *
     * @param context
     * @param uri
     * @param imageView
     * @param defaultRid
     */
    public static void displayImageNoCache(Context context, String uri, ImageView imageView, int defaultRid, ImageLoadingListener listener) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // The corner radius is a fixed 20, not read from resources.
            Transformation<Bitmap> transformation = new RoundedCornersTransformation(
                    MelvenixApplication.getContext(), 20, 0);

            // Disk caching is off but the memory cache is still used, so a repeat display in the
            // same process can come from memory. listener may be null here.
            Glide.with(ctx).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).transform(transformation)
                    .placeholder(defaultRid).error(defaultRid)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if (listener != null)
                                listener.onLoadingFailed(uri, imageView);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (listener != null)
                                listener.onLoadingComplete(uri, imageView, resource);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }
    /*********************************************************************************************/


    //下载文件，同步等待结果

    public static File downloadOnly(final Context context ,final String uri)
    {
        // Blocks the calling thread until the download finishes and returns the file in Glide's
        // disk cache, at full source size. Glide does not allow this get on the main thread.
        final FutureTarget<File> cacheFile = Glide.with(context)
                .load(uri).downloadOnly(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);

        try {
            return cacheFile.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // null is returned after an interrupt or a failed download, with the stack trace printed.
        return null;
    }

    public static void downloadOnly(Context context ,final String uri ,final ILoadBitmapListener listener)
    {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // Delivers a decoded bitmap rather than a file. Progress is only logged and the other
            // progress hooks do nothing.
            ProgressTarget<String, Bitmap> target = new ProgressTarget<String, Bitmap>(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (listener != null)
                        listener.onSuccess(resource);
                }
            }) {
                protected void onConnecting() {
                }

                protected void onDownloading(long bytesRead, long expectedLength) {
                    String formatStr = String.format("%.1f%%", 100f * bytesRead / expectedLength);
                    Log.d("ImageProgress", "formatStr = " + formatStr);
                }


                @Override
                public float getGranualityPercentage() {
                    return 0.1f;
                }

                protected void onDownloaded() {
                }

                protected void onDelivered() {
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Failures reach the listener only through this override, with the fixed text
                    // "onDelivered" as the message.
                    if(listener != null)
                    {
                        listener.onError("onDelivered");
                    }
                }
            };
            target.setModel(uri);
            // SOURCE keeps the original download on disk; fitCenter scales the decoded bitmap.
            Glide.with(ctx).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(target);
        }

    }

    /**
     * Set only inside the synchronized initGlideTagId, so the class lock guards it.
     */
    private static boolean glideTagIdSet;

    /**
     * Glide keeps its request in a view tag of its own id, so that the lists can keep their own
     * tags on the image views they load into. Runs once, before any image is loaded.
     */
    public static synchronized void initGlideTagId() {
        if (!glideTagIdSet) {
            glideTagIdSet = true;
            ViewTarget.setTagId(R.id.glide_tag);
        }
    }

    public static ReqManager with(Context con)
    {
       return new ReqManager(con);
    }

        //####################################V8的App图标显示策略###########################################################################

    public static void displayV8AppIconStyle(Context context, String url, ImageView imageView, int defaultRid, int errorRid, boolean isTran) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            if (isTran) {
                // FitCenter scales the icon to fit first, then V8AppIconStyleTransformation
                // applies the icon_v8_app_mask_white mask; isTran only adds the fade.
                Glide.with(ctx).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(errorRid).crossFade(FADE_DURING)
                        .bitmapTransform(new FitCenter(ctx), new V8AppIconStyleTransformation(
                                context, R.drawable.icon_v8_app_mask_white)).into(imageView);
            } else {
                Glide.with(ctx).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(errorRid)
                        .bitmapTransform(new FitCenter(ctx) , new V8AppIconStyleTransformation(
                                context, R.drawable.icon_v8_app_mask_white)).into(imageView);
            }
        }
    }


    public static void displayV8AppIconStyle(Context context, int resoureId, ImageView imageView, int defaultRid, int errorRid, boolean isTran) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            if (isTran) {
                // Same masking as the URL overload, applied to a drawable resource id.
                Glide.with(ctx).load(resoureId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(errorRid).crossFade(FADE_DURING)
                        .bitmapTransform(new FitCenter(ctx), new V8AppIconStyleTransformation(
                                context, R.drawable.icon_v8_app_mask_white)).into(imageView);
            } else {
                Glide.with(ctx).load(resoureId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(errorRid)
                        .bitmapTransform(new FitCenter(ctx) , new V8AppIconStyleTransformation(
                                context, R.drawable.icon_v8_app_mask_white)).into(imageView);
            }
        }
    }


    //####################################显示签到的带有状态的用户头像############################################################################

    public static void displayAvatarWithStatus(Context context, String url, ImageView imageView, int defaultRid, boolean isTran ,String status,int textSize,int statusHeight,int radius) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // Only textSize goes through Utils.dip2px; statusHeight and radius reach
            // AvatarMaskTransformation unchanged.
            textSize = Utils.dip2px(context,textSize);
            if (isTran) {
                Glide.with(ctx).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            // Both callbacks return false, so Glide shows the result or the error
                            // image as usual.
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target,boolean b, boolean b1) {
                                return false;
                            }
                        })
                        .placeholder(defaultRid).error(defaultRid).crossFade(FADE_DURING)
                        .bitmapTransform(new CenterCrop(ctx), new AvatarMaskTransformation(
                                context,status,textSize ,statusHeight , radius)).into(imageView);
            } else {
                Glide.with(ctx).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                return false;
                            }
                        })
                        .placeholder(defaultRid).error(defaultRid)
                        .bitmapTransform(new CenterCrop(ctx) , new AvatarMaskTransformation(
                                context,status,textSize ,statusHeight , radius)).into(imageView);
            }
        }
    }



    //####################################直接传递本地路径##########################################################################################

    public static  void displayImage(Context context, String url,String localPath, ImageView imageView, int defaultRid, Transformation<Bitmap>... transformations) {
        checkInitImageLoader();
        Context ctx = checkContext(context);
        if (null != ctx) {
            // An empty or null localPath loads url; otherwise the file at localPath is loaded and
            // url is ignored. localPath "/a.jpg" therefore wins over any url.
            Object object = TextUtils.isEmpty(localPath)? url: new File(localPath);
            Glide.with(ctx).load(object)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRid).error(defaultRid)
                    .transform(transformations).into(imageView);
        }

    }

    public static void v9RoundIcon(Context context, String uri, ImageView imageView, int defaultRid) {
        // Defaults to centre-cropping before the icon style is applied.
        v9RoundIcon(context,uri,imageView,defaultRid,false);
    }
    /*****
     * V9的圆角图标带有边框的头像
     * **********/
    public static void v9RoundIcon(Context context, String uri, ImageView imageView, int defaultRid, boolean fitCenter) {
        // fitCenter true shows the whole image inside the view; false centre-crops to fill it.
        // Either way, V9AppIconStyleTransformation runs last.
        Context ctx = checkContext(context);
        if (null != ctx) {
            Transformation[] transformations;
            if(fitCenter){
                transformations = new Transformation[]{new FitCenter(context),
                        new V9AppIconStyleTransformation(context, 0)};
            }else{
                transformations = new Transformation[]{new CenterCrop(context),
                        new V9AppIconStyleTransformation(context, 0)};
            }
            Glide.with(ctx).load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defaultRid).error(defaultRid)
                    .bitmapTransform(transformations)
                    .into(imageView);
        }
    }


    /**
     * Receives the callbacks forwarded by the ProgressTarget in the displayImage overload that
     * takes this listener, including the final bitmap.
     */
    public interface ILoadProgressListener {
        public void onConnecting() ;
        public void progress(int progress);
        public void onDownloading(long bytesRead, long expectedLength);
        public void onDownloaded() ;
        public void onDelivered() ;
        public void onResourceReady(Bitmap  bitmap, GlideAnimation<? super Bitmap> glideAnimation) ;
    }

    /**
     * Used by findBitmapByUri, which reports an empty error string, and by the asynchronous
     * downloadOnly, which reports "onDelivered".
     */
    public interface ILoadBitmapListener {
        public void onError(String str);
        public void onSuccess(Bitmap bitmap) ;
    }

}
