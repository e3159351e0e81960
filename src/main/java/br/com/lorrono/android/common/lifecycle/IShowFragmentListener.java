/*
 * Hooks called just before and after a fragment transaction is built and committed.
 */
package br.com.lorrono.android.common.lifecycle;

public interface IShowFragmentListener {
    void beforeShowFragment(CustomFragment showingFragment);
    void afterShowFragment(CustomFragment showingFragment);
}
