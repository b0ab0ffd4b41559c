/*
 * Builds a row of five footer buttons, each with a label, a normal icon and a pressed icon taken
 * from parallel arrays indexed by the TYPE_ constants. A click first highlights the tapped button
 * through showCurrentItemList, then passes its index to the MenuItemListener if one is set. The
 * first button starts highlighted. Helper methods return, hide or show a single button by index.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.client.R;

public class MyInfoFooterMenuView extends LinearLayout {



	/**
	 * COUNT must equal the length of each of the four arrays below, since initLayout and
	 * showCurrentItemList index them up to it.
	 */
	private final int COUNT = 5;
	public static final int TYPE_FOCUS = 0;
	public static final int TYPE_FRIEND = 1;
	public static final int TYPE_STATUS = 2;
	public static final int TYPE_TOPIC = 3;
	public static final int TYPE_FAVOURITE = 4;

	private final int[] ITEM_STRS = {R.string.footer_menu_focus,R.string.footer_menu_friend, R.string.footer_menu_weibo ,
			R.string.footer_menu_topic, R.string.footer_menu_favourite};

	private final int[] ICON_RID_NORMAL = {R.drawable.user_btn_follows_normal,R.drawable.user_btn_fans_normal,R.drawable.user_btn_weibo_normal,
			R.drawable.user_btn_topic_normal, R.drawable.user_btn_collect_normal };

	private final int[] ICON_RID_DOWN = {R.drawable.user_btn_follows_down,R.drawable.user_btn_fans_down,R.drawable.user_btn_weibo_down,
			R.drawable.user_btn_topic_down, R.drawable.user_btn_collect_down};

	/**
	 * Position i in this array, in ITEM_STRS and in both icon arrays describes the same button.
	 */
	private final int[] ITEM_IDS = {R.id.footer_menu_item_status, R.id.footer_menu_item_message,
			R.id.footer_menu_item_work, R.id.footer_menu_item_college, R.id.footer_menu_item_app};

	private FooterMenuItemButton[] mTypeBtns;

	private Context mContext;

	private MenuItemListener mMenuItemListener = null;

	private int mCurrentItem = 0;

	public MyInfoFooterMenuView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.act_footer_menu, this);
		// Only the view built in code gets match-parent layout params here; the XML constructor
		// keeps the params given by its attributes.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initLayout();
	}

	public MyInfoFooterMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.act_footer_menu, this);
		initLayout();
	}
	
	private void initLayout() {
		mTypeBtns = new FooterMenuItemButton[COUNT];
		for (int i = 0; i < COUNT; i ++) {
			mTypeBtns[i] = (FooterMenuItemButton)findViewById(ITEM_IDS[i]);
			mTypeBtns[i].setText(ITEM_STRS[i]);
			final int position = i;
			mTypeBtns[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The highlight is applied before the listener runs, so the listener sees the
					// new selection already in place.
					showCurrentItemList(position);
					if (mMenuItemListener != null) {
						mMenuItemListener.onMenuItemClick(position);
					}
				}
			});
		}
		showCurrentItemList(MyInfoFooterMenuView.TYPE_FOCUS);
	}

	/**
	 * pos must be between 0 and 4 for this and the helpers below; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public View getItemMenuView(int pos){

		return mTypeBtns[pos];
	}
	public void hideItemMenuViewByPos(int pos){
		mTypeBtns[pos].setVisibility(View.GONE);
	}
	public void showItemMenuViewByPos(int pos){
		mTypeBtns[pos].setVisibility(View.VISIBLE);
	}

	public LinearLayout getItemChildLayout(int pos){
		return mTypeBtns[pos].getItemDetailsLayout();
	}
	public ImageView getItemIconView(int pos){
		return mTypeBtns[pos].getIconView();
	}

	public void setOnMenuItemListener(MenuItemListener listener) {
		mMenuItemListener = listener;
	}

	/**
	 * The given index gets the main colour and its pressed icon, and every other button gets black
	 * text and its normal icon. An index outside 0 to 4 leaves all five buttons unselected.
	 */
	public void showCurrentItemList(int currentItem) {
		mCurrentItem = currentItem;
		for (int i = 0; i < COUNT; i ++) {
			if (currentItem == i) {
				mTypeBtns[i].setTextColor(mContext.getResources().getColor(R.color.main_color));
				mTypeBtns[i].setIconResource(ICON_RID_DOWN[i]);
			} else {
				mTypeBtns[i].setTextColor(mContext.getResources().getColor(com.lanretia.sdk.R.color.black));
				mTypeBtns[i].setIconResource(ICON_RID_NORMAL[i]);
			}


		}
	}

	public interface MenuItemListener {
		public void onMenuItemClick(int index);
	}
	
}
