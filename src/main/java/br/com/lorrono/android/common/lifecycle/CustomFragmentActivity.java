/*
 * Activity base that hosts CustomFragment screens in one container, replacing its content through
 * fragment transactions named after the fragment class. Navigation requests from CustomFragment
 * arrive at the six-argument showFragmentForResult. That method refuses to stack a fragment whose
 * class matches the top entry and asks the static current fragment for permission. Back presses go
 * to that current fragment so it can report CANCELED, and the activity finishes once one entry or
 * fewer remains.
 */
package br.com.lorrono.android.common.lifecycle;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import br.com.lorrono.android.common.R;

public abstract class CustomFragmentActivity extends CustomActivity {

	/**
	 * Retorna o último BackStackName
	 * @return
	 */
	public String getLastBackStackName() {
		// Null for an empty back stack; otherwise the top entry's name, which is the fragment
		// class name for entries added by showFragmentForResult.
		FragmentManager fragmentManager = getFragmentManager();
		int backStackCount = fragmentManager.getBackStackEntryCount();
		String lastBackName = null;

    	if (backStackCount > 0) {
    		FragmentManager.BackStackEntry lastBackStack = fragmentManager.getBackStackEntryAt(backStackCount-1);
    		lastBackName = lastBackStack.getName();
    	}

    	return lastBackName;
	}

	public boolean showFragment(CustomFragment fragment, Bundle args) {
		return showFragment(fragment, args, false);
	}

	public boolean showFragment(CustomFragment fragment, Bundle args, IShowFragmentListener l) {
		return showFragment(fragment, args, false, l);
	}

	public boolean showFragment(CustomFragment fragment, Bundle args, boolean forceShow) {
		return showFragmentForResult(fragment, args, forceShow, null, false);
	}

	public boolean showFragment(CustomFragment fragment, Bundle args, boolean forceShow, IShowFragmentListener l) {
		return showFragmentForResult(fragment, args, forceShow, null, false, l);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Integer reqCode) {
		return showFragmentForResult(fragment, null, false, reqCode, true);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Integer reqCode, IShowFragmentListener l) {
		return showFragmentForResult(fragment, null, false, reqCode, true, l);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Bundle args, Integer reqCode) {
		return showFragmentForResult(fragment, args, false, reqCode, true);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Bundle args, Integer reqCode, IShowFragmentListener l) {
		return showFragmentForResult(fragment, args, false, reqCode, true, l);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Bundle args, boolean forceShow, Integer reqCode) {
		return showFragmentForResult(fragment, args, forceShow, reqCode, true);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Bundle args, boolean forceShow, Integer reqCode, IShowFragmentListener l) {
		return showFragmentForResult(fragment, args, forceShow, reqCode, true, l);
	}

	protected boolean showFragmentForResult(CustomFragment fragment, Bundle args, boolean forceShow, Integer reqCode, boolean checkReqCode) {
		return showFragmentForResult(fragment, args, forceShow, reqCode, checkReqCode, null);
	}

	protected boolean showFragmentForResult(CustomFragment fragment, Bundle args, boolean forceShow, Integer reqCode,
											boolean checkReqCode, IShowFragmentListener l) {

		// Request-code overloads pass checkReqCode true, so a null code fails here before the
		// fragment is changed.
		if (checkReqCode && reqCode == null ) {
			throw new IllegalArgumentException("Ao invocar showFragmentForResult() deve-se informar o código da requisição para retorno do resultado à origem.");
		} else {

			//pass the arguments to the next fragment
			fragment.setArguments(args);
			// Stored before the duplicate and permission checks, so it stays set even when the
			// show is refused.
			fragment.setRequestCode(reqCode);

			FragmentManager fragmentManager = getFragmentManager();
			String backStackName = fragment.getClass().getName();

			// Opening the class already on top returns false, e.g. a second instance of the
			// current screen; an empty stack gives null, which never matches.
			if (!(backStackName.equals(getLastBackStackName()))) {
				CustomFragment currentFrag = CustomFragment.getCurrentFragment();

				// verffica se a fragment está pronto para trocar de INSTANCE por outro fragment
				if (currentFrag == null || (forceShow || currentFrag.validateShowFragment(fragment, args))) {

					if (l != null) {
						l.beforeShowFragment(fragment);
					}

					FragmentTransaction ft = fragmentManager.beginTransaction();
					// Replaces the content of the container from getFragmentLayoutID, tagged with
					// the class name.
					ft.replace(getFragmentLayoutID(), fragment, fragment.getClass().getName());

					// the fragment should be added to the back stack
					if (fragment.isAddBackStack()) {
						ft.addToBackStack(backStackName);
					}

					// finish transaction
					ft.commit();

					if (l != null) {
						l.afterShowFragment(fragment);
					}
					return true;

				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Same rule as CustomFragment.clearBackStack: for A,B,C with name A, B and C are popped; an
	 * absent name keeps only the bottom entry.
	 */
	public void clearBackStack(String firstFragmentName) {
		FragmentManager manager = getFragmentManager();
		int entryCount = manager.getBackStackEntryCount();

		// primeira tela de lançamento deve ser mantida,
		// porém o retorno à ela deve limpar a PilhaBack
		int idxExclusion = 1;
		for (int i=0; i < entryCount; i++) {
			FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
			if (entry.getName().equals(firstFragmentName)) {
				idxExclusion = i+1;
				break;
			}
		}
		if (idxExclusion < entryCount) {
			// somente remove entries caso a tela a ser excluida esteja presente e não for a última
			FragmentManager.BackStackEntry first =  manager.getBackStackEntryAt(idxExclusion);
			manager.popBackStack(first.getId(),   FragmentManager.POP_BACK_STACK_INCLUSIVE);

		}
	}

	/**
	 * Available to show a {@link CustomFragment}
	 *
	 * @param fragment
	 */
	public void showFragment(CustomFragment fragment) {
		showFragment(fragment, null);
	}

	/**
	 * Obtains a {@link EnumGuiResult} from an integer argument.
	 *
	 * @param result
	 * @return
	 */
	@Override
	public EnumGuiResult getResultEnum(int result)
	{
		return EnumGuiResult.getEnumByResultCode(result);
	}

	/**
	 * Get the layout ID for the container.
	 *
	 * @return
	 */
	protected int getFragmentLayoutID(){
		// Override when the fragment container uses a different id.
		return R.id.container_drawer_layout;
	}

	@Override
	public void onBackPressed() {
		// With one entry or fewer, back closes the activity instead of popping the last screen.
		if (getFragmentManager().getBackStackEntryCount()  <= 1) {
			finish();
		} else {
			CustomFragment currentFrag = CustomFragment.getCurrentFragment();
			if (currentFrag != null && currentFrag.canOnBackPressed()) {

				// se a fragmento encerrou, não deve aguardar resultado;
				if(currentFrag.isFinished()) {
					// A finished fragment has already sent or scheduled its result; clearing the
					// code makes its onBackPressed take the plain pop path instead of sending a
					// second CANCELED result.
					currentFrag.setRequestCode(null);
				}

				currentFrag.onBackPressed();
			} else {
				// With no tracked fragment, or one that declines back, the whole activity closes.
				finish();
			}
		}
	}
}
