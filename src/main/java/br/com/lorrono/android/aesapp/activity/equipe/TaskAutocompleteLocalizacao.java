/*
 * Debounces location searches. Each instance takes a new key from the activity's shared counter,
 * and 2000 ms after start() it runs onLocalizar on the UI thread only if no newer task has taken a
 * key. For example, tasks for "ab" then "abc" get keys 5 and 6, so when the first timer fires the
 * counter reads 6 and only "abc" is searched.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import java.util.Timer;
import java.util.TimerTask;

public class TaskAutocompleteLocalizacao{

	private MapsActivity activity;

	//constantes
    private static final int INTERVALO_EXECUCAO = 2000;

    private final int key;

	private final String text;

	private boolean forced = false;

	public TaskAutocompleteLocalizacao(MapsActivity activity, String text){
        this.activity = activity;
		this.text = text;
		key = activity.keyGenerator.incrementAndGet();
    }

	public void start(){
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!forced) {
					if (key == activity.keyGenerator.get()) {
						doLocalizar();
					}
				}
			}
		}, INTERVALO_EXECUCAO);
	}

	private void doLocalizar() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                activity.onLocalizar(text);
			}
		});
	}

	/**
	 * Sets forced so the pending timer run does nothing, and the text is searched once,
	 * immediately.
	 */
	public void forcarExecucao(){
		forced = true;
		doLocalizar();
	}
}
