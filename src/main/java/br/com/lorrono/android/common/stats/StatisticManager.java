package br.com.lorrono.android.common.stats;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Guarda em memória o último valor de cada estatística. */
public class StatisticManager {

	private static final StatisticManager instance = new StatisticManager();

	private final Map<EnumStatisticValue, Object> values = new ConcurrentHashMap<EnumStatisticValue, Object>();

	private StatisticManager() {
	}

	public static StatisticManager getInstance() {
		return instance;
	}

	public void putValue(EnumStatisticValue key, Object value) {
		if (value != null) {
			values.put(key, value);
			Log.d(StatisticManager.class.getSimpleName(), key + " = " + value);
		}
	}

	public void clearValues() {
		values.clear();
	}
}
