/*
 * Builds the app's tabbed home screen: one tab per baby row from DBAdapter, each running Display
 * with that baby's id and tab index, followed by Add and About tabs. Before the tabs are built,
 * onCreate sets the static isPro, daysLeft and isTrialExpired that other screens read, adds ads
 * for non-pro users and may show an upgrade dialog. onResume sizes the tabs and installs the
 * animated tab listener. The options menu opens data management, About or the upgrade flow.
 */
package com.pelterel.GrowthChart.Activity;

import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.GrowthChart.AppUtils.GCUtils;
import com.pelterel.GrowthChart.DBAdapter;
import com.pelterel.GrowthChart.R;
import com.pelterel.lib.ad.AdDecider;
import com.pelterel.lib.constants.CommonConstants;
import com.pelterel.lib.objects.AppEnum;
import com.pelterel.lib.utils.AnimatedTabHostListener;
import com.pelterel.lib.utils.CommonUtils;

public class GrowthChartMainActivity extends TabActivity{
	
	/**
	 * Static so About and other screens can read them; they hold these defaults until onCreate
	 * runs.
	 */
	public static boolean isPro = false;
	public static int daysLeft = 30;
	public static boolean isTrialExpired = false;
	
	private String pro_url = "https://play.google.com/store/apps/details?id=com.pelterel.GrowthChartPro";
    private DBAdapter DBA;
	private ImageButton menuButton;
	private ImageButton exitButton;
	
	/**
	 * Set in onResume when the tabs would be narrower than the minimum width and must scroll.
	 */
	boolean SHOULD_SCROLL_TAB_BAR = false;
	private HorizontalScrollView scrollView;
	private TabWidget tabWidget;
	
	private static final boolean isTestingUpgradeDialog = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
	    isPro = CommonUtils.isPro(this);
	    // Overwrites the field's initial value with the partner's pro app URL.
	    pro_url = GCConstants.partners.getProAppUrl(this);
	    
