/*
 * Abstract tab-bar activity that subclasses complete. onCreate inflates getLayoutId(), reads
 * display metrics, then calls initData (tab ids, cart icon id and badge backgrounds) and
 * initModules (the Activity class behind each tab). It then looks up the tab views, marks the
 * selected tab and binds the touch listener, so the ids must be set before the views are looked
 * up. Tab clicks go from onClick to handleTabClick, which records the tab index in
 * TabState.currentTab and passes the id to onTabChanged unless the clicked tab belongs to this
 * activity's own class. onStart and onRestart refresh the selected tab, redraw the cart count
 * badge from the "user" preferences, and show or hide the upgrade badge from the "app"
 * preferences.
 */
package com.jm.android.jumeiclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.baidu.android.pushservice.PushManager;
import com.jm.android.jumeiclock.tools.ActivityManagerTool;

import unnamed.TabState;
import unnamed.TabTouchListener;
import unnamed.ToastUtil;

/**
 * 购物Activity基类,以简化Tab处理部分代码<br>
 * 使用方法为:<br>
 * 1.继承该抽象类 2.实现<b>initData()</b>方法<br>
 * 3.实现<b>initModules()</b>方法<br>
 * 4.实现<b>onTabChanged()</b>方法<br>
 * 完成以上步骤,就可以尽情的使用了.
 */
