/*
 * Base activity that styles and fills a title bar or toolbar. On every resume it reads the title
 * background and text colors from the shared style settings and applies them to whichever of the
 * older title views or newer toolbar views exist in the current layout. Each helper looks its view
 * up by id and does nothing when the layout lacks that view. Subclasses must call setContentView
 * before these helpers, because findViewById returns null until a layout is set.
 */
package com.lanretia.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretia.base.ui.util.StatusBarUtil;
import com.lanretia.base.util.EMMStyleUtil;

/**
 * Activity基类
 */
public class EMMBaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty color strings leave the views unchanged. A string that Color.parseColor rejects (for
     * example anything that is not "#RRGGBB", "#AARRGGBB" or a known color name) throws
     * IllegalArgumentException, which is caught and printed so the activity keeps running. Each
     * view gets its own try block.
     */
    public void setTitleStyle() {
        String titleBgColor = EMMStyleUtil.getInstance().getStyleSettings().getTitleBackgroudColor();
        if(!TextUtils.isEmpty(titleBgColor)) {
        	View view = this.findViewById(R.id.title);//老的写在现在的layout不存在
        	if(view != null){
	            try {
	            	int bgColor = Color.parseColor(titleBgColor);
	        		view.setBackgroundColor(bgColor);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	
        	// The toolbar gets the same background as the older title view, and both are painted
        	// when both exist.
        	View toolbar = this.findViewById(R.id.toolbar);
        	if(toolbar != null) {
        		try {
        			int bgColor = Color.parseColor(titleBgColor);
        			toolbar.setBackgroundColor(bgColor);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
        String titleTxtColor = EMMStyleUtil.getInstance().getStyleSettings().getTitleTextColor();
        if(!TextUtils.isEmpty(titleTxtColor)) {
        	View view = this.findViewById(R.id.title_content);//老的写在现在的layout不存在
        	if(view != null){
        		TextView tv = (TextView) view;
	            try {
	            	int txtColor = Color.parseColor(titleTxtColor);
	        		tv.setTextColor(txtColor);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	// The toolbar title text gets the same color as the older title text, in its own try
        	// block.
        	View toolbarTextView = this.findViewById(R.id.emm_toolbar_title_content_tv);
        	if(toolbarTextView != null) {
        		try {
	            	 TextView tv = (TextView) toolbarTextView;
	            	 int txtColor = Color.parseColor(titleTxtColor);
	            	 tv.setTextColor(txtColor);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so color settings changed while the activity was in the
        // background take effect when it returns.
        setTitleStyle();
    }

    /**
     * @category 设置标题内容
     * */
    protected void setTitle(String title) {
        TextView titleTv = (TextView) findViewById(R.id.title_content);
        if(titleTv!=null) {
	        titleTv.setText(title);
        }
        // Besides its text, the toolbar title is made visible in case the layout starts it hidden.
        TextView tv = (TextView) findViewById(R.id.emm_toolbar_title_content_tv);
        if(tv!=null) {
        	tv.setText(title);
        	tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @category 设置右边按钮是否显示
     * */
    public void setTitleRightBtnEnable(boolean flag) {
        ImageButton title_right_img = (ImageButton)findViewById(R.id.title_action_right);
        if(title_right_img!=null) {
	        if(flag) {
                title_right_img.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the button's space in the layout, unlike the GONE used by the
                // toolbar setters below, so neighbouring views don't shift.
                title_right_img.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * @category 设置右侧按钮的图片
     * */
    public void setTitleRightBtnSrc(int resID) {
    	ImageButton title_right_img = (ImageButton)findViewById(R.id.title_action_right);
    	if(title_right_img!=null) {
	    	title_right_img.setImageResource(resID);
    	}
    }
    
    /**
     * @category 重新设计的toolbar,对右侧按钮是否显示的操作
     */
    public void setTitleRightShow(boolean isShow) {
    	RelativeLayout rl_action_right = (RelativeLayout)findViewById(R.id.emm_title_action_right_layout);
        if(rl_action_right!=null) {
        	// GONE removes the whole right-hand area from the layout, including its text and
        	// icons.
        	rl_action_right.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
    
    public void setTitleRightImgEnable(boolean imgEnable) {
        // The same search icon view is also the target of setTitleImgSrc.
        ImageView iv = (ImageView)findViewById(R.id.emm_title_search_iv);
        if(iv!=null) {
            iv.setVisibility(imgEnable ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * @category 设置右边按钮图片
     * */
    public void setTitleImgSrc(int resID) {
    	ImageView iv = (ImageView)findViewById(R.id.emm_title_search_iv);
    	if(iv!=null) {
    		iv.setImageResource(resID);
    	}
    }
    
    public void setTitleDownloadImgEnable(boolean imgEnable) {
        ImageView iv = (ImageView)findViewById(R.id.emm_title_download_iv);
        if(iv!=null) {
            iv.setVisibility(imgEnable ? View.VISIBLE : View.GONE);
        }
    }
    
    public void setTitleMsgNumberEnable(boolean imgEnable) {
        TextView iv = (TextView)findViewById(R.id.emm_toolbar_title_msgnumber_tv);
        if(iv!=null) {
            iv.setVisibility(imgEnable ? View.VISIBLE : View.GONE);
        }
    }
    
    public void setTitleMsgNumber(String msgNum) {
    	TextView iv = (TextView)findViewById(R.id.emm_toolbar_title_msgnumber_tv);
        if(iv!=null) {
            iv.setText(msgNum);
            // A null or empty count hides the badge. Any other text, including "0", shows it.
            if(TextUtils.isEmpty(msgNum)) {
            	iv.setVisibility(View.GONE);
            }else {
            	iv.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 显示标题右侧区域并设置右侧文字
     */
    public void setTitleRight(String tips_right) {
    	RelativeLayout rl_action_right = (RelativeLayout)findViewById(R.id.emm_title_action_right_layout);
    	if(rl_action_right!=null) {
    		// This always shows the right-hand area, overriding an earlier
    		// setTitleRightShow(false).
    		rl_action_right.setVisibility(View.VISIBLE);
    	}
    	TextView iv = (TextView)findViewById(R.id.emm_title_right_tv);
        if(iv!=null) {
        	iv.setText(tips_right);
        }
    }

    public void setTitleLeftEnable(boolean enable) {
        // Both the container and the back icon are toggled so either layout variant follows the
        // flag.
        RelativeLayout rl_action_left = (RelativeLayout) findViewById(R.id.emm_title_action_left_layout);
        if(rl_action_left!=null) {
            rl_action_left.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        ImageView imageView = (ImageView) findViewById(R.id.emm_title_back_iv);
        if(imageView !=null) {
            imageView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }
    
    public void setTitleLeftImgSrc(int resID) {
    	ImageView imageView = (ImageView)findViewById(R.id.emm_title_back_iv);
    	if(imageView !=null) {
    		imageView.setImageResource(resID);
    	}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent before super lets getIntent() in later callbacks such as onResume
        // return it instead of the intent that first started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

	protected void showBackButton() {
        // Both the older back button and the toolbar back icon call onBackPressed, so a subclass
        // override of it also handles title-bar taps.
        ImageButton backBtn = (ImageButton)findViewById(R.id.title_action_left);

        if(backBtn!=null) {
	        backBtn.setVisibility(View.VISIBLE);
	        backBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                onBackPressed();
	            }
	        });
        }
		ImageView iv_back = (ImageView) findViewById(R.id.emm_title_back_iv);
		if(iv_back!=null) {
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
    }

    /**
     * description:设置状态栏颜色
     */
    public void setStatusBarColor(int colorId, View titleView, View mPhotoView, Activity activity) {
        // colorId is used as the color value itself, not as a resource id. A value of 0
        // falls back to R.color.blue_color.
        int tempColor = getResources().getColor(R.color.blue_color);
        if (colorId != 0) {
            tempColor = colorId;
        }
        StatusBarUtil.setTransparentForImageView(activity, mPhotoView);
        if (titleView != null) {
            // The title view gets the same color as the status bar area, and a null titleView only
            // skips this step.
            titleView.setBackgroundColor(tempColor);
        }

        StatusBarUtil.addTranslucentView(this, tempColor, 0);
    }

}
