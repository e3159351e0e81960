/*
 * Shows one Fragment at a time inside a TabHost, one fragment per tab, with each tab keyed by its
 * tag. The constructor sets up the TabHost and sends its tab-change events to onTabCustomChanged.
 * addTab records each tab's info in mapTabInfo and detaches any fragment already registered under
 * that tag. On a change, the fragment of lastTab is detached, and the new tab's fragment is
 * attached, or created and added into the resTabContent container the first time it is used.
 * setCurrentTab takes the same path without going through the TabHost.
 */
package br.com.lorrono.android.common.gui.tab;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

public class TabHostFragmentManager {

	private Activity activity;
	
	private TabHost tabHost;
	
	/**
	 * Tab info by tag; a second tab with the same tag replaces the earlier entry here.
	 */
	private Map<String, TabHostFragmentInfo<?>> mapTabInfo = new HashMap<String, TabHostFragmentInfo<?>>();
	/**
	 * Info of the tab whose fragment is showing; null until the first change, or after switching
	 * to a tag that is not in the map.
	 */
	private TabHostFragmentInfo<?> lastTab;
	/**
	 * Id of the container view that tab fragments are added into.
	 */
	private Integer resTabContent;

	/**
	 * When true, each tab switch runs its committed transaction at once instead of leaving it
	 * queued.
	 */
	private boolean executePendingTransactions;
	
	
	public TabHostFragmentManager(Activity activity, TabHost tabHost, Integer resTabContent, boolean executePendingTransactions) {
		this.activity = activity;
		this.tabHost = tabHost;
		this.resTabContent = resTabContent;
		this.executePendingTransactions = executePendingTransactions;
		
		// setup() must run before any tab is added to a TabHost that is not hosted by a
		// TabActivity.
		tabHost.setup();
		
		this.setViewtListener();
	}	
	
	private void setViewtListener() {
        this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        	@Override
            public void onTabChanged(String tag) {
                onTabCustomChanged(tag);
            }
        });		
	}	
	
	public <T extends Fragment> void addTab(TabHost tabHost, TabHost.TabSpec tabSpec, String tag, TabHostFragmentInfo<T> tabInfo, boolean disableTransaction) {
		tabSpec.setContent(new TabFactoryEmptyContent(this.activity));

		// The tag argument is overwritten with the spec's tag, so the value passed in is not used;
		// the overloads below pass a label or an empty string here.
		tag = tabSpec.getTag();

		// A fragment still registered under this tag, for example after the activity is recreated,
		// is kept in place of a new one and detached, so it stays hidden until its tab is chosen.
		Fragment fragment = this.activity.getFragmentManager().findFragmentByTag(tag);
		tabInfo.setFragment(fragment);
		if (fragment != null && !fragment.isDetached()) {
			FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
			ft.detach(fragment);
			ft.commit();
			// Runs the queued detach now instead of leaving it for later.
			if (disableTransaction) {
				this.activity.getFragmentManager().executePendingTransactions();
			}
		}

		// Adding the first tab fires the change listener, so the map entry must exist before
		// selection is wanted; it is stored here before the tab is added.
		this.mapTabInfo.put(tag, tabInfo);
		tabHost.addTab(tabSpec);
	}
	
	@SuppressWarnings("hiding") 
	public <T extends Fragment> void addTab(Class<T> clsFragment, String tag, String label, Bundle args, boolean disableTransaction) {	
		TabHostFragmentInfo<T> tabInfo = new TabHostFragmentInfo<T>(tag, clsFragment, args);

		this.addTab(this.tabHost, this.tabHost.newTabSpec(tag).setIndicator(label), label, tabInfo, disableTransaction);
		
		this.mapTabInfo.put(tabInfo.getTag(), tabInfo);
		this.mapTabInfo.put(tag, tabInfo);
	}
	
	@SuppressWarnings("hiding") 
	public <T extends Fragment> void addTab(Class<T> clsFragment, String tag, View view, Bundle args, boolean disableTransaction) {	
		TabHostFragmentInfo<T> tabInfo = new TabHostFragmentInfo<T>(tag, clsFragment, args);

		this.addTab(this.tabHost, this.tabHost.newTabSpec(tag).setIndicator(view), "", tabInfo, disableTransaction);
		
		this.mapTabInfo.put(tabInfo.getTag(), tabInfo);
		this.mapTabInfo.put(tag, tabInfo);
	}
	
	@SuppressWarnings("hiding")
	public <T extends Fragment> void addTab(Class<T> clsFragment, String tag, String label, Drawable draw, Bundle args, boolean disableTransaction) {	
		TabHostFragmentInfo<T> tabInfo = new TabHostFragmentInfo<T>(tag, clsFragment, args);

		this.addTab(this.tabHost, this.tabHost.newTabSpec(tag).setIndicator(label, draw), label, tabInfo, disableTransaction);

		this.mapTabInfo.put(tabInfo.getTag(), tabInfo);
		this.mapTabInfo.put(tag, tabInfo);
	}

	@SuppressWarnings("hiding") 
	public <T extends Fragment> void addTab(Class<T> clsFragment, String tag, int resLabel, Bundle args, boolean disableTransaction) {	
		// Resolves the string resource, then follows the text-label path.
		String label = this.activity.getResources().getString(resLabel);
		this.addTab(clsFragment, tag, label, args, disableTransaction);
	}
	
	/**
	 * Swaps fragments only; the TabHost's own current tab is not changed, so its indicator may
	 * still mark another tab.
	 */
	public void setCurrentTab(String tag) {
		this.onTabCustomChanged(tag); 
	}	
	
	public TabHostFragmentInfo<?>getLastTabInfo() {
		return this.lastTab;
	}
	
	public TabHostFragmentInfo<?> getTabInfoFromTag(String tag) {
		return mapTabInfo.get(tag);
	}
	
	public Fragment getFragmentFromTag(String tag) {
		TabHostFragmentInfo<?>  tab = getTabInfoFromTag(tag);
		return tab != null ? tab.getFragment() : null;
	}
	
	/**
	 * indexTab is the tab's position in the order the tabs were added, not its tag.
	 */
	public void setEnableTab(boolean enable, int indexTab) {
		this.tabHost.getTabWidget().getChildTabViewAt(indexTab).setEnabled(enable);
	}
	
	public String getLastTagTab() {
		return this.lastTab != null ? this.lastTab.getTag() : null;
	}	
	
	public void onTabCustomChanged(String tag) {
		TabHostFragmentInfo<?> newTab = this.mapTabInfo.get(tag);
		// Reselecting the tab already showing does nothing, so no empty transaction is committed.
		if (this.lastTab != newTab) {
			FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
			if (this.lastTab != null && this.lastTab.getFragment() != null) {
				ft.detach(this.lastTab.getFragment());
			}
			// A tag that is not in the map gives null: the old fragment is detached and nothing
			// takes its place.
			if (newTab != null) {
				if (newTab.getFragment() == null) {
					newTab.setFragment(Fragment.instantiate(this.activity, newTab.getClsFragment().getName(), newTab.getArgs()));
		
					// Added under the info's tag, so a later addTab with that tag finds it through
					// findFragmentByTag.
					ft.add(this.resTabContent, newTab.getFragment(), newTab.getTag());
				}
				else {
					ft.attach(newTab.getFragment());
				}
			}	
		
			this.lastTab = newTab;
			ft.commit();
			
			// A commit runs asynchronously; this flag forces it to finish before the method
			// returns.
			if (this.executePendingTransactions) {
				this.activity.getFragmentManager().executePendingTransactions();
			}
		}
    }
}
