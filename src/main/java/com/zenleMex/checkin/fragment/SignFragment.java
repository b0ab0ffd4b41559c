package com.zenleMex.checkin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvenix.client.R;
import com.zenleMex.checkin.widget.SignPadView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 手写签名：在签名板上签字，完成后把签名图片（PNG）交回给打开签名页的一方：
 * 结果Intent里有图片文件的路径（EXTRA_SIGN_PATH）和图片的Base64（EXTRA_SIGN_BASE64），
 * 以及原样带回的记录id、字段名和网页地址。图片不超过maxW x maxH（为0时不限），
 * 要求加章时在右下角写上章的文字（没有给出时为签名人和日期）。
 */
public class SignFragment extends Fragment {

    public static final String EXTRA_SIGN_PATH = "extra_sign_path";
    public static final String EXTRA_SIGN_BASE64 = "extra_sign_base64";

    private SignPadView mSignPad;

    public static SignFragment newInstance(int maxW, int maxH, int webW, int webH, int penType, int penColor,
                                           int penWidth, boolean isAddStamp, String stampString, int orientation,
                                           String userName, String webUrl, String recordId, String fieldName) {
        Bundle args = new Bundle();
        args.putInt("maxW", maxW);
        args.putInt("maxH", maxH);
        args.putInt("webW", webW);
        args.putInt("webH", webH);
        args.putInt("penType", penType);
        args.putInt("penColor", penColor);
        args.putInt("penWidth", penWidth);
        args.putBoolean("isAddStamp", isAddStamp);
        args.putString("stampString", stampString);
        args.putInt("orientation", orientation);
        args.putString("userName", userName);
        args.putString("webUrl", webUrl);
        args.putString("recordId", recordId);
        args.putString("fieldName", fieldName);
        SignFragment fragment = new SignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1为横屏签名
        if (getArguments().getInt("orientation") == 1) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign, container, false);
        Bundle args = getArguments();
        mSignPad = (SignPadView) view.findViewById(R.id.sign_pad);
        mSignPad.setPen(args.getInt("penType"), args.getInt("penColor"), args.getInt("penWidth"));
        view.findViewById(R.id.sign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignPad.clear();
            }
        });
        view.findViewById(R.id.sign_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSign();
            }
        });
        return view;
    }

    private void finishSign() {
        if (mSignPad.isEmpty()) {
            Toast.makeText(getActivity(), R.string.sign_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle args = getArguments();
        Bitmap sign = fit(mSignPad.getSignBitmap(), args.getInt("maxW"), args.getInt("maxH"));
        if (args.getBoolean("isAddStamp")) {
            String stamp = args.getString("stampString");
            if (stamp == null || stamp.isEmpty()) {
                stamp = (args.getString("userName") == null ? "" : args.getString("userName") + " ")
                        + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            }
            sign = addStamp(sign, stamp, args.getInt("penColor"));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        sign.compress(Bitmap.CompressFormat.PNG, 100, png);
        File dir = new File(getActivity().getCacheDir(), "sign");
        File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(png.toByteArray());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), R.string.sign_save_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_SIGN_PATH, file.getAbsolutePath());
        data.putExtra(EXTRA_SIGN_BASE64, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        data.putExtra("extra_record_id", args.getString("recordId"));
        data.putExtra("extra_field_name", args.getString("fieldName"));
        data.putExtra("extra_url", args.getString("webUrl"));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /** 等比缩小到maxW x maxH之内 */
    private static Bitmap fit(Bitmap bitmap, int maxW, int maxH) {
        float scale = 1f;
        if (maxW > 0 && bitmap.getWidth() > maxW) {
            scale = Math.min(scale, (float) maxW / bitmap.getWidth());
        }
        if (maxH > 0 && bitmap.getHeight() > maxH) {
            scale = Math.min(scale, (float) maxH / bitmap.getHeight());
        }
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** 在签名下方加一行章的文字 */
    private static Bitmap addStamp(Bitmap sign, String stamp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color == 0 ? Color.RED : color);
        paint.setTextSize(Math.max(12, sign.getHeight() / 5f));
        float textW = paint.measureText(stamp);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textH = (int) Math.ceil(fm.descent - fm.ascent);
        Bitmap out = Bitmap.createBitmap(Math.max(sign.getWidth(), (int) Math.ceil(textW)), sign.getHeight() + textH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(sign, 0, 0, null);
        canvas.drawText(stamp, out.getWidth() - textW, sign.getHeight() - fm.ascent, paint);
        return out;
    }
}
