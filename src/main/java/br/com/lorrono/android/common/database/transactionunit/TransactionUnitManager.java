/*
 * Keeps one registry of named transaction units so callers asking for the same name share a unit
 * until it commits. Each new unit gets an after-commit listener that drops it from the registry,
 * so a later request with that name creates a fresh unit.
 */
package br.com.lorrono.android.common.database.transactionunit;

import br.com.lorrono.android.common.controller.IListenerAfterCommit;

import java.util.HashMap;
import java.util.Map;

public class TransactionUnitManager {
    private Map<String, TransactionUnit> mapTxStringTransactionUnitMap = new HashMap<>();

    private static TransactionUnitManager instance;

    private TransactionUnitManager() {
    }

    public static TransactionUnitManager getInstance() {
        if (instance == null) {
            instance = new TransactionUnitManager();
        }
        return instance;
    }

    /**
     * Returns the registered unit for this name, or creates and registers a new one.
     */
    public TransactionUnit createTransactionUnit(String name){
        TransactionUnit transactionUnit;
        if(mapTxStringTransactionUnitMap.containsKey(name)){
            transactionUnit = getTransactionUnit(name);
        }else{
            transactionUnit = new TransactionUnit(name);
            transactionUnit.addAfterCommitListener(new IListenerAfterCommit() {
                @Override
                public void execute(String transactionUnitName) {
                    finishTransactionUnit(transactionUnitName);
                }
            });
            mapTxStringTransactionUnitMap.put(name,transactionUnit);
        }
        return transactionUnit;
    }

    public TransactionUnit getTransactionUnit(String name){
        return mapTxStringTransactionUnitMap.get(name);
    }

    /**
     * Called with the committed unit's name; afterwards getTransactionUnit returns null for it.
     */
    public void finishTransactionUnit(String name){
        mapTxStringTransactionUnitMap.remove(name);
    }
}
