package br.com.lorrono.android.common.gui.tab;

import android.app.Fragment;
import android.os.Bundle;

/** Uma aba: a tag, a classe do fragment, seus argumentos e o fragment depois de criado. */
public class TabHostFragmentInfo<T extends Fragment> {

	private final String tag;
	private final Class<T> clsFragment;
	private final Bundle args;
	private Fragment fragment;

	public TabHostFragmentInfo(String tag, Class<T> clsFragment, Bundle args) {
		this.tag = tag;
		this.clsFragment = clsFragment;
		this.args = args;
	}

	public String getTag() {
		return tag;
	}

	public Class<T> getClsFragment() {
		return clsFragment;
	}

	public Bundle getArgs() {
		return args;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
