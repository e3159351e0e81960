/*
 * Callbacks invoked when a drawer is opened and when it is closed.
 */
package br.com.lorrono.android.common.activity;

public interface IOnDrawerListener {
    void onOpenDrawer();
    void onCloseDrawer();
}