public abstract class ShoppingBaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * findTabViews fills these five from the ids set in initData. An id missing from the layout
	 * leaves its field null, and the setOnClickListener calls there then fail.
	 */
	protected LinearLayout indexTab;// 首页选项卡

	protected LinearLayout searchTab;// 搜索选项卡

	protected LinearLayout categoryTab;// 分类选项卡

	protected LinearLayout shopcarTab;// 购物车选项卡

	protected LinearLayout moreTab;// 更多选项卡

	// 首页Activity
	protected Class indexActivityClass;

	// 搜索Activity
	protected Class searchActivityClass;

	// 分类Activity
	protected Class categoryActivityClass;

	// 购物车Activity
	protected Class shopcarActivityClass;

	// 更多Activity
	protected Class moreActivityClass;

	// Tab选项
	protected int indexTabId;

	protected int searchTabId;

	protected int categoryTabId;

	protected int shopcarTabId;

	protected int moreTabId;

	// 购物车数量控件id
	protected int cartIconId;

	/**
	 * A TabTouchListener is attached only if a subclass assigns this field before onCreate reaches
	 * bindTouchListener, for example in initData or initModules; if it stays null, no touch
	 * listener is set.
	 */
	protected RelativeLayout touchLayout;

	// 购物车数量背景资源
	protected int cartIconRes;

	/**
	 * Background used when the cart count is 10 or more. cartIconRes is used below 10 and must be
	 * non-zero for any badge to be drawn.
	 */
	protected int cartIconResAlt;

	/**
	 * Filled in onCreate before initData runs. Its scaledDensity scales every size and offset of
	 * the cart badge.
	 */
	protected DisplayMetrics displayMetrics;

	protected final int tabCodeIndex = 100;

	protected final int tabCodeSearch = 101;

	protected final int tabCodeCategory = 102;

	protected final int tabCodeShopcar = 103;
	
	protected final int tabCodeMore = 104;
	
	/**
	 * Looked up from cartIconId. updateCartBadge draws into it and hides it when the count is 0.
	 */
	protected ImageView cartIconView = null;
	
	/**
	 * Looked up by the fixed id R.id.more_upgrade_new rather than a subclass id, and
	 * refreshUpgradeBadge calls setVisibility on it with no null check.
	 */
	protected TextView upgradeBadge = null;


	protected int selectedTab = -1;

	/**
	 * Called last in onCreate. The listener is built with this activity and handles touches on
	 * touchLayout.
	 */
	private void bindTouchListener() {
		if (touchLayout != null) {
			// commons layout交互由该类处理
			TabTouchListener commonLayoutOnTouchListener = new TabTouchListener(this);
			touchLayout.setOnTouchListener(commonLayoutOnTouchListener);
		}
	}

	/**
	 * Tab选项卡切换执行.
	 * @param tabResId
	 */
	protected abstract void onTabChanged(int tabResId);

	/**
	 * 处理Tab点击按钮事件.
	 * 
 	 */
	public void handleTabClick(View view) {
		// The clicked id is compared against the five ids from initData. An id that matches none
		// of them skips the TabState update and goes straight to onTabChanged.
		int viewId = view.getId();
		if (viewId == indexTabId) {
			// Indexes 0 to 4 follow the order index, search, category, shopcar, more. The index is
			// written before the class check, so it changes even when the method returns early.
			TabState.currentTab = 0;
			// Clicking the tab whose activity is already showing ends here, and onTabChanged is
			// not called.
			if(this.getClass() == indexActivityClass)
			{
				return;
			}
			else
			{
				// A null class means initModules did not set it, and a toast reports this.
				if(null == indexActivityClass)
				{
					ToastUtil.makeToast(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (viewId == searchTabId) {
			TabState.currentTab = 1;
			if(this.getClass() == searchActivityClass)
			{
				return;
			}
			else
			{
				if(null == searchActivityClass)
				{
					ToastUtil.makeToast(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (viewId == categoryTabId) {
			TabState.currentTab = 2;
			if(this.getClass() == categoryActivityClass)
			{
				return;
			}
			else
			{
				if(null == categoryActivityClass)
				{
					ToastUtil.makeToast(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (viewId == shopcarTabId) {
			TabState.currentTab = 3;
			if(this.getClass() == shopcarActivityClass)
			{
				return;
			}
			else
			{
				if(null == shopcarActivityClass)
				{
					ToastUtil.makeToast(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (viewId == moreTabId) {
			TabState.currentTab = 4;
			if(this.getClass() == moreActivityClass)
			{
				return;
			}
			else
			{
				if(null == moreActivityClass)
				{
					ToastUtil.makeToast(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Reached for any tab whose activity class differs from this one's.
		onTabChanged(viewId);/*进行tab页变换时候要进行的处理 */
	}

	/**
	 * <b><font color="#FF0000">必须要实现的方法</font><br>
	 * 初始化模块，需要把实际的Activity的Class定下来
	 * ，按照首页(Index)、搜索(Search)、分类(Category)、购物车(Cart)、更多(More)的顺序
	 */
	public abstract void initModules();
	
	/**
	 * <b><font color="#FF0000">必须要实现的方法</font><br>
	 * <font color="#000000">初始化数据，需要把初始化购物车图标所需要的资源及Tab按钮的id定下来
	 */
	public abstract void initData();
	
	/**
	 * <b><font color="#FF0000">必须要实现的方法</font><br>
	 * <font color="#000000">获取对应页面Id
	 */
	public abstract int getLayoutId();

	/**
	 * <b><font color="#FF0000">必须要实现的方法</font><br>
	 * <font color="#000000">获取选中Tab的资源id
	 */
	public abstract int getCurrentTabId();

	/**
	 * 
	 * 完成所有Tab对应控件的查找
	 * */
	public void findTabViews() {
		// Must run after initData has set the ids, which onCreate's order guarantees.
		indexTab = (LinearLayout) findViewById(indexTabId);
		searchTab = (LinearLayout) findViewById(searchTabId);
		categoryTab = (LinearLayout) findViewById(categoryTabId);
		shopcarTab = (LinearLayout) findViewById(shopcarTabId);
		moreTab = (LinearLayout) findViewById(moreTabId);
		cartIconView = (ImageView) findViewById(cartIconId);
		upgradeBadge = (TextView)findViewById(R.id.more_upgrade_new);

		// This activity is the listener for all five tabs, and onClick forwards each click to
		// handleTabClick.
		indexTab.setOnClickListener(this);
		searchTab.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		shopcarTab.setOnClickListener(this);
		moreTab.setOnClickListener(this);
	}

	/**
	 * 根据当前Tab更新选项卡的选中状态
	 * */
	public void updateTabSelection() {
		// The cases are the fixed R.id constants, so getCurrentTabId must return R.id.index,
		// search, category, shopcar or more. Any other value leaves every selection state as it
		// was.
		switch (getCurrentTabId()) {
		case R.id.index:
			indexTab.setSelected(true);
			searchTab.setSelected(false);
			categoryTab.setSelected(false);
			shopcarTab.setSelected(false);
			moreTab.setSelected(false);
			break;
		case R.id.search:
			indexTab.setSelected(false);
			searchTab.setSelected(true);
			categoryTab.setSelected(false);
			shopcarTab.setSelected(false);
			moreTab.setSelected(false);
			break;
		case R.id.category:
			indexTab.setSelected(false);
			searchTab.setSelected(false);
			categoryTab.setSelected(true);
			shopcarTab.setSelected(false);
			moreTab.setSelected(false);
			break;
		case R.id.shopcar:
			indexTab.setSelected(false);
			searchTab.setSelected(false);
			categoryTab.setSelected(false);
			shopcarTab.setSelected(true);
			moreTab.setSelected(false);
			break;
		case R.id.more:
			indexTab.setSelected(false);
			searchTab.setSelected(false);
			categoryTab.setSelected(false);
			shopcarTab.setSelected(false);
			moreTab.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 购物车计数背景
	 * */
	private Bitmap cartBaseBitmap = null;

	protected Bitmap cartBadgeBitmap = null;

	public void updateCartBadge() {
		// Zero means initData gave no background. A toast reports this and no badge is drawn.
		if (cartIconRes == 0) {
			ToastUtil.makeToast(this, "没有初始化购物车数量背景", Toast.LENGTH_SHORT).show();
			return;
		}
		// The count is stored under KEY_SHOPCARTNUM in the private "user" preferences and defaults
		// to 0 when absent.
		SharedPreferences sps = getSharedPreferences("user", Context.MODE_PRIVATE);
		int shopcartNum = sps.getInt("KEY_SHOPCARTNUM", 0);
		
		// Horizontal text start in pixels is 11 for three digits, 12 for two and 15 otherwise,
		// each multiplied by scaledDensity. For example, a count of 25 at scaledDensity 2.0 gives
		// x = 24 px.
		float textX = 0.0f;
		if ((shopcartNum >= 100) && (shopcartNum < 1000)) {
			textX = 11.0f * displayMetrics.scaledDensity;
		} else if ((shopcartNum >= 10) && (shopcartNum < 100)) {
			textX = 12.0f * displayMetrics.scaledDensity;
		} else{
			textX = 15.0f * displayMetrics.scaledDensity;
		}
			
		// Counts below 10 use cartIconRes and counts of 10 or more use cartIconResAlt. Both badges
		// are 36 scaled units square, so 72 x 72 px at scaledDensity 2.0.
		if (shopcartNum < 10) {
			// 取出背景图片
			cartBaseBitmap = ((BitmapDrawable) getResources().getDrawable(cartIconRes)).getBitmap();
			cartBadgeBitmap = Bitmap.createBitmap((int) (36 * displayMetrics.scaledDensity),
					(int) (36 * displayMetrics.scaledDensity), Bitmap.Config.ARGB_8888);
		} else if(shopcartNum >= 10) {
			// 取出背景图片
			cartBaseBitmap = ((BitmapDrawable) getResources().getDrawable(cartIconResAlt)).getBitmap();
			cartBadgeBitmap = Bitmap.createBitmap((int) (36 * displayMetrics.scaledDensity),
					(int) (36 * displayMetrics.scaledDensity), Bitmap.Config.ARGB_8888);
		}

		// 确定出画布一个图层
		Canvas canvas = new Canvas(cartBadgeBitmap);
		// 把背景图片画到画布上
		canvas.drawBitmap(cartBaseBitmap, 0, 0, null);
		// 画笔
		Paint paint = new Paint();
		// The text is bold, anti-aliased, 12 scaled units high and coloured R.color.jumeired.
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTextSize(12 * displayMetrics.scaledDensity);
		paint.setColor(getResources().getColor(R.color.jumeired));
		// 把数字写上
		if ((shopcartNum > 0) && (shopcartNum < 10)) {
			// The baseline sits at 16 scaled units, so 32 px at scaledDensity 2.0. For a count of
			// 0 or of 1000 and above, the else branch raises it by 2 px to 30.
			canvas.drawText("" + shopcartNum, textX, 16 * displayMetrics.scaledDensity, paint);
		} else if((shopcartNum < 1000) && (shopcartNum >= 10)) {
			canvas.drawText("" + shopcartNum, textX, 16 * displayMetrics.scaledDensity, paint);
		} else {
			canvas.drawText("" + shopcartNum, textX, 16 * displayMetrics.scaledDensity - 2, paint);
		}
		// 把新图片放到Image中
		cartIconView.setImageBitmap(cartBadgeBitmap);
		// A count of zero hides the view even though the badge was drawn.
		if (shopcartNum == 0) {
			cartIconView.setVisibility(View.GONE);
		} else {
			cartIconView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		handleTabClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, and displayMetrics is filled
		// before initData and initModules run.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// initData and initModules must set the ids and classes that findTabViews and
		// updateTabSelection then use.
		initData();
		initModules();
		findTabViews();
		updateTabSelection();
		bindTouchListener();

		// Registered with ActivityManagerTool here and removed again in onDestroy.
		ActivityManagerTool.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cartBaseBitmap comes from a resource drawable, so it is only dropped. cartBadgeBitmap
		// was created by updateCartBadge, so it is recycled.
		if (null != cartBaseBitmap) {
			cartBaseBitmap = null;
			System.gc();
		}
		if (null != cartBadgeBitmap) {
			cartBadgeBitmap.recycle();
			cartBadgeBitmap = null;
		}
		ActivityManagerTool.getInstance().removeActivity(this);
		// Reports to the Baidu push service that this activity has stopped.
		PushManager.activityStoped(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Android calls onStart right after onRestart, so on a restart the tab, cart badge and
		// upgrade badge are refreshed twice.
		updateTabSelection();
		updateCartBadge();
		refreshUpgradeBadge();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate on every start, so cartIconView, upgradeBadge and displayMetrics are
		// already set when these refreshes use them.
		updateTabSelection();
		updateCartBadge();
		refreshUpgradeBadge();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 刷新更新标识
	 */
	private void refreshUpgradeBadge(){
		// Only the exact value 1 under KEY_HAS_UPDATE in the "app" preferences shows the badge. An
		// absent key reads as 0 and hides it.
		SharedPreferences sps = getSharedPreferences("app", Context.MODE_PRIVATE);
		int hasUpgrade = sps.getInt("KEY_HAS_UPDATE", 0);
		if( hasUpgrade == 1 ){ //有更新
			upgradeBadge.setVisibility(View.VISIBLE);
		}else{
			upgradeBadge.setVisibility(View.GONE);
		}
	}
}