	    //Ads
	    if (!isPro){
	    	AdDecider.addAds(this, R.id.advertisement);
	    	// Trial length is 30 days from install, so daysLeft can reach zero or below; for
	    	// example, 32 days after install gives -2 and an expired trial.
	    	daysLeft = 30 - CommonUtils.getInstallLationDays(this);
			isTrialExpired = (daysLeft <= 0);

			// Counts launches of this screen in its own preferences; the count drives how often
			// the reminder appears.
			long count = getPreferences(0).getLong("USECOUNT", 0) + 1;
			getPreferences(0).edit().putLong("USECOUNT", count).apply();
			boolean isReminder = false;
			// The reminder fires in the last week on every fourth launch (counts 1, 5, 9, ...), or
			// after 50 launches when count mod daysLeft is 1; for example, count 61 with daysLeft
			// 20 gives 61 % 20 = 1.
			if ((daysLeft <= 7 && (count % 4 == 1)) ||
					count > 50 && daysLeft != 0 && (count % daysLeft == 1)){
				isReminder = true;
			}
			if (isTrialExpired || isReminder){
				String message;
				if (isTrialExpired)
					message = String.format(getResources().getString(R.string.upgradealert_trial_exipired),
							AppEnum.GC.getName(),30,""+AppEnum.GC.getPrice());
				else
					message = String.format(getResources().getString(R.string.upgradealert_trial_soon_exipire),
							AppEnum.GC.getName(),30,""+AppEnum.GC.getPrice());
				
				CommonUtils.getDialogBuilder(this)
					.setTitle(getResources().getString(R.string.upgrade_alert_title))	
					.setMessage(message)
					.setIcon(R.drawable.icon)
					.setPositiveButton(getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	CommonUtils.askToBackup(GrowthChartMainActivity.this, 
									getString(R.string.backup_first_before_upgrade), 
									pro_url, 
									R.drawable.icon,
									GCUtils.getExportDirName(),
									GCUtils.getDBFileName());
				        }
				    })
					.setNegativeButton(getResources().getString(R.string.not_now),
							new DialogInterface.OnClickListener() {
				    	@Override
				    	public void onClick(DialogInterface dialog, int whichButton) {
				    		// Declining only closes the screen when the trial has expired;
				    		// otherwise the dialog just dismisses.
				    		if (isTrialExpired)
				    			finish();
				    		else
				    			return;
				    	}
				    }).show();
			}
	    }
	    
	    Resources res = getResources(); //Resource object to get Drawables
	    tabHost = getTabHost();  // The activity TabHost
	    tabWidget = tabHost.getTabWidget();
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab

	    DBA = new DBAdapter(this);
	    DBA.open();
		Cursor mCursor = DBA.getBabyCursor();	    
	    // Tab index i matches the cursor position, which Add relies on when it selects count-1
	    // after inserting.
	    mCursor.moveToFirst(); //move to the first element in the database (cursor)
	    int i =0;
	    int girlCount = 0;
	    int boyCount = 0;
	    while (!mCursor.isAfterLast()){ //if the cursor pointed to the last element, exit loop
	    	int babyId = mCursor.getInt(0);
	        String babyName = mCursor.getString(1);
	        int gender = mCursor.getInt(2);        
	        if (gender == GCConstants.MALE){
	        	boyCount++;
	        }else{
	        	girlCount++;
	        }
	        // Create an Intent to launch given Activity
	        intent = new Intent().setClass(this, Display.class);
	        intent.putExtra("babyId", babyId);
	        intent.putExtra("tabNumber",i);
	        // The counts are incremented before this call, so the first boy passes boyCount 1.
	        int ID = getIconID(gender, girlCount,boyCount); //gets the resource ID of the icon which is the baby head
	        // Create a new TabSpec using tab host
	        
	        spec = tabHost.newTabSpec(babyName).setIndicator(babyName, res.getDrawable(ID))
	                      .setContent(intent);
	        // Add the tab to Android UI
	        tabHost.addTab(spec);      
	        mCursor.moveToNext();	
	        i++;
	    }
	    
	    mCursor.close(); //close the babyCursor
	    DBA.close();
		
	    // add tab for "Add new Baby"
	    intent = new Intent().setClass(this, Add.class);
	    spec = tabHost.newTabSpec(getString(R.string.add)).setIndicator(getString(R.string.add),
	    		res.getDrawable(R.drawable.add))
	    		.setContent(intent);
	    tabHost.addTab(spec);
	    
	    // add tab for "About"
	    intent = new Intent().setClass(this, About.class);
	    spec = tabHost.newTabSpec(getString(R.string.about)).setIndicator(getString(R.string.about),
	    		res.getDrawable(R.drawable.ic_tab_about))
	    		.setContent(intent);
	    tabHost.addTab(spec);
	    
	    //get the tab number from Add, and select the proper tab
	    int tabNumber = 0;
	    Bundle extras = getIntent().getExtras();
		if (extras != null)
			tabNumber = extras.getInt("tabNumber");
		// The tab index comes from Add or Edit; without extras the first tab is shown.
		tabHost.setCurrentTab(tabNumber);
		 //For tab view - start
        scrollView = (HorizontalScrollView) findViewById(R.id.tabScroll);
        scrollView.setSmoothScrollingEnabled(true);
        //For tab view - end
		// For the options menu buttons - start
        menuButton = (ImageButton)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		openOptionsMenu();
        	}
        });
				
        exitButton = (ImageButton)findViewById(R.id.exitButton);
        exitButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		finish();
        	}
        });
        // For the options menu buttons - end
        
        if (boyCount == 0 && girlCount ==0){
        	CommonUtils.tryToImportData(this, getString(R.string.found_backup), 
        			GCUtils.getExportDirName(), 
        			GCUtils.getDBFileName(), 
        			R.drawable.icon);
        }
	}

	@Override
	public void onResume() {
		//tab change listener - begin
		int tabCount = tabWidget.getTabCount();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Even split of screen width across tabs; for example, 720 px over 6 tabs gives 120 px. If
		// that is below the minimum tab width, every tab is widened to it and the bar scrolls.
		int fixWidth = screenWidth/tabCount;
		if (fixWidth <CommonUtils.dpToPx(CommonConstants.SMALLEST_TAB_WIDTH)){
			SHOULD_SCROLL_TAB_BAR = true;
			for (int i=0; i<tabCount; i++){
				View tabview = tabWidget.getChildAt(i);
				tabview.getLayoutParams().width = CommonUtils.dpToPx(CommonConstants.SMALLEST_TAB_WIDTH);
			}
		
		}else{
			SHOULD_SCROLL_TAB_BAR = false;
		}
		// Reinstalled on each resume so the listener gets the scroll flag computed from the
		// current tab count and screen width.
		tabHost.setOnTabChangedListener(new AnimatedTabHostListener(this, tabHost, scrollView, SHOULD_SCROLL_TAB_BAR));
		super.onResume();
	}
	/**
	 * Icons cycle every five children of the same gender using the running count. Boys 1 to 5 get
	 * m5, m2, m3, m4, m1, and the sixth boy gets m5 again; girls 1 to 5 get f1 to f5.
	 */
	private int getIconID(int gender, int girlCount, int boyCount){
		int ID = 0;
		if (gender == GCConstants.MALE){
   	 		switch ((boyCount % 5)){
   	 				case 1:
   	 					ID = R.drawable.m5;
   	 					break;
				case 2:
					ID = R.drawable.m2;
					break;
				case 3:
					ID = R.drawable.m3;
					break;
				case 4:
					ID = R.drawable.m4;
					break;
				case 0:
					ID = R.drawable.m1;
   	 			}
		}
		else{
			switch ((girlCount % 5)){
					case 1:
						ID = R.drawable.f1;
						break;
					case 2:
						ID = R.drawable.f2;
						break;
					case 3:
						ID = R.drawable.f3;
						break;
					case 4:
						ID = R.drawable.f4;
						break;
					case 0:
						ID = R.drawable.f5;	
			}			
		}
		return ID;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
      	case R.id.save_menu:
      	{
      		Intent intent = new Intent(this, ManageData.class); 
			startActivity(intent);
			return true;
      	}
	  	case R.id.about_menu:
	  	{
		  	Intent intent = new Intent(this, About.class); 
			startActivity(intent);
			return true;
	  	}
	  	case R.id.pro_menu:
	  	{
	  		if (!isPro)
		  	{
		  		CommonUtils.askToBackup(this, 
						getString(R.string.backup_first_before_upgrade), 
						pro_url, 
						R.drawable.icon, 
						GCUtils.getExportDirName(),
						GCUtils.getDBFileName());
			  	return true;
		  	}else{
		  		// A pro user gets a toast, and the call falls through to the superclass handler.
		  		Toast.makeText(this, getString(R.string.pro_user_no_need_to_upgrade), Toast.LENGTH_LONG).show();
		  	}
	  	}
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Static and assigned in onCreate; onResume reads it, so onCreate must run first.
	 */
	private static TabHost tabHost;

}
