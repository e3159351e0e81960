package br.com.lorrono.android.common.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Menu lateral: uma lista de itens dentro do DrawerLayout da tela. A seleção de um item fecha o
 * menu e é repassada à tela, que implementa {@link NavigationDrawerCallbacks}.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		boolean onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks callbacks;
	private DrawerLayout drawerLayout;
	private ListView drawerListView;
	private View fragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// O botão home da barra abre e fecha o menu
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && drawerLayout != null) {
			if (isDrawerOpen()) {
				closeDrawer();
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		drawerListView = new ListView(inflater.getContext());
		drawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		drawerListView.setBackgroundColor(0xFFFFFFFF);
		drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return drawerListView;
	}

	private void selectItem(int position) {
		drawerListView.setItemChecked(position, true);
		closeDrawer();
		if (callbacks != null) {
			callbacks.onNavigationDrawerItemSelected(position);
		}
	}

	/** Liga o fragment ao DrawerLayout da tela. */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		this.fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
	}

	public ListView getDrawerListView() {
		return drawerListView;
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	public void closeDrawer() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(GravityCompat.START);
		}
	}
}
