package br.com.lorrono.android.aesapp.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Tela cujo conteúdo é recarregado quando o usuário puxa a lista para baixo.
 */
public abstract class SwipeableInAppActivity extends CustomInAppActivity {

    public abstract SwipeRefreshLayout getSwipeRefreshLayout();

    public abstract void refreshSwipeableData();

    @Override
    protected void setViewListeners() throws Exception {
        // Subclasses that override this must call super, or pulling does nothing.
        // getSwipeRefreshLayout must already return the view here.
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSwipeableData();
            }
        });
    }
}
