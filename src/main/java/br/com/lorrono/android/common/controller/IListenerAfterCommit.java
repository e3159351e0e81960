/*
 * Declares one callback that receives a log identifier as a string.
 */
package br.com.lorrono.android.common.controller;

public interface IListenerAfterCommit {
    
    public void execute(String logId);
    
}
